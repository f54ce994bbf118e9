/*
 * Writes a night colour file into the skin manager's data directory and switches to the night
 * skin. It waits for the colour to load, then checks that a tagged TextView takes it. Last it
 * removes the skin. SkinManager is a singleton, so its context and mode carry across these calls.
 */
package com.lanravo.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/** The night skin recolours the views tagged with skin names, and is taken off again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinManagerTest {

    @Test
    public void downloadedNightSkinColoursTaggedViews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SkinManager manager = SkinManager.getInstance();
        manager.setContext(context);
        File dir = new File(manager.getDataDirPath() + SkinManager.NIGHT_SKIN);
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "colors.lmb"));
        // The file holds a # line and one name:#AARRGGBB entry, mapping text_main to 0xff112233.
        writer.write("# night colours\ntext_main:#ff112233\n");
        writer.close();

        manager.changeSkin(SkinManager.NIGHT_SKIN, null);
        assertTrue(manager.isNightMode());
        // The night skin reports mode 3; after removal the mode is 1.
        assertEquals(3, manager.getSkinMode());
        // the skin's colours are read in the background
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s; if the colour is still missing, the colour assertion
        // below fails.
        while (manager.getColorByName("text_main") != 0xff112233 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        TextView view = new TextView(context);
        // Tags the view with the skin name; injectSkin then applies the current skin's colour for
        // that name.
        SkinUtil.setTextColor(view, "text_main");
        manager.injectSkin(view);
        assertEquals(0xff112233, view.getCurrentTextColor());

        manager.removeAnySkin();
        assertFalse(manager.isNightMode());
        assertEquals(1, manager.getSkinMode());
    }
}
