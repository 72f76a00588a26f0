/*
 * Builds an AlertDialog with a title, a message and a single OK button. callDialogOkFinish also
 * finishes the activity when OK is pressed.
 */
package com.app.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one-button message dialogs the screens show. ctx must be an Activity's context; nothing
 * is shown while that activity is finishing.
 */
public class Dialog {

    public static void callDialog(String title, String message, Context ctx) {
        show(title, message, ctx, false);
    }

    /**
     * Like callDialog, but OK also finishes the screen that showed it.
     */
    public static void callDialogOkFinish(String title, String message, Context ctx) {
        show(title, message, ctx, true);
    }

    private static void show(String title, String message, final Context ctx, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        // The dialog is not cancelable, so Back or an outside tap cannot close it and skip the
        // finish that OK may do.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (finish) {
                            ((Activity) ctx).finish();
                        }
                    }
                });
        // The check comes just before show, so a dialog is never attached to an activity that is
        // finishing.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        builder.create().show();
    }
}
