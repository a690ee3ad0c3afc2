/*
 * Button handler that cancels its dialog, so any cancel listener set on that dialog also fires.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
