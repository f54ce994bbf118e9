/*
 * Shows a reminder banner whose content comes from a GET request to the push remind info endpoint,
 * keyed by the page id that setType stores. The banner's open button and close icon send a second
 * request to the set-remind endpoint with that same page id. Each successful response changes this
 * view's visibility and reports it through the optional LayoutFinishCallback. setType must be
 * called first, or the requests carry page id 0.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.entity.PregNotifyInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolIntent;

import okhttp3.Call;
import okhttp3.Response;

public class PregNotifycationLayoutView extends LinearLayout implements View.OnClickListener {


    public static final int TYPE_CHECK = 1;//产检频道
    public static final int TYPE_GROWTH = 2;//宝宝频道
    public static final int TYPE_WEIGHT = 3;//体重频道
    public static final int TYPE_ESTIMATING = 4;//分娩频道
    public static final int TYPE_MINE = 5;//我的频道

    private ImageView notify_icon;
    private TextView notify_title;
    private TextView notify_desc;
    private TextView notify_open_bt;
    private ImageView notify_close;
    /**
     * Page id sent with both requests; stays 0 until setType is called.
     */
    private int mType = 0;
    private LayoutFinishCallback finishCallback;
    /**
     * Holds the last info response; openOrClose parses into a local of the same name, so this
     * field is not touched by button actions.
     */
    private PregNotifyInfo pregNotifyInfo;

    public PregNotifycationLayoutView(Context context) {
        this(context, null);
    }

    public PregNotifycationLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PregNotifycationLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.notifycation_layout, this);
        notify_icon = (ImageView) findViewById(R.id.notify_icon);
        notify_title = (TextView) findViewById(R.id.notify_title);
        notify_desc = (TextView) findViewById(R.id.notify_desc);
        notify_open_bt = (TextView) findViewById(R.id.notify_open_bt);
        notify_close = (ImageView) findViewById(R.id.notify_close);
        notify_open_bt.setOnClickListener(this);
        notify_close.setOnClickListener(this);
    }

    /**
     * Each call sends a new info request, so calling it again refreshes the banner for the new
     * page id.
     */
    public void setType(int type) {
        mType = type;
        requestData();
    }

    /**
     * Receives VISIBLE when the info request fills the banner, and GONE after a successful open or
     * close action.
     */
    public interface LayoutFinishCallback {
        /**
         * 完成状态，可见/不可见
         *
         * @param visiblility
         */
        void finish(int visiblility);
    }

    public LayoutFinishCallback getFinishCallback() {
        return finishCallback;
    }

    public void setFinishCallback(LayoutFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    private void requestData() {
        String url = BaseDefine.host + "/push/remind/info";
        OkGo.<String>get(url)
                .params("page_id", mType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        pregNotifyInfo = new PregNotifyInfo();
                        pregNotifyInfo.parser(s);
                        // The banner is shown only when ret is "0" and the title is non-empty; any
                        // other result hides it without calling the callback.
                        if ("0".equals(pregNotifyInfo.ret) && !TextUtils.isEmpty(pregNotifyInfo.title)) {
                            notify_title.setText(TextUtils.isEmpty(pregNotifyInfo.title) ? "" : pregNotifyInfo.title);
                            notify_desc.setText(TextUtils.isEmpty(pregNotifyInfo.desc) ? "" : pregNotifyInfo.desc);
                            setVisibility(VISIBLE);
                            if (finishCallback != null) {
                                finishCallback.finish(VISIBLE);
                            }
                        } else {
                            setVisibility(GONE);
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // The open button sends remind_type 1 and the close icon sends remind_type 2.
        if (view == notify_open_bt) {
            openOrClose(1);
        } else if (view == notify_close) {
            openOrClose(2);
        }
    }

    /**
     * 操作设置结果
     *
     * @param type
     */
    private void openOrClose(final int type) {
        // type is final because the anonymous callback below reads it once the response arrives.
        String url = BaseDefine.host + "/push/remind/setremind";
        OkGo.get(url)
                .params("remind_type", type)
                .params("page_id", mType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        PregNotifyInfo pregNotifyInfo = new PregNotifyInfo();
                        pregNotifyInfo.parser(s);
                        // On ret "0" the banner hides for good and the server message is shown; on
                        // any other ret only the message is shown and the banner stays visible.
                        if ("0".equals(pregNotifyInfo.ret)) {
                            setVisibility(GONE);
                            if (finishCallback != null) {
                                finishCallback.finish(GONE);
                            }
                            Toast.makeText(getContext(), pregNotifyInfo.msg, Toast.LENGTH_SHORT).show();
                            // For the open action, the app's system details screen is opened so
                            // notification settings can be changed there.
                            if (type == 1) {
                                Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                // The activity is started only when isIntentAvailable returns true
                                // for this intent.
                                if (ToolIntent.isIntentAvailable(getContext(), intent)) {
                                    getContext().startActivity(intent);
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), pregNotifyInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
