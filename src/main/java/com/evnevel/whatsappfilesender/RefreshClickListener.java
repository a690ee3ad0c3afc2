/*
 * Refresh button handler: it rescans for parts with true, then relists destPath, the same two
 * steps the explorer tab runs when it is entered.
 */
package com.evnevel.whatsappfilesender;

import android.view.View;

import java.io.File;

class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.scanForParts(true);
        this.activity.listDirectory(new File(this.activity.destPath));
    }
}
