/*
 * On confirmation, deletes every scanned part file whose group equals the key, then rescans and
 * relists the destination folder so the list reflects the deletions.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;

import java.io.File;

class DeleteOkListener implements DialogInterface.OnClickListener {
	final DeleteConfirmListener parent;
	private final String key;

	DeleteOkListener(DeleteConfirmListener parent, String key) {
		this.parent = parent;
		this.key = key;
	}

	public void onClick(DialogInterface dialog, int which) {
		for (int i = parent.adapter.activity.scannedParts.size() - 1; i >= 0; i--) {
			// Only the files on disk are deleted here; scannedParts itself is not changed by this
			// loop.
			if (parent.adapter.activity.scannedParts.get(i).getGroup().equals(key))
				(new File(parent.adapter.activity.scannedParts.get(i).getPath())).delete();
		}
		// The rescan and relist run once, after all matching files are deleted.
		parent.adapter.activity.scanForParts(false);
		parent.adapter.activity.listDirectory(new File(parent.adapter.activity.destPath));
	}
}
