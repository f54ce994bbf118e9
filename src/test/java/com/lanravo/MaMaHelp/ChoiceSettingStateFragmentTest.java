/*
 * Each test hosts a fragment in a bare Activity, clicks rows and the action button, and reads the
 * latest broadcast Robolectric recorded. The broadcast's action names the next step, and its extra
 * carries the choice. One test confirms a stored stage and then picks another row; the other picks
 * the girl row of ChoiceSexFragment.
 */
package com.lanravo.MaMaHelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Life stage after sign-up: the stage row and the baby's sex are picked and handed on to the next step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoiceSettingStateFragmentTest {

    private static Activity host(Intent intent, Fragment fragment) {
        Activity host = Robolectric.buildActivity(Activity.class, intent).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Broadcasts pile up over a test, so the last one belongs to the latest click.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void storedStageIsPreselectedAndAnotherRowCanBePicked() {
        Activity host = host(new Intent().putExtra("bbtype", "1"), new ChoiceSettingStateFragment());
        // No row is clicked here, so stage "1" must come preselected from the extra.
        host.findViewById(R.id.btn_aciton).performClick();
        assertEquals("STATE_PREPARATION_PREGNANCY", lastBroadcast().getAction());
        assertEquals("1", lastBroadcast().getStringExtra("bbtype"));

        // Picking the second row changes both the value to "2" and the action sent.
        host.findViewById(R.id.lay_item2).performClick();
        host.findViewById(R.id.btn_aciton).performClick();
        assertEquals("CHOICE_CALCULATE", lastBroadcast().getAction());
        assertEquals("2", lastBroadcast().getStringExtra("bbtype"));
    }

    @Test
    public void pickedSexIsHandedOn() {
        Activity host = host(new Intent(), new ChoiceSexFragment());
        host.findViewById(R.id.lay_item_girl).performClick();
        host.findViewById(R.id.btn_aciton).performClick();
        assertEquals("CHOICE_BABY_BIRTHDAY", lastBroadcast().getAction());
        // The default of -1 tells a missing extra apart from gender 0.
        assertEquals(1, lastBroadcast().getIntExtra("gender", -1));
    }
}
