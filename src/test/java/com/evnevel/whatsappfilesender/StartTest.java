/*
 * Boots MainActivity under Robolectric and checks which controls each tab exposes: on the default
 * "enviar" tab the pick, send and share buttons are visible and refresh is invisible, while after
 * switching to "explorar" the folder and refresh buttons show and share hides. It also checks that
 * cachePath equals destPath followed by "/.cache/".
 */
package com.evnevel.whatsappfilesender;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsBothTabsAndTheirButtons() {
        // setup() drives the activity from create through resume and makes it visible, so the
        // views and fields read below are already populated.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = activity.findViewById(R.id.tabhost);

        assertEquals("enviar", tabHost.getCurrentTabTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPick).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSend).getVisibility());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.refreshButton.getVisibility());

        // Robolectric's TabHost keeps the tabs without drawing their indicators: switch by tag.
        tabHost.setCurrentTabByTag("explorar");
        assertEquals("explorar", tabHost.getCurrentTabTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFolder).getVisibility());
        assertEquals(View.VISIBLE, activity.refreshButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.shareButton.getVisibility());
        assertEquals(activity.destPath + "/.cache/", activity.cachePath);
    }
}
