// Stands in for the in-house cn.lmbang.util.AsyncWeakTask: a background task (run through android.os.AsyncTask)
// that holds the objects given to it (an Activity, a view...) weakly and calls back only while all are alive.
package cn.lmbang.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class AsyncWeakTask<Params, Progress, Result> {

    private final WeakReference<Object>[] mRefs;
    private final Task mTask = new Task();

    @SuppressWarnings("unchecked")
    public AsyncWeakTask(Object... objs) {
        mRefs = new WeakReference[objs.length];
        for (int i = 0; i < objs.length; i++) mRefs[i] = objs[i] == null ? null : new WeakReference<>(objs[i]);
    }

    /** The held objects, or null once one of them is gone. */
    private Object[] objects() {
        Object[] objs = new Object[mRefs.length];
        for (int i = 0; i < mRefs.length; i++) {
            objs[i] = mRefs[i] == null ? null : mRefs[i].get();
            if (objs[i] == null && mRefs[i] != null) return null;
        }
        return objs;
    }

    protected abstract Result doInBackgroundImpl(Params... params) throws Exception;

    protected void onPreExecute(Object[] objs) {
    }

    protected void onPostExecute(Object[] objs, Result result) {
    }

    protected void onProgressUpdate(Object[] objs, Progress... values) {
    }

    protected void onException(Object[] objs, Exception e) {
    }

    protected void onCancelled(Object[] objs) {
    }

    @SafeVarargs
    public final AsyncWeakTask<Params, Progress, Result> execute(Params... params) {
        mTask.execute(params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mTask.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mTask.isCancelled();
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        mTask.publish(values);
    }

    private class Task extends AsyncTask<Params, Progress, Result> {
        private Exception mException;

        void publish(Progress[] values) {
            publishProgress(values);
        }

        @Override
        protected Result doInBackground(Params[] params) {
            try {
                return doInBackgroundImpl(params);
            } catch (Exception e) {
                mException = e;
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            Object[] objs = objects();
            if (objs != null) AsyncWeakTask.this.onPreExecute(objs);
        }

        @Override
        protected void onPostExecute(Result result) {
            Object[] objs = objects();
            if (objs == null) return;
            if (mException != null) onException(objs, mException);
            else AsyncWeakTask.this.onPostExecute(objs, result);
        }

        @Override
        protected void onProgressUpdate(Progress[] values) {
            Object[] objs = objects();
            if (objs != null) AsyncWeakTask.this.onProgressUpdate(objs, values);
        }

        @Override
        protected void onCancelled() {
            Object[] objs = objects();
            if (objs != null) AsyncWeakTask.this.onCancelled(objs);
        }
    }
}
