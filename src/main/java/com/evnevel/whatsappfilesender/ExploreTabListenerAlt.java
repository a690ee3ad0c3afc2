/*
 * A second tab-change handler with the same body as ExploreTabListener, driving the same activity
 * fields; the two ids are checked independently, so an unknown id leaves the buttons untouched.
 */
package com.evnevel.whatsappfilesender;

import android.view.View;
import android.widget.TabHost;

import java.io.File;

class ExploreTabListenerAlt implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    ExploreTabListenerAlt(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Same switch as the other tab listener. Opening "explorar" also rescans for parts and relists
     * destPath.
     */
    public void onTabChanged(String tabId) {
        if (tabId == "enviar") {
            this.activity.refreshButton.setVisibility(View.INVISIBLE);
            this.activity.shareButton.setVisibility(View.VISIBLE);
        }
        if (tabId == "explorar") {
            this.activity.refreshButton.setVisibility(View.VISIBLE);
            this.activity.shareButton.setVisibility(View.INVISIBLE);
            // Passes true as the refresh button does, and the directory relist follows the scan
            // call.
            this.activity.scanForParts(true);
            this.activity.listDirectory(new File(this.activity.destPath));
        }
    }
}
