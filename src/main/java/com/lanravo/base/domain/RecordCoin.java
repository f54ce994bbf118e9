package com.lanravo.base.domain;

import org.json.JSONObject;

/**
 * Event that a publish or reply finished a coin task: the task as the server returned it and
 * the kind of action (posted through RxBus to the screens that show the coins).
 */
public class RecordCoin {
    private JSONObject task;
    private int type;

    public JSONObject getTask() {
        return task;
    }

    public void setTask(JSONObject task) {
        this.task = task;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
