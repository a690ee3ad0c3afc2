/*
 * Supplies the rows of the folder picker's list. It takes the row that ArrayAdapter builds and
 * changes only how a text row is sized.
 */
package com.evnevel.whatsappfilesender;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FolderListAdapter extends ArrayAdapter {
    final FolderPicker browser;

    FolderListAdapter(FolderPicker browser, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.browser = browser;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates the resource row, or reuses convertView, and sets the row's text from the
        // item at that position.
        View row = super.getView(position, convertView, parent);
        if (row instanceof TextView) {
            TextView tv = (TextView) row;
            // A null ellipsize lets long paths wrap over several lines instead of being cut. Rows
            // that are not TextViews are returned unchanged.
            tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv.setEllipsize(null);
        }
        return row;
    }
}
