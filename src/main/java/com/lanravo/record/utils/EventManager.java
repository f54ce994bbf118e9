package com.lanravo.record.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Event bus of the record (diary) screens: the send service, the detail and album screens tell each
 * other about records, replies, links and pictures that changed.
 */
public class EventManager {
    private List<Observer> observers;
    private static EventManager eventManager;

    // 记录相关事件
    public enum EventTage {
        RecordLinkOpt, // 点赞/收藏等操作
        RecordRelpyOpt, // 回复操作
        RecordStatusChange, // 记录公开状态变更
        DelRecord, // 删除记录
        DelRecordAndPic, // 删除记录和图片
        DelTopicAndPic, // 删除帖子和图片
        CloseRecordEditActivity, // 关闭编辑页
        RECORD_INDEX_COMPLETE, // 记录提交成功
        RECORD_INDEX_FAULT, // 记录提交失败
        RECORD_IMAGE_UPLOAD_COMP, // 图片上传完成
        RECORD_IMAGE_UPLOAD_COMP_FAULT, // 图片上传失败
        RemoveAlbumPic, // 相册移除图片
        AlbumCoverSet, // 设置相册封面
    }

    // 事件观察者
    public interface Observer {
        void receiveEvent(EventTage eventTage, Object obj);
    }

    private EventManager() {
        observers = new ArrayList<Observer>();
    }

    public static synchronized EventManager getEventManager() {
        if (eventManager == null) {
            eventManager = new EventManager();
        }
        return eventManager;
    }

    // 发送消息, delivered in registration order on the caller's thread
    public void sendEvent(EventTage eventTage, Object obj) {
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.receiveEvent(eventTage, obj);
        }
    }

    // 注册观察者
    public void registerObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    // 取消注册观察者
    public void unRegisterObserver(Observer observer) {
        observers.remove(observer);
    }
}
