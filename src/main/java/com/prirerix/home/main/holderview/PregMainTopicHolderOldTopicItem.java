/*
 * Renders an older-style topic row from a MainHotTopicBean.DataListHeadLine and opens the topic
 * when tapped. bindData unwraps the item's HeadLinesType, skipping null input, other types and a
 * null payload. setOldTopicData then fills the nickname, time, reply count, title with tag icons,
 * optional thumbnail and avatar. The listener on the whole row records analytics for the topic id
 * and then starts the topic detail screen.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.TitleAndContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 老版的主题帖
 */

public class PregMainTopicHolderOldTopicItem extends MainItemHolderView implements View.OnClickListener {

    private Context mContext;
    private TitleAndContentView mTitle_and_content;
    private ImageView mIv_topic_pic;
    private ImageView mIv_topic_head;
    private ImageView mIdentity_img;
    private TextView mTv_topic_nickname;
    private TextView mTv_topic_reply_num;
    private TextView mTv_topic_reply_time;

    /**
     * Inflates topic_list_item into this view, which is why initUI can look views up on the holder
     * itself rather than on the passed view.
     */
    public PregMainTopicHolderOldTopicItem(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.topic_list_item, this);
        initUI(itemView);
    }

    @Override
    void initUI(View view) {
        mTitle_and_content = (TitleAndContentView) findViewById(R.id.title_and_content);
        mIv_topic_pic = (ImageView) findViewById(R.id.iv_topic_pic);
        mIv_topic_head = (ImageView) findViewById(R.id.iv_topic_head);
        mIdentity_img = (ImageView) findViewById(R.id.identity_img);
        mTv_topic_nickname = (TextView) findViewById(R.id.tv_topic_nickname);
        mTv_topic_reply_time = (TextView) findViewById(R.id.tv_topic_reply_time);
        mTv_topic_reply_num = (TextView) findViewById(R.id.tv_topic_reply_num);
    }

    @Override
    public void bindData(Object object) {
        if (object != null && object instanceof MainHotTopicBean.DataListHeadLine) {
            MainHotTopicBean.DataListHeadLine data = (MainHotTopicBean.DataListHeadLine) object;
            if (data.data != null) {
                setOldTopicData(data.data);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void setOldTopicData(MainHotTopicBean.HeadLinesType data) {
        mTv_topic_nickname.setText(data.nickname);//发帖人名字
        mTv_topic_reply_time.setText(data.datetime_format);//发帖时间
        mTv_topic_reply_num.setText(data.comments + " 回复");//评论数
        mTitle_and_content.setText(mActivity, data.title, data.content, getTagDrawableIdList(data));
        // The else branch sets the picture visible again, so a reused row hides or shows it
        // according to the current item.
        if (TextUtils.isEmpty(data.thumb)) {
            mIv_topic_pic.setVisibility(View.GONE);
        } else {
            mIv_topic_pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.thumb, mIv_topic_pic, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 8));
        }
        ImageLoader.getInstance().displayImage(data.user_face, mIv_topic_head, PregImageOption.roundedBlueOptions);
        // The id is copied into a final local for the listener, and each bind installs a new
        // listener on the whole row, replacing the previous one.
        final String topicId = data.id;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectExpertArticleData(topicId);
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, topicId, 41);
            }
        });
    }

    /**
     * 获取帖子标签列表
     */
    public List<Integer> getTagDrawableIdList(MainHotTopicBean.HeadLinesType data) {
        // Adds one icon per flag equal to 1, in the order recommend, essence, best, solve. For
        // example, is_recommend 1 and is_solve 1 give two icons with recommend first, and no set
        // flags give an empty list.
        List<Integer> tagList = new ArrayList<Integer>();
        if (1 == data.is_recommend) {
            tagList.add(R.drawable.weight_topic_recommend);
        }
        if (1 == data.is_essence) {
            tagList.add(R.drawable.weight_topic_essence);
        }
        if (1 == data.is_best) {
            tagList.add(R.drawable.weight_topic_excellent);
        }
        if (1 == data.is_solve) {
            tagList.add(R.drawable.topic_solve_icon);
        }
        return tagList;
    }

    /**
     * 收专家文章数据统计
     */
    private void collectExpertArticleData(String postId) {
        // Records nothing when PregHomeTools.isEmpty reports the id empty. Otherwise it sends the
        // same id once as a post_id map and once as a one-element list.
        if (PregHomeTools.isEmpty(postId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("post_id", postId);
        AnalyticsEvent.onEvent(mActivity, "YQ10124", map);
        List<String> params = new ArrayList<String>();
        params.add(postId);
        PregHomeTools.collectSDkStringData(mActivity, "21025", params);
    }
}
