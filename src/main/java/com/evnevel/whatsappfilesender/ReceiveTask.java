/*
 * Rebuilds and extracts one group of received file parts in the background, then chains to the
 * next group. Before it runs, it creates a progress dialog and a timestamped zip path in the cache
 * folder. In the background it joins the group's parts, minus their headers, into that zip,
 * deletes the parts, and unzips into the activity's destination folder, scanning each extracted
 * file. Afterwards it deletes the zip when the result is 0, shows a no-space dialog for result 2,
 * and starts a task for the next entry of groupedParts, passing the failure flag along. After the
 * last group it shows a summary toast and lists the destination.
 */
package com.evnevel.whatsappfilesender;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ReceiveTask extends AsyncTask<FileItem, Integer, Integer>{
	final MainActivity activity;
	private SimpleDateFormat dateFormat;
	private Date timestamp;
	private String zipPath;
	private boolean failed;
	/**
	 * Set by the previous task in the chain; true if any earlier group failed.
	 */
	private boolean earlierFailed;
	/**
	 * Number of the zip entry being extracted, shown in the stage-2 progress text.
	 */
	private int fileCount;
	private String groupName;
	private long chunkCount = 0;
	/**
	 * Running KB total for the current stage; it is cast to int for the progress bar.
	 */
	private double progressKb;

	private int stage = 0; //1=decoding 2=uncompressing


	ReceiveTask(MainActivity activity){
		super();
		this.activity=activity;
	}

	@SuppressLint("NewApi")
	protected Integer decodeAndUnzip(FileItem... files) {

		// Only the first item is read; it names the group and gives the part count that drives the
		// copy loop.
		groupName = files[0].getGroup();

		// Returning 1 makes handleResult skip deleting the zip and move on to the next group.
		if(files[0].getPartNumber()!=files[0].getTotalParts()){ //we need all the parts
			return 1;
		}

		InputStream is = null;
		OutputStream os = null;

		stage = 1;
		fileCount=1;
		progressKb=0.0;

		long filesize=0L;
		// Needed space is the sum of this group's part file sizes, headers included; for example,
		// three 4 MB parts need 12 MB free.
		for(int i=0;i<activity.scannedParts.size();i++){
			if(activity.scannedParts.get(i).getGroup().equals(groupName)){
				filesize+= new File(activity.scannedParts.get(i).getPath()).length();
			}
		}
		StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesAvailable=0;
		// Before API 18 the int getters are multiplied as longs, because for example 4096 *
		// 1,000,000 blocks is beyond int range.
		if (Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.JELLY_BEAN_MR2) {
			bytesAvailable = stats.getAvailableBlocksLong() *
					stats.getBlockSizeLong();
		}else{
			int blockSize = stats.getBlockSize();
			int availableBlocks = stats.getAvailableBlocks();
			bytesAvailable = (long) blockSize * (long) availableBlocks;
		}

		// A total of 0 skips the check. Return 2 makes handleResult show the no-space dialog; the
		// zip has not been created yet.
		if(filesize>0 && filesize>bytesAvailable){
			return 2;
		}

		activity.progressDialog.setMax((int)filesize/1024);

		try {

			os = new BufferedOutputStream(new FileOutputStream(zipPath));
			// For each part number 1..total, the scan list is searched for this group's part with
			// that number, so the order of scannedParts does not matter.
			for (int i=1;i<=files[0].getTotalParts();i++){
				for (int j = 0; j < activity.scannedParts.size(); j++) {
					if (activity.scannedParts.get(j).getGroup().equals(files[0].getGroup())) {

						if (activity.scannedParts.get(j).getPartNumber()==i) {

							is = new BufferedInputStream(new FileInputStream(activity.scannedParts.get(j).getPath()));

							// With 8 KB reads, a 2 MB part takes 256 chunks, so progress is posted
							// at chunks 99 and 198.
							byte[] data = new byte[8*1024];
							int count;
							// skip the part header
							is.skip(MainActivity.VIDEO_LENGTH+activity.scannedParts.get(j).getHeader().getBytes().length);

							chunkCount = 0;

							while ((count = is.read(data)) != -1) {
								os.write(data, 0, count);
								chunkCount++;
								progressKb += count/1024.0;
								if(chunkCount % 99 == 0){ //update only 1 out of every 99 chunks
									publishProgress((int)progressKb,i,files[0].getTotalParts());
								}

							}
							// Each finished part sets the bar to its maximum and shows part i of
							// the total.
							publishProgress(activity.progressDialog.getMax(),i,files[0].getTotalParts());

							is.close();
						}
					}
				}
			}

		} catch (IOException e) {
			// failed makes the code below keep the received parts on disk and skip extraction.
			failed=true;
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}

		if(!failed){
			// Only the files are deleted; the entries stay in scannedParts.
			for (int i = activity.scannedParts.size()-1; i >= 0; i--) {
				if (activity.scannedParts.get(i).getGroup().equals(groupName)) {
					File f = new File(activity.scannedParts.get(i).getPath());
					f.delete();
				}
			}
		}else{
			// A partial zip is not extracted; handleResult deletes it.
			return 0;
		}

		// mkdir creates only this one folder level.
		File f = new File(activity.destPath);
		if(!f.exists()){
			f.mkdir();
		}

		ZipInputStream zis = null;
		BufferedOutputStream os2 = null;

		try{

			String filePath;

			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
			ZipEntry ze;
			long size=0L;

			int i=0;

			// First pass only counts entries and sums their declared sizes, giving the stage-2
			// maximum and the total shown in the message.
			while ((ze = zis.getNextEntry()) != null) {
				i++;
				size+=ze.getSize();
				zis.closeEntry();
			}

			zis.close();

			stage = 2;
			fileCount=1;
			progressKb=0.0;
			// Example: a 5,242,880-byte total gives a maximum of 5120 KB.
			activity.progressDialog.setMax((int)(size/1024));

			// Reopened because the first pass has read the stream to its end.
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));

			while ((ze = zis.getNextEntry()) != null) {
				filePath=activity.destPath+File.separator+ze.getName();

				// skip entries that would land outside the destination folder
				if (!new File(filePath).getCanonicalPath().startsWith(new File(activity.destPath).getCanonicalPath() + File.separator)) {
					zis.closeEntry();
					// Skipped entries still advance the counter, so the shown number stays in step
					// with the total i.
					fileCount++;
					continue;
				}

				if(!ze.isDirectory()){

					// The parent folder must already exist from an earlier directory entry;
					// otherwise opening throws and the catch below ends extraction.
					os2 = new BufferedOutputStream(new FileOutputStream(filePath));

					byte[] data = new byte[8*1024];
					int count;

					chunkCount=0;

					while ((count = zis.read(data)) != -1) {
						os2.write(data, 0, count);
						chunkCount++;
						progressKb += count/1024.0;
						if(chunkCount % 99 == 0){ //update only 1 out of every 99 chunks
							publishProgress((int)progressKb,fileCount,i);
						}
					}

					os2.close();
					publishProgress(activity.progressDialog.getMax(),fileCount,i);
					MediaScanClient client = new MediaScanClient( activity, filePath, activity.getMimeType(filePath));
					client.startScan();
				}else{
					f = new File(filePath);
					f.mkdir();
				}

				zis.closeEntry();
				fileCount++;
			}

		} catch (IOException e) {
			// Extraction errors still return 0, so the zip is deleted and the final toast reports
			// an error.
			failed=true;
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
				if (os2 != null) {
					os2.close();
				}
			} catch (IOException e) {

			}
		}

		return 0;
	}

	protected void handleResult(Integer result){
		// Runs on the UI thread after doInBackground returns.
		activity.progressDialog.dismiss();
		// Only result 0 can have a zip to delete; for 1 and 2 the method returned before creating
		// it.
		if(result==0){
			//delete zip
			File f = new File(zipPath);
			f.delete();
		}
		if(result==2){
			AlertDialog.Builder ddlg = new AlertDialog.Builder(activity);
			ddlg.setPositiveButton(R.string.cancel,
				    new NoSpaceCancelListener(this));
			ddlg.setMessage(R.string.noSpace);
			ddlg.create().show();
		}

		// currentIndex is shared with the activity, and each task advances it once, so groups run
		// one after another.
		activity.currentIndex++;
		if(activity.currentIndex < activity.groupedParts.size()){
			ReceiveTask next = new ReceiveTask(activity);
			// The OR carries any failure forward, so the final task knows whether any group
			// failed.
			next.earlierFailed = earlierFailed || failed;
			next.execute(activity.groupedParts.get(activity.currentIndex));
		}else{
			// This toast reflects the failed flags of the tasks for all the groups.
			if(!failed && !earlierFailed){
				Toast.makeText(activity, R.string.noError, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(activity, R.string.siError, Toast.LENGTH_LONG).show();
			}
			activity.setNativeAdVisibility(false);
			activity.listDirectory(new File(activity.destPath));
		}
	}

	protected void onProgressUpdate(Integer ... progress) {
		updateProgress(progress);
	}

	/**
	 * progress holds KB done, item number and item total; for example, (512, 2, 3) in stage 1
	 * shows the decoding label with 2/3 and sets the bar to 512.
	 */
	protected void updateProgress(Integer ... progress) {
		if (stage==1) {
			activity.progressDialog.setMessage(activity.getString(R.string.Decoding)+ "...\n" + String.valueOf(progress[1]) + "/" + String.valueOf(progress[2]));
		}else {
			activity.progressDialog.setMessage(activity.getString(R.string.Uncompressing)+ "...\n" + String.valueOf(progress[1]) + "/" + String.valueOf(progress[2]));
		}
		activity.progressDialog.setProgress(progress[0]);
	}

	protected Integer doInBackground(FileItem... files) {
		return decodeAndUnzip(files);
	}

	protected void onPostExecute(Integer result) {
		handleResult(result);
	}

	@SuppressLint("NewApi")
	protected void onPreExecute() {

		dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		timestamp = new Date();
		// The zip is named after the start time as yyyyMMdd_HHmmss.zip inside cachePath.
		zipPath=activity.cachePath+dateFormat.format(timestamp)+".zip";
		failed = false;
		progressKb=0.0;

		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getString(R.string.Recibir)+activity.getString(R.string.trespuntos));
		activity.progressDialog.setMessage(activity.getString(R.string.Decoding)+activity.getString(R.string.trespuntos));
		// The dialog stays up until handleResult dismisses it.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setProgress(0);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			// Shows done and maximum values in KB; this setter exists from API 11.
			activity.progressDialog.setProgressNumberFormat("%1d KB / %2d KB");
		}
		activity.progressDialog.show();
	}

}
