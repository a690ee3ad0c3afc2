/*
 * Shows a modal folder-browsing dialog that starts at a given path or, when that path is not a
 * folder, at the canonical external storage root. show lists the visible subfolders of currentPath
 * into a list that backs the adapter. Listeners in this package change currentPath and call
 * refresh, which refills that same list, retitles the dialog and notifies the adapter. OK hands
 * currentPath to the callback, the neutral button leads to createFolder, and a key listener
 * handles back. show must run before refresh, because refresh uses the list, title view and
 * adapter that show creates.
 */
package com.evnevel.whatsappfilesender;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderPicker {

    /**
     * Fallback start folder; if canonicalisation fails it keeps the absolute path.
     */
    private String rootPath = "";
    private boolean selectable = true;
    String currentPath = "";
    /**
     * Null until show runs; refresh then empties and refills this same instance.
     */
    private List folders = null;
    PathCallback callback = null;
    private ArrayAdapter adapter = null;
	Context context;
    private TextView messageView;

    /**
     * @param callback Callback interface for selected directory
     */
    public FolderPicker(Context context, PathCallback callback) {
        this.context = context;
        this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.callback = callback;

        try{
            // On failure, the absolute path set just above is kept.
            this.rootPath = new File(rootPath).getCanonicalPath();
        } catch (IOException ioe){
        }
    }

    private AlertDialog.Builder buildDialog(String title, List listItems, DialogInterface.OnClickListener onClick){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        LinearLayout titleView = new LinearLayout(context); 
        titleView.setOrientation(LinearLayout.VERTICAL);
        // Kept in a field so that refresh can retitle the dialog with the current path.
        messageView = new TextView(context);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(title);
        titleView.addView(messageView);
        
        builder.setCustomTitle(titleView);

        adapter = createAdapter(listItems);
        // Index -1 means no row starts checked, and a tap goes to onClick, which navigates.
        builder.setSingleChoiceItems(adapter, -1, onClick);
        // Touching outside or pressing back will not dismiss the dialog; back is handled by the
        // key listener set in show.
        builder.setCancelable(false);

        return builder;
    }

    private ArrayAdapter createAdapter(List listItems) {
        return new FolderListAdapter(this, this.context,
        		android.R.layout.select_dialog_item, android.R.id.text1, listItems);
    }

    final void refresh(){
        // Refills in place rather than replacing the list, because the adapter was created from
        // this same list.
        folders.clear();
        List fds = listSubfolders(currentPath);
        folders.addAll(fds);
        messageView.setText(currentPath);
        adapter.notifyDataSetChanged();
    }

    final boolean createFolder(String p){
        // Returns false when the path already exists or mkdir fails; mkdir creates only the last
        // path segment.
        boolean b = false;
        File f = new File(p);
        if(!f.exists()){
            b = f.mkdir();
        }
        return b;
    }

    private List listSubfolders(String directory) {
        List subFolders = new ArrayList();
        // Any exception, such as a null listFiles result for an unreadable folder, ends the scan
        // with the names gathered so far.
        try{
            File f = new File(directory);
            // A missing path or a file gives an empty list, not an error.
            if(!f.exists() || !f.isDirectory()){
                return subFolders;
            }
            File[] files = f.listFiles();            
            for(File file: files){
            	// Names starting with a dot are left out.
            	if(!file.getName().startsWith("."))
            		if (file.isDirectory()){    
            			subFolders.add(file.getName());
            		}
            }
        } catch(Exception e){
        	
        }

        // Sorting runs after the try, so a partial list is ordered too.
        Collections.sort(subFolders, new StringComparator(this));
        return subFolders;
    }

    public void show(String path) {
        File f = new File(path);
        // Example: show("/nope") opens rootPath instead.
        if(!f.exists() || !f.isDirectory()){
            path = rootPath;
        }

        try{
            currentPath = new File(path).getCanonicalPath();
        } catch (IOException ioe){
            // If canonicalisation fails, no dialog is shown at all.
            return;
        }

        folders = listSubfolders(currentPath);
        AlertDialog.Builder dialogBuilder = buildDialog(currentPath, folders, new FolderClickListener(this));

        dialogBuilder
                .setPositiveButton(R.string.ok, new OkClickListener(this))
                .setNegativeButton(R.string.cancel, null);

        // Null listener here; DialogShowListener installs the real handler once the dialog is
        // shown, so that click does not close the dialog.
        dialogBuilder.setNeutralButton(R.string.newfolder, null);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogShowListener(this,dialog));

        dialog.setOnKeyListener(new BackKeyListener(this));

        dialog.show();
    }

    public void setSelectable(boolean s){
        selectable = s;
    }
}
