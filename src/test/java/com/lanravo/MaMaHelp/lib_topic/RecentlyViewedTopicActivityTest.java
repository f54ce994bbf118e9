package com.lanravo.MaMaHelp.lib_topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_topic.controller.TopicRoamController;
import com.lanravo.base.db.OpenHelper;
import com.lanravo.lib_topic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** C14 recently viewed topics: each topic the detail screen records is listed, the newest visit first. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyViewedTopicActivityTest {

    @Test
    public void readTopicsAreListedNewestFirst() throws Exception {
        OpenHelper.createDataBaseHelper(RuntimeEnvironment.getApplication()); // as MainTab does on the way in
        // as TopicDetailActivityNew records a topic once it is loaded; the revisit of 11 moves it to the top
        TopicRoamController.recordToTbTopic(RuntimeEnvironment.getApplication(), "11", "Sleep");
        TopicRoamController.recordToTbTopic(RuntimeEnvironment.getApplication(), "22", "Feeding");
        TopicRoamController.recordToTbTopic(RuntimeEnvironment.getApplication(), "11", "Sleep");

        RecentlyViewedTopicActivity screen = Robolectric.buildActivity(RecentlyViewedTopicActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        long end = System.nanoTime() + 10_000_000_000L;
        while (list.getAdapter() == null && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ListAdapter rows = list.getAdapter();
        assertTrue(rows != null);
        assertEquals(2, rows.getCount());
        assertEquals("Sleep", title(rows, 0, list));
        assertEquals("Feeding", title(rows, 1, list));
    }

    private static String title(ListAdapter rows, int position, ListView list) {
        return ((TextView) rows.getView(position, null, list).findViewById(R.id.tv_topic_title)).getText().toString();
    }
}
