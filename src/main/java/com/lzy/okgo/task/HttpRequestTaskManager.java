/*
 * A process-wide singleton that repeatedly fetches a configured list of URLs in the background.
 * addUrl sets the list. Each addTask call with a URL not already covered by the list or the filter
 * adds one pending round. A single worker thread then GETs every listed URL once per round,
 * draining each body, until the count reaches zero or a stop is set. A stop comes from setStop or
 * from more than 50 pending rounds, and only addUrl clears it.
 */
package com.lzy.okgo.task;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequestTaskManager {

    /**
     * counter is the number of pending rounds; isRunning keeps a second worker thread from
     * starting.
     */
    private AtomicInteger counter = new AtomicInteger(0);
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private ConcurrentLinkedQueue<String> urlArray = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<String> filterUrl = new ConcurrentLinkedQueue<>();
    private static HttpRequestTaskManager instance;
    private AtomicBoolean isStop = new AtomicBoolean(false);

    private HttpRequestTaskManager() {

    }

    synchronized public static  HttpRequestTaskManager getInstance() {
        if (null == instance) {
            instance = new HttpRequestTaskManager();
        }
        return instance;
    }

    public void addUrl(ArrayList<String> urlArray) {
        if (urlArray == null || urlArray.size() == 0) {
            return;
        }
        this.urlArray.clear();
        isStop.set(false);
        this.urlArray.addAll(urlArray);
    }

    synchronized public void addTask(String url) {
        // Tasks are ignored until addUrl has supplied a non-empty list.
        if (urlArray == null || urlArray.size() == 0) {
            return;
        }
        if (!TextUtils.isEmpty(url) && !isStop.get()) {
            // With 51 rounds already pending, the next call sets isStop instead of adding a round,
            // which also makes the running worker exit after its current pass.
            if (counter.get() > 50) {
                isStop.set(true);
            } else {
                for (String u : urlArray) {
                    if (url.contains(u)) {
                        return;
                    }
                }
                for (String u : urlArray) {
                    if (u.contains(url)) {
                        return;
                    }
                }
                for (String fu : filterUrl) {
                    if (url.contains(fu)) {
                        return;
                    }
                }
                this.counter.getAndIncrement();
                if (!isRunning.get()) {
                    this.execute();
                }
            }

        }
    }

    synchronized private void execute() {
        if (this.counter.get() <= 0) {
            return;
        }
        if (urlArray.size() == 0) {
            return;
        }
        isRunning.set(true);
        new Thread(new TaskRunnable()).start();
    }

    private class TaskRunnable implements Runnable {

        @Override
        public void run() {
            try {
                while (counter.get() > 0 && !isStop.get()) {
                    for (String url : urlArray) {
                        try {
                            Response response = OkGo.get(url).execute();
                            if (response != null) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    // Reading the body to the end before closing lets the
                                    // connection be reused; the content itself is discarded.
                                    body.string();
                                    body.close();
                                } else {
                                    response.close();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // There is one decrement per full pass over the list, so each accepted addTask
                    // buys one more pass.
                    counter.getAndDecrement();
                }
                isRunning.set(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFilterUrl(ArrayList<String> filterUrl) {
        if (filterUrl == null || filterUrl.size() == 0) {
            return;
        }
        this.filterUrl.clear();
        this.filterUrl.addAll(filterUrl);
    }

    public void setStop() {
        isStop.set(true);
        counter.set(0);
        urlArray.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.setStop();
    }
}
