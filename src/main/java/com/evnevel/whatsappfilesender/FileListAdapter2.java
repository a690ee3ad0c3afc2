package com.evnevel.whatsappfilesender;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FileListAdapter2 extends ArrayAdapter {
    final FolderPicker browser;

    FileListAdapter2(FolderPicker browser, Context x0, int x1, int x2, List x3) {
        super(x0, x1, x2, x3);
        this.browser = browser;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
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
