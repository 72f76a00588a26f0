/*
 * Drives the splash screen by answering its SMS permission request, then checks which screen it
 * opens and what it saved. A first run goes to the location choice with the server's settings and
 * category version stored. A stored sign-in goes to the category screen with the wallet amount
 * that signedInCustomer set up.
 */
package com.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.app.category.CategoryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends AppTestBase {

    /** The user taps Allow on the READ_SMS request, and the splash loads. */
    private void allowSms(SplashActivity splash) {
        // The test relies on the splash asking for this permission with request code 2.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void newInstallLoadsSettingsAndOpensLocationChoice() throws Exception {
        allowSms(start(SplashActivity.class));
        Intent next = nextScreen();
        assertEquals(GetLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("18001234567", new org.json.JSONObject(prefs().getString("local_url", "")).getString("CONTACT_US"));
        assertEquals("3", prefs().getString("category_version", ""));
    }

    @Test
    public void storedSignInOpensHomeWithFreshWallet() throws Exception {
        signedInCustomer("9876543210", "1", "11", 200);
        allowSms(start(SplashActivity.class));
        assertEquals(CategoryActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(200.0, new org.json.JSONObject(prefs().getString("user-login", "")).getDouble("wallet_amount"), 0.001);
    }
}
