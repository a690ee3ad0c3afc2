/*
 * Runs both tabs from one activity whose fields are the state its listeners and tasks share. Picks
 * come back through onActivityResult into the parallel filePaths and fileSizes lists and the total
 * label; sent parts, in the format createContainerFile writes, end up in cachePath. On the explore
 * tab, scanForParts reads the header after the placeholder video in each received file, groups the
 * parts by send and can start joining them. listDirectory then shows the destination folder
 * together with the groups that still lack parts.
 */
package com.evnevel.whatsappfilesender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The send tab ("enviar") packs the picked files into .mp4 parts for the messenger; the explore tab
 * ("explorar") joins the parts the messenger received and lists the destination folder.
 */
public class MainActivity extends Activity {
	// Every part starts with the placeholder video from res/raw, which is this long, then the
	// header: the send that the part belongs to, its number and the total, e.g. "WFSPART:<uuid>:01:03:".
	static final int VIDEO_LENGTH = 53672;
	/**
	 * %02d pads the part and the total to two digits, so part 1 of 3 gives 01 and 03. With a
	 * 36-character send id the header is then 51 ASCII characters long.
	 */
	private static final String PART_HEADER = "WFSPART:%s:%02d:%02d:";
	/**
	 * \d+ also accepts three-digit numbers. The first 44 characters, "WFSPART:" plus the send id,
	 * are identical in every part of one send.
	 */
	private static final Pattern PART_HEADER_PATTERN = Pattern.compile("WFSPART:([0-9a-f-]{36}):(\\d+):(\\d+):");

	ArrayList<String> filePaths = new ArrayList<>();
	ArrayList<Long> fileSizes = new ArrayList<>();
	/**
	 * Sum of fileSizes in bytes; updateSizeLabel recomputes it from the list each time.
	 */
	long totalSize;
	// The list starts with a hint line in filePaths alone, which the first pick replaces.
	boolean replaceSelection = true;
	boolean startupFlag = true;
	String destPath;
	String cachePath;
	String pendingText;
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	SelectedFilesAdapter fileListAdapter;
	FileListAdapter explorerAdapter;
	ArrayList<FileEntry> explorerItems = new ArrayList<>();
	/**
	 * scannedParts holds every part with a valid header; groupedParts holds one entry per send, in
	 * the order the first part of each send was met.
	 */
	ArrayList<FileItem> scannedParts = new ArrayList<>();
	ArrayList<FileItem> groupedParts = new ArrayList<>();
	/**
	 * Index into groupedParts of the group being received; scanForParts resets it to 0 before the
	 * first task starts.
	 */
	int currentIndex;
	View refreshButton;
	View shareButton;
	private TextView sizeLabel;
	private View adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no saved choice, the destination is a folder named after the app at the root of
		// external storage.
		destPath = prefs.getString("RUTA_EXTRACT", new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).getPath());
		// The leading dot keeps this folder out of listDirectory, which skips dot-prefixed names.
		cachePath = destPath + "/.cache/";

		TabHost tabHost = findViewById(R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("enviar").setIndicator(getString(R.string.Enviar)).setContent(R.id.tabSend));
		tabHost.addTab(tabHost.newTabSpec("explorar").setIndicator(getString(R.string.Recibir)).setContent(R.id.tabExplore));
		tabHost.setOnTabChangedListener(new ExploreTabListener(this));

		filePaths.add(getString(R.string.pickHint));
		sizeLabel = findViewById(R.id.txtTotalSize);
		fileListAdapter = new SelectedFilesAdapter(this, this, R.layout.selected_row);
		((ListView) findViewById(R.id.listSelected)).setAdapter(fileListAdapter);
		updateSizeLabel();
		findViewById(R.id.btnPick).setOnClickListener(new PickFileClickListener(this));
		findViewById(R.id.btnSend).setOnClickListener(new CheckSpaceClickListener(this));
		shareButton = findViewById(R.id.btnShare);
		shareButton.setOnClickListener(new ShareAppListener(this));
		refreshButton = findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		adView = findViewById(R.id.adView);

		TextView destLabel = findViewById(R.id.txtDestPath);
		destLabel.setText(destPath);
		findViewById(R.id.btnFolder).setOnClickListener(new ChooseFolderClickListener(this, destLabel));
		explorerAdapter = new FileListAdapter(this, this, R.layout.explorer_row, explorerItems);
		ListView explorerList = findViewById(R.id.listExplorer);
		explorerList.setAdapter(explorerAdapter);
		explorerList.setOnItemClickListener(new FileItemClickListener(this));
		// Lets a long press on an explorer row open onCreateContextMenu.
		registerForContextMenu(explorerList);
	}

	/**
	 * Takes the file that PickFileClickListener asked for; a cancelled pick adds nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 is the request code the pick uses; results of any other request are ignored here.
		if (requestCode != 1234) {
			return;
		}
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The returned URI's path is read as a file path, and the file's length is recorded
			// now, beside its path.
			File file = new File(data.getData().getPath());
			filePaths.add(file.getPath());
			fileSizes.add(file.length());
		}
		// Runs on a cancelled pick as well, so the label and the list always refresh.
		updateSizeLabel();
		fileListAdapter.notifyDataSetChanged();
	}

	void updateSizeLabel() {
		totalSize = 0;
		for (Long size : fileSizes) {
			totalSize += size;
		}
		// Divides by 1048576 bytes per Mb, so 3670016 bytes shows as 3.50Mb; the decimal mark
		// follows the default locale.
		sizeLabel.setText(String.format("%.2f", totalSize / 1048576.0) + "Mb");
	}

	static String getFileName(MainActivity activity, String path) {
		return new File(path).getName();
	}

	String getMimeType(String name) {
		// Spaces are removed and the extension is lowercased, so "a photo.JPG" gives jpg and
		// image/jpeg, as the explorer test expects. An unknown extension such as wfs gives null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(name.replace(" ", ""));
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Opens part number part of total as baseName_NN_MM.mp4 and writes the placeholder video and
	 * the header; the caller writes the part's bytes after them.
	 */
	OutputStream createContainerFile(String baseName, int part, int total, String rnd) throws IOException {
		// For baseName x, part 2 of 3, the file is x_02_03.mp4.
		OutputStream out = new FileOutputStream(baseName + "_" + String.format("%02d", part) + "_" + String.format("%02d", total) + ".mp4");
		InputStream video = getResources().openRawResource(R.raw.placeholder);
		byte[] buffer = new byte[8192];
		int count;
		// Copies the whole placeholder in 8192-byte chunks. Its size must equal VIDEO_LENGTH, or
		// readPart will not find the header.
		while ((count = video.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		video.close();
		// Locale.ROOT keeps the digits ASCII, so PART_HEADER_PATTERN can match them.
		out.write(String.format(Locale.ROOT, PART_HEADER, rnd, part, total).getBytes(StandardCharsets.US_ASCII));
		// Left open for the caller, who writes the data and must close the stream.
		return out;
	}

	/**
	 * Reads the parts in the messenger's received-video folder into scannedParts, and one FileItem
	 * a send into groupedParts, whose part number is the count of that send's parts found. With
	 * receive set, the groups are then joined one after another, starting at the first.
	 */
	void scanForParts(boolean receive) {
		scannedParts.clear();
		groupedParts.clear();
		// listFiles returns null for a missing folder, which the loop treats as an empty one.
		File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video").listFiles();
		for (File file : files == null ? new File[0] : files) {
			// Subfolders, short files and videos without a header all give null and are left
			// untouched.
			FileItem part = readPart(file);
			if (part != null) {
				scannedParts.add(part);
			}
		}
		// Insertion order keeps the sends in the order their first part was seen. For example,
		// parts 1 and 2 of send A and part 1 of B give A=2 and B=1.
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (FileItem part : scannedParts) {
			counts.merge(part.getGroup(), 1, Integer::sum);
		}
		for (FileItem part : scannedParts) {
			// remove returns each group's count only once, so only the first part met adds an
			// entry. That entry keeps the part's path, header and total, but takes the count as
			// its part number, e.g. A gives (2, 2).
			Integer count = counts.remove(part.getGroup());
			if (count != null) {
				groupedParts.add(new FileItem(part.getPath(), part.getHeader(), part.getGroup(), count, part.getTotalParts()));
			}
		}
		new File(cachePath).mkdirs();
		if (receive && !groupedParts.isEmpty()) {
			currentIndex = 0;
			setNativeAdVisibility(true);
			new ReceiveTask(this).execute(groupedParts.get(0));
		}
	}

	/**
	 * The part that file holds, or null when no header follows the placeholder video.
	 */
	private static FileItem readPart(File file) {
		// 80 bytes hold the 51-character header, with room for longer numbers.
		byte[] header = new byte[80];
		int length;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// Seeking past the end is allowed; read then returns -1.
			in.seek(VIDEO_LENGTH);
			length = in.read(header);
		} catch (IOException e) {
			// A directory, or any file that fails to open or read, is not a part.
			return null;
		}
		// Math.max turns a -1 read into an empty string, which then fails to match.
		Matcher matcher = PART_HEADER_PATTERN.matcher(new String(header, 0, Math.max(length, 0), StandardCharsets.US_ASCII));
		// lookingAt requires the header to start at the first byte but ignores the data bytes that
		// follow it.
		if (!matcher.lookingAt()) {
			return null;
		}
		return new FileItem(file.getPath(), matcher.group(), matcher.group(1), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
	}

	/**
	 * Fills the explorer with dir's folders and files and the incomplete groups, by name in
	 * reverse, under an up row to dir's parent.
	 */
	void listDirectory(File dir) {
		explorerItems.clear();
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				explorerItems.add(new FileEntry(file.getName(), file.getPath(), "directory_icon", "", "", null));
			} else {
				String size = String.format("%.2f", file.length() / 1048576.0) + "Mb";
				String date = DateFormat.getDateTimeInstance().format(new Date(file.lastModified()));
				explorerItems.add(new FileEntry(file.getName(), file.getPath(), "file", size, date, null));
			}
		}
		for (FileItem group : groupedParts) {
			// A group whose found count equals its total is complete and is not listed. Finding
			// part 1 of 2 gives a row named with the first 8 characters of the send id plus "
			// (1/2)".
			if (group.getPartNumber() != group.getTotalParts()) {
				String name = group.getGroup().substring(0, 8) + " (" + group.getPartNumber() + "/" + group.getTotalParts() + ")";
				explorerItems.add(new FileEntry(name, null, "incomplete_icon", "", "", group.getGroup()));
			}
		}
		// The up row is inserted only after sorting, so it always stays first. Its path is null
		// when dir has no parent.
		Collections.sort(explorerItems, new ReverseNameComparator<>());
		explorerItems.add(0, new FileEntry("..", dir.getParent(), "directory_up", "", "", null));
		explorerAdapter.notifyDataSetChanged();
	}

	/**
	 * Stand-in for the native ad, which is an ad service and not part of this app: a plain
	 * placeholder view shown while groups are received.
	 */
	void setNativeAdVisibility(boolean visible) {
		adView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Every explorer row offers the same single Delete item.
		menu.add(R.string.Delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.Delete);
		// The menu info carries the long-pressed row's position. Deletion runs only from the OK
		// button.
		builder.setPositiveButton(R.string.ok, new DeleteFileListener(this, (AdapterView.AdapterContextMenuInfo) item.getMenuInfo()));
		builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
		builder.create().show();
		return true;
	}
}
