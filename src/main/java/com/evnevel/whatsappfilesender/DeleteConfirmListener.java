/*
 * Opens a confirmation dialog when a delete button on an incomplete row is clicked, and passes
 * that button's tag to the OK handler as the group key.
 */
package com.evnevel.whatsappfilesender;

import android.app.AlertDialog;
import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final FileListAdapter adapter;

	DeleteConfirmListener(FileListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		// The tag is the part key that FileListAdapter set on the button.
		String tag = String.valueOf(v.getTag());
		adapter.dialogBuilder = new AlertDialog.Builder(adapter.context);
		adapter.dialogBuilder.setPositiveButton(R.string.ok, new DeleteOkListener(this, tag));
		adapter.dialogBuilder.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
		adapter.dialogBuilder.setMessage(R.string.Delete).setTitle("");
		// The built dialog is kept on the adapter before it is shown.
		adapter.dialog=adapter.dialogBuilder.create();
		adapter.dialog.show();
	}
}
