/*
 * Backs the list of files chosen for sending, reading activity.filePaths and fileSizes on each
 * call instead of keeping a copy. A row shows name and size with a delete button, or the raw path
 * with the button hidden when replaceSelection is set.
 */
package com.evnevel.whatsappfilesender;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

// --- Adaptador de Lista de Ficheros seleccionados ---
class SelectedFilesAdapter extends BaseAdapter {
	final MainActivity activity;
	private Context context;
	private int itemLayout;

	public SelectedFilesAdapter(MainActivity activity, Context context, int itemLayout) {
		super();
		this.activity = activity;
		this.itemLayout = itemLayout;
		this.context = context;
	}

	public int getCount() {
		// The count follows filePaths, so fileSizes must hold one size per path at the same index.
		return activity.filePaths.size();
	}

	public Object getItem(int position) {
		return activity.filePaths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The context must be an Activity for this cast to succeed.
			convertView = ((Activity) context).getLayoutInflater().inflate(itemLayout, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.txtFileName);
			holder.icon = (ImageButton) convertView.findViewById(R.id.btnDeleteFile);
			holder.label.setPadding(10, 10, 10, 10);
			// The holder is stored as the row's tag so recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (activity.replaceSelection) {
			holder.label.setText(activity.filePaths.get(position));
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			// Size is shown in MB with two decimals, e.g. 5242880 bytes gives "name / 5.00Mb"; the
			// decimal mark follows the default locale.
			holder.label.setText(MainActivity.getFileName(activity, activity.filePaths.get(position)) + " / " + String.format("%.2f", activity.fileSizes.get(position) / 1048576.0) + "Mb");
		}
		// The position tag is rewritten on every bind because a recycled row may now sit at
		// another index.
		holder.icon.setTag(Integer.valueOf(position));
		holder.icon.setOnClickListener(new RemoveFileListener(this));
		return convertView;
	}
}
