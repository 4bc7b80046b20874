/*
 * Provides one shared dialog button listener, held in INSTANCE and built once in the static block,
 * that dismisses the clicked dialog whichever button was pressed.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE;

    private DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static {
        DismissDialogListener listener = new DismissDialogListener();
        INSTANCE = listener;
    }

}
