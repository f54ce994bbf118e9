// Stand-in for uCrop's (PictureSelector fork) rxbus2.RxBus: an event bus that calls the @Subscribe methods
// whose one parameter accepts the posted object.
package com.yalantis.ucrop.rxbus2;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RxBus {
    private static final String TAG = "RxBus";
    private static volatile RxBus instance;

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /** Registers the subscriber's @Subscribe methods; registering twice has no further effect. */
    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    /** Registers the subscriber and unregisters it when the owner is destroyed. */
    public void registerLifeOwner(final Object subscriber, LifecycleOwner owner) {
        register(subscriber);
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    unregister(subscriber);
                }
            }
        });
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Hands the event to every registered method whose parameter type accepts it, on the main thread. */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    if (m.getParameterTypes()[0].isInstance(event)) {
                        targets.add(new Object[]{e.getKey(), m});
                    }
                }
            }
        }
        for (Object[] t : targets) {
            final Object subscriber = t[0];
            final Method method = (Method) t[1];
            final Object ev = event;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(subscriber, method, ev);
                    }
                });
            } else {
                invoke(subscriber, method, event);
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        synchronized (this) {
            if (!subscribers.containsKey(subscriber)) {
                return;
            }
        }
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "subscriber failed: " + method, e.getCause());
        }
    }
}
