// Stands in for AndroidUtilCode's ThreadUtils: tasks run on pools, their results delivered on the main thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, ExecutorService> FIXED = new HashMap<>();
    private static ExecutorService single;

    private ThreadUtils() {
    }

    public static synchronized ExecutorService getFixedPool(int size) {
        ExecutorService pool = FIXED.get(size);
        if (pool == null) {
            pool = Executors.newFixedThreadPool(size);
            FIXED.put(size, pool);
        }
        return pool;
    }

    public static <T> void executeBySingle(Task<T> task) {
        synchronized (ThreadUtils.class) {
            if (single == null) single = Executors.newSingleThreadExecutor();
        }
        single.execute(task);
    }

    /** doInBackground runs on the pool's thread; onSuccess or onFail then runs on the main thread. */
    public abstract static class Task<T> implements Runnable {
        private volatile boolean cancelled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        /**
         * Only sets a flag here: doInBackground still runs to its end, then onCancel takes the
         * place of onSuccess (not of onFail), while the library skips a task not yet started and
         * posts onCancel at once.
         */
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            try {
                final T result = doInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) onCancel();
                        else onSuccess(result);
                    }
                });
            } catch (final Throwable t) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onFail(t);
                    }
                });
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable t) {
        }
    }
}
