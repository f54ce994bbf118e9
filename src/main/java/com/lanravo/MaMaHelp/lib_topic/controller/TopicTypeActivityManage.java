/*
 * Keeps a process-wide list of close callbacks. add ignores null and duplicates, and remove drops
 * one. close() calls each registered callback in order and then empties the list, so each
 * registration fires at most once.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import java.util.ArrayList;
import java.util.List;

public class TopicTypeActivityManage {
    public static TopicTypeActivityManage instance;
    private List<EventCallBack> eventCallBacks = new ArrayList<>();
    private TopicTypeActivityManage(){}
    public static TopicTypeActivityManage getInstance(){
        if(instance == null){
            instance = new TopicTypeActivityManage();
        }
        return instance;
    }

    public void add(EventCallBack eventCallBack){
        if(eventCallBack != null && !eventCallBacks.contains(eventCallBack)){
            eventCallBacks.add(eventCallBack);
        }
    }

    public void remove(EventCallBack eventCallBack){
        if(eventCallBack != null && eventCallBacks.contains(eventCallBack)){
            eventCallBacks.remove(eventCallBack);
        }
    }

    public void close(){
        if(eventCallBacks != null){
            // A callback must not call add or remove on this manager from its close(), because the
            // for-each over the ArrayList would then throw.
            for(EventCallBack eventCallBack: eventCallBacks){
                eventCallBack.close();
            }
            eventCallBacks.clear();
        }
    }


    public interface EventCallBack{
        void close();
    }

}
