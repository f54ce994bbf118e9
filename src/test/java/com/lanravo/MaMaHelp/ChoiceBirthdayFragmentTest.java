/*
 * Hosts ChoiceBirthdayFragment in a bare Activity and reads its date text view, passing any stored
 * birthday as the "birth" extra in seconds. The single test checks how the stored day is shown and
 * the two broadcasts sent when the action button is clicked. It also checks that an intent without
 * the extra shows today's date.
 */
package com.lanravo.MaMaHelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Life stage after sign-up: the baby's birthday is shown from the stored date and handed back, in seconds, on "done". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoiceBirthdayFragmentTest {

    private static TextView show(Intent intent) {
        Activity host = Robolectric.buildActivity(Activity.class, intent).setup().get();
        ChoiceBirthdayFragment fragment = new ChoiceBirthdayFragment();
        // commitNow attaches the fragment synchronously, so its views exist when tv_date is looked
        // up.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (TextView) host.findViewById(R.id.tv_date);
    }

    @Test
    public void storedBirthdayIsShownAndSentBackAsMidnightSeconds() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds so the seconds value is exact.
        day.clear();
        // The time 14:30 makes the check meaningful, because the broadcast must carry the same day
        // at 00:00.
        day.set(2023, Calendar.MARCH, 5, 14, 30);
        TextView date = show(new Intent().putExtra("birth", day.getTimeInMillis() / 1000));
        assertEquals("2023年03月05日", date.getText().toString());

        ((android.view.View) date.getParent()).findViewById(R.id.btn_aciton).performClick();
        // Broadcasts are recorded in send order: index 0 is the birthday change and index 1 the
        // refresh.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("CHOICE_BABY_BIRTHDAY_CHANGE", sent.get(0).getAction());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        assertEquals(day.getTimeInMillis() / 1000, sent.get(0).getLongExtra("birth", 0));
        assertEquals("refresh_baby_status_info", sent.get(1).getAction());

        // no stored birthday yet: today is offered
        TextView today = show(new Intent());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(System.currentTimeMillis()), today.getText().toString());
    }
}
