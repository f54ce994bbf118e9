/*
 * Caches comment data per int key: each entry holds a comment list, paging state (selected
 * position, current, start and max page, a no-more flag) and a guess-like block, all in one
 * SparseArray. The setters create an entry the first time a key is used, and the getters fall back
 * to fixed defaults when a key has no entry. syncZanState and syncDeleteComment walk every cached
 * list, so a like or a delete made through one list shows in all of them. clear() drops every
 * entry.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.util.SparseArray;

import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.LamaLike;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.TopicCommentsItem;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentDataContoller {
    public static final int SORT_TYPE_DEFAULT = 1; //默认
    public static final int SORT_TYPE_NEWEST = 2; //最新
    public static final int SORT_TYPE_HOTEST = 3; //最热
    public static final int SORT_TYPE_LORD = 4; //楼主
    /**
     * Keys are whatever ints callers pass. Entries are created lazily by the setters and stay
     * until clear() runs.
     */
    private SparseArray<CommentDataInfo> commetnDataMap = new SparseArray<>(); //当前所有评论数据
    /**
     * This value is only stored and returned for callers. It does not choose which key the other
     * methods use, and nothing limits it to the SORT_TYPE values.
     */
    private int mCurrentAllType = SORT_TYPE_DEFAULT;

    public int getCurrentAllType() {
        return mCurrentAllType;
    }

    public void setmCurrentAllType(int mCurrentAllType) {
        this.mCurrentAllType = mCurrentAllType;
    }

    /**
     * Replaces the key's list contents with the given items while reusing the same ArrayList
     * object, so a reference already returned by getCommentList sees the new contents. A null
     * argument first removes the entry, so the key gets a fresh entry with paging fields at Java
     * defaults (0, false) and an empty list.
     */
    public void setCommentList(int key, List<TopicCommentsItem> comment_list) {
        if (null == comment_list) {
            commetnDataMap.remove(key);
        }
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            commentDataInfo = new CommentDataInfo();
            commetnDataMap.put(key, commentDataInfo);
        }
        if (null == commentDataInfo.comment_list) {
            commentDataInfo.comment_list = new ArrayList<>();
        }
        // Clearing before addAll makes this a replace, not an append: passing 3 items after 5
        // leaves 3.
        commentDataInfo.comment_list.clear();
        if (comment_list != null) {
            commentDataInfo.comment_list.addAll(comment_list);
        }
    }

    /**
     * Returns the live cached list, not a copy, so changes the caller makes show up here and in
     * the sync methods. It returns null only for a key with no entry.
     */
    public List<TopicCommentsItem> getCommentList(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            return null;
        }
        return commentDataInfo.comment_list;
    }

    /**
     * True once setCommentList has run for the key, even with an empty list. False for a key
     * touched only by the paging setters, because that entry's list stays null.
     */
    public boolean hasCommentListCached(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo || null == commentDataInfo.comment_list) {
            return false;
        }
        return true;
    }

    public void setSelectedPosition(int key, int selectedPosition) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            commentDataInfo = new CommentDataInfo();
            commetnDataMap.put(key, commentDataInfo);
        }
        commentDataInfo.selectedPosition = selectedPosition;
    }

    /**
     * Falls back to 0 when there is no entry. An entry made by any setter starts every int at 0
     * and isNoMore at false. So getCurrentPage, getStartPage and getMaxPage return 1 for an
     * unknown key but 0 for a key created by, say, setSelectedPosition.
     */
    public int getSelectedPosition(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null != commentDataInfo) {
            return commentDataInfo.selectedPosition;
        }
        return 0;
    }

    public void setCurrentPage(int key, int currentPage) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            commentDataInfo = new CommentDataInfo();
            commetnDataMap.put(key, commentDataInfo);
        }
        commentDataInfo.currentPage = currentPage;
    }

    public int getCurrentPage(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null != commentDataInfo) {
            return commentDataInfo.currentPage;
        }
        return 1;
    }

    public void setStartPage(int key, int startPage) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            commentDataInfo = new CommentDataInfo();
            commetnDataMap.put(key, commentDataInfo);
        }
        commentDataInfo.startPage = startPage;
    }

    public int getStartPage(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null != commentDataInfo) {
            return commentDataInfo.startPage;
        }
        return 1;
    }

    public void setMaxPage(int key, int maxPage) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            commentDataInfo = new CommentDataInfo();
            commetnDataMap.put(key, commentDataInfo);
        }
        commentDataInfo.maxPage = maxPage;
    }

    public int getMaxPage(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null != commentDataInfo) {
            return commentDataInfo.maxPage;
        }
        return 1;
    }

    public void setGuess_like(int key, LamaLike guess_like) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            commentDataInfo = new CommentDataInfo();
            commetnDataMap.put(key, commentDataInfo);
        }
        commentDataInfo.guess_like = guess_like;
    }

    public LamaLike getGuess_like(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null != commentDataInfo) {
            return commentDataInfo.guess_like;
        }
        return null;
    }

    public void setIsNoMore(int key, boolean isNoMore) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null == commentDataInfo) {
            commentDataInfo = new CommentDataInfo();
            commetnDataMap.put(key, commentDataInfo);
        }
        commentDataInfo.isNoMore = isNoMore;
    }

    /**
     * Reports true, meaning nothing more to load, for a key with no entry.
     */
    public boolean getIsNoMore(int key) {
        CommentDataInfo commentDataInfo = commetnDataMap.get(key);
        if (null != commentDataInfo) {
            return commentDataInfo.isNoMore;
        }
        return true;
    }

    /***********************同步点赞状态***********************/
    public void syncZanState(String comment_id, boolean isZan, String zanNumStr, List<TopicCommentsItem> mixedCommentList) {
        //缓存的各评论列表中的同一条评论
        List<TopicCommentsItem> headCommentList = getTopicListById(comment_id);
        // In every cached list, the first item with this id is marked liked (is_like 1) or unliked
        // (0) and given the new count string. An empty id makes the lookup return null, which
        // skips this step.
        if (headCommentList != null && !headCommentList.isEmpty()) {
            for (TopicCommentsItem headComment : headCommentList) {
                headComment.is_like = isZan ? 1 : 0;
                headComment.likenum = zanNumStr;
            }
        }
        //传入列表中的第一条匹配评论
        if (StringUtils.isEmpty(comment_id) || null == mixedCommentList || mixedCommentList.isEmpty()) {
            return;
        }
        // Only the first item in the passed list with a matching id is updated; the loop stops
        // there.
        for (TopicCommentsItem reply : mixedCommentList) {
            if (comment_id.equals(reply.id)) {
                reply.is_like = isZan ? 1 : 0;
                reply.likenum = zanNumStr;
                break;
            }
        }
    }

    /***********************同步评论删除操作***********************/
    public void syncDeleteComment(String comment_id) {
        if (StringUtils.isEmpty(comment_id) || commetnDataMap == null || commetnDataMap.size() == 0) {
            return;
        }
        // Each cached list loses at most one item, the first whose id matches. Breaking right
        // after remove(j) also keeps the index loop from running over the shifted elements.
        for (int i = 0; i < commetnDataMap.size(); i++) {
            CommentDataInfo object = commetnDataMap.valueAt(i);
            if (object == null || object.comment_list == null || object.comment_list.isEmpty()) {
                continue;
            }
            for (int j = 0; j < object.comment_list.size(); j++) {
                if (comment_id.equals(object.comment_list.get(j).id)) {
                    object.comment_list.remove(j);
                    break;
                }
            }
        }
    }

    // 每个缓存列表中取第一条id匹配的评论
    private List<TopicCommentsItem> getTopicListById(String id) {
        // Returns null for an empty id or an empty cache. Otherwise it returns a list, possibly
        // empty, with at most one item per cached entry.
        if (StringUtils.isEmpty(id) || commetnDataMap == null || commetnDataMap.size() == 0) {
            return null;
        }
        List<TopicCommentsItem> commentItems = new ArrayList<>();
        for (int i = 0; i < commetnDataMap.size(); i++) {
            CommentDataInfo object = commetnDataMap.valueAt(i);
            if (object == null || object.comment_list == null || object.comment_list.isEmpty()) {
                continue;
            }
            for (TopicCommentsItem commentsItem : object.comment_list) {
                if (id.equals(commentsItem.id)) {
                    commentItems.add(commentsItem);
                    break;
                }
            }
        }
        return commentItems;
    }

    /**
     * A new instance has a null list, all ints at 0 and isNoMore false until the setters fill
     * them.
     */
    private static class CommentDataInfo {
        List<TopicCommentsItem> comment_list;
        int selectedPosition;
        int currentPage;
        int startPage;
        int maxPage;
        TopicDetailModel.LamaLike guess_like;
        boolean isNoMore;
    }

    /**
     * After this every getter returns its default, and getCommentList returns null for every key.
     */
    public void clear() {
        commetnDataMap.clear();
    }
}
