package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.content.DialogInterface;

/**
 * A stateless shared listener that closes the dialog whichever button was pressed, since which is
 * ignored.
 */
public final class DismissDialogListenerB implements DialogInterface.OnClickListener {

    public static final DismissDialogListenerB INSTANCE;

    private DismissDialogListenerB() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static {
        DismissDialogListenerB listener = new DismissDialogListenerB();
        INSTANCE = listener;
    }

}
