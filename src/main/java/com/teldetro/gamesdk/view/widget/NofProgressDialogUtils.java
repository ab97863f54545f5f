/*
 * Keeps at most one SDK-wide progress dialog in a singleton field. Both show and hide post their
 * work through NofSDK.runOnMainThread, so the field is only touched inside those runnables.
 * Showing again dismisses the current dialog and replaces it, so dialogs never stack.
 */
package com.teldetro.gamesdk.view.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.teldetro.game.sdk.NofSDK;

/**
 * 加载框，可在任意线程调用
 */
public class NofProgressDialogUtils {

    private static final NofProgressDialogUtils instance = new NofProgressDialogUtils();
    private ProgressDialog dialog;

    public static NofProgressDialogUtils getInstance() {
        return instance;
    }

    public void showProgressDialog(final Context context, final String msg) {
        NofSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = ProgressDialog.show(context, null, msg);
            }
        });
    }

    public void hideProgressDialog() {
        NofSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Clearing the field makes a second hide do nothing.
                    dialog = null;
                }
            }
        });
    }
}
