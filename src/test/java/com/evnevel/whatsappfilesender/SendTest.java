/*
 * Tests of the send tab. They cover picking files with per-file and total sizes, removing a pick,
 * and splitting the zip into video parts that start with the placeholder and a header. They also
 * cover falling back to any app when the messenger is absent, the no-space alert, a failed zip,
 * and sharing the app. Parts are read straight from the cache folder that the send intent points
 * to.
 */
package com.evnevel.whatsappfilesender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listSelected);
        View view = activity.fileListAdapter.getView(position, null, list);
        return ((TextView) view.findViewById(R.id.txtFileName)).getText().toString();
    }

    @Test
    public void pickedFilesAreListedWithSizesAndCanBeRemoved() throws Exception {
        MainActivity activity = Phone.start();
        // Before any pick, the single row is the hint.
        assertEquals(activity.getString(R.string.pickHint), row(activity, 0));

        activity.findViewById(R.id.btnPick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, pick.requestCode);
        Intent chooser = pick.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // After a cancelled pick the list shows no rows, not even the hint.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(0, activity.fileListAdapter.getCount());

        // 1048576 and 2621440 bytes show as 1.00Mb and 2.50Mb, for a total of 3670016 bytes, or
        // 3.50Mb.
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "a.txt", 1048576));
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "b.jpg", 2621440));
        assertEquals(2, activity.fileListAdapter.getCount());
        assertEquals(String.format("a.txt / %.2fMb", 1.0), row(activity, 0));
        assertEquals(String.format("b.jpg / %.2fMb", 2.5), row(activity, 1));
        TextView label = activity.findViewById(R.id.txtTotalSize);
        assertEquals(String.format("%.2fMb", 3.5), label.getText().toString());
        assertEquals(3670016L, activity.totalSize);

        ListView list = activity.findViewById(R.id.listSelected);
        // Removing row 0 drops a.txt from both parallel lists and from the total.
        activity.fileListAdapter.getView(0, null, list).findViewById(R.id.btnDeleteFile).performClick();
        assertEquals(Arrays.asList(new File(tmp.getRoot(), "b.jpg").getPath()), activity.filePaths);
        assertEquals(Arrays.asList(2621440L), activity.fileSizes);
        assertEquals(2621440L, activity.totalSize);
    }

    @Test
    public void sendSplitsTheZipIntoVideoPartsForTheMessenger() throws Exception {
        MainActivity activity = Phone.start();
        Phone.setFreeSpace(1L << 30);
        // 9 MiB plus 7 MiB gives two parts.
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "one.bin", 9 * 1048576));
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "two.bin", 7 * 1048576));

        activity.findViewById(R.id.btnSend).performClick();
        Phone.idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        byte[] video;
        try (InputStream in = activity.getResources().openRawResource(R.raw.placeholder)) {
            video = in.readAllBytes();
        }
        // Must equal VIDEO_LENGTH, since the header is read at that offset.
        assertEquals(53672, video.length);
        String send = null;
        for (int i = 0; i < 2; i++) {
            File part = new File(uris.get(i).getPath());
            // Parts are numbered from 1, so the names end _01_02.mp4 and _02_02.mp4.
            assertTrue(part.getName().endsWith(String.format("_%02d_02.mp4", i + 1)));
            assertEquals(new File(activity.cachePath), part.getParentFile());
            byte[] bytes = Files.readAllBytes(part.toPath());
            assertArrayEquals(video, Arrays.copyOf(bytes, 53672));
            // 55 bytes cover the 51-character header plus some data, hence the trailing .* in the
            // match.
            String header = new String(bytes, 53672, 55, "US-ASCII");
            assertTrue(header, header.matches(String.format("WFSPART:[0-9a-f-]{36}:%02d:02:.*", i + 1)));
            if (send != null) {
                // The first 44 characters, "WFSPART:" plus the send id, must be identical in both
                // parts.
                assertEquals(send, header.substring(0, 44));
            }
            send = header.substring(0, 44);
        }
        // After sending, the cache holds only the two parts.
        assertEquals(2, new File(activity.cachePath).listFiles().length);
        assertEquals(activity.getString(R.string.noError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheMessengerThePartsGoToAnyAppAsFiles() throws Exception {
        MainActivity activity = Phone.start();
        Phone.setFreeSpace(1L << 30);
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "one.bin", 1000));
        // With activity checking on and only another app registered for video/mp4, the send falls
        // back to that app. The intent then has no package and uses file URIs.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent anyApp = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/mp4");
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.mail";
        other.activityInfo.name = "org.example.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(anyApp, other);

        activity.findViewById(R.id.btnSend).performClick();
        Phone.idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(intent.getPackage());
        Uri uri = intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("file", uri.getScheme());
        assertTrue(new File(uri.getPath()).exists());
    }

    @Test
    public void tooLittleSpaceShowsTheAlertAndSendsNothing() throws Exception {
        MainActivity activity = Phone.start();
        // 3 MiB free is too little to send a 2 MiB file.
        Phone.setFreeSpace(3 * 1048576);
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "big.bin", 2 * 1048576));

        activity.findViewById(R.id.btnSend).performClick();
        Phone.idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noSpace), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(alert.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is written; the cache folder is never even created.
        assertFalse(new File(activity.cachePath).exists());
    }

    @Test
    public void aFailedZipShowsTheErrorAndSendsNothing() throws Exception {
        MainActivity activity = Phone.start();
        Phone.setFreeSpace(1L << 30);
        Phone.pick(activity, Phone.makeFile(tmp.getRoot(), "a.bin", 1000));
        // A file where the cache folder should be: the zip can't be written.
        Phone.makeFile(new File(activity.destPath), ".cache", 1);

        activity.findViewById(R.id.btnSend).performClick();
        Phone.idle();

        // The zip fails, so only the error toast appears and no intent starts.
        assertEquals(activity.getString(R.string.siError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareButtonSharesTheStoreLink() {
        MainActivity activity = Phone.start();
        activity.shareButton.performClick();

        // A chooser wraps an ACTION_SEND whose text is the app name followed by its store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_name)
                + " Android: https://play.google.com/store/apps/details?id=com.evnevel.whatsappfilesender",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
