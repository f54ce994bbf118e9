/*
 * Backs a comment list for a record detail screen. The first slot holds a null placeholder for the
 * "all replies" title, and every later slot is a comment shown in either a plain or a quoting
 * layout. Paging, newest-first insertion and full refresh all change the one shared list and then
 * redraw it. Like taps arrive through the listener this adapter hands to the activity, and
 * deletions come from a long-press dialog and end in a server call. After a delete, the adapter
 * either removes the row or, when no other visible comment remains, asks the activity to reload
 * the whole detail.
 */
package com.lanravo.record.detail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.record.RecordDetailActivity;
import com.lanravo.record.entity.RecordEventBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.IToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecordDetailAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; they must stay in the range 0 to TYPE_TOTAL - 1,
     * as BaseAdapter requires.
     */
    private static final int TYPE_ALL_REPLY_TITLE = 0;
    private static final int TYPE_REPLY_LORD = 1;
    private static final int TYPE_RELPY_QUOTE = 2;
    private static final int TYPE_TOTAL = 3;
    /**
     * Index 0 is expected to be the null title placeholder that addCommentsByFirst inserts;
     * comments begin at index 1.
     */
    private List<TopicDetailModel.TopicCommentsItem> mCommentDatas = new ArrayList<>();
    private RecordDetailActivity activity;

    public RecordDetailAdapter(RecordDetailActivity activity) {
        this.activity = activity;
    }

    public RecordDetailActivity getActivity() {
        return activity;
    }

    /**
     * Appends a further page at the end. An empty or null page adds nothing but still triggers a
     * redraw.
     */
    public void addComments(List<TopicDetailModel.TopicCommentsItem> comment) {
        if (!ToolOthers.isListEmpty(comment)) {
            mCommentDatas.addAll(comment);
        }
        this.notifyDataSetChanged();
    }

    //新评论插入到列表第一项（标题）之后
    public void addComments2First(List<TopicDetailModel.TopicCommentsItem> comment) {
        if (!ToolOthers.isListEmpty(comment)) {
            if (mCommentDatas.size() > 1) {
                mCommentDatas.addAll(1, comment);
            } else {
                mCommentDatas.addAll(comment);
            }
            this.notifyDataSetChanged();
        }
    }

    //刷新帖子用：先置空所有评论，然后添加评论
    public void addCommentsByFirst(List<TopicDetailModel.TopicCommentsItem> comment) {
        // Clearing and then adding null puts the title placeholder back at position 0 before the
        // fresh comments are added.
        mCommentDatas.clear();
        mCommentDatas.add(null);
        if (!ToolOthers.isListEmpty(comment)) {
            mCommentDatas.addAll(comment);
        }
        this.notifyDataSetChanged();
    }

    public List<TopicDetailModel.TopicCommentsItem> getCommentDatas() {
        return mCommentDatas;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_TOTAL;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is reported as the title without reading the list, so the null placeholder
        // there is never dereferenced.
        if (TYPE_ALL_REPLY_TITLE == position) {
            return TYPE_ALL_REPLY_TITLE;
        } else {
            TopicDetailModel.TopicCommentsItem commentsItem = mCommentDatas.get(position);
            // The quoting layout is used only when the quote, its id and its content are all
            // present. A partial quote falls back to the plain layout.
            if (commentsItem.quote != null && commentsItem.quote.id != null && commentsItem.quote.content != null) {
                return TYPE_RELPY_QUOTE;
            } else {
                return TYPE_REPLY_LORD;
            }
        }
    }

    public BaseHoldView createViewHolder(int type, RecordDetailAdapter adapter) {
        if (type == TYPE_ALL_REPLY_TITLE) {
            return new HoldViewTitle(adapter);
        } else if (TYPE_RELPY_QUOTE == type) {
            return new HoldViewQuote(adapter);
        } else {
            return new HoldViewLord(adapter);
        }
    }

    @Override
    public int getCount() {
        if (mCommentDatas == null)
            return 0;
        return mCommentDatas.size();
    }

    @Override
    public TopicDetailModel.TopicCommentsItem getItem(int position) {
        return mCommentDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHoldView holdView;
        View currentView;
        if (convertView == null) {
            holdView = createViewHolder(getItemViewType(position), this);
            currentView = holdView.getmItemView();
        } else {
            currentView = convertView;
            // A recycled view is expected to carry its holder as its tag. The cast assumes the
            // recycler hands back a view of the same type as this position.
            holdView = (BaseHoldView) convertView.getTag();
        }

        holdView.updateViewData(mCommentDatas.get(position), position);
        // Skin is injected on every bind, so recycled views pick up the current theme, not only
        // newly created ones.
        SkinUtil.injectSkin(currentView);
        return currentView;
    }

    private RecordDetailActivity.ZanListener zanListener = new RecordDetailActivity.ZanListener() {
        @Override
        public void onLike(int selStatus, ImageView iv, int position, JSONObject diaryJson) {
            // Checks the position again because the list may have shrunk since the tap was wired
            // up. It also skips the null title slot.
            if (position >= getCount()) {
                return;
            }
            TopicDetailModel.TopicCommentsItem topicCommentsItem = getItem(position);
            if (topicCommentsItem == null) {
                return;
            }
            activity.setIsCurrPageReq(true);
            // Sends +1 to the record-level counter when selStatus is 0 and -1 otherwise, before
            // the local flag is toggled.
            EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordLinkOpt, new RecordEventBean(activity.getRid(), selStatus == 0 ? 1 : -1, 0, ""));
            if (1 == topicCommentsItem.is_like) {
                topicCommentsItem.is_like = 0;
            } else {
                topicCommentsItem.is_like = 1;
            }

            // Without a server response, the flag is toggled but the count, icon and list are not
            // refreshed.
            if (diaryJson == null) {
                return;
            }
            topicCommentsItem.likenum = diaryJson.optString("likenum");
            JSONObject tips = diaryJson.optJSONObject("tips");
            if (tips != null) {
                //弹出一个消息动画，不要Toast
                String msg = tips.optString("msg");
                // The tip animation follows the state after the toggle: positive when the comment
                // is now liked, negative when it was just unliked.
                if (!StringUtils.isEmpty(msg) && 1 == topicCommentsItem.is_like) {
                    IToast.showPositiveAnim(activity, msg);
                } else if (!StringUtils.isEmpty(msg)) {
                    IToast.showNegativeAnim(activity, msg);
                }
            }
            Drawable newlike = SkinUtil.getdrawableByName(1 == topicCommentsItem.is_like ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
            // Prefers the skinned drawable and records it for later skin changes. If the skin has
            // none, it uses the bundled resource and drops the skin binding so a theme switch does
            // not override it.
            if (newlike != null) {
                iv.setImageDrawable(newlike);
                SkinUtil.setImageSrc(iv, 1 == topicCommentsItem.is_like ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
            } else {
                iv.setImageResource(1 == topicCommentsItem.is_like ? R.drawable.btn_tzxq_lb_yizan : R.drawable.btn_tzxq_lb_zan);
                SkinUtil.clearSkin(iv);

            }
            RecordDetailAdapter.this.notifyDataSetChanged();
        }
    };

    public RecordDetailActivity.ZanListener getZanListener() {
        return zanListener;
    }

    /**
     * Wires the dialog's copy, report and delete actions. Reports are filed against the activity's
     * topic id with the chosen category and text.
     */
    public void showCommentDialog(TopicDetailModel.TopicCommentsItem commentItem) {
        RecDetailCommentDialog dialog = new RecDetailCommentDialog(activity, commentItem);
        dialog.setCallBack(new RecDetailCommentDialog.CommentDialogCallBack() {
            @Override
            public void onCopy(String text) {
                ToolWidget.copyTextToClipboard(activity, text);
            }

            @Override
            public void onReport(String category, String content) {
                TopicUtils.requestReport(activity, activity.getTid(), category, content);
            }

            @Override
            public void onDelete(TopicDetailModel.TopicCommentsItem item) {
                requestCommentDelete(item);
            }
        });
        dialog.show();
    }


    /**
     * Skips the request for a null item or when there is no network; in the second case it shows a
     * toast. The loading dialog opened in onBefore is dismissed in both onSuccess and onError.
     */
    public void requestCommentDelete(final TopicDetailModel.TopicCommentsItem item) {
        if (item == null)
            return;
        if (!BaseTools.isNetworkAvailable(activity)) {
            LmbToast.makeText(activity, R.string.network_request_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        OkGo.get(BaseDefine.host + "/user/request/delcomment").params("cid", item.id).params("tid", activity.getTid()).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                activity.showLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                activity.dismissLoading(activity);
                LmbRequestResult<JSONObject> result = null;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A body that fails to parse ends here silently. The loading dialog has already
                // been dismissed above.
                if (result == null) {
                    return;
                }
                if ("0".equals(result.ret) && result.data != null) {
                    //删除成功以后，如果评论列表没有其他可见评论，就重新请求详情数据；否则就直接移除该评论
                    List<TopicDetailModel.TopicCommentsItem> commentsItems = getCommentDatas();
                    boolean isAllDeleted = true;
                    // Looks for any other comment that is still shown. The null placeholder, the
                    // deleted item itself and entries whose visible is not 1 do not count. For
                    // example, [null, X(deleted), Y(visible 0)] finds none, so the detail is
                    // reloaded.
                    for (TopicDetailModel.TopicCommentsItem commentsItem : commentsItems) {
                        if (commentsItem == null || item.id.equals(commentsItem.id) || commentsItem.visible != 1) {
                            continue;
                        }
                        isAllDeleted = false;
                        break;
                    }
                    if (isAllDeleted) {
                        activity.reqRecDetailFirst();
                    } else {
                        // Removal uses the item's equals, so it works on the object from the
                        // dialog, not on a position.
                        mCommentDatas.remove(item);
                        notifyDataSetChanged();
                    }

                    JSONObject object = result.data.optJSONObject("tips");
                    if (object != null) {
                        String msg = object.optString("msg");
                        IToast.showNegativeAnim(activity, msg);
                    }

                } else if (result.msg != null) {
                    activity.showShortToast(result.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                activity.dismissLoading(activity);
            }
        });
    }

    /**
     * Matches the floor string against comment ids and passes the list index of the first match to
     * the activity. It does nothing if the string is empty or no id matches.
     */
    public void scrollToFloor(String floor) {
        if (!ToolString.isEmpty(floor)) {
            int size = mCommentDatas.size();
            for (int i = 0; i < size; i++) {
                TopicDetailModel.TopicCommentsItem item = mCommentDatas.get(i);
                if (item != null && floor.equals(item.id)) {
                    activity.scrollToFloor(i);
                    return;
                }
            }
        }

    }
}
