/*
 * Confirms a context-menu delete: the file behind the tapped explorer entry is removed, the media
 * scanner is sent its path so its index can update, and the destPath listing is rebuilt.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;

import java.io.File;

class DeleteFileListener implements DialogInterface.OnClickListener {
    private final AdapterView.AdapterContextMenuInfo info;
    final MainActivity activity;

    DeleteFileListener(MainActivity activity, AdapterView.AdapterContextMenuInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            File fileToDelete = new File(this.activity.explorerItems.get(this.info.position).getPath());
            // Any exception in this block skips the remaining steps, leaving the listing as it
            // was.
            fileToDelete.delete();
            this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileToDelete)));
            this.activity.listDirectory(new File(this.activity.destPath));
        } catch (Exception e) {
        }

    }
}
