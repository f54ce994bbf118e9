/*
 * Process-wide registry mapping a strategy name to an IFloatingManager class; each createInstance
 * call builds a new object through the no-argument constructor, and registering a name again
 * replaces its class.
 */
package com.dalravik.player.floating;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class FloatingFactory {

    private static final FloatingFactory ourInstance = new FloatingFactory();

    public static FloatingFactory getInstance() {
        return ourInstance;
    }

    private Map<String, Class> managerMap = new HashMap<>();

    private FloatingFactory() {
    }


    public <T extends IFloatingManager> void register(@NonNull String strategy, @NonNull Class<T> clz) {
        managerMap.put(strategy, clz);
    }


    /**
     * An unregistered name or a class that cannot be instantiated throws inside the try, so the
     * do-nothing default comes back and the result is never null.
     */
    public IFloatingManager createInstance(@NonNull String strategy) {
        IFloatingManager instance = null;
        try {
            instance = (IFloatingManager) managerMap.get(strategy).newInstance();
        } catch (Exception e) {
            instance = new FloatingManagerDefaultImpl();
        }
        return instance;
    }


}
