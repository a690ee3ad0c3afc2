/*
 * Handles the OK button of the new-folder dialog: it joins currentPath, "/" and the typed name,
 * asks the picker to create that folder, then steps into it and redraws, or shows a short toast on
 * failure.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class CreateFolderListener implements DialogInterface.OnClickListener {
    private final EditText input;
    final NewFolderClickListener owner;

    CreateFolderListener(NewFolderClickListener owner, EditText editText) {
        this.owner = owner;
        this.input = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        String newDir = this.input.getText().toString();
        if (this.owner.showListener.picker.createFolder(this.owner.showListener.picker.currentPath + "/" + newDir)) {
            this.owner.showListener.picker.currentPath = this.owner.showListener.picker.currentPath + "/" + newDir;
            this.owner.showListener.picker.refresh();
            return;
        }
        // currentPath is left unchanged here, so the picker keeps showing the same folder.
        Toast.makeText(this.owner.showListener.picker.context, "Failed to create '" + newDir + "' folder", Toast.LENGTH_SHORT).show();
    }
}
