// Stand-in for China Mobile's data statistics SDK (com.cmcc.sdk.StatisticsThread, beside the vendored CmccDataStatistics): no statistics server here; each record is kept on this device, the last 500 of them.
package com.cmcc.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class StatisticsThread extends Thread {
    private static final int KEPT = 500;
    private static final LinkedList<String[]> records = new LinkedList<String[]>();
    private static long sessionStart;

    private final String[] record;

    /** type 0 starts a session, 1 ends it. */
    StatisticsThread(Context context, int type) {
        this(type, null, null, null);
    }

    /** type 2: an event with a number id and a value. */
    StatisticsThread(Context context, int eventId, String value, int type) {
        this(type, String.valueOf(eventId), value, null);
    }

    /** types 4 to 12: a named action with up to three values. */
    StatisticsThread(Context context, String value1, String value2, String value3, int type) {
        this(type, value1, value2, value3);
    }

    private StatisticsThread(int type, String value1, String value2, String value3) {
        record = new String[] {String.valueOf(type), value1, value2, value3, String.valueOf(System.currentTimeMillis())};
    }

    static synchronized void prepare(Context context) {
        sessionStart = System.currentTimeMillis();
    }

    /** The records kept, oldest first: type, three values (null where not given), time in milliseconds. */
    static synchronized List<String[]> getRecords() {
        return new ArrayList<String[]>(records);
    }

    @Override
    public void run() {
        synchronized (StatisticsThread.class) {
            records.add(record);
            if (records.size() > KEPT) {
                records.removeFirst();
            }
        }
    }
}
