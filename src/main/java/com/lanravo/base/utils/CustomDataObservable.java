/*
 * Process-wide event bus with two channels. sendEvent delivers an EventTage and a payload to the
 * class's own CustomObserver list. postMessage uses the inherited java.util.Observable list
 * instead. The two lists are separate, so an observer registered on one never receives the other's
 * messages.
 */
package com.lanravo.base.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class CustomDataObservable extends Observable {
    private List<CustomObserver> observers;
    private static CustomDataObservable dataObservable;

    // 自定义事件
    public enum EventTage {
        UPDATE_RUMOR_DATA, // 更新话题数据
        UPDATE_PPFETUS_WEEK, // 更新胎儿发育
        UPDATE_OPEN_INDEX_RUMOR, // 打开孕育了列表帖子
        UPDATE_DATAILS_MAIN_DATA, // 更新话题详情3个列表
        UPDATE_HOME_TOOL, // 首页工具课
        UPDATE_HOME_WEEKLY, // 首页周周报
        UPDATE_EXPERT_FEED_BACK_ICON, // 专家提问图标
        UPDATE_LIVE_MAIN_ITEM, // 更新直播主item图标
        UPDATE_MEMBER_DETAILS, // 更新用户信息详情
        UPDATE_HOME_INDEX_FLOAT, // 更新首页浮层
        UPDATE_HOME_INDEX_SELECT_TYPE, // 最新/最热切换
        UPDATE_HOME_SEND_TOPIC_RIGHT, // 首页发表帖子权限
    }

    // 事件观察者
    public interface CustomObserver {
        void receiveEvent(EventTage tage, Object data);
    }

    private CustomDataObservable() {
        observers = new ArrayList<CustomObserver>();
    }

    public static CustomDataObservable getEventManager() {
        if (dataObservable == null) {
            synchronized (CustomDataObservable.class) {
                if (dataObservable == null) {
                    dataObservable = new CustomDataObservable();
                }
            }
        }
        return dataObservable;
    }

    // 发送消息
    public void sendEvent(EventTage tage, Object data) {
        // Events are delivered synchronously on the caller's thread, in registration order.
        for (CustomObserver observer : observers) {
            observer.receiveEvent(tage, data);
        }
    }

    // 注册观察者
    public void registerObserver(CustomObserver observer) {
        if (observer == null) {
            return;
        }
        // Null and duplicate registrations are ignored, so an observer gets each event once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    // 取消注册观察者
    public void unRegisterObserver(CustomObserver observer) {
        // Removing an observer that was never registered does nothing.
        observers.remove(observer);
    }

    public void postMessage(Object data) {
        // setChanged must come first; without it, notifyObservers sends nothing.
        setChanged();
        notifyObservers(data);
    }

}
