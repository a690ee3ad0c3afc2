/*
 * Robolectric tests of the explore tab. They cover listing the destination with icons, sizes and
 * dates, moving into and out of folders, opening a file by its type, and deleting through the
 * context menu only after confirmation. setUp opens the tab, creates the files, and refreshes, so
 * every test starts from the same seven rows.
 */
package com.evnevel.whatsappfilesender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {
    private MainActivity activity;
    private ListView list;
    private File dest;

    @Before
    public void setUp() throws Exception {
        activity = Phone.start();
        list = activity.findViewById(R.id.listExplorer);
        dest = new File(activity.destPath);
        ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("explorar");
        Phone.idle();
        // Made after the tab listed the folder: the refresh button lists them.
        Phone.makeFile(new File(dest, "Sub"), "inner.txt", 10);
        // 1572864 bytes is exactly 1.50Mb, which the size check depends on.
        Phone.makeFile(dest, "a photo.JPG", 1572864);
        Phone.makeFile(dest, "b.mp3", 10);
        Phone.makeFile(dest, "c.pdf", 10);
        Phone.makeFile(dest, "d.mkv", 10);
        Phone.makeFile(dest, "e.wfs", 10);
        activity.refreshButton.performClick();
        Phone.idle();
    }

    private View row(int position) {
        // A null convertView builds a fresh row on every call, so each check sees current data.
        return activity.explorerAdapter.getView(position, null, list);
    }

    private void tap(int position) {
        // The position doubles as the row id.
        list.performItemClick(row(position), position, position);
        Phone.idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (FileEntry entry : activity.explorerItems) {
            names.add(entry.getName());
        }
        return names;
    }

    @Test
    public void destinationIsListedWithIconsSizesAndDates() {
        // The expected order is the names in reverse with case ignored, which puts Sub before
        // e.wfs. The up row stays on top.
        assertEquals(List.of("..", "Sub", "e.wfs", "d.mkv", "c.pdf", "b.mp3", "a photo.JPG"), names());
        // One expected icon per row: back, folder, and the plain file icon for the unknown .wfs,
        // then video, document, audio and image by extension.
        int[] icons = {R.drawable.back, R.drawable.folder, R.drawable.file, R.drawable.video, R.drawable.docu, R.drawable.audio, R.drawable.image};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row(i).findViewById(R.id.fd_Icon1);
            assertEquals(names().get(i), icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        View photo = row(6);
        assertEquals(String.format("%.2fMb", 1.5), ((TextView) photo.findViewById(R.id.TextView02)).getText().toString());
        assertFalse(((TextView) photo.findViewById(R.id.TextViewDate)).getText().toString().isEmpty());
        // File rows keep their delete button hidden; only incomplete groups show it.
        assertEquals(View.INVISIBLE, photo.findViewById(R.id.btnDeleteFilesReceived).getVisibility());
    }

    @Test
    public void tappingFoldersMovesInAndOutAndAFileOpensByType() {
        // Row 1 is Sub. Row 0 in Sub is the up row, which returns to the seven rows of the
        // destination.
        tap(1);
        assertEquals(List.of("..", "inner.txt"), names());
        tap(0);
        assertEquals(7, activity.explorerItems.size());

        tap(6);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertEquals(Uri.fromFile(new File(dest, "a photo.JPG")), view.getData());

        // Row 2 is e.wfs, which has no MIME type, so no activity is started.
        tap(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void deleteFromContextMenu(int position, int button) {
        // getChildAt counts from the first visible row. The long press opens the context menu,
        // whose item 0 is Delete, and then the chosen button of the confirmation is pressed.
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        Phone.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Phone.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Phone.idle();
    }

    @Test
    public void aFileIsDeletedFromTheContextMenuOnlyWhenConfirmed() {
        // Position 2 is e.wfs; pressing Cancel must leave it on disk.
        deleteFromContextMenu(2, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(dest, "e.wfs").exists());

        deleteFromContextMenu(2, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(dest, "e.wfs").exists());
        assertFalse(names().contains("e.wfs"));
    }
}
