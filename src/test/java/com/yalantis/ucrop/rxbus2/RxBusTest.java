package com.yalantis.ucrop.rxbus2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    public static class Screen implements LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        final List<String> received = new ArrayList<>();

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void refresh(BusData data) {
            received.add(data.getId() + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
        }
    }

    /** Events reach the @Subscribe method whose parameter fits, on the main thread, until the owner is destroyed. */
    @Test
    public void deliversMatchingEventsOnMainThreadWhileOwnerLives() throws InterruptedException {
        Screen screen = new Screen();
        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        RxBus.getDefault().registerLifeOwner(screen, screen);

        RxBus.getDefault().post(new BusData("vip_status_change", ""));
        RxBus.getDefault().post("not a BusData");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getDefault().post(new BusData("dismiss_auto_switch", ""));
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("vip_status_change@main", "dismiss_auto_switch@main"), screen.received);

        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        RxBus.getDefault().post(new BusData("vip_status_change", ""));
        assertEquals(2, screen.received.size());
    }
}
