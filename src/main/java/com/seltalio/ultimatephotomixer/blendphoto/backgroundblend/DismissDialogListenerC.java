package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.content.DialogInterface;

/**
 * A stateless shared listener that closes the dialog whichever button was pressed, since which is
 * ignored.
 */
public final class DismissDialogListenerC implements DialogInterface.OnClickListener {

    public static final DismissDialogListenerC INSTANCE;

    private DismissDialogListenerC() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static {
        DismissDialogListenerC listener = new DismissDialogListenerC();
        INSTANCE = listener;
    }

}
