/*
 * Builds the rows of the directory browser. Each FileEntry becomes a row with name, size, date and
 * an icon chosen first by its icon type and, for plain files, by extension. Rows whose type is
 * incomplete_icon instead show red text and a delete button tagged with the entry's part key,
 * which starts the DeleteConfirmListener flow. That listener fills the dialog fields on this
 * adapter. getItem returns typed entries from the same list given to the ArrayAdapter constructor.
 */
package com.evnevel.whatsappfilesender;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

// --- Adaptador del ListView ---
class FileListAdapter extends ArrayAdapter {
	final MainActivity activity;
	/**
	 * Written by DeleteConfirmListener on each delete request; this class only holds it.
	 */
	AlertDialog dialog;
	AlertDialog.Builder dialogBuilder;
	

	/**
	 * Returns 1 for video, 2 for image, 3 for audio, 4 for document and 5 for anything else;
	 * getView maps each code to an icon.
	 */
	private int getMediaCategory(String file_name) {
		// Spaces are stripped before parsing, so "My Video.MP4" becomes "MyVideo.MP4" and yields
		// "MP4".
		String extension = MimeTypeMap.getFileExtensionFromUrl(file_name.replace(" ", ""));
		// Locale.ENGLISH keeps lowercasing independent of the device language, so "MP4" always
		// becomes "mp4" and matches category 1.
		extension = extension.toLowerCase(Locale.ENGLISH);
		if (extension.equals("mp4") || extension.equals("3gp") || extension.equals("flv") || extension.equals("webm") || extension.equals("avi") || extension.equals("mov") || extension.equals("mpg") || extension.equals("mpeg") || extension.equals("wmv") || extension.equals("rm") || extension.equals("divx") || extension.equals("mkv") || extension.equals("ogm"))
			return 1;
		else if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif") || extension.equals("bmp"))
			return 2;
		else if (extension.equals("mp3") || extension.equals("wma") || extension.equals("wav") || extension.equals("aac") || extension.equals("m4p") || extension.equals("m4a") || extension.equals("ogg"))
			return 3;
		else if (extension.equals("doc") || extension.equals("docx") || extension.equals("pdf") || extension.equals("xls") || extension.equals("xlsx") || extension.equals("ppt") || extension.equals("pptx") || extension.equals("pps") || extension.equals("ppsx") || extension.equals("txt"))
			return 4;
		else
			return 5;
	}

	/**
	 * Same list passed to super; getView and getItemAt read it directly and cast its elements to
	 * FileEntry.
	 */
	private List items;
	Context context;
	private int itemLayout;

	/**
	 * Throws ClassCastException if the element is not a FileEntry.
	 */
	public FileEntry getItemAt(int position) {
		return (FileEntry) items.get(position);
	}

	public FileListAdapter(MainActivity activity, Context context, int itemLayout, List list) {
		super(context, itemLayout, list);
		this.activity = activity;
		this.context = context;
		this.itemLayout = itemLayout;
		items = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is; a new one is inflated only when none is supplied.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(itemLayout, null);
		}
		FileEntry entry = (FileEntry) items.get(position);
		if (entry != null) {
			@SuppressWarnings("deprecation")
			TextView fdFilename = (TextView) view.findViewById(R.id.TextView01);
			@SuppressWarnings("deprecation")
			TextView fdFilesize = (TextView) view.findViewById(R.id.TextView02);
			@SuppressWarnings("deprecation")
			TextView fdDate = (TextView) view.findViewById(R.id.TextViewDate);
			@SuppressWarnings("deprecation")
			ImageButton deleteButton = (ImageButton) view.findViewById(R.id.btnDeleteFilesReceived);
			ImageView fdIcon = (ImageView) view.findViewById(R.id.fd_Icon1);
			// Colour, icon visibility and button visibility are reset first because a recycled row
			// may still carry the red, button-visible state of an incomplete entry.
			fdFilename.setTextColor(Color.BLACK);
			fdIcon.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.INVISIBLE);
			String iconType = entry.getIconType();
			// Icon types are matched without regard to case; any other type falls to the extension
			// check.
			if (iconType.equalsIgnoreCase("directory_icon"))
				fdIcon.setImageResource(R.drawable.folder);
			else if (iconType.equalsIgnoreCase("directory_up"))
				fdIcon.setImageResource(R.drawable.back);
			else if (iconType.equalsIgnoreCase("incomplete_icon")) {
				fdIcon.setVisibility(View.INVISIBLE);
				fdFilename.setTextColor(Color.RED);
				deleteButton.setVisibility(View.VISIBLE);
				// DeleteConfirmListener reads this tag as the group key of the parts to delete.
				deleteButton.setTag(entry.getPartKey());
				deleteButton.setOnClickListener(new DeleteConfirmListener(this));
			}
			else {
				// For example "song.ogg" gives category 3 and the audio icon; "archive.zip" gives
				// 5 and the generic file icon.
				int mediaCategory = getMediaCategory(entry.getName());
				switch (mediaCategory) {
					case 1:
						fdIcon.setImageResource(R.drawable.video);
						break;
					case 2:
						fdIcon.setImageResource(R.drawable.image);
						break;
					case 3:
						fdIcon.setImageResource(R.drawable.audio);
						break;
					case 4:
						fdIcon.setImageResource(R.drawable.docu);
						break;
					default:
						fdIcon.setImageResource(R.drawable.file);
				}
			}
			if (fdFilename != null)
				fdFilename.setText(entry.getName());
			if (fdFilesize != null)
				fdFilesize.setText(entry.getSize());
			if (fdDate != null)
				fdDate.setText(entry.getDate());
		}
		return view;
	}

	/**
	 * Returns the FileEntry at the position via getItemAt.
	 */
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
}
