package com.evnevel.whatsappfilesender;

import android.widget.TabHost;

import java.io.File;

class ExploreTabListenerAlt implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    ExploreTabListenerAlt(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Same switch as the other tab listener: 4 hides and 0 shows a button. Opening "explorar" also
     * rescans for parts and relists destPath.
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
