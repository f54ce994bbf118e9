/*
 * Lets the user pick a board inside SelectTopicTypeActivity for one of two post kinds. The mTaoBao
 * mode shows a FlowLayout of tags built from taobao_bangs, and the mHeHua mode shows one search
 * field holding a hehua board. Arguments from getInstance are read in onAttach, views are built in
 * onCreateView, and onClick switches modes and handles the next, back and close actions. Next in
 * mTaoBao mode checks mLimit's binding status, then shows a dialog or a toast, or checks the
 * stored token with a background goods search whose outcome returns through MyHandler. Without a
 * token, or once it has expired, an auth activity is started, and its result (request 9992) is
 * verified before the goods picker opens with the selected board's bid.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitTaoBao;
import com.lanravo.MaMaHelp.lib_topic.model.SelectTypeAllBang;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("InflateParams")
public class SelectTopicTypeMoreFragment extends LmbBaseFragment implements
        android.view.View.OnClickListener {

    /**
     * Host activity, cast in onAttach. Used for closing this fragment, switching to the search
     * fragment and loading resources.
     */
    private SelectTopicTypeActivity mActivity;

    private ImageView mBack;
    private ImageView mClose;

    private FlowLayout mFlowLayout;

    private TextView mNext;

    private TextView mSearchInput;

    private TaoBaoManager mTaoBaoManager;

    /**
     * Carries background search results back to the main thread. Created in onCreate, so it exists
     * before any search can run.
     */
    private MyHandler mHandler;

    /**
     * Parsed from the arguments in onAttach. It supplies taobao_bangs for the tag list and
     * hehua_bangs for the default hehua choice.
     */
    private SelectTypeAllBang mAllBang = null;
    /**
     * Stays null when getInstance received no limit and setLimitAll was never called. In that case
     * next does nothing in mTaoBao mode.
     */
    private SendTopicLimitAll mLimit = null;

    /**
     * Hehua board last chosen through setSearchBang or the mHeHua default. Null until one of those
     * happens.
     */
    private SelectTypeBang mSelectedHehuaBang = null;
    /**
     * Board whose bid is passed to the goods picker. Set by initAllBang and by tag clicks.
     */
    private SelectTypeBang mSelectedTaobaoBang = null;

    SelectTopicTypeButton mTaoBao;
    SelectTopicTypeButton mHeHua;

    /**
     * allBang is always stored. The limit is stored only when non-null, which is why onAttach
     * checks containsKey before reading it.
     */
    public static SelectTopicTypeMoreFragment getInstance(SelectTypeAllBang allBang, SendTopicLimitAll mLimit) {
        SelectTopicTypeMoreFragment fragment = new SelectTopicTypeMoreFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("allBang", allBang);
        if (mLimit != null) {
            bundle.putSerializable("allLimit", mLimit);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SelectTopicTypeActivity, otherwise this cast throws
        // ClassCastException.
        mActivity = (SelectTopicTypeActivity) activity;
        mAllBang = (SelectTypeAllBang) getArguments().get("allBang");
        if (getArguments().containsKey("allLimit")) {
            mLimit = (SendTopicLimitAll) getArguments().get("allLimit");
        }
    }

    private void viewInject(View v) {
        mBack = (ImageView) v
                .findViewById(R.id.select_topic_type_home_page_more_back);
        mClose = (ImageView) v
                .findViewById(R.id.select_topic_type_home_page_more_close);
        mFlowLayout = (FlowLayout) v
                .findViewById(R.id.select_topic_type_home_page_topic_more_bang_layout);
        mSearchInput = (TextView) v
                .findViewById(R.id.select_topic_type_home_page_topic_more_search_input);
        mNext = (TextView) v
                .findViewById(R.id.select_topic_type_home_page_more_next_btn);

        // The skin's nine-patch replaces the next button's background only when the current skin
        // provides one. Otherwise the layout's background stays.
        if (SkinUtil
                .getNinePatchDrawable("select_topic_type_home_page_button") != null) {
            SkinUtil.setBackgroundNinePatch(mNext,
                    "select_topic_type_home_page_button");
        }

        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mSearchInput.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fills the base-class activity field used below for toasts, loading dialogs and the
        // confirm dialog.
        activity = getActivity();

        // Inflated with no parent, so the view is returned unattached and the fragment manager
        // adds it to the container.
        View selectViewFragment = inflater.inflate(
                R.layout.select_topic_type_home_page_more, null);

        viewInject(selectViewFragment);

        // Each SelectTopicTypeButton wraps one included view. Both titles route clicks to this
        // fragment's onClick.
        mTaoBao = new SelectTopicTypeButton(activity,
                selectViewFragment
                        .findViewById(R.id.select_topic_type_home_page_check_btn_more_object));
        mHeHua = new SelectTopicTypeButton(
                activity,
                selectViewFragment
                        .findViewById(R.id.select_topic_type_home_page_check_btn_more_taobao));

        mTaoBao.mTitle.setOnClickListener(this);
        mHeHua.mTitle.setOnClickListener(this);

        mTaoBao.mTitle.setText("淘宝商品");
        mHeHua.mTitle.setText("荷花团购");

        mTaoBao.setImageNormal("syft_taobao_selector",
                R.drawable.syft_taobao_selector);
        mHeHua.setImageNormal("syft_hehua_selector",
                R.drawable.syft_hehua_selector);

        // The initial state is mTaoBao mode: its selected image is set and the flow layout is made
        // visible just below.
        mTaoBao.setImageSelect(R.drawable.syft_taobao_selected_lmb);

        mFlowLayout.setVisibility(View.VISIBLE);
        // Tags are built only for a non-empty list. Otherwise the flow layout stays empty and
        // mSelectedTaobaoBang remains null.
        if (null != mAllBang && mAllBang.taobao_bangs.size() > 0) {
            initAllBang(mAllBang.taobao_bangs);
        }

        SkinUtil.setImageSrc(mClose, "syft_close_topic_public");

        if (BaseDefine.isClientFlag("lmbang")) {
            SkinUtil.setImageSrc(mBack, "topic_type_button_back_hig");
        } else {
            mBack.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.reture_lmb));
        }

        // The manager is initialised here because the next button's token check and search rely on
        // it.
        mTaoBaoManager = new TaoBaoManager();
        mTaoBaoManager.init(getActivity());
        SkinUtil.setBackground(selectViewFragment.findViewById(R.id.sbContainer), "bg_white");
        SkinUtil.setTextColor(selectViewFragment.findViewById(R.id.subTitle), "gray_2");
        SkinUtil.setTextColor(selectViewFragment.findViewById(R.id.subTitle2), "gray_2");
        SkinUtil.setTextColor(selectViewFragment.findViewById(R.id.select_topic_type_home_page_check_btn_more_object).findViewById(R.id.select_topic_type_home_page_check_btn_text), "gray_9");

        SkinUtil.injectSkin(selectViewFragment);
        return selectViewFragment;
    }

    public void setLimitAll(SendTopicLimitAll mLimit) {
        this.mLimit = mLimit;

    }

    /**
     * Rebuilds the tag list from scratch and skips entries with empty names. Each tag's click
     * repaints every child gray_5, colors its own child red_1 and stores the matching list entry.
     * At the end the first child is highlighted and the first entry preselected; for names A, B
     * and C, three tags appear with A red and selected.
     */
    public void initAllBang(final List<SelectTypeBang> bangList) {
        mFlowLayout.removeAllViews();
        // A 12dp horizontal tag padding converted to pixels for this screen's density.
        int h = BaseTools.dip2px(mActivity, 12);
        for (int i = 0; i < bangList.size(); i++) {
            String s;
            s = bangList.get(i).name;
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            TextView textView = new TextView(mActivity);
            textView.setText(s);
            textView.setTextColor(SkinUtil.getColorByName("gray_5"));
            textView.setGravity(Gravity.CENTER);
            Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
            if (drawable != null) {
                textView.setBackgroundDrawable(drawable);
            } else {
                textView.setBackgroundDrawable(mActivity.getResources()
                        .getDrawable(R.drawable.tag_button));
            }
            textView.setTextSize(15);
            // Copied into a final local so the anonymous listener can capture the position of this
            // entry.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                        TextView tag_tag_text = (TextView) mFlowLayout.getChildAt(i);
                        tag_tag_text.setTextColor(SkinUtil.getColorByName("gray_5"));
                    }

                    TextView tag_text_selected = (TextView) mFlowLayout
                            .getChildAt(index);
                    tag_text_selected.setTextColor(SkinUtil.getColorByName("red_1"));
                    mSelectedTaobaoBang = bangList.get(index);
                }
            });
            mFlowLayout.addView(textView);
            textView.setPadding(h, 0, h, 0);
            // The tag keeps the board object on the view itself.
            textView.setTag(bangList.get(i));
        }
        TextView tag_tag_text = (TextView) mFlowLayout.getChildAt(0);
        tag_tag_text.setTextColor(SkinUtil.getColorByName("red_1"));
        mSelectedTaobaoBang = bangList.get(0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the identity of the clicked view, so each branch matches exactly one
        // widget.
        if (v == mTaoBao.mTitle) {

            mTaoBao.setImageSelect(R.drawable.syft_taobao_selected_lmb);
            mHeHua.setImageNormal("syft_hehua_selector",
                    R.drawable.syft_hehua_selector);

            mFlowLayout.setVisibility(View.VISIBLE);
            mSearchInput.setVisibility(View.GONE);
            mSearchInput.setClickable(true);
            mSearchInput.setTextColor(getResources().getColor(R.color.red_1));
        } else if (v == mHeHua.mTitle) {

            mTaoBao.setImageNormal("syft_taobao_selector",
                    R.drawable.syft_taobao_selector);
            mHeHua.setImageSelect(R.drawable.syft_hehua_selected_lmb);

            mFlowLayout.setVisibility(View.GONE);
            mSearchInput.setVisibility(View.VISIBLE);

            // Keeps an earlier hehua choice when there is one. On first entry it falls back to the
            // first element of hehua_bangs and records it as selected.
            if (null != mSelectedHehuaBang) {
                mSearchInput.setText(mSelectedHehuaBang.name);
            } else {
                mSearchInput.setText((mAllBang.hehua_bangs.get(0).name));
                mSelectedHehuaBang = mAllBang.hehua_bangs.get(0);
            }

            mSearchInput.setClickable(false);
            mSearchInput.setTextColor(getResources().getColor(R.color.gray_9));
        } else if (v == mBack) {
            // Back asks the activity to close only this fragment, while close below runs the
            // activity's own back handling.
            mActivity.closeMoreFragment();
        } else if (v == mClose) {
            mActivity.onBackPressed();
        } else if (v == mNext) {
            if (mTaoBao.isSelected()) {
                if (mLimit == null) {
                    return;
                }
                SendTopicLimitTaoBao taoBao = mLimit.taobao_data;
                // parseSimpleObject falls back to -1 when taobao_binding can't be read. Status 0
                // shows the upload dialog, 1 shows taobao_msg as a toast, and any other value, -1
                // included, goes on to the token check.
                int status = (Integer) BaseTools.parseSimpleObject(taoBao.taobao_binding,
                        -1);
                if (status == 0) {
                    // 未上传淘宝三条信息
                    showTao_Bao_Info_UploadDialog(taoBao.taobao_msg);
                } else if (status == 1) {
                    // 不能免费发的提示语
                    LmbToast.makeText(activity, taoBao.taobao_msg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // With a stored token, a first-page search on the executor checks that the
                    // token still works. The result codes are 0 for success, 1 for an expired
                    // token (TaobaoIneffectException) and 2 for any other failure.
                    if (mTaoBaoManager.isHaveTaoBaoToken()) {
                        showLoadingDialog(activity);
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                try {
                                    mTaoBaoManager.searchMyGoods(1, "");
                                    msg.what = 0;
                                } catch (TaobaoIneffectException e) {
                                    msg.what = 1;
                                } catch (Exception e) {
                                    msg.what = 2;
                                }
                                // Posting through the handler moves the result to the main thread,
                                // where the loading dialog and activity launches must run.
                                mHandler.sendMessage(msg);
                            }
                        });
                    } else {
                        // Without a token the auth activity starts with request code 9992, and its
                        // result is handled in onActivityResult.
                        Intent intent = new Intent(mActivity, Tao_Bao_Auth.class);
                        startActivityForResult(intent, 9992);
                    }
                }
            }
        } else if (v == mSearchInput) {
            mActivity.setSearchFragmentBangType(3);
            mActivity.showSearchFragment();
        }
    }

    /**
     * Shows a confirm dialog with the server message. Its positive button opens the info upload
     * screen with false as the second argument.
     */
    private void showTao_Bao_Info_UploadDialog(String msg) {
        BaseTools.showConfirmDialog(activity, msg, R.string.dialog_binding,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tao_Bao_Info_Upload.startInstance(activity, false);
                    }
                }, false);
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the fragment
     * alive. If the fragment is collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SelectTopicTypeMoreFragment> ref;

        private MyHandler(SelectTopicTypeMoreFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectTopicTypeMoreFragment fragment = ref.get();
            if (fragment == null)
                return;
            // Code 0 opens the goods picker with the selected bid and type 2. Code 1 shows an
            // expiry toast and restarts auth with 9992. Code 2 only dismisses the loading dialog.
            if (msg.what == 0) {
                fragment.dismissLoading();
                Select_TaoBao_Goods.startActivityForSendTopic(fragment.activity,
                        fragment.mSelectedTaobaoBang.bid, 2);
            } else if (msg.what == 1) {
                fragment.dismissLoading();
                fragment.showShortToast("淘宝授权已过期");
                Intent intent = new Intent(fragment.mActivity, Tao_Bao_Auth.class);
                fragment.startActivityForResult(intent, 9992);
            } else if (msg.what == 2) {
                fragment.dismissLoading();
            }
        }
    }

    /**
     * Stores the chosen board as the hehua selection, so a later mHeHua click shows this board
     * instead of the first entry of hehua_bangs.
     */
    public void setSearchBang(SelectTypeBang bang) {
        mSearchInput.setText(bang.name);
        mSelectedHehuaBang = bang;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful result for request 9992 is handled. The nick, userId and accessToken
        // extras are copied into the manager before the token check.
        if (requestCode == 9992 && resultCode == Activity.RESULT_OK) {
            mTaoBaoManager.taobao_nickname = data.getStringExtra("nick");
            mTaoBaoManager.taobao_uid = data.getStringExtra("userId");
            mTaoBaoManager.taobao_token = data.getStringExtra("accessToken");
            showLoadingDialog(activity);
            mTaoBaoManager.getTaoBaoTokenResult(new TaoBaoManager.TaoBaoCheckResultListener() {
                @Override
                public void onTaoBaoCheckResult(final boolean check, final String result) {
                    // runOnUiThread keeps the dialog dismissal, toast and activity launch on the
                    // main thread whatever thread the check callback uses.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissLoading();
                            if (check) {
                                Select_TaoBao_Goods.startActivityForSendTopic(getActivity(), mSelectedTaobaoBang.bid, 2);
                            } else {
                                LmbToast.makeText(activity, result,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }
}
