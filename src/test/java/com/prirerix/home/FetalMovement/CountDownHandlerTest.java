/*
 * Drives the fetal-movement countdown through an observer that records what it is told. Each step
 * saves a start time under FetalMovementUtils.Key_Start_Time, calls start or stop on the handler,
 * then runs the Robolectric main looper so that queued callbacks reach the observer before the
 * counts are checked. The first test takes one handler through a running session, an early stop, a
 * repeated stop, a session that runs out and one that is already over. The second test checks
 * which of two observers gets the start.
 */
package com.prirerix.home.FetalMovement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.prirerix.home.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Fetal-movement counting: the one-hour session counts down from the saved start time and ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownHandlerTest {

    /**
     * Records how many starts and ends arrive, and the latest percent and time left; -1 marks a
     * value that has not been reported yet.
     */
    static class Screen implements CountDownHandler.CountDownCallback {
        int starts;
        int ends;
        float percent = -1;
        long left = -1;
        long endLeft = -1;

        @Override public void onCountDown(float p, long dtime) { percent = p; left = dtime; }
        @Override public void onCountDownStart() { starts++; }
        @Override public void onCountDownFinished(long dtime) { ends++; endLeft = dtime; }
    }

    @Test
    public void sessionRunsAnHourFromItsStartAndCanBeStoppedOrFoundOver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil pre = PreferenceUtil.getInstance(context);
        CountDownHandler handler = CountDownHandler.getInstance(context);
        Screen screen = new Screen();
        handler.addObserver(screen);

        // started 15 minutes ago: 45 minutes, three quarters of the hour, are left
        pre.saveLong(FetalMovementUtils.Key_Start_Time, System.currentTimeMillis() - 15 * 60 * 1000L);
        handler.start();
        // idle runs what is queued on the main looper without moving its clock forward; the start
        // and the first tick are expected to arrive here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.starts);
        // 45 of 60 minutes left gives 0.75, so percent is the share of the hour still left; the
        // 1000 ms tolerance covers the time between saveLong and the tick.
        assertEquals(45 * 60 * 1000L, screen.left, 1000);
        assertEquals(0.75f, screen.percent, 0.001f);

        // stopped early: the end reports the time still left; a second stop sends nothing
        handler.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.ends);
        assertEquals(45 * 60 * 1000L, screen.endLeft, 1000);
        handler.stop();
        // idleFor moves the looper's clock two seconds ahead, so ticks or an end due in that span
        // would run too; ends staying at 1 shows the second stop reported nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, screen.ends);

        // the hour runs out while counting: the session ends with nothing left
        pre.saveLong(FetalMovementUtils.Key_Start_Time,
                System.currentTimeMillis() - FetalMovementUtils.TotalTime + 1000);
        handler.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.starts);
        // With one second left at start, the real clock runs past the end before the looper is
        // advanced another second to deliver the final callbacks.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, screen.ends);
        // Once the hour is used up, the end reports 0 rather than a negative remainder.
        assertEquals(0, screen.endLeft);

        // a session reset to 0 (or begun over an hour ago) is over at once, without a start
        pre.saveLong(FetalMovementUtils.Key_Start_Time, 0);
        handler.start();
        shadowOf(Looper.getMainLooper()).idle();
        // A start time of 0 lies far more than an hour back, so an end is reported at once and
        // starts stays at 2.
        assertEquals(2, screen.starts);
        assertEquals(3, screen.ends);
        assertEquals(0, screen.endLeft);
        handler.removeObserver(screen);
    }

    @Test
    public void recreatedScreenTakesOverTheTicks() {
        Context context = RuntimeEnvironment.getApplication();
        CountDownHandler handler = CountDownHandler.getInstance(context);
        Screen old = new Screen();
        Screen recreated = new Screen();
        // addObserver returns the handler, so the calls chain; the assertions below expect only
        // the later observer to get onCountDownStart.
        handler.addObserver(old).addObserver(recreated);

        PreferenceUtil.getInstance(context).saveLong(FetalMovementUtils.Key_Start_Time, System.currentTimeMillis());
        handler.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, old.starts);
        assertEquals(1, recreated.starts);
        handler.stop();
        shadowOf(Looper.getMainLooper()).idle();
        handler.removeObserver(recreated);
    }
}
