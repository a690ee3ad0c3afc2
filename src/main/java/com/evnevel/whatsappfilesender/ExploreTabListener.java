package com.evnevel.whatsappfilesender;

import android.widget.TabHost;

import java.io.File;

class ExploreTabListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    ExploreTabListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * "enviar" shows the share button and "explorar" the refresh button; 4 is INVISIBLE and 0 is
     * VISIBLE. Entering "explorar" rescans and relists destPath.
     */
    public void onTabChanged(String tabId) {
        if (tabId == "enviar") {
            this.activity.refreshButton.setVisibility(4);
            this.activity.shareButton.setVisibility(0);
        }
        if (tabId == "explorar") {
            this.activity.refreshButton.setVisibility(0);
            this.activity.shareButton.setVisibility(4);
            this.activity.scanForParts(true);
            this.activity.listDirectory(new File(this.activity.destPath));
        }
    }
}
