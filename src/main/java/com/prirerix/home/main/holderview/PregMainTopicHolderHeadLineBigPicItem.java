/*
 * Shows a headline as one large rounded picture loaded from thumb. Tapping it opens list_url in a
 * web page, but only when that URL is non-empty. setNewHomePage chooses the picture's aspect
 * ratio: 3.301 on the new home page and 1.9166 otherwise.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.MaMaHelp.lib_web.WebViewBaseActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.HashMap;

public class PregMainTopicHolderHeadLineBigPicItem extends MainItemHolderView implements View.OnClickListener {

    private RoundAngleImageView mIv_round_big_pic;
    private boolean isNewHomePage = false;
    private Context mContext;

    public PregMainTopicHolderHeadLineBigPicItem(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.preg_main_topic_holder_view_headlines_big_picture_item, this);
        mContext = context;
        initUI(view);
    }

    @Override
    void initUI(View view) {
        mIv_round_big_pic = view.findViewById(R.id.iv_round_big_pic);
    }

    public void setNewHomePage(boolean newHomePage) {
        isNewHomePage = newHomePage;
        // The ratio is left unchanged if the image view was not found.
        if (mIv_round_big_pic == null) {
            return;
        }
        if (isNewHomePage) {
            mIv_round_big_pic.setAspectRatio(3.301f);
        } else {
            mIv_round_big_pic.setAspectRatio(1.9166f);
        }
    }


    @Override
    public void bindData(Object object) {

        // Null input, another type, or missing data leaves the previous picture and listener in
        // place.
        if (object == null) {
            return;
        }
        if (!(object instanceof MainHotTopicBean.DataListHeadLine)) {
            return;
        }

        final MainHotTopicBean.DataListHeadLine head = (MainHotTopicBean.DataListHeadLine) object;
        if (head.data != null) {
            setBigPicHotTopic(head.data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void setBigPicHotTopic(final MainHotTopicBean.HeadLinesType data) {
        ImageLoader.getInstance().displayImage(data.thumb, mIv_round_big_pic, PregImageOption.squareSmallGrayOptions);
        // The listener is replaced on each bind, so a tap follows the latest data.
        mIv_round_big_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }

                // A null or empty list_url makes the tap do nothing.
                if (!TextUtils.isEmpty(data.list_url)) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("url", data.list_url);
                    // fromPreg is a static field, so setting it to 1 before each launch affects
                    // every later reader of WebViewBaseActivity in the process.
                    WebViewBaseActivity.fromPreg = 1;
                    BaseWebView.startBy(mContext, params);
                }
            }
        });
    }
}
