/*
 * Shows one dismissible notice card on a home screen, styled and filled from the NoticeTipsBean
 * given to bindData. Clicking the card records an event and opens a screen chosen by the bean's
 * type. The close icon notifies the registered ICloseViewEvent, sends the notice type to the
 * server and records a separate event. Both click handlers read the bean stored by bindData and
 * the value set by setState, so before bindData a card click does nothing and a close click only
 * reaches the listener. The three server requests ignore their replies.
 */
package com.prirerix.home.main.newhome.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.NoticeTipsBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolCollecteData;

import okhttp3.Call;
import okhttp3.Response;

public class PregNoticeTipsView extends RelativeLayout {
    private ImageView ivCloseIcon,ivIcon;
    private RelativeLayout rlWeightTips;
    private TextView txtWeightTips,txtGoRecordWeight;
    private ICloseViewEvent iCloseView;
    private NoticeTipsBean noticeTipsBean;
    /**
     * Sent as the second field of both event strings; it stays 1 until setState is called.
     */
    private int pregState = 1;
    public PregNoticeTipsView(Context context) {
        this(context, null);
    }

    public PregNoticeTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PregNoticeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's children directly, so assignViews can
        // find them, and the listeners below depend on the fields it sets.
        LayoutInflater.from(context).inflate(R.layout.preg_home_notice_tips_layout, this);
        assignViews();
        ivCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before the bean check, so it receives a null bean if
                // bindData was never called.
                if(iCloseView != null){
                    iCloseView.closeView(PregNoticeTipsView.this, noticeTipsBean);
                }
                if (noticeTipsBean != null){
                    closeNotice(noticeTipsBean.type);

                    // The payload is id, state and three blank fields, e.g. id 7 with state 1
                    // gives "7|1| | | ".
                    ToolCollecteData.collectStringData(getContext(),"21890",noticeTipsBean.id + "|" + pregState + "| | | ");
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noticeTipsBean == null){
                    return ;
                }
                ToolCollecteData.collectStringData(getContext(),"21889",noticeTipsBean.id + "|" + pregState + "| | | ");
                // Type 1 opens weight management and posts a click report, type 2 opens fetal
                // movement, and type 3 requests the coin reward and then opens info.link in a web
                // view; any other type only records the event above.
                switch (noticeTipsBean.type){
                    //体重检测
                    case 1:
                        AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(getContext());
                        weightOnClick();
                        break;
                    case 2:
                        AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(getContext());
                        break;
                    case 3:
                        //记录
                        recordCoins();
                        if (noticeTipsBean.info != null){
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), noticeTipsBean.info.link);
                        }

                        break;
                }
            }
        });
    }

    private void assignViews() {
        rlWeightTips = (RelativeLayout) findViewById(R.id.rl_weight_tips);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        txtWeightTips = (TextView) findViewById(R.id.txt_weight_tips);
        txtGoRecordWeight = (TextView) findViewById(R.id.txt_go_record_weight);
        ivCloseIcon = (ImageView) findViewById(R.id.iv_close_icon);
    }

    public void setState(int pregState){
        this.pregState = pregState;
    }

    /**
     * Static because it uses no instance state; it sends a POST with no parameters and discards
     * the reply.
     */
    private static void weightOnClick() {
        String url = BaseDefine.host + "/preg/indexpage/weightTipsClick";

        OkGo.post(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                    }
                });
    }

    public void setiCloseView(ICloseViewEvent iCloseView) {
        this.iCloseView = iCloseView;
    }

    /**
     * Expects a non-null bean. Type 3 gets one set of backgrounds and close icon with text colour
     * #FF8400, and every other type gets the second set with #50d0c6. When info is null only the
     * styling changes, so text and icon from an earlier bind remain.
     */
    public void bindData(NoticeTipsBean noticeTipsBean){
        this.noticeTipsBean = noticeTipsBean;
        if (noticeTipsBean.type == 3){
            rlWeightTips.setBackgroundResource(R.drawable.fff0d9_bg_r10);
            txtGoRecordWeight.setBackgroundResource(R.drawable.gold_coin_action_btn);
            txtWeightTips.setTextColor(Color.parseColor("#FF8400"));
            ivCloseIcon.setImageResource(R.drawable.pp_5820_home_pop_tzgl_close);
        }else {
            rlWeightTips.setBackgroundResource(R.drawable.ebfbfb_bg_r10);
            txtGoRecordWeight.setBackgroundResource(R.drawable.a3f4ed_bg_r360);
            txtWeightTips.setTextColor(Color.parseColor("#50d0c6"));
            ivCloseIcon.setImageResource(R.drawable.pp_5800_home_pop_tzgl_close);
        }
        if (noticeTipsBean.info != null){
            txtWeightTips.setText(noticeTipsBean.info.tips);
            txtGoRecordWeight.setText(noticeTipsBean.info.btn_txt);
            // The icon is loaded and shown only for a non-empty string; otherwise GONE removes it
            // from the layout instead of leaving an empty slot.
            if (!StringUtils.isEmpty(noticeTipsBean.info.icon)){
                ImageLoaderNew.loadStringRes(ivIcon,noticeTipsBean.info.icon);
                ivIcon.setVisibility(VISIBLE);
            }else {
                ivIcon.setVisibility(GONE);
            }
        }
    }

    public int getToolIndex(){
        // Falls back to 0 when no bean is bound.
        return noticeTipsBean != null ? noticeTipsBean.tool_index : 0;
    }

    public int getType(){
        // Returns -1 when unbound, a value that no case of the click switch handles.
        return noticeTipsBean != null ? noticeTipsBean.type : -1;
    }

    /*
     * 关闭通知提醒
     * */
    private void closeNotice(int type) {
        String url = BaseDefine.host + "/preg/indexpage/closeNotice";

        // The type is sent as a string query parameter, e.g. type 3 becomes "3".
        OkGo.get(url)
                .params("type", "" + type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                    }
                });
    }

    /**
     * Implemented by the container to react to the close icon; it receives this view and the bound
     * bean, which may be null.
     */
    public interface ICloseViewEvent{
        void closeView(View view, NoticeTipsBean bean);
    }

    /**
     * 记录奖励
     */
    private void recordCoins(){
        // Both bean and info are required because position and type_id are read from info.
        if (noticeTipsBean == null || noticeTipsBean.info == null){
            return ;
        }
        String url = BaseDefine.host + "/preg/main/recordCoins";
        OkGo.get(url)
                .params("position",noticeTipsBean.info.position)
                .params("type_id",noticeTipsBean.info.type_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                    }
                });
    }

}
