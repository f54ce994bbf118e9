/*
 * Abstract fragment base for the publish screen's bottom bar. On attach it keeps the host activity
 * and any vote configuration passed in arguments; once the view exists it builds the hint popup
 * and either fetches the posting configuration from the server or calls voteConfig() at once.
 * Subclasses supply voteConfig, tagFromServer, showInputType and the keyboard callbacks, pass
 * their root view to setRootView to get keyboard events, and call requestBangTags to load tags for
 * the bid held in the shared PublishModelManager model. Tag results come back through
 * tagFromServer, and a bid and title returned by the server go to the BottomListener.
 */
package com.lanravo.publish;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitVote;
import com.lanravo.MaMaMall.BaseFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.TagList;
import com.lanravo.base.domain.TagListAndBangInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * <p>Title: PublishBottomController</p>
 * <p>Description: 发布界面底部操作</p>
 */
public abstract class PublishBottomController extends BaseFragment implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Starts empty; requestBangTags sets it from the shared publish model, then replaces it with
     * the bid the server returns in banginfo.
     */
    protected String mBid = "";

    /**
     * Filled by a cast in onAttach, so the host must be an LmbBaseActivity or attaching throws
     * ClassCastException.
     */
    protected LmbBaseActivity mContext = null;

    protected LayoutInflater mInflater = null;

    /**
     * Built once by initPopup and reused; showPopup does nothing while it is null.
     */
    protected PopupWindow popupWindow = null;

    //发帖设置
    protected SendTopicLimitVote mVoteConfig = null;

    /**
     * Exists only after setRootView gets a non-null view; onDestroy unregisters this fragment
     * through it.
     */
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (LmbBaseActivity) context;
        mInflater = LayoutInflater.from(context);
        if (getArguments() != null) {
            // A config passed under "voteConfig" lets onViewCreated skip the network request.
            mVoteConfig = getArguments().getParcelable("voteConfig");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before voteConfig() on both paths, so popupWindow is already built when subclass
        // code in voteConfig runs.
        initPopup();// 初始化提示popup

        // With no config, voteConfig() is called from the request callback instead, and only if
        // the response parses; mVoteConfig can still be null at that point.
        if (mVoteConfig == null) {
            getTopicLimit();
        } else {
            voteConfig();
        }
    }

    /**
     * 子类在onCreateView中，把View传过来，添加软键盘监听
     *
     * @param rootView
     */
    public void setRootView(View rootView) {
        if (rootView == null)
            return;
        // Call once from the subclass's onCreateView; onDestroy unregisters only through the
        // helper held in this field.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(rootView);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    @Override
    public void onDestroy() {
        // Null when setRootView was never called or was given null.
        if (softKeyboardStateHelper != null)
            softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
        super.onDestroy();
    }

    @Override
    public abstract void onSoftKeyboardOpened(int keyboardHeightInPx);

    @Override
    public abstract void onSoftKeyboardClosed();

    //请求发帖设置
    protected void getTopicLimit() {
        GetRequest getRequest = OkGo.<String>get(BaseDefine.host + "/topic-add/getconfig");
        getRequest.params("mvc", "1");

        getRequest.setToastMsg(true);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response rawResponse) {
                LmbRequestResult baseResult;
                try {
                    baseResult = BaseTools.getJsonResult(response, JSONObject.class);
                } catch (Exception e) {
                    // A body that cannot be parsed ends the callback here, so voteConfig() is not
                    // called and the bottom bar stays unconfigured.
                    return;
                }

                // Only ret "0" replaces mVoteConfig, with vote_data from the parsed data. Any
                // other ret leaves it null on this path, but voteConfig() still runs.
                if (baseResult != null && baseResult.ret.equals("0")) {
                    SendTopicLimitAll topicLimitAll = SendTopicLimitAll.paseJsonData((JSONObject) baseResult.data);
                    if (topicLimitAll != null)
                        mVoteConfig = topicLimitAll.vote_data;
                }
                voteConfig();
            }
        });
    }

    /**
     * 请求热帖标签
     */
    public void requestBangTags() {
        // Reads bid from the singleton draft, so PublishModelManager must already hold the current
        // model. An empty bid sends no request, and tagFromServer is not called.
        mBid = PublishModelManager.getInstance().getPublishModel().bid;

        if (StringUtils.isEmpty(mBid))
            return;

        GetRequest getRequest = OkGo.<String>get(BaseDefine.host + "/bang-index/tag");
        getRequest.params("mvc", "1");
        getRequest.params("bid", mBid);

        getRequest.setToastMsg(true);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response rawResponse) {
                LmbRequestResult baseResult;
                try {
                    baseResult = BaseTools.getJsonResult(response, JSONObject.class);
                    // Every failure calls tagFromServer(null): non-zero ret, a parse exception, or
                    // a network error in onError. Subclasses must treat a null list as failed or
                    // empty. An exception thrown after a successful update also ends in a second
                    // call with null.
                    if ("0".equals(baseResult.ret)) {
                        TagListAndBangInfo tagListAndBangInfo = TagListAndBangInfo.respInfo((JSONObject) baseResult.data);
                        // A missing list object gives null; otherwise the inner list is passed on
                        // as it is.
                        if (tagListAndBangInfo.list != null) {
                            tagFromServer(tagListAndBangInfo.list.list);//请求成功更新标签
                        } else {
                            tagFromServer(null);
                        }
                        if (tagListAndBangInfo.banginfo != null) { // 如果不为空，表示成功提取到帮bid
                            // The bid from the server replaces the one that was requested, and the
                            // listener, if one is set, gets the new bid and title.
                            mBid = tagListAndBangInfo.banginfo.bid;
                            // 切换帮名后，更新帮名显示标签
                            if (bottomListener != null) {
                                bottomListener.setBangName(tagListAndBangInfo.banginfo.bid, tagListAndBangInfo.banginfo.title);
                            }
                        }
                    } else {// 服务端错误
                        tagFromServer(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tagFromServer(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                tagFromServer(null);
            }
        });
    }

    //显示提示气泡
    public void showPopup(View v) {
        if (popupWindow == null)
            return;
        // Centres the bubble over v and places it directly above. x = left + v width/2 - content
        // width/2, and y = top - content height. For example, a view at x=100 and 60 wide with
        // content 40 wide gives x = 100 + 30 - 20 = 110.
        int xy[] = new int[2];
        v.getLocationOnScreen(xy);
        if (popupWindow.getContentView() != null) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                    xy[0] + v.getMeasuredWidth() / 2 - popupWindow.getContentView().getMeasuredWidth() / 2,
                    xy[1] - popupWindow.getContentView().getMeasuredHeight());

            // Written only when the content view exists, right after each show.
            PreferenceUtil.getInstance(mContext).saveBoolean("show_vote_popup", true);
        }
    }

    //初始化提示popup
    private void initPopup() {
        // Keeps the popup a single instance, even when the view is created again.
        if (popupWindow != null)
            return;

        View panelNews = LayoutInflater.from(mContext).inflate(R.layout.publish_bottom_vote_popup, null);
        // measure(0,0) passes UNSPECIFIED on both axes, so the content has a natural measured size
        // before it is shown; showPopup uses that size for positioning.
        panelNews.measure(0, 0);
        popupWindow = new PopupWindow(mContext);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup dismisses it and is consumed; every other touch goes
                // on to the content.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.popup_animation_vote);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Fixed width of 123 dp converted to pixels; the height wraps the content.
        popupWindow.setWidth(LocalDisplay.dp2px(123));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(panelNews);
    }

    /**
     * Optional; while it is null, requestBangTags updates mBid without telling anyone.
     */
    private BottomListener bottomListener;

    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * 更新底部布局
     */
    protected abstract void voteConfig();

    /**
     * 初始化底部bar
     *
     * @param tag_list 标签
     */
    protected abstract void tagFromServer(List<TagList.TagSelectInfo> tag_list);

    /**
     * 切换输入类型
     *
     * @param showInputType
     */
    protected abstract void showInputType(ShowInputType showInputType, EditText et_publish_content);

    /**
     * Input states handed to showInputType: nothing shown, the soft keyboard, or the emoji panel.
     */
    protected enum ShowInputType {
        None, Keyboard, Emoji
    }

    /**
     * Implemented by the host to refresh the shown name when the server returns banginfo for a
     * bid.
     */
    public interface BottomListener {
        /**
         * 切换帮名后，更新帮名显示标签
         */
        void setBangName(String bid, String bang_name);
    }

}
