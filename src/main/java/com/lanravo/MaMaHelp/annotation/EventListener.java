package com.lanravo.MaMaHelp.annotation;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Click listener built by ViewInjectUtils: calls the named handler of the target with the
 * clicked view, or with no argument when the handler takes none.
 */
public class EventListener {
    private final Object handler;

    public EventListener(Object handler) {
        this.handler = handler;
    }

    public View.OnClickListener click(final String methodName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Method method;
                    try {
                        method = handler.getClass().getMethod(methodName, View.class);
                        method.invoke(handler, v);
                    } catch (NoSuchMethodException e) {
                        method = handler.getClass().getMethod(methodName);
                        method.invoke(handler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
