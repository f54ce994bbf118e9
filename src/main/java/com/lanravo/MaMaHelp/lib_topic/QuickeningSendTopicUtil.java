/*
 * Holds, in one shared instance, the title, title hint, content and record id of a topic waiting
 * to be sent, stored as entries of a string map. Callers store all four with addContent, test them
 * with haveData and empty them with clear.
 */
package com.lanravo.MaMaHelp.lib_topic;

import com.lanravo.utils.ToolString;

import java.util.HashMap;
import java.util.Map;

public class QuickeningSendTopicUtil {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    public static QuickeningSendTopicUtil instance = new QuickeningSendTopicUtil();

    private Map<String, String> mSendMap = new HashMap<String, String>();

    private QuickeningSendTopicUtil() {
    }

    /**
     * Overwrites all four keys on every call; a null argument is stored as a null value.
     */
    public void addContent(String title, String titleHint, String content, String recordId) {
        mSendMap.put("title", title);
        mSendMap.put("titleHint", titleHint);
        mSendMap.put("content", content);
        mSendMap.put("recordId", recordId);
    }

    /**
     * True when either the title or its hint is non-empty and both the content and the record id
     * are non-empty.
     */
    boolean haveData() {
        return (!ToolString.isEmpty(getTitle()) || !ToolString.isEmpty(getTitleHint()))
                && !ToolString.isEmpty(getContent()) && !ToolString.isEmpty(getRecordId());
    }

    public void clear() {
        mSendMap.clear();
    }

    /**
     * Returns null when the key was never stored or after clear.
     */
    public String getTitle() {
        if (null == mSendMap || mSendMap.size() == 0 || !mSendMap.containsKey("title")) {
            return null;
        }
        return mSendMap.get("title");
    }

    String getTitleHint() {
        if (null == mSendMap || mSendMap.size() == 0 || !mSendMap.containsKey("titleHint")) {
            return null;
        }
        return mSendMap.get("titleHint");
    }

    public String getContent() {
        if (null == mSendMap || mSendMap.size() == 0 || !mSendMap.containsKey("content")) {
            return null;
        }
        return mSendMap.get("content");
    }

    String getRecordId() {
        if (null == mSendMap || mSendMap.size() == 0 || !mSendMap.containsKey("recordId")) {
            return null;
        }
        return mSendMap.get("recordId");
    }
}
