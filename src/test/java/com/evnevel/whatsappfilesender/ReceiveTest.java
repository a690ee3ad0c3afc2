/*
 * Round-trip tests of receiving. Each test sends files through Phone, moves the parts into the
 * messenger's received-video folder under new names, and opens the explore tab, which scans and
 * joins them. They check that complete groups are extracted and their parts deleted, and that a
 * failed join extracts nothing from its group while later groups go on. They also check that an
 * incomplete group is listed and deletable, and that too little free space leaves the parts in
 * place.
 */
package com.evnevel.whatsappfilesender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final File received = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video");

    /** Moves a sent part into the messenger's folder under a name of the messenger's own. */
    private File receive(File part, String name) {
        received.mkdirs();
        File moved = new File(received, name);
        // The rename must succeed, or the scan would find nothing.
        assertTrue(part.renameTo(moved));
        return moved;
    }

    private static void openExploreTab(MainActivity activity) {
        ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("explorar");
        Phone.idle();
    }

    @Test
    public void completeGroupsAreJoinedAndUnzippedIntoTheDestination() throws Exception {
        MainActivity activity = Phone.start();
        // 1 GiB free, enough for every file these tests send.
        Phone.setFreeSpace(1L << 30);
        File one = Phone.makeFile(tmp.getRoot(), "one.txt", 3000);
        File two = Phone.makeFile(tmp.getRoot(), "two.jpg", 5000);
        Phone.pick(activity, one);
        Phone.pick(activity, two);
        List<File> parts = Phone.send(activity);
        // 3000 and 5000 bytes fit in a single part.
        assertEquals(1, parts.size());
        // The new name is unrelated to the part's own, so the join depends only on the header.
        File part = receive(parts.get(0), "VID-20261215-WA0007.mp4");
        // A video in a subfolder and a video without a header must both survive the scan.
        File subfolder = Phone.makeFile(new File(received, "Sent"), "VID-mine.mp4", 60000);
        File otherVideo = Phone.makeFile(received, "VID-20261215-WA0008.mp4", 60000);

        openExploreTab(activity);

        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(activity.destPath, "one.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(activity.destPath, "two.jpg").toPath()));
        // The joined part is removed from the messenger's folder.
        assertFalse(part.exists());
        assertTrue(otherVideo.exists());
        assertTrue(subfolder.exists());
        assertEquals(activity.getString(R.string.noError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // The cache folder ends up empty once extraction is done.
        assertEquals(0, new File(activity.cachePath).listFiles().length);
    }

    @Test
    public void aGroupThatFailsToJoinIsNotUnzippedAndTheErrorOutlastsLaterGroups() throws Exception {
        MainActivity activity = Phone.start();
        Phone.setFreeSpace(1L << 30);
        // A 16 MiB file gives two parts, as the incomplete-group test checks.
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "big.bin", 16 * 1048576));
        List<File> bigParts = Phone.send(activity);
        receive(bigParts.get(0), "VID-20261215-WA0011.mp4");
        receive(bigParts.get(1), "VID-20261215-WA0012.mp4");
        // A second activity makes a separate send with its own id.
        MainActivity other = Phone.start();
        Phone.pick(other, Phone.makeFile(tmp.getRoot(), "one.txt", 3000));
        receive(Phone.send(other).get(0), "VID-20261215-WA0013.mp4");
        List<Runnable> background = new ArrayList<>();
        // Tasks are queued instead of run, so the first group's task waits until a part has been
        // deleted.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        openExploreTab(activity);
        // The last part of the first group goes missing before it is joined.
        FileItem first = activity.groupedParts.get(0);
        // Which group is first depends on scan order, so the test works out which file it holds.
        for (FileItem part : activity.scannedParts) {
            if (part.getGroup().equals(first.getGroup()) && part.getPartNumber() == part.getTotalParts()) {
                assertTrue(new File(part.getPath()).delete());
            }
        }
        // Later tasks run inline again, and the queued first task runs now with its last part
        // gone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        background.get(0).run();
        Phone.idle();

        // Only the big.bin send has two parts.
        boolean bigFirst = first.getTotalParts() == 2;
        assertFalse(new File(activity.destPath, bigFirst ? "big.bin" : "one.txt").exists());
        assertTrue(new File(activity.destPath, bigFirst ? "one.txt" : "big.bin").exists());
        // The error toast stays the latest one even though a later group succeeded.
        assertEquals(activity.getString(R.string.siError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIncompleteGroupIsKeptListedAndDeletedFromItsRow() throws Exception {
        MainActivity activity = Phone.start();
        Phone.setFreeSpace(1L << 30);
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "big.bin", 16 * 1048576));
        List<File> parts = Phone.send(activity);
        assertEquals(2, parts.size());
        // Only part 2 of 2 arrives, so the group is incomplete.
        File second = receive(parts.get(1), "VID-20261215-WA0009.mp4");

        openExploreTab(activity);

        assertTrue(second.exists());
        // Row 0 is the up row; the incomplete group is the only other row.
        FileEntry row = activity.explorerItems.get(1);
        assertEquals("incomplete_icon", row.getIconType());
        assertTrue(row.getName(), row.getName().endsWith(" (1/2)"));
        ListView list = activity.findViewById(R.id.listExplorer);
        View deleteButton = activity.explorerAdapter.getView(1, null, list).findViewById(R.id.btnDeleteFilesReceived);
        assertEquals(View.VISIBLE, deleteButton.getVisibility());

        deleteButton.performClick();
        // Cancel keeps the part.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(second.exists());

        deleteButton.performClick();
        // Confirming deletes the part and its row, leaving only the up row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(second.exists());
        assertEquals(1, activity.explorerItems.size());
        assertEquals("directory_up", activity.explorerItems.get(0).getIconType());
    }

    @Test
    public void tooLittleSpaceLeavesThePartsAndShowsTheAlert() throws Exception {
        MainActivity activity = Phone.start();
        Phone.setFreeSpace(1L << 30);
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "one.txt", 100000));
        File part = receive(Phone.send(activity).get(0), "VID-20261215-WA0010.mp4");
        // Free space is lowered after sending: 100000 bytes is too little to extract a 100000-byte
        // file.
        Phone.setFreeSpace(100000);

        openExploreTab(activity);

        assertTrue(part.exists());
        assertFalse(new File(activity.destPath, "one.txt").exists());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noSpace), shadowOf(alert).getMessage().toString());
    }
}
