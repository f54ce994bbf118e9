/*
 * Lets the user pick between two options before filling the record book. The ivWjc option
 * continues to BookBuildActivity. The ivYjc option requires a typed code, which is posted together
 * with mch_id; a successful reply opens BookBuildDetailActivity with the parsed fields. The icons
 * and the code field all set isCreateForm, and the confirm button reads it to decide which path to
 * take. startActivityForReq is a static entry point that first queries the server with only
 * mch_id. From the reply and a saved preference, it picks the detail screen, BookBuildActivity, or
 * this screen.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class BookBuildStatusActivity extends LmbBaseActivity {

    private TextView tvSure;
    private LinearLayout llWjc;
    private ImageView ivWjc;
    private LinearLayout llYjc;
    private ImageView ivYjc;
    /**
     * Read from the "mchId" extra. It is sent with every request and handed to every next screen,
     * and it may be null if the extra was never set.
     */
    private String mchId;
    //是否输入code状态
    private boolean isCreateForm = false;
    private EditText etCode;
    private ImageView ivBack;

    private void assignViews() {
        llWjc = (LinearLayout) findViewById(R.id.ll_wjc);
        ivWjc = (ImageView) findViewById(R.id.iv_wjc);
        llYjc = (LinearLayout) findViewById(R.id.ll_yjc);
        ivYjc = (ImageView) findViewById(R.id.iv_yjc);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        etCode = (EditText) findViewById(R.id.et_code);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_status);
        assignViews();
        mchId = getIntent().getStringExtra("mchId");
        initEvent();
    }

    /**
     * Same endpoint as startActivityForReq, but it also sends the typed code.
     */
    private void getFormData(String code, String mchId) {
        OkGo.post(BaseDefine.host + "/preg/mch/tianshiYbscData").params
                ("code",
                code).params("mch_id", mchId).execute(new
                StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                LmbRequestResult<JSONArray> request = null;
                try {
                    request = ToolOthers.getJsonResult(s, JSONArray.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // There are three outcomes. ret "0" opens the detail screen and closes this one;
                // any other ret shows the server's msg; an unparsable reply shows a generic toast.
                if (request != null) {
                    if ("0".equals(request.ret)) {
                        List<BookBuildBean.BaseBean> data = BookBuildBean.paseBean(request
                                .data);
                        BookBuildDetailActivity.startActivity(BookBuildStatusActivity.this, data);
                        // Finishing here removes this screen from the back stack, so going back
                        // from the detail screen skips it.
                        finish();
                    } else {
                        LmbToast.makeText(BookBuildStatusActivity.this, request.msg, Toast
                                .LENGTH_LONG)
                                .show();
                    }
                } else {
                    LmbToast.makeText(BookBuildStatusActivity.this, "数据异常，请检查你的信息或稍后再试！", Toast
                            .LENGTH_LONG)
                            .show();
                }
            }

        });
    }

    private void initEvent() {
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is required only in code mode. A blank value after trimming shows a toast
                // and sends no request.
                if (isCreateForm) {
                    if (StringUtils.isEmpty(etCode.getText().toString().trim())) {
                        LmbToast.makeText(BookBuildStatusActivity.this, "请输入保健手册编码！", Toast
                                .LENGTH_LONG).show();
                    } else {
                        getFormData(etCode.getText().toString().trim(), mchId);
                    }
                } else {
                    // Outside code mode, the app goes straight to the form screen and closes this
                    // one.
                    BookBuildActivity.startActivity(BookBuildStatusActivity.this, mchId);
                    finish();
                }
            }
        });

        ivWjc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the first option clears code mode, swaps the two icons, recolours the
                // title bar and hides the keyboard.
                isCreateForm = false;
                ivWjc.setImageResource(R.drawable.pp_5070_jczt_xz);
                ivYjc.setImageResource(R.drawable.pp_5070_jczt_wx);
                getTitleHeaderBar().setTitleBgColor(getResources().getColor(R.color
                        .color_52d0c6));
                etCode.setCursorVisible(false);
                ToolSoftInput.hideInputBoard(BookBuildStatusActivity.this, etCode);
            }
        });

        ivYjc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the second option enters code mode, focuses the field and opens the
                // keyboard. The title bar colour set by the other option is left as it is.
                isCreateForm = true;
                ivWjc.setImageResource(R.drawable.pp_5070_jczt_wx);
                ivYjc.setImageResource(R.drawable.pp_5070_jczt_xz);
                etCode.setCursorVisible(true);
                etCode.requestFocus();
                ToolSoftInput.showInputBoard(BookBuildStatusActivity.this, etCode);
            }
        });

        etCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field selects code mode just as ivYjc does, but does not call
                // showInputBoard.
                isCreateForm = true;
                ivWjc.setImageResource(R.drawable.pp_5070_jczt_wx);
                ivYjc.setImageResource(R.drawable.pp_5070_jczt_xz);

                etCode.setCursorVisible(true);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static void startActivity(Context context, String mchId) {
        Intent intent = new Intent(context, BookBuildStatusActivity.class);
        intent.putExtra("mchId", mchId);
        context.startActivity(intent);
    }

    /**
     * Requests the form data for the given institution and opens the matching screen.
     */
    public static void startActivityForReq(final Context context, final String mchId) {
        // Sends only mch_id, with no code, and branches on the reply.
        OkGo.post(BaseDefine.host + "/preg/mch/tianshiYbscData").params("mch_id",
                mchId).execute(new
                StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading dialog is shown only when the context is an LmbBaseActivity. onAfter
                // dismisses it under the same check.
                if(context instanceof LmbBaseActivity) {
                    ((LmbBaseActivity)context).showLoadingDialog(context);
                }
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                LmbRequestResult<JSONArray> request = null;
                try {
                    request = ToolOthers.getJsonResult(s, JSONArray.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (request != null) {
                    if ("0".equals(request.ret)) {
                        // With ret "0", the parsed list goes to the detail screen. The list may be
                        // empty, because paseBean returns [] for a null array.
                        List<BookBuildBean.BaseBean> data = BookBuildBean.paseBean(request.data);
                        if (data != null) {
                            BookBuildDetailActivity.startActivity(context, data);
                        } else {
                            // The key is "DATA_SAVE" plus the current uid. Any saved string sends
                            // the user to BookBuildActivity; no saved string opens this screen.
                            if (PreferenceUtil.getInstance(context).getString("DATA_SAVE" +
                                    AppManagerWrapper.getInstance().getAppManger().getUid
                                            (context),null) != null) {
                                BookBuildActivity.startActivity(context, mchId);
                            } else {
                                BookBuildStatusActivity.startActivity(context, mchId);
                            }
                        }
                    } else {
                        // A non-zero ret falls back to the same saved-data check.
                        if (PreferenceUtil.getInstance(context).getString("DATA_SAVE" +
                                AppManagerWrapper.getInstance().getAppManger().getUid
                                        (context),null) != null) {
                            BookBuildActivity.startActivity(context, mchId);
                        } else {
                            BookBuildStatusActivity.startActivity(context, mchId);
                        }
                    }
                } else {
                    // An unparsable reply uses the same fallback as a non-zero ret.
                    if (PreferenceUtil.getInstance(context).getString("DATA_SAVE" +
                            AppManagerWrapper.getInstance().getAppManger().getUid
                                    (context),null) != null) {
                        BookBuildActivity.startActivity(context, mchId);
                    } else {
                        BookBuildStatusActivity.startActivity(context, mchId);
                    }
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // A request error always opens this screen and does not look at saved data.
                BookBuildStatusActivity.startActivity(context, mchId);
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Dismisses the dialog that onBefore showed.
                super.onAfter(s, e);
                if(context instanceof LmbBaseActivity) {
                    ((LmbBaseActivity)context).dismissLoading(context);
                }
            }
        });
    }
}
