/*
 * Opens a share chooser with a plain-text message made of the app name and a store link built from
 * getPackageName, so the link follows the package the app is installed under.
 */
package com.evnevel.whatsappfilesender;

import android.content.Intent;
import android.view.View;

class ShareAppListener implements View.OnClickListener {
    final MainActivity activity;

    ShareAppListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.activity.getResources().getString(R.string.app_name) + " Android: https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
        this.activity.startActivity(Intent.createChooser(sendIntent, "Share WaSend with..."));
    }
}
