/*
 * Keeps an in-memory list of draft records, each identified by db_id and holding a list of images.
 * Most lookups and changes synchronize on the manager itself, so put cannot add a db_id that is
 * already listed; setDatas, get and removePic do not lock. Images inside a draft are matched by
 * their order value, and a draft counts as having a failed upload when one of its images is not in
 * upload state 3 and has an empty pic.
 */
package com.lanravo.record;

import android.graphics.Point;
import android.text.TextUtils;

import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;

import java.util.ArrayList;
import java.util.List;

public class DraftDataManager {
    private List<RecordDbInfo> mDatas = new ArrayList<>();

    /**
     * Replaces the list reference without copying; a null list makes getSize return 0, while the
     * other methods would throw.
     */
    public void setDatas(List<RecordDbInfo> mDatas) {
        this.mDatas = mDatas;
    }

    public List<RecordDbInfo> getDatas() {
        return mDatas;
    }

    public void put(RecordDbInfo info) {
        synchronized (this) {
            if (info == null) {
                return;
            }
            //先在列表中查找是已经存在该草稿 若已存在 则不显示该草稿
            int index = getIndexById(info.db_id);
            // A draft whose db_id is already listed is ignored, and the entry already in the list
            // stays.
            if (index < 0) {
                mDatas.add(info);
            }
        }
    }

    /**
     * Linear scan returning the first match or -1; callers already holding the lock re-enter it,
     * since Java monitors are reentrant.
     */
    int getIndexById(int dbId) {
        synchronized (this) {
            int index = -1;
            for (int i = 0; i < mDatas.size(); i++) {
                if (dbId == mDatas.get(i).db_id) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }

    //通过dbid删除数据
    int removeByDbId(int dbId) {
        // Returns the removed position, or -1 when nothing matched, so a caller can tell which row
        // disappeared.
        synchronized (this) {
            int index = getIndexById(dbId);
            if (index >= 0) {
                mDatas.remove(index);
            }
            return index;
        }
    }

    public int removeByIndex(int index) {
        synchronized (this) {
            // A negative index is a no-op and is returned unchanged; an index past the end throws
            // IndexOutOfBoundsException.
            if (index >= 0) {
                mDatas.remove(index);
            }
            return index;
        }
    }

    /**
     * Out-of-range indices only print a stack trace and nothing is removed.
     */
    void removePic(int dataIndex, int imageIndex) {
        try {
            mDatas.get(dataIndex).mImages.remove(imageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSize() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public RecordDbInfo get(int i) {
        return mDatas.get(i);
    }

    //replace the image with the same order in the draft with dbId
    //return x:dataIndex  y:imgIndex
    synchronized Point changeImgState(int dbId, RecordImgInfo imgInfo) {
        // Example: the draft with db_id 7 sits at position 2 and its second image has order 5; an
        // imgInfo with order 5 replaces that image and the method returns Point(2, 1). Returns
        // null when no draft or order matches.
        for (int i = 0; i < mDatas.size(); i++) {
            RecordDbInfo info = mDatas.get(i);
            if (info.db_id == dbId) {
                for (int j = 0; j < info.mImages.size(); j++) {
                    if (info.mImages.get(j).order == imgInfo.order) {
                        info.mImages.set(j, imgInfo);
                        return new Point(i, j);
                    }
                }
            }
        }
        return null;
    }

    RecordDbInfo findRecordByDbId(int dbId) {
        synchronized (this) {
            for (RecordDbInfo info : mDatas) {
                if (dbId == info.db_id) {
                    return info;
                }
            }
            return null;
        }
    }

    /**
     * Example: an image with uploadState 1 and an empty pic makes this true; a null dbInfo gives
     * false.
     */
    static boolean isEnyImgUploadFail(RecordDbInfo dbInfo) {
        if (dbInfo != null) {
            for (RecordImgInfo temp : dbInfo.mImages) {
                if (temp.uploadState != 3 && TextUtils.isEmpty(temp.pic)) {
                    return true;
                }
            }
        }
        return false;
    }
}
