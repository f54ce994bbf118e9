/*
 * The caller singleton turns each event into a service start intent. The test takes that intent
 * from Robolectric, delivers it to LanravoDataService by hand and waits on the service's executor.
 * It then reads the rows back through DataCollectDao. One test checks the columns of a text event;
 * the other stores two number events and exercises the sent state, clean-up and the row cap.
 */
package com.lanravo.datapacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanravo.datautil.DataCollectBean;
import com.lanravo.datautil.DataCollectDao;
import com.lanravo.datautil.DataParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Local analytics: an event handed to the caller is stored by the service as an unsent row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanravoDataServiceTest {

    private static Intent sent(Application app) {
        // Consumes the next started-service intent, so successive calls return events in send
        // order.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DataParam.ACTION_Lanravo_DataLog, intent.getAction());
        return intent;
    }

    private static void drain() throws Exception {
        // Blocks until an empty task queued on the service's executor has run, as a barrier behind
        // the writes it was given.
        LanravoDataService.executorService.submit(() -> { }).get();
    }

    @Test
    public void textEventIsStoredAsUnsentRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LanravoDataCaller.getInstance().sendStringDataToServer(app, "topic_open", "tid=9", "",
                "42", "", "dev1", "lmbang", "8.0", "android", "35", "");
        // Flags 0 and start id 1; the second test reuses one service instance for start id 2.
        Robolectric.buildService(LanravoDataService.class, sent(app)).create().startCommand(0, 1);
        drain();

        List<DataCollectBean> rows = new DataCollectDao(app).findAll(10);
        assertEquals(1, rows.size());
        DataCollectBean row = rows.get(0);
        // Text events are stored with cmd "2"; number events get "1".
        assertEquals("2", row.param_cmd);
        assertEquals("topic_open", row.param_billid);
        assertEquals("tid=9", row.param_billcontent);
        // "tid=9" has five characters, stored as the text "5".
        assertEquals("5", row.billcontentlength);
        assertEquals("42", row.param_userid);
        // Empty arguments come back as the text "null" in these columns.
        assertEquals("null", row.param_ip);
        assertEquals("null", row.param_appstore);
        // "0" marks a row as not yet sent.
        assertEquals("0", row.param_issend);
    }

    @Test
    public void numbersAreStoredAndSentRowsLeaveTheQueueWhichIsCapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LanravoDataCaller caller = LanravoDataCaller.getInstance();
        caller.sendNumberDataToServer(app, "a", "1", "", "", "", "", "", "", "", "", "");
        caller.sendNumberDataToServer(app, "b", "2", "", "", "", "", "", "", "", "", "");
        LanravoDataService service = Robolectric.buildService(LanravoDataService.class, sent(app))
                .create().startCommand(0, 1).get();
        service.onStartCommand(sent(app), 0, 2);
        drain();

        DataCollectDao dao = new DataCollectDao(app);
        List<DataCollectBean> rows = dao.findAll(10);
        assertEquals(2, rows.size());
        // findAll lists the newest row first, so b comes before a.
        assertEquals("b", rows.get(0).param_billid); // newest first
        assertEquals("2", rows.get(0).param_billvalue);
        assertEquals("1", rows.get(1).param_cmd);

        // Once marked "1", row b drops out of findAll, which lists unsent rows only.
        dao.updateState(rows.get(0).id, "1");
        assertEquals(1, dao.findAll(10).size());
        // clearAllMsg removes the sent row b and keeps the unsent row a.
        dao.clearAllMsg();
        assertEquals(1, dao.queryDataSize());
        assertEquals("a", dao.findAll(10).get(0).param_billid);

        // the store keeps at most 1000 rows
        List<DataCollectBean> filler = new ArrayList<>();
        // One stored row plus 998 gives 999. The next add reaches 1000 and returns true, and the
        // one after is refused with false.
        for (int i = 0; i < 998; i++) {
            filler.add(rows.get(1));
        }
        dao.addAll(filler, null);
        assertTrue(dao.add(rows.get(1)));
        assertFalse(dao.add(rows.get(1)));
        assertEquals(1000, dao.queryDataSize());
    }
}
