/*
 * Handles the negative button of the delete-confirmation dialog by cancelling the dialog, so no
 * files are removed.
 */
package com.evnevel.whatsappfilesender;

import android.content.DialogInterface;

	class DeleteCancelListener implements DialogInterface.OnClickListener {
		final DeleteConfirmListener parent;
		DeleteCancelListener(DeleteConfirmListener parent) {
			this.parent = parent;
		}

		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}
