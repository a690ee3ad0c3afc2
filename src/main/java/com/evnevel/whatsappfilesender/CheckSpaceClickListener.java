/*
 * Guards the zip-and-split step: for a selection within the size limit, it compares twice the
 * summed file sizes with free space on external storage, then either shows a no-space alert or
 * starts ZipAndSplitTask.
 */
package com.evnevel.whatsappfilesender;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

class CheckSpaceClickListener implements View.OnClickListener {
    final MainActivity activity;

    CheckSpaceClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint({"NewApi"})
    public void onClick(View v) {
        // Only selections of up to 150 MB are processed
        if (this.activity.totalSize > 0 && this.activity.totalSize <= 150 * 1048576) {
            long spaceRequired = 0;
            for (int i = 0; i < this.activity.fileSizes.size(); i++) {
                spaceRequired += this.activity.fileSizes.get(i).longValue();
            }
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Uses the long-valued StatFs getters from API 18 on; otherwise it casts the int block
            // count and block size to long before multiplying, so the product cannot overflow.
            long bytesAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBlocksLong() * stat.getBlockSizeLong() : ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
            // Splitting needs about twice the selected size in free space
            spaceRequired *= 2;
            // Example: a 100 MB selection needs 200 MB free.
            if (spaceRequired > 0 && spaceRequired > bytesAvailable) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setPositiveButton(R.string.cancel, new CancelDialogListener(this.activity));
                builder.setMessage(R.string.noSpace);
                builder.create().show();
                return;
            }
            new ZipAndSplitTask(this.activity).execute();
        }
    }
}
