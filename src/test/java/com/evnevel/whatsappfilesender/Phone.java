/*
 * Static helpers the Robolectric tests share: starting the activity, faking free space, writing
 * test files, and tapping through pick and send. Because start makes AsyncTasks run on the calling
 * thread, idle() is still needed before their posted results take effect.
 */
package com.evnevel.whatsappfilesender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Drives MainActivity as a user does: starts it, picks files, taps send. Tasks run inline and their
 * results are delivered when the main looper idles.
 */
class Phone {

    static MainActivity start() {
        // Set before the activity starts, since opening the explore tab launches tasks at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void setFreeSpace(long bytes) {
        // Rounds down to whole blocks and makes the total, free and available counts equal.
        int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    static File makeFile(File dir, String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeding with the size makes the contents repeatable; two files of equal size get
        // identical bytes.
        new Random(size).nextBytes(data);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    static void pick(MainActivity activity, File file) {
        activity.findViewById(R.id.btnPick).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the chooser with a file URI and then clears the started activities, so a later
        // getNextStartedActivity sees only the send.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(activity).clearNextStartedActivities();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps send and returns the part files of the intent handed to the messenger. */
    static List<File> send(MainActivity activity) {
        activity.findViewById(R.id.btnSend).performClick();
        idle();
        // The intent the send started. Each EXTRA_STREAM URI path is one part file.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<File> parts = new ArrayList<>();
        for (Uri uri : intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            parts.add(new File(uri.getPath()));
        }
        return parts;
    }
}
