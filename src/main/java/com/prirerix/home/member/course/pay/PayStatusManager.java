/*
 * Process-wide java.util.Observable that passes payment results, as Bundles keyed by KEY_ID,
 * KEY_STATUS and KEY_TYPE, to registered observers. The nested holder class creates the single
 * instance the first time getPayStatusManager is called.
 */
package com.prirerix.home.member.course.pay;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

public class PayStatusManager extends Observable {

    public static final String KEY_ID = "key_id";
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_TYPE = "key_type";

    public static final String KET_STATUS_OK = "1";
    public static final String KET_STATUS_ERROR = "0";

    public static final String TYPE_COURSE = "0";//课程
    public static final String TYPE_QA = "1";

    private static class SingletonClassInstance {
        private static final PayStatusManager instance = new PayStatusManager();
    }

    public static PayStatusManager getPayStatusManager() {
        return SingletonClassInstance.instance;
    }

    private PayStatusManager() {
    }

    /**
     * setChanged must come before notifyObservers, otherwise Observable skips the notification.
     */
    public void notifyChange(Bundle bundle) {
        setChanged();
        super.notifyObservers(bundle);
    }

    /**
     * Removing first prevents a duplicate registration. The observer is removed again when the
     * owner reaches ON_DESTROY, so it does not outlive that owner.
     */
    public void addObserver(LifecycleOwner owner, final Observer observer) {
        deleteObserver(observer);
        addObserver(observer);

        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    deleteObserver(observer);
                }
            }
        });
    }

}
