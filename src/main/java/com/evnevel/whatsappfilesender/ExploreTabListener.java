/*
 * Keeps the activity's button row in step with the selected tab, reacting to two tab ids; any
 * other id changes nothing.
 */
package com.evnevel.whatsappfilesender;

import android.view.View;
import android.widget.TabHost;

import java.io.File;

class ExploreTabListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    ExploreTabListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * "enviar" shows the share button and "explorar" the refresh button. Entering "explorar"
     * rescans and relists destPath.
     */
    public void onTabChanged(String tabId) {
        if (tabId == "enviar") {
            this.activity.refreshButton.setVisibility(View.INVISIBLE);
            this.activity.shareButton.setVisibility(View.VISIBLE);
        }
        if (tabId == "explorar") {
            this.activity.refreshButton.setVisibility(View.VISIBLE);
            this.activity.shareButton.setVisibility(View.INVISIBLE);
            // scanForParts(true) is called before listDirectory, both inside this callback on the
            // UI thread, so the listing is built after the scan call returns.
            this.activity.scanForParts(true);
            this.activity.listDirectory(new File(this.activity.destPath));
        }
    }
}
