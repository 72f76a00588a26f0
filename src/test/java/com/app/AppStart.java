package com.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start run (README): the launcher activity against the server replacement, with the SMS
 * permission allowed as a user would; prints where the app goes and what that screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Server replacement at " + server.url());
        SplashActivity splash = start(SplashActivity.class);
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = nextScreen();
        System.out.println("The app went to " + next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<Activity>) classOf(next), next).setup().get();
        long until = System.currentTimeMillis() + 2000;
        waitFor("the screen to load", () -> System.currentTimeMillis() > until);
        System.out.println("It shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
