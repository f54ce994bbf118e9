/*
 * Checks PregHomeTools' pregnancy week, day and label, and its time-ago labels, using times built
 * from the current clock in epoch seconds.
 */
package com.prirerix.home.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pregnancy week and day from the due date (epoch seconds): 279 days before it is week 0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PregHomeToolsTest {

    /**
     * One day in seconds, to match the epoch-second strings the tools take.
     */
    private static final long DAY = 24 * 60 * 60;

    private static String dueIn(long days) {
        // The extra 3600 s puts the due time an hour past the whole-day mark, so truncating to
        // days still gives the intended count despite the time that passes before the call.
        return String.valueOf(System.currentTimeMillis() / 1000 + days * DAY + 3600);
    }

    @Test
    public void weekAndDayOfAPregnancyDueIn70Days() {
        String due = dueIn(70); // 279 - 70 = 209 days in
        // 209 days is 29 whole weeks (203 days) plus 6 days.
        assertEquals(29, PregHomeTools.calculateCurWeek(due));
        assertEquals(6, PregHomeTools.calculateCurDay(due));
        assertEquals("孕29周+6天", PregHomeTools.calculatePregWeek(due));
    }

    @Test
    public void dueDatePassedWholeWeeksAndNotYetPregnant() {
        String pastDue = String.valueOf(System.currentTimeMillis() / 1000 - 2 * DAY);
        // Two days past due is 281 days in, which is 40 whole weeks.
        assertEquals(40, PregHomeTools.calculateCurWeek(pastDue));
        assertEquals("宝宝已出生", PregHomeTools.calculatePregWeek(pastDue));

        // 210 days is exactly 30 weeks, and the label then has no day part.
        assertEquals("孕30周", PregHomeTools.calculatePregWeek(dueIn(69)));

        String farOff = dueIn(279);
        assertEquals(0, PregHomeTools.calculateCurWeek(farOff));
        assertEquals("备孕中", PregHomeTools.calculatePregWeek(farOff));
        // 400 days off would fall 121 days before week 0, yet the week still comes out as 0.
        assertEquals(0, PregHomeTools.calculateCurWeek(dueIn(400)));
    }

    @Test
    public void timeAgoLabels() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("", PregHomeTools.calculateBeforeDay("0"));
        // The extra 10 s keeps each elapsed time clear of a unit boundary; below, 800 days gives 2
        // years.
        assertEquals("5分钟前", PregHomeTools.calculateBeforeDay(String.valueOf(now - 5 * 60 - 10)));
        assertEquals("3小时前", PregHomeTools.calculateBeforeDay(String.valueOf(now - 3 * 3600 - 10)));
        assertEquals("2天前", PregHomeTools.calculateBeforeDay(String.valueOf(now - 2 * DAY - 10)));
        assertEquals("2年前", PregHomeTools.calculateBeforeDay(String.valueOf(now - 800 * DAY)));
    }
}
