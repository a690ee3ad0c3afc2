/*
 * Applies a folder chosen in the picker: it shows the path in the TextView, makes it the
 * activity's destPath with a ".cache/" subfolder as cachePath, saves it under "RUTA_EXTRACT" and
 * lists it.
 */
package com.evnevel.whatsappfilesender;

import android.content.SharedPreferences;
import android.widget.TextView;

import java.io.File;

class PathSelectedCallback implements PathCallback {
    final ChooseFolderClickListener chooser;
    private final TextView view;

    PathSelectedCallback(ChooseFolderClickListener chooseFolderClickListener, TextView textView) {
        this.chooser = chooseFolderClickListener;
        this.view = textView;
    }

    public void onPathSelected(String path) {
        chooser.activity.pendingText = path;
        this.view.setText(chooser.activity.pendingText);
        chooser.activity.destPath = chooser.activity.pendingText;
        // For example "/sdcard/Out" gives "/sdcard/Out/.cache/".
        chooser.activity.cachePath = chooser.activity.destPath + "/.cache/";
        SharedPreferences.Editor editor = chooser.activity.prefs.edit();
        editor.putString("RUTA_EXTRACT", chooser.activity.destPath);
        // commit writes the preferences synchronously before the listing is rebuilt.
        editor.commit();
        chooser.activity.listDirectory(new File(chooser.activity.destPath));
    }
}
