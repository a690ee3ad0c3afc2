/*
 * Handles taps in the explorer list: folder entries and the up entry navigate by relisting their
 * path, while other entries open through an ACTION_VIEW intent typed by the file's MIME type.
 */
package com.evnevel.whatsappfilesender;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    FileItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileEntry fe = (FileEntry) this.activity.explorerAdapter.getItem(position);
        // The icon type, matched case-insensitively, decides between navigating and opening.
        if (fe.getIconType().equalsIgnoreCase("directory_icon") || fe.getIconType().equalsIgnoreCase("directory_up")) {
            // Folder entries without a path are ignored rather than relisted.
            if (fe.getPath() == null) {
                return;
            }
            try {
                this.activity.listDirectory(new File(fe.getPath()));
            } catch (Exception e) {
            }
        } else if (fe.getPath() != null) {
            try {
                Intent newIntent = new Intent();
                newIntent.setAction(Intent.ACTION_VIEW);
                String mimetype = this.activity.getMimeType(MainActivity.getFileName(this.activity, fe.getPath()));
                // Without a known MIME type nothing opens; if no app can view the file,
                // startActivity throws ActivityNotFoundException, which the catch swallows.
                if (mimetype != null) {
                    newIntent.setDataAndType(Uri.fromFile(new File(fe.getPath())), mimetype);
                    this.activity.startActivity(newIntent);
                }
            } catch (Exception e2) {
            }
        }
    }
}
