/*
 * Removes a selected file when its delete button is clicked: the button's Integer tag indexes the
 * parallel filePaths and fileSizes lists, then the size label and list refresh.
 */
package com.evnevel.whatsappfilesender;

import android.view.View;

class RemoveFileListener implements View.OnClickListener {
	final SelectedFilesAdapter adapter;

	RemoveFileListener(SelectedFilesAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		int tag = ((Integer) v.getTag()).intValue();
		adapter.activity.filePaths.remove(tag);
		adapter.activity.fileSizes.remove(tag);
		adapter.activity.updateSizeLabel();
		adapter.activity.fileListAdapter.notifyDataSetChanged();
	}
}
