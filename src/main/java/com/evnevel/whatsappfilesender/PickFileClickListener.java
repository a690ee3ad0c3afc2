/*
 * Launches a system chooser for picking a file; when replaceSelection is set, it first clears
 * filePaths so the new pick starts a fresh list.
 */
package com.evnevel.whatsappfilesender;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;

class PickFileClickListener implements View.OnClickListener {
    final MainActivity activity;

    PickFileClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint({"InlinedApi"})
    public void onClick(View v) {
        if (this.activity.replaceSelection) {
            this.activity.replaceSelection = false;
            this.activity.filePaths.clear();
        }
        Intent target = com.ipaulpro.afilechooser.utils.FileUtils.createGetContentIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // EXTRA_LOCAL_ONLY exists from API 11, so older devices skip it; the result returns to
            // the activity's onActivityResult with request code 1234.
            target.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        this.activity.startActivityForResult(Intent.createChooser(target, "Select a file"), 1234);
    }
}
