/*
 * Opens the folder picker with pendingText cleared and its selectability taken from the activity's
 * startupFlag; the chosen path comes back through PathSelectedCallback, which writes it into the
 * given TextView.
 */
package com.evnevel.whatsappfilesender;

import android.view.View;
import android.widget.TextView;

class ChooseFolderClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final TextView view;

    ChooseFolderClickListener(MainActivity activity, TextView textView) {
        this.activity = activity;
        this.view = textView;
    }

    public void onClick(View v) {
        activity.pendingText = "";

        FolderPicker dirPicker = new FolderPicker(activity, new PathSelectedCallback(this, this.view));
        if (activity.startupFlag) {
            dirPicker.setSelectable(true);
        } else {
            dirPicker.setSelectable(false);
        }
        dirPicker.show(activity.pendingText);
    }
}
