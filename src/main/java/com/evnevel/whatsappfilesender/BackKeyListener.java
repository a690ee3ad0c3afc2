/*
 * Moves the folder picker one level up when the back key goes down, rewriting its shared
 * currentPath and redrawing the listing instead of letting the dialog close.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.File;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final FolderPicker browser;

    BackKeyListener(FolderPicker browser) {
        this.browser = browser;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a back key press is consumed. Key-up events and other keys pass through.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // For example "/sdcard/Download" becomes "/sdcard"; at "/" getParent returns null.
        this.browser.currentPath = new File(this.browser.currentPath).getParent();
        if (this.browser.currentPath == null) {
            this.browser.currentPath = "/";
        }
        this.browser.refresh();
        return true;
    }
}
