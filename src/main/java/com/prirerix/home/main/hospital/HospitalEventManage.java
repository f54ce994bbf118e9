/*
 * Keeps one shared list of event listeners and forwards each keyed event and value to every
 * listener, in the order they were registered. Listeners are told apart by their simple class
 * name, so at most one listener per class name is kept. Adding a new listener replaces an older
 * one with the same name, and removing drops any listener with that name.
 */
package com.prirerix.home.main.hospital;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件管理
 */

public class HospitalEventManage {

    // 邀请码回调
    public final static int KEY_INVITE_CODE_DONE = 10000;

    private List<IEvent> iEvents;
    private static HospitalEventManage eventManage;

    private HospitalEventManage() {
        iEvents = new ArrayList<>();
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static HospitalEventManage getEventManage() {
        if (eventManage == null) {
            eventManage = new HospitalEventManage();
        }
        return eventManage;
    }

    public void addEvent(IEvent event) {
        // The contains check skips an instance that is already registered, so it keeps its place
        // in the order.
        if (event != null && iEvents != null && !iEvents.contains(event)) {
            Iterator<IEvent> iterator = iEvents.iterator();
            while (iterator.hasNext()) {
                IEvent e = iterator.next();
                if (e.getClass().getSimpleName().equals(event.getClass().getSimpleName())) {
                    iterator.remove();
                }
            }
            iEvents.add(event);
        }
    }

    public void removeEvent(IEvent event) {
        if (event != null && iEvents != null) {
            Iterator<IEvent> iterator = iEvents.iterator();
            while (iterator.hasNext()) {
                IEvent e = iterator.next();
                if (e.getClass().getSimpleName().equals(event.getClass().getSimpleName())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Calls each listener with the same key and value; with no listeners registered it does
     * nothing.
     */
    public void callBacK(int key, Object value) {
        if (iEvents != null && !iEvents.isEmpty()) {
            for (IEvent train : iEvents) {
                train.ievent(key, value);
            }
        }
    }

    public interface IEvent {
        void ievent(int key, Object value);
    }
}
