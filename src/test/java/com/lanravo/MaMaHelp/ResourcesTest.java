/*
 * Resolves ids through the app's Resources and checks that each maps to the expected entry name.
 * It covers three module R classes and one literal id. The last assertion ties that literal to
 * R.id.phone_rl so the two stay equal.
 */
package com.lanravo.MaMaHelp;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The ids that the hand-written R classes and AccountSecurityActivity's literals fix reach the app's resources. */
    @Test
    public void pinnedIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("bg_white", res.getResourceEntryName(com.lanravo.skin.R.color.bg_white));
        assertEquals("scale_num", res.getResourceEntryName(com.velrano.draw.R.attr.scale_num));
        assertEquals("app_name", res.getResourceEntryName(com.lanravo.lib_okhttp.R.string.app_name));
        // getResourceEntryName throws Resources.NotFoundException for an unknown id, so a stale
        // literal fails here.
        assertEquals("phone_rl", res.getResourceEntryName(2131300901));
        assertEquals(R.id.phone_rl, 2131300901);
    }
}
