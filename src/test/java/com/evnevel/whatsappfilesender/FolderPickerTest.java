/*
 * Tests the destination folder picker that the folder button opens. It lists the visible folders
 * of the storage root, goes into one on a tap and back with the back key, and creates folders
 * through a second dialog. On OK it makes the shown folder the destination, which is saved in
 * preferences for the next start.
 */
package com.evnevel.whatsappfilesender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {
    private final File root = Environment.getExternalStorageDirectory();
    private MainActivity activity;
    private AlertDialog picker;

    @Before
    public void openPicker() throws Exception {
        new File(root, "beta").mkdirs();
        new File(root, "Alpha/Old").mkdirs();
        // A dot-prefixed folder, which the picker must leave out.
        new File(root, ".hidden").mkdirs();
        activity = Phone.start();
        activity.findViewById(R.id.btnFolder).performClick();
        Phone.idle();
        picker = ShadowAlertDialog.getLatestAlertDialog();
    }

    private List<Object> folders() {
        ListAdapter adapter = picker.getListView().getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private void createFolder(String name) {
        picker.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(name);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    @Test
    public void theChosenFolderBecomesTheDestinationAndIsKept() throws Exception {
        String base = root.getCanonicalPath();
        // .hidden is absent, and Alpha precedes beta.
        assertEquals(List.of("Alpha", "beta"), folders());
        // beta is empty; the back key then returns to the root listing.
        shadowOf(picker).clickOnItem(1);
        assertEquals(List.of(), folders());
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("Alpha", "beta"), folders());
        // Enters Alpha and creates New inside it; the picker then shows New, so OK picks
        // Alpha/New.
        shadowOf(picker).clickOnItem(0);
        createFolder("New");
        assertTrue(new File(root, "Alpha/New").isDirectory());

        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();

        // The destination is compared in the root's canonical form, which is the form the picker
        // stores.
        String chosen = base + "/Alpha/New";
        assertEquals(chosen, activity.destPath);
        assertEquals(chosen + "/.cache/", activity.cachePath);
        assertEquals(chosen, ((TextView) activity.findViewById(R.id.txtDestPath)).getText().toString());
        assertEquals(chosen, PreferenceManager.getDefaultSharedPreferences(activity).getString("RUTA_EXTRACT", null));
        // A fresh start reads the same value back from preferences.
        assertEquals(chosen, Phone.start().destPath);
    }

    @Test
    public void aFolderThatExistsIsNotCreatedAndThePickerStaysPut() {
        shadowOf(picker).clickOnItem(0);
        createFolder("Old");

        // Old already exists, so a toast reports the failure and the listing still shows it once.
        assertEquals("Failed to create 'Old' folder", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Old"), folders());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // The picker stayed in Alpha, so OK chooses Alpha.
        assertTrue(activity.destPath.endsWith("/Alpha"));
    }
}
