/*
 * Packs the selected files into one uncompressed zip in the cache folder, splits that zip into 15
 * MB parts written through activity.createContainerFile, and sends the parts in a share intent.
 * onPreExecute derives the file names from one timestamp and builds the progress dialog.
 * zipAndSplit then runs in the background, and its phase and currentFile fields decide the
 * progress text shown in onProgressUpdate. onPostExecute deletes the zip and either sends the
 * parts or deletes them, depending on the failed flag, which any I/O error in either phase sets.
 */
package com.evnevel.whatsappfilesender;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

	class ZipAndSplitTask extends AsyncTask<String, Integer, Integer> {
		private int currentFile;
		private SimpleDateFormat dateFormat;
		private Date timestamp;
		private boolean failed;
		private int partCount;
		/**
		 * 0 before the run, 1 while zipping, 2 while splitting; selects the progress message.
		 */
		private int phase;
		/**
		 * Kilobytes processed in the current phase; reset to 0 when a phase starts.
		 */
		private double progressKb;
		/**
		 * Counts buffer reads so progress is published only every 99th one.
		 */
		private long chunkCount;
		private String zipPath;
		/**
		 * Cache path plus timestamp without extension; part names are built from it.
		 */
		private String baseName;
		private int zipSize;
		final MainActivity activity;

		ZipAndSplitTask(MainActivity activity) {
			phase = 0;
			zipSize = 0;
			partCount = 0;
			chunkCount = 0;
			this.activity = activity;
		}

		protected Integer zipAndSplit(String[] fileList) {
			// Zip de los ficheros seleccionados (modo captura método "STORED" sin comprimir)...
			byte[] buffer = new byte[8192];
			int bytesRead;
			phase = 1;
			currentFile = 0;
			progressKb = 0.0;
			chunkCount = 0;
			ZipOutputStream outputStream = null;
			try {
				outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
				CRC32 crc = new CRC32();
				for (int i = 0; i < activity.filePaths.size(); i++) {
					currentFile++;
					String inputFile = activity.filePaths.get(i);
					InputStream inputStream = new BufferedInputStream(new FileInputStream(inputFile));
					try {
						// Each file is read twice: this first pass only computes the CRC32,
						// because a STORED entry needs its CRC and sizes set before putNextEntry.
						crc.reset();
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							crc.update(buffer, 0, bytesRead);
						}
						inputStream.close();
						inputStream = new BufferedInputStream(new FileInputStream(inputFile));
						long f_length = new File(inputFile).length();
						// The entry is named by display name only, so two selected files with the
						// same name make putNextEntry throw a duplicate-entry ZipException, which
						// the catch below turns into failed.
						ZipEntry entry = new ZipEntry(MainActivity.getFileName(activity, inputFile));
						// STORED keeps the bytes uncompressed, so compressed size equals file
						// size; ZipOutputStream rejects a STORED entry whose size or CRC is unset.
						entry.setMethod(ZipEntry.STORED);
						entry.setCompressedSize(f_length);
						entry.setSize(f_length);
						entry.setCrc(crc.getValue());
						outputStream.putNextEntry(entry);
						while ((bytesRead = inputStream.read(buffer)) != -1) {
							progressKb += bytesRead / 1024.0;
							// With full 8192-byte reads, progress is published about every
							// 99 × 8192 = 811008 bytes (792 KB).
							chunkCount++;
							outputStream.write(buffer, 0, bytesRead);
							// Actualiza progreso solo si hay cambios sustanciales...
							if (chunkCount % 99 == 0)
								publishProgress((int) progressKb);
						}
						// A final update per file so the bar counts every byte even when fewer
						// than 99 reads occurred.
						publishProgress((int) progressKb);
					} catch (IOException e2) {
						// A read or write error leaves this entry incomplete, so the send fails.
						failed = true;
					} finally {
						try {
							outputStream.closeEntry();
							inputStream.close();
						} catch (IOException e1) {}
					}
				}
			} catch (IOException e0) {
				failed = true;
			} finally {
				if (outputStream != null) {
					try {
						outputStream.finish();
						outputStream.close();
					} catch (IOException e1) {
						failed = true;
					}
				}
			}
			// The zip length is narrowed to int, which holds it only below 2 GiB.
			zipSize = (int) new File(zipPath).length();
			// The bar's maximum switches to the zip size in KB; parts are then counted by rounding
			// up, e.g. a 41943040-byte zip over 15728640 gives 2.67, so 3 parts.
			activity.progressDialog.setMax(zipSize / 1024);
			// Partir el fichero en partes de 15MB...
			partCount = (int) Math.ceil(zipSize / (15.0 * 1024 * 1024));
			phase = 2;
			currentFile = 1;
			progressKb = 0.0;
			chunkCount = 0;
			InputStream sourceStream = null;
			OutputStream destStream = null;
			long bytesWrittenPart = 0;
			// One random string is shared by all parts of this send and passed to
			// createContainerFile for each.
			String rndChainMP4 = UUID.randomUUID().toString();
			try {
				sourceStream = new BufferedInputStream(new FileInputStream(zipPath));
				destStream = new BufferedOutputStream(activity.createContainerFile(baseName, currentFile, partCount, rndChainMP4));
				while ((bytesRead = sourceStream.read(buffer)) != -1) {
					progressKb += bytesRead / 1024.0;
					bytesWrittenPart += bytesRead;
					destStream.write(buffer, 0, bytesRead);
					if (chunkCount % 99 == 0)
						publishProgress((int) progressKb);
					// Se parte al alcanzar los 15MB...
					if (bytesWrittenPart >= 15L * 1024 * 1024) {
						// A part is closed once it holds at least 15 MB; 15728640 is exactly 1920
						// full 8192-byte reads, so a part passes 15 MB only when some reads come
						// back short.
						currentFile++;
						destStream.close();
						bytesWrittenPart = 0L;
						destStream = new BufferedOutputStream(activity.createContainerFile(baseName, currentFile, partCount, rndChainMP4));
					}
				}
				publishProgress((int) progressKb);
				sourceStream.close();
				destStream.close();
			} catch (IOException e1) {
				failed = true;
			} finally {
				if (destStream != null) {
					try {
						destStream.close();
					} catch (IOException e1) {}
				}
				try {
					if (sourceStream != null)
						sourceStream.close();
				} catch (IOException e1) {}
			}
			// Always returns 0; success or failure travels in failed instead.
			return 0;
		}


		protected void showResult(Integer result) {
			activity.progressDialog.dismiss();
			// Borra fichero zip temporal y lanza WhatsApp por intent con todas las partes...
			new File(zipPath).delete();
			if (!failed) {
				try {
					Toast.makeText(activity, R.string.noError, Toast.LENGTH_LONG).show();
					// setPackage limits the intent to one app; startActivity throws
					// ActivityNotFoundException when that app is missing, which leads to the catch
					// below.
					Intent sendIntent=new Intent(Intent.ACTION_SEND_MULTIPLE);
					sendIntent.setType("video/mp4");
					sendIntent.setPackage("com.whatsapp");
					ArrayList<Uri> uris = new ArrayList<>();
					for (int i = 1; i <= partCount; i++) {
						// Part names are rebuilt as baseName_NN_MM.mp4 with two-digit numbers,
						// e.g. part 2 of 3 ends in "_02_03.mp4".
						File file = new File(baseName + "_" + String.format("%02d", i) + "_" + String.format("%02d", partCount) + ".mp4");
						uris.add(Uri.fromFile(file));
					}
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					activity.startActivity(sendIntent);
				} catch (Exception e2) {
					// If the intent aimed at the fixed package throws, it is resent without a
					// package so any app can take it, with the same file URIs.
					Intent sendIntent=new Intent(Intent.ACTION_SEND_MULTIPLE);
					sendIntent.setType("video/mp4");
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for (int i = 1; i <= partCount; i++) {
						uris.add(Uri.fromFile(new File(baseName + "_" + String.format("%02d", i) + "_" + String.format("%02d", partCount) + ".mp4")));
					}
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					activity.startActivity(sendIntent);
				}
			} else {
				// On failure the parts 1 to partCount are deleted under the same rebuilt names.
				for (int i = 1; i <= partCount; i++) {
					// Se borran todas las partes (una o varias)...
					new File(baseName + "_" + String.format("%02d", i) + "_" + String.format("%02d", partCount) + ".mp4").delete();
				}
				Toast.makeText(activity, R.string.siError, Toast.LENGTH_LONG).show();
			}
		}

		protected void updateProgressMessage(Integer... progress) {
			// While zipping the text shows file index over selected count; while splitting, part
			// index over partCount.
			if (phase == 1)
				activity.progressDialog.setMessage(activity.getString(R.string.Compressing) + "...\n" + String.valueOf(currentFile) + "/" + String.valueOf(activity.filePaths.size()));
			else
				activity.progressDialog.setMessage(activity.getString(R.string.Creating) + "...\n" + String.valueOf(currentFile) + "/" + String.valueOf(partCount));
			// progress[0] is in KB, matching the maximum set for the current phase.
			activity.progressDialog.setProgress(progress[0]);
		}

		@Override
		protected Integer doInBackground(String... params) {
			return zipAndSplit(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showResult(result);
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			// The sum of the selected sizes sets the bar's maximum for the zipping phase.
			long size = 0L;
			for (int i = 0; i < activity.fileSizes.size(); i++)
				size += activity.fileSizes.get(i).longValue();
			// One timestamp serves both names, so zipPath is baseName plus ".zip".
			dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			timestamp = new Date();
			// The cache folder must exist before the zip is opened for writing; paths are built by
			// plain concatenation, so cachePath must end with a separator.
			new File(activity.cachePath).mkdirs();
			zipPath = activity.cachePath + dateFormat.format(timestamp) + ".zip";
			baseName = activity.cachePath + dateFormat.format(timestamp);
			failed = false;
			progressKb = 0.0;
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setTitle(R.string.Enviar);
			activity.progressDialog.setMessage(activity.getString(R.string.Compressing) + activity.getString(R.string.trespuntos));
			// Not cancelable, so the user cannot dismiss the dialog while the task runs.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Maximum in KB, e.g. 3145728 bytes gives 3072.
			activity.progressDialog.setMax((int) size / 1024);
			activity.progressDialog.setProgress(0);
			// setProgressNumberFormat exists only from API 11, so older devices keep the default
			// counter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				activity.progressDialog.setProgressNumberFormat("%1d KB / %2d KB");

			activity.progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgressMessage(progress);
		}
	}
