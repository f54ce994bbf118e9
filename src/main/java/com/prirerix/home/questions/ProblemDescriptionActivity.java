/*
 * Screen where a user writes up a question for a doctor: it loads a form from the server, shows
 * the doctor, a personal-info list, free-text fields and up to four photos, checks the input and
 * posts it. state_type picks one of three server flows: 1 loads with /index and submits with
 * /submit, 2 uses /replenish and /replenishSubmit, and 3 uses /againIndex and /againSubmit, both
 * of the latter keyed by id_2. A loaded form reaches setViewData through
 * descriptionBeanMutableLiveData, which fills shared fields such as section, expert_uid,
 * default_part, seek_type and amount that the submit requests later read. Photos upload one by one
 * as soon as they are picked, and formatDetailInfo packs the text and uploaded picture URLs into
 * the detail JSON just before a submit. A /submit reply goes through
 * descSubmitBeanMutableLiveData, either straight to the question detail screen or through a
 * payment sheet first.
 */
package com.prirerix.home.questions;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.questions.adapter.ProblemDescImageEditAdapter;
import com.prirerix.home.questions.adapter.ProblemDescPersionInfoAdapter;
import com.prirerix.home.questions.detail.ProblemDescDateSelectManager;
import com.prirerix.home.questions.detail.ProblemDescOptionSelectManager;
import com.prirerix.home.questions.entities.ProblemDescriptionBean;
import com.prirerix.home.questions.pay.PayBean;
import com.prirerix.home.questions.pay.QAPayManager;
import com.prirerix.home.questions.pay.QAPayResultListener;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.LMBClickableSpan;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, touch, keyboard-state and person-info item listener; each callback tells
 * its source apart by comparing the view it gets against the fields below. The lint suppression
 * covers touch listeners that return false without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class ProblemDescriptionActivity extends BaseActivity implements View.OnClickListener, ProblemDescPersionInfoAdapter.PersionInfoChoseLpm, View.OnTouchListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private ImageView mRightIv, mIv_face, mIv_switch_btn;
    private TextView mTxt_bottom_answer_price, mTxt_bottom_text, mTxt_needing_attentions,
            mTxt_describe_num_text;
    private LinearLayout mLl_bottom_btn, mLl_doctor_tags;
    private RelativeLayout rl_bottom_btn, mRl_switch_layout;
    private NestedScrollView mSc_content_layout;
    private EditText mEd_content_desc, mEdit_symptom, mEdit_symptom_time, mEdit_drugs;
    private TextView mTxt_doctor_name, mTxt_doctor_title, mTxt_hospital_name, mTxt_switch_doctor, mTxt_person_info, mTxt_describe, mTxt_zz, mTxt_cxsj, mTxt_sfyy;
    private WrapContentListView mList_info;
    /**
     * Picked and prefilled photos. An entry with a non-empty upload path is finished, an entry
     * whose compress path is an http URL counts as remote, and any other entry is a local file
     * still waiting to upload.
     */
    private List<LocalMedia> imgChoseList = new ArrayList<>();
    /**
     * Flipped by the switch icon and sent as detail type "1" when true or "0" when false;
     * setViewData reloads it from is_private and, when editing, from detail.type.
     */
    private boolean isSwitch = true;
    private String kf_uid;
    private ProblemDescPersionInfoAdapter persionInfoAdapter;
    private ProblemDescImageEditAdapter pdImageEditAdapter;
    /**
     * Carries each successfully loaded form to setViewData; the observer runs on the main thread
     * while the activity is at least started.
     */
    private MutableLiveData<ProblemDescriptionBean> descriptionBeanMutableLiveData = new MutableLiveData<>();
    /**
     * Carries the /submit reply into the pay-or-open-detail logic registered in initView.
     */
    private MutableLiveData<PayBean> descSubmitBeanMutableLiveData = new MutableLiveData<>();
    /**
     * Keeps the whole person-info block so setResetRefreshDataItem can swap the list to another
     * part (preg, woman, birthout, not_preg, baby) without a new request.
     */
    private ProblemDescriptionBean.PersionInfoBean persion_info_obj;
    /**
     * Request values built up during the session: default_part and seek_type follow person-info
     * picks, personInfoStr and detail are filled on submit, amount comes from the submit button,
     * section and expert_uid from the intent and then the server.
     */
    private String default_part = "", personInfoStr = "",
            seek_type = "", detail, amount, section = "", expert_uid, id_2 = "";


    /**
     * Enabled-state colors for the submit button; checkButtonEnable styles nothing until both are
     * non-empty.
     */
    public String do_bg_hexColor, do_text_hexColor;

    /**
     * 1 drives the index/submit endpoints, 2 the replenish pair and 3 the again pair; read from
     * the intent in initView and not changed afterwards.
     */
    private int state_type = 1;

    /**
     * Logged and handed to the payment sheet; a missing or empty extra falls back to "54".
     */
    private String source_from = "54";


    /**
     * Filled from the /submit PayBean and sent back on any later /submit from this screen.
     */
    public String diagnose_id = "", order_no = "";
    /**
     * Taken from submit_btn; 0 means not set and is logged as a blank.
     */
    public int question_type = 0;
    private View v_line2, v_doctor_title;
    /**
     * Set once a person-info value is picked, so back and the title arrow ask before leaving.
     */
    public boolean isEditPersonal = false;


    /**
     * Starts the new-question flow (state_type stays at its default 1); section and expert_uid
     * seed the first /index request.
     */
    public static void startProblemDescriptionActivity(Context context, String section, String expert_uid, String source_from) {
        Intent intent = new Intent(context, ProblemDescriptionActivity.class);
        intent.putExtra("section", section);
        intent.putExtra("source_from", source_from);
        intent.putExtra("expert_uid", expert_uid);
        context.startActivity(intent);
    }

    /**
     * Starts the replenish (2) or again (3) flow for question id; no section or expert is passed,
     * both arrive in the server reply.
     */
    public static void startAgainReplenishProblemDescriptionActivity(Context context, int state_type, String id, String source_from) {
        Intent intent = new Intent(context, ProblemDescriptionActivity.class);
        intent.putExtra("state_type", state_type);
        intent.putExtra("source_from", source_from);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_description_activity);

        // Applies the shared soft-keyboard resize workaround to this window before any views are
        // bound.
        AndroidBug5497Workaround.assistActivity(this);
        // initView must run first: it reads state_type and id_2 from the intent, and the branch
        // below depends on both.
        initView();

        if (state_type == 1) {
            getData();
        } else if (state_type == 2) {
            replenish(id_2);
        } else {
            // Any state_type other than 1 or 2 loads through againIndex.
            againIndex(id_2);
        }
    }


    /**
     * Reads the launch extras, sets up the title bar, binds every view and wires all listeners and
     * both LiveData observers; nothing is filled with data yet.
     */
    private void initView() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("section")) {
                // A missing value gives null, which the check below turns into an empty section.
                section = getIntent().getStringExtra("section");
                if (!TextUtils.isEmpty(section)) {
                    this.section = section;
                } else {
                    this.section = "";
                }
            }

            if (getIntent().hasExtra("expert_uid")) {
                this.expert_uid = getIntent().getStringExtra("expert_uid");
            }

            if (getIntent().hasExtra("id")) {
                id_2 = getIntent().getStringExtra("id");
            }


            if (getIntent().hasExtra("state_type")) {
                state_type = getIntent().getIntExtra("state_type", 1);
            }

            // A present but empty source_from also falls back to "54", the same as an absent one.
            if (getIntent().hasExtra("source_from")) {
                String source_from = getIntent().getStringExtra("source_from");
                if (!TextUtils.isEmpty(source_from)) {
                    this.source_from = source_from;
                } else {
                    this.source_from = "54";
                }
            }
        }

        getTitleHeaderBar().setVisibility(View.VISIBLE);

        // The right title icon opens the support chat with kf_uid from the loaded form.
        mRightIv = new ImageView(this);
        mRightIv.setImageResource(R.drawable.pp_5600_yywd_top_kf);
        getTitleHeaderBar().setCustomizedRightView(mRightIv);
        getTitleHeaderBar().getRightContainer().setPadding(0, 0, LocalDisplay.dp2px(15), 0);

        mRightIv.setOnClickListener(this);

        // The title arrow follows the same confirm-before-leaving rule as onBackPressed.
        getTitleHeaderBar().getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditTextDialog()) {
                    exitDialogTips();
                } else {
                    finish();
                }
            }
        });

        mSc_content_layout = (NestedScrollView) findViewById(R.id.sc_content_layout);
        // The form and the bottom bar stay hidden until a load request succeeds; a failed load
        // leaves them hidden.
        mSc_content_layout.setVisibility(View.GONE);

        mIv_face = (ImageView) findViewById(R.id.iv_face);
        mTxt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
        mTxt_doctor_title = (TextView) findViewById(R.id.txt_doctor_title);
        mTxt_hospital_name = (TextView) findViewById(R.id.txt_hospital_name);
        mTxt_switch_doctor = (TextView) findViewById(R.id.txt_switch_doctor);

        mList_info = (WrapContentListView) findViewById(R.id.list_info);
        MyGridView mGirdImageList = (MyGridView) findViewById(R.id.grid_img_item);
        mIv_switch_btn = (ImageView) findViewById(R.id.iv_switch_btn);
        mTxt_needing_attentions = (TextView) findViewById(R.id.txt_needing_attentions);
        mTxt_bottom_text = (TextView) findViewById(R.id.txt_bottom_text);
        mTxt_bottom_answer_price = (TextView) findViewById(R.id.txt_bottom_answer_price);
        mLl_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        rl_bottom_btn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);
        rl_bottom_btn.setVisibility(View.GONE);
        mEd_content_desc = (EditText) findViewById(R.id.ed_content_desc);
        mTxt_person_info = (TextView) findViewById(R.id.txt_person_info);
        mV_person_line = findViewById(R.id.v_person_line);
        mTxt_describe = (TextView) findViewById(R.id.txt_describe);
        mTxt_describe_num_text = (TextView) findViewById(R.id.txt_describe_num_text);
        mEdit_symptom = (EditText) findViewById(R.id.edit_symptom);
        mEdit_symptom_time = (EditText) findViewById(R.id.edit_symptom_time);
        mEdit_drugs = (EditText) findViewById(R.id.edit_drugs);
        mRl_switch_layout = (RelativeLayout) findViewById(R.id.rl_switch_layout);
        mLl_doctor_tags = (LinearLayout) findViewById(R.id.ll_doctor_tags);
        mTxt_zz = (TextView) findViewById(R.id.txt_zz);
        mTxt_cxsj = (TextView) findViewById(R.id.txt_cxsj);
        mTxt_sfyy = (TextView) findViewById(R.id.txt_sfyy);
        v_line2 = findViewById(R.id.v_line2);
        v_doctor_title = findViewById(R.id.v_doctor_title);


        // All four fields share one focus handler that scrolls the form to the focused group.
        mEd_content_desc.setOnFocusChangeListener(new onEditTextFocusChanged());
        mEdit_symptom.setOnFocusChangeListener(new onEditTextFocusChanged());
        mEdit_symptom_time.setOnFocusChangeListener(new onEditTextFocusChanged());
        mEdit_drugs.setOnFocusChangeListener(new onEditTextFocusChanged());

        // Only the description field gets the 300-character cap, counter and button restyle; the
        // other three only drop emoji.
        mEd_content_desc.addTextChangedListener(new onTextEditTextWatcherChanged());
        mEdit_symptom.addTextChangedListener(new onSymptomDrugsEditTextWatcherChanged());
        mEdit_symptom_time.addTextChangedListener(new onSymptomDrugsEditTextWatcherChanged());
        mEdit_drugs.addTextChangedListener(new onSymptomDrugsEditTextWatcherChanged());

        // Changing doctor is offered only in the new-question flow.
        if (state_type == 1) {
            mTxt_switch_doctor.setVisibility(View.VISIBLE);
        } else {
            mTxt_switch_doctor.setVisibility(View.GONE);
        }

        // Sections 3, 4 and 5 hide the symptom, onset and drug rows. This check uses the intent's
        // section only; setViewData later replaces section but does not run it again.
        if ("3".equals(section) || "4".equals(section) || "5".equals(section)) {
            mTxt_zz.setVisibility(View.GONE);
            mTxt_cxsj.setVisibility(View.GONE);
            mTxt_sfyy.setVisibility(View.GONE);
            v_line2.setVisibility(View.GONE);
            mEdit_symptom.setVisibility(View.GONE);
            mEdit_symptom_time.setVisibility(View.GONE);
            mEdit_drugs.setVisibility(View.GONE);

        } else {
            mTxt_zz.setVisibility(View.VISIBLE);
            mTxt_cxsj.setVisibility(View.VISIBLE);
            mTxt_sfyy.setVisibility(View.VISIBLE);
            v_line2.setVisibility(View.VISIBLE);
            mEdit_symptom.setVisibility(View.VISIBLE);
            mEdit_symptom_time.setVisibility(View.VISIBLE);
            mEdit_drugs.setVisibility(View.VISIBLE);
        }

        // On the scroll view the touch listener hides the keyboard on press or drag; on the fields
        // it turns focusability back on after clearEditFocus turned it off.
        mSc_content_layout.setOnTouchListener(this);
        mEd_content_desc.setOnTouchListener(this);

        mEdit_symptom.setOnTouchListener(this);
        mEdit_symptom_time.setOnTouchListener(this);
        mEdit_drugs.setOnTouchListener(this);

        mIv_switch_btn.setOnClickListener(this);
        mLl_bottom_btn.setOnClickListener(this);
        mTxt_switch_doctor.setOnClickListener(this);
        v_doctor_title.setOnClickListener(this);

        // Watches the scroll view to report keyboard open and close; the listener is removed again
        // in onDestroy.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(mSc_content_layout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);

        // Tapping the empty slot opens the picker; after each change to imgChoseList the activity
        // calls notifyDataSetChanged on this adapter.
        pdImageEditAdapter = new ProblemDescImageEditAdapter(this, imgChoseList, new ProblemDescImageEditAdapter.ImgPictureSelectDel() {
            @Override
            public void emptyOnClick() {
                selectPicture();
            }


        });
        mGirdImageList.setAdapter(pdImageEditAdapter);

        descriptionBeanMutableLiveData.observe(this, new Observer<ProblemDescriptionBean>() {
            @Override
            public void onChanged(@Nullable ProblemDescriptionBean problemDescriptionBean) {
                if (problemDescriptionBean != null) {
                    setViewData(problemDescriptionBean);
                }
            }
        });

        descSubmitBeanMutableLiveData.observe(this, new Observer<PayBean>() {
            @Override
            public void onChanged(@Nullable final PayBean payBean) {
                if (payBean != null) {
                    // Saved before branching so a later /submit from this screen carries the same
                    // diagnose_id and order_no.
                    diagnose_id = payBean.diagnose_id;
                    order_no = payBean.order_no;
                    // is_pay 0 means nothing to pay: close and open the question detail. When
                    // is_vip is also 1, log the event and post vip_status_change on RxBus.
                    if (payBean.is_pay == 0) {
                        finish();
                        AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(ProblemDescriptionActivity.this, payBean.diagnose_id, false, false, "-1");
                        if (payBean.is_vip == 1) {
                            ToolCollecteData.collectStringData(ProblemDescriptionActivity.this, "21704", source_from + "|" + payBean.question_type + "|" + payBean.department_id + "_" + payBean.diagnose_id + "|" + payBean.ask_visibility_type + "| ");
                            RxBus.getDefault().post(new BusData("vip_status_change", ""));
                        }
                        return;
                    }

                    // Otherwise show the payment sheet. Success and failure end the same way: hide
                    // the sheet, wait 300 ms, close this screen and open the detail for
                    // diagnose_id; failure only adds a toast.
                    final QAPayManager qaPayManager = new QAPayManager(ProblemDescriptionActivity.this);
                    qaPayManager.setPayBean(payBean);
                    qaPayManager.setSourceFrom(source_from);
                    qaPayManager.setQaPayResultListener(new QAPayResultListener() {
                        @Override
                        public void onSuccess() {
                            qaPayManager.hide();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(ProblemDescriptionActivity.this, payBean.diagnose_id, false, false, "-1");
                                }
                            }, 300);
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(ProblemDescriptionActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            qaPayManager.hide();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(ProblemDescriptionActivity.this, payBean.diagnose_id, false, false, "-1");
                                }
                            }, 300);
                        }
                    });

                    qaPayManager.show();
                }
            }
        });
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {
        // While the keyboard is up, the bottom bar and the notes under the form are hidden.
        rl_bottom_btn.setVisibility(View.GONE);
        mTxt_needing_attentions.setVisibility(View.GONE);
    }


    @Override
    public void onSoftKeyboardClosed() {
        // Both come back when the keyboard closes, and every field loses focus so no caret stays
        // active.
        rl_bottom_btn.setVisibility(View.VISIBLE);
        mTxt_needing_attentions.setVisibility(View.VISIBLE);
        clearEditFocus();

    }

    public SoftKeyboardStateHelper softKeyboardStateHelper;
    private View mV_person_line;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The three smaller fields become focusable again on touch, undoing clearEditFocus.
        if (v == mEdit_symptom || v == mEdit_symptom_time || v == mEdit_drugs) {
            EditText scrollView = (EditText) v;
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);

            // Text over three lines scrolls inside its field: the parent is told not to intercept
            // moves until the finger lifts.
            if (!TextUtils.isEmpty(scrollView.getText().toString().trim()) && scrollView.getLineCount() > 3) {

                mSc_content_layout.requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSc_content_layout.requestDisallowInterceptTouchEvent(false);
                }
            }
        } else if (v == mEd_content_desc) {
            mEd_content_desc.setFocusable(true);
            mEd_content_desc.setFocusableInTouchMode(true);
        } else if (v == mSc_content_layout) {
            // Any press or drag on the scroll area itself hides the keyboard and drops field
            // focus.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                ToolSoftInput.hideInputBoard(this);
                clearEditFocus();
            }
        }
        // Returning false lets each view still handle the event itself, e.g. caret placement and
        // scrolling.
        return false;
    }

    /**
     * Restyles the submit button from whether the trimmed description is empty; the view argument
     * is not read.
     */
    private void checkButtonEnable(View view) {
        boolean is_content_desc = !TextUtils.isEmpty(mEd_content_desc.getText().toString().trim());
        // Both strings must be in a form Color.parseColor accepts, such as #RRGGBB, or it throws.
        if (!TextUtils.isEmpty(do_bg_hexColor) && !TextUtils.isEmpty(do_text_hexColor)) {
            Drawable borderD = ToolSource.getBorder(0, 360, 0, Color.parseColor(do_bg_hexColor), 0, 0);
            int textCD = Color.parseColor(do_text_hexColor);

            // Non-empty description: server background and text colors. Empty: a 0xffcccccc
            // background with white text. Both shapes use a 360 corner radius.
            if (is_content_desc) {
                mTxt_bottom_answer_price.setTextColor(textCD);
                mTxt_bottom_text.setTextColor(textCD);
            } else {
                mTxt_bottom_answer_price.setTextColor(0xffffffff);
                mTxt_bottom_text.setTextColor(0xffffffff);
            }
            Drawable borderD_false = ToolSource.getBorder(0, 360, 0, 0xffcccccc, 0, 0);
            ToolSource.setBackground(mLl_bottom_btn, is_content_desc ? borderD : borderD_false);
        }
    }

    /**
     * Logs the screen view as one pipe-joined string; blanks are written as a single space.
     */
    private void collectExposure() {
        String postMenu = " ";
        // Only the replenish and again flows log the question id.
        if (state_type == 2 || state_type == 3) {
            postMenu = id_2;
        }

        String section_c = " ";
        if (!TextUtils.isEmpty(section)) {
            section_c = section;
        }
        String question_type_c;
        if (question_type == 0) {
            question_type_c = " ";
        } else {
            question_type_c = question_type + "";
        }
        // These source_from values blank fields in the record: the first group blanks question
        // type and section, 7, 27 and 29 blank section only, and 53 blanks question type only.
        switch (source_from) {
            case "2":
            case "3":
            case "14":
            case "15":
            case "18":
            case "20":
            case "28":
            case "30":
            case "31":
            case "32":
            case "33":
            case "34":
            case "42":
                question_type_c = " ";
                section_c = " ";
                break;
            case "7":
            case "27":
            case "29":
                section_c = " ";
                break;
            case "53":
                question_type_c = " ";
                break;
            default:
                break;
        }
        // Layout is source|question type|section|id|state_type. Example: source_from "7",
        // question_type 3, section "2", state_type 1 gives "7|3| | |1".
        ToolCollecteData.collectStringData(ProblemDescriptionActivity.this, "21727", source_from + "|" + question_type_c + "|" + section_c + "|" + postMenu + "|" + state_type);
    }

    /**
     * Fills the whole screen from one loaded form and copies its values into the shared request
     * fields.
     */
    private void setViewData(ProblemDescriptionBean problemDescriptionBean) {
        if (problemDescriptionBean.submit_btn != null) {
            question_type = problemDescriptionBean.submit_btn.question_type;
        }
        section = problemDescriptionBean.section + "";

        // Logged after question_type and section are taken from the reply, so the record carries
        // the server's values.
        collectExposure();

        getTitleHeaderBar().setTitle(problemDescriptionBean.section_name);

        kf_uid = problemDescriptionBean.kf_uid;

        // Notes are HTML; httpLinkClick then reroutes their links into the in-app web view.
        mTxt_needing_attentions.setText(Html.fromHtml(problemDescriptionBean.needing_attentions));
        httpLinkClick(mTxt_needing_attentions);
        mEd_content_desc.setHint(problemDescriptionBean.content_default_text);
        // setSubmitView runs before setStateTypeView, so the setText calls there fire the
        // description watcher with the button colors already known.
        setExpertView(problemDescriptionBean.expert_info);
        personInfoView(problemDescriptionBean.persion_info);
        setSubmitView(problemDescriptionBean.submit_btn);
        // is_private sets the switch, but in flows 2 and 3 setStateTypeView then overrides it from
        // detail.type.
        isSwitch = problemDescriptionBean.is_private == 1;
        if (state_type != 1) {
            setStateTypeView(problemDescriptionBean);
        }

        // The flow-3 form hides the private switch; the icon below still reflects the final
        // isSwitch.
        mRl_switch_layout.setVisibility((state_type == 3 ? View.GONE : View.VISIBLE));

        mIv_switch_btn.setImageResource(isSwitch ? R.drawable.pp_5600_yywd_wtms_smtw_k : R.drawable.pp_5600_yywd_wtms_smtw_g);
    }

    /**
     * Replaces every URLSpan in the notes with a clickable span that opens the same URL inside the
     * app; text that is not Spannable is left unchanged.
     */
    private void httpLinkClick(TextView mTxtNeedingAttentions) {
        // With a movement method set, TextView keeps its text as a Spannable, which the check
        // below relies on, and taps reach the new spans.
        mTxtNeedingAttentions.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = mTxtNeedingAttentions.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            final Spannable spannable = (Spannable) mTxtNeedingAttentions.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

            // clearSpans strips every span from the copy, HTML styling included; only the link
            // spans are put back, at the original offsets because the text itself is unchanged.
            SpannableStringBuilder spannable_txt = new SpannableStringBuilder(text);
            spannable_txt.clearSpans();

            for (final URLSpan urlSpan : urlSpans) {
                LMBClickableSpan lmbClickableSpan = new LMBClickableSpan(0xFF555555, false) {
                    @Override
                    public void onTextClick(View view) {
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(ProblemDescriptionActivity.this, urlSpan.getURL());
                    }
                };
                // Each new span covers exactly the range of the URLSpan it replaces.
                spannable_txt.setSpan(lmbClickableSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            mTxtNeedingAttentions.setText(spannable_txt);
        }
    }


    /**
     * Shows the doctor card; a null expert returns early and leaves the previous card.
     */
    private void setExpertView(ProblemDescriptionBean.DescriptionExpertInfoBean expert_info) {
        if (expert_info == null) {
            return;
        }
        // The server's expert replaces the intent's expert_uid; later submits and the doctor-title
        // click use this value.
        expert_uid = expert_info.expert_uid;

        ImageLoaderNew.loadStringRes(mIv_face, expert_info.icon, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));

        mTxt_doctor_name.setText(expert_info.name);
        mTxt_doctor_title.setText(expert_info.title);
        mTxt_hospital_name.setText(expert_info.hospital);

        // Tags are rebuilt only when the list is non-empty; an empty or null list leaves whatever
        // tags are already shown.
        if (expert_info.tags != null && expert_info.tags.size() > 0) {
            mLl_doctor_tags.removeAllViews();

            // Each tag is 16 dp tall with a 5 dp gap after it, 5 dp side padding, a 2 dp corner
            // radius and 11 sp text, colored from the tag's hex strings.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(16));
            layoutParams.setMargins(0, 0, LocalDisplay.dp2px(5), 0);
            for (int i = 0, size = expert_info.tags.size(); i < size; i++) {
                TextView tempTextView = new TextView(ProblemDescriptionActivity.this);
                ProblemDescriptionBean.DescriptionExpertInfoBean.ExpertTagsBean expertTagsBean = expert_info.tags.get(i);
                tempTextView.setGravity(Gravity.CENTER);
                tempTextView.setText(expertTagsBean.title);
                tempTextView.setTextColor(Color.parseColor(expertTagsBean.text_hexColor));
                tempTextView.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(2), 0, Color.parseColor(expertTagsBean.bg_hexColor), 0, 0));
                tempTextView.setTextSize(11);
                tempTextView.setPadding(LocalDisplay.dp2px(5), 0, LocalDisplay.dp2px(5), 0);
                mLl_doctor_tags.addView(tempTextView, layoutParams);
            }
        }
    }

    /**
     * A null block hides the whole person-info section; otherwise the list starts on the part
     * named by default_show.
     */
    private void personInfoView(ProblemDescriptionBean.PersionInfoBean persion_info) {
        if (persion_info == null) {
            mTxt_person_info.setVisibility(View.GONE);
            mList_info.setVisibility(View.GONE);
            mV_person_line.setVisibility(View.GONE);
            return;
        }

        mTxt_person_info.setVisibility(View.VISIBLE);
        mList_info.setVisibility(View.VISIBLE);
        mV_person_line.setVisibility(View.VISIBLE);

        persion_info_obj = persion_info;
        List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean> temp = new ArrayList<>();
        default_part = persion_info.default_show;
        // default_show picks one of six sublists; an unknown key gives an empty list.
        switch (persion_info.default_show) {
            case "not_preg":
                temp.addAll(persion_info.not_preg);
                break;
            case "birthout":
                temp.addAll(persion_info.birthout);
                break;
            case "woman":
                temp.addAll(persion_info.woman);
                break;
            case "baby":
                temp.addAll(persion_info.baby);
                break;
            case "preg":
                temp.addAll(persion_info.preg);
                break;
            case "other":
                temp.addAll(persion_info.other);
                break;
            default:
                break;
        }

        // The adapter is told whether state_type is 3 and gets this activity as its item callback,
        // onItemChose.
        persionInfoAdapter = new ProblemDescPersionInfoAdapter(this, state_type == 3, temp, default_part, section, this);
        mList_info.setAdapter(persionInfoAdapter);

        // Initial seek_type comes from whichever choice the server already marked selected.
        setDefaultSeekType(temp);
    }

    /**
     * A null button leaves amount and the button colors unset.
     */
    private void setSubmitView(ProblemDescriptionBean.SubmitBtnBean submit_btn) {
        if (submit_btn == null) {
            return;
        }
        // VIP submits send amount "0"; everyone else sends the server price.
        if (submit_btn.is_vip == 1) {
            amount = "0";
        } else {
            amount = submit_btn.price;
        }
        do_bg_hexColor = submit_btn.do_bg_hexColor;
        do_text_hexColor = submit_btn.do_text_hexColor;
        // setFlags replaces all paint flags, so anti-alias is passed again together with
        // strike-through; the empty branch clears both.
        if (!TextUtils.isEmpty(submit_btn.price_desc)) {
            mTxt_bottom_answer_price.setText(submit_btn.price_desc);
            mTxt_bottom_answer_price.setVisibility(View.VISIBLE);
            mTxt_bottom_answer_price.getPaint().setAntiAlias(true);
            mTxt_bottom_answer_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mTxt_bottom_answer_price.setVisibility(View.GONE);
            mTxt_bottom_answer_price.getPaint().setFlags(0);
        }

        mTxt_bottom_text.setText(submit_btn.submit_desc);
    }

    /**
     * Sets seek_type from the first selected choice of a "bbtype" choice row and returns; with no
     * such row or no selected choice, seek_type keeps its old value.
     */
    private void setDefaultSeekType(List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean> temp) {
        if (temp == null || temp.size() == 0) {
            return;
        }
        for (int i = 0, size = temp.size(); i < size; i++) {
            ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean tempBean = temp.get(i);
            // Example: a bbtype row with choices [type "0" unselected, type "2" selected] sets
            // seek_type to "2".
            if (tempBean.input_type.equals("1") && "bbtype".equals(tempBean.attr_code)
                    && tempBean.choices != null && tempBean.choices.size() > 0) {
                for (int j = 0, count = tempBean.choices.size(); j < count; j++) {
                    ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean.DescriptionChoicesBean temp_choices = tempBean.choices.get(j);
                    if ("1".equals(temp_choices.selected)) {
                        seek_type = temp_choices.type_value;
                        return;
                    }
                }
            }
        }
    }


    /**
     * Prefills the form from the question being edited.
     */
    private void setStateTypeView(ProblemDescriptionBean problemDescriptionBean) {
        if (problemDescriptionBean.detail != null) {
            // detail.type must be a numeric string, else Integer.valueOf throws.
            isSwitch = Integer.valueOf(problemDescriptionBean.detail.type) == 1;
            mEd_content_desc.setText(problemDescriptionBean.detail.content);
            // These setText calls fire the text watchers, so the counter and button style update
            // as if typed.
            mEdit_symptom.setText(problemDescriptionBean.detail.symptom_content);
            mEdit_symptom_time.setText(problemDescriptionBean.detail.symptom_time_content);
            mEdit_drugs.setText(problemDescriptionBean.detail.drugs_content);

            if (problemDescriptionBean.detail.pictures != null && problemDescriptionBean.detail.pictures.size() > 0) {
                // Server pictures become entries whose compress, path and upload values are all
                // the URL; selectPicture counts them as remote and never uploads them again.
                for (int i = 0, size = problemDescriptionBean.detail.pictures.size(); i < size; i++) {
                    String imageUrl = problemDescriptionBean.detail.pictures.get(i);
                    LocalMedia media = new LocalMedia();
                    media.setCompressPath(imageUrl);
                    media.setPath(imageUrl);
                    media.setUploadPath(imageUrl);
                    imgChoseList.add(media);
                }
            }
            if (imgChoseList.size() > 0) {
                pdImageEditAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Opens the photo picker, adds new picks to imgChoseList and starts an upload for every local
     * entry not yet uploaded.
     */
    private void selectPicture() {
        // Counts entries whose compress path is an http URL, i.e. pictures already on the server.
        int imgCount = imgChoseList.size(), imageCount = 0;
        for (int i = 0; i < imgCount; i++) {
            LocalMedia localMedia = imgChoseList.get(i);
            String path = localMedia.getCompressPath();
            if (!TextUtils.isEmpty(path) && ToolOthers.isWebHttpUrl(path)) {
                imageCount++;
            }
        }

        // Room left out of four: 1 remote picture gives 3 picks. Above 4 remote pictures the limit
        // falls back to 4, e.g. 6 gives 4.
        int chooseCount = imageCount <= 4 ? 4 - imageCount : 4;

        // Picker settings: no GIFs, files up to 15 MB (15 * 1024 * 1024 bytes), compression on,
        // and the current list passed in as the preselection.
        PhotoSelectorManager.getInstance().setGifMaxCount(0).picMaxSize(15 * 1024 * 1024).setCompress(true).setSelectMedia(imgChoseList)
                .supportGif(false).selectPhoto(ProblemDescriptionActivity.this, chooseCount, new PhotoSelectorManager.OnResultCallback() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // The loading dialog stays until uploadNum drops back to 0 in uploadImage, or is
                // closed below if nothing needs uploading.
                showLoadingDialog();
                uploadNum = 0;
                if (result != null && result.size() > 0) {
                    for (int i = 0, size = result.size(); i < size; i++) {
                        LocalMedia localMedia = result.get(i);
                        String uploadLink = localMedia.getCompressPath();
                        // Only results with neither an upload path nor a remote compress path are
                        // appended.
                        boolean isUpload = !TextUtils.isEmpty(localMedia.getUploadPath());
                        boolean isUploading = !TextUtils.isEmpty(uploadLink) && ToolOthers.isWebHttpUrl(uploadLink);
                        if (!isUpload && !isUploading) {
                            imgChoseList.add(localMedia);
                        }
                    }
                }

                if (pdImageEditAdapter != null) {
                    pdImageEditAdapter.notifyDataSetChanged();
                }

                // A second pass over the whole list starts an upload for every local,
                // not-yet-uploaded entry, using its compressed file path.
                int canUploadCount = 0;
                for (int i = 0, size = imgChoseList.size(); i < size; i++) {
                    LocalMedia localMedia = imgChoseList.get(i);

                    String uploadLink = localMedia.getUploadPath();
                    String uploadLink_temp = localMedia.getCompressPath();
                    boolean isUpload = !TextUtils.isEmpty(uploadLink);
                    boolean isUploading = !TextUtils.isEmpty(uploadLink_temp) && ToolOthers.isWebHttpUrl(uploadLink_temp);

                    if (!isUpload && !isUploading) {
                        canUploadCount++;
                        uploadNum++;
                        uploadImage(uploadLink_temp);
                    }

                }

                if (canUploadCount == 0) {
                    dismissLoadingDialog();
                }
            }
        });
    }


    /**
     * Uploads started by the latest pick and not yet answered with a picture; reset at each pick.
     */
    private int uploadNum = 0;

    /**
     * Uploads one local file and, on success, records its server URL on the matching list entry.
     */
    private synchronized void uploadImage(final String file) {
        // Empty paths and files that no longer exist are skipped without sending anything.
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File file_temp = new File(file);
        if (!file_temp.exists()) {
            return;
        }

        // Multipart POST of the file with category "diary".
        PostRequest postRequest = OkGo.post(BaseDefine.host + BaseDefine.upload_picture);
        postRequest.params("file", file_temp);
        postRequest.params("category", "diary");
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only ret "0" with an array data node counts; the first element's picture URL
                    // goes on the first list entry whose compress path equals the uploaded file.
                    if ("0".equals(jsonObject.optString("ret")) && jsonObject.has("data")) {
                        Object dataNode = jsonObject.get("data");
                        if (dataNode instanceof JSONArray) {
                            String data_picture = jsonObject.optJSONArray("data").optJSONObject(0).optString("picture");
                            for (int i = 0, size = imgChoseList.size(); i < size; i++) {
                                LocalMedia localMedia = imgChoseList.get(i);
                                if (file.equals(localMedia.getCompressPath())) {
                                    localMedia.setUploadPath(data_picture);
                                    break;
                                }
                            }
                            // The last pending upload closes the loading dialog.
                            uploadNum--;
                            if (uploadNum == 0) {
                                dismissLoadingDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a reply that is not a JSON object, shows the
                    // upload-failed toast.
                    Toast.makeText(ProblemDescriptionActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the detail JSON from the four trimmed fields, the private switch and the uploaded
     * picture URLs, and stores it in detail.
     */
    private void formatDetailInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", mEd_content_desc.getText().toString().trim());
            jsonObject.put("symptom_content", mEdit_symptom.getText().toString().trim());
            jsonObject.put("symptom_time_content", mEdit_symptom_time.getText().toString().trim());
            jsonObject.put("drugs_content", mEdit_drugs.getText().toString().trim());
            jsonObject.put("type", isSwitch ? "1" : "0");
            JSONArray picture_array = new JSONArray();
            if (imgChoseList != null && imgChoseList.size() > 0) {
                for (int i = 0, size = imgChoseList.size(); i < size; i++) {
                    LocalMedia localMedia = imgChoseList.get(i);
                    if (localMedia != null && !TextUtils.isEmpty(localMedia.getUploadPath())) {
                        // put(i, ...) uses the list index, so entries without an upload path leave
                        // JSON nulls: uploaded, pending, uploaded gives [url0, null, url2].
                        picture_array.put(i, localMedia.getUploadPath());
                    }
                }
            }
            jsonObject.put("pictures", picture_array);
            detail = jsonObject.toString();
        } catch (Exception e) {
            // If building fails, detail keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Logs a submit tap as one pipe-joined string with the same blanking rules as collectExposure.
     */
    private void submitBuryingPoint() {
        String type = "";
        // type is the state followed by _2 when isSwitch or _1 otherwise; any state other than 1
        // or 2 is written as 3.
        if (isSwitch) {
            if (state_type == 1) {
                type = "1_2";
            } else if (state_type == 2) {
                type = "2_2";
            } else {
                type = "3_2";
            }
        } else {
            if (state_type == 1) {
                type = "1_1";
            } else if (state_type == 2) {
                type = "2_1";
            } else {
                type = "3_1";
            }
        }

        String typeStr = " ";
        if (state_type == 2 || state_type == 3) {
            typeStr = id_2;
        }

        String section_c = " ";
        if (!TextUtils.isEmpty(section)) {
            section_c = section;
        }
        String question_type_c;
        if (question_type == 0) {
            question_type_c = " ";
        } else {
            question_type_c = question_type + "";
        }
        switch (source_from) {
            case "2":
            case "3":
            case "14":
            case "15":
            case "18":
            case "20":
            case "28":
            case "30":
            case "31":
            case "32":
            case "33":
            case "34":
            case "42":
                question_type_c = " ";
                section_c = " ";
                break;
            case "7":
            case "27":
            case "29":
                section_c = " ";
                break;
            case "53":
                question_type_c = " ";
                break;
            default:
                break;
        }
        // Example: source_from "53", question_type 5, section "1", state 2, id "88", isSwitch true
        // gives "53| |1|88|2_2".
        ToolCollecteData.collectStringData(ProblemDescriptionActivity.this, "21728", source_from + "|" + question_type_c + "|" + section_c + "|" + typeStr + "|" + type);
    }

    @Override
    public void onClick(View v) {
        if (v == mRightIv) {
            // Opens the support chat with the kf_uid from the loaded form.
            AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(this, kf_uid, "", "0");
        } else if (v == mIv_switch_btn) {
            // Only flips the flag and icon; the value is read when detail is built on submit.
            isSwitch = !isSwitch;
            mIv_switch_btn.setImageResource(isSwitch ? R.drawable.pp_5600_yywd_wtms_smtw_k : R.drawable.pp_5600_yywd_wtms_smtw_g);
        } else if (v == mLl_bottom_btn) {

            // Logged on every tap, before validation can stop the submit.
            submitBuryingPoint();
            if (persionInfoAdapter != null && persionInfoAdapter.getPersion_info() != null && persionInfoAdapter.getPersion_info().size() > 0) {
                for (int i = 0, size = persionInfoAdapter.getPersion_info().size(); i < size; i++) {
                    ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean pregBirthoutWomanBabyBean = persionInfoAdapter.getPersion_info().get(i);
                    // A date row (input_type "2") needs a value; the first row that fails shows a
                    // toast with its attr_name and stops the submit.
                    if ("2".equals(pregBirthoutWomanBabyBean.input_type)) {
                        if (TextUtils.isEmpty(pregBirthoutWomanBabyBean.input_value_desc)) {
                            Toast.makeText(ProblemDescriptionActivity.this, "请选择" + pregBirthoutWomanBabyBean.attr_name, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // A choice row with no choices passes; one with choices needs at least one
                    // selected.
                    if ("1".equals(pregBirthoutWomanBabyBean.input_type)) {
                        boolean isChose = false;
                        if (pregBirthoutWomanBabyBean.choices != null && pregBirthoutWomanBabyBean.choices.size() > 0) {
                            for (int j = 0, choiceSize = pregBirthoutWomanBabyBean.choices.size(); j < choiceSize; j++) {
                                ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean.DescriptionChoicesBean DescriptionChoicesBean = pregBirthoutWomanBabyBean.choices.get(j);
                                if ("1".equals(DescriptionChoicesBean.selected)) {
                                    isChose = true;
                                }
                            }

                            if (!isChose) {
                                Toast.makeText(ProblemDescriptionActivity.this, "请选择" + pregBirthoutWomanBabyBean.attr_name, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }

                // Serialised only when the adapter has rows and all of them pass; otherwise
                // personInfoStr keeps its last value.
                personInfoStr = new Gson().toJson(persionInfoAdapter.getPersion_info());
            }

            // The description must be non-empty and at least 10 characters after trimming.
            if (TextUtils.isEmpty(mEd_content_desc.getText().toString().trim())) {
                Toast.makeText(ProblemDescriptionActivity.this, "请填写问题描述", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mEd_content_desc.getText().toString().trim().length() < 10) {
                Toast.makeText(ProblemDescriptionActivity.this, "最少输入10个字", Toast.LENGTH_SHORT).show();
                return;
            }


            // detail is rebuilt right before sending, so it reflects the current text, switch and
            // finished uploads.
            formatDetailInfo();
            if (state_type == 1) {
                submitData();
            } else if (state_type == 2) {
                replenishSubmit(id_2);
            } else if (state_type == 3) {
                againSubmit(id_2);
            }


        } else if (v == mTxt_switch_doctor) {
            // Without a section there is no doctor list to open.
            if (TextUtils.isEmpty(section)) {
                return;
            }
            // Request code 110 is what onActivityResult checks for; the source passed here is
            // always "54".
            AppManagerWrapper.getInstance().getAppManger().startExpertListForResult(this, section, 110, "54");
        } else if (v == v_doctor_title) {
            if (TextUtils.isEmpty(expert_uid)) {
                return;
            }
            // Opens the profile of the current expert_uid, which the server reply may have
            // replaced.
            AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(this, expert_uid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the new-question flow reacts. resultCode is not examined: any returned Intent
        // carrying both section and expert_uid reloads the form for that pair.
        if (state_type == 1 && requestCode == 110) {
            if (data == null) {
                return;
            }
            if (data.hasExtra("section") && data.hasExtra("expert_uid")) {
                section = data.getStringExtra("section");
                expert_uid = data.getStringExtra("expert_uid");

                getData();
            }
        }
    }

    /**
     * Takes the picked birth date in seconds since the epoch and, on confirm, sends it unchanged
     * as the birthday string.
     */
    private void savePersonInfoDialog(final long currentTimeMillis) {
        ToolWidget.showConfirmDialog(this, "是否保存入个人资料？", "保留", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveUserAge(currentTimeMillis + "");
                dialogInterface.dismiss();
            }
        }, "不保留", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }, false, R.drawable.f76045_bg_r360);
    }

    /**
     * Confirms leaving; only the confirm button finishes the activity.
     */
    private void exitDialogTips() {
        ToolWidget.showConfirmDialog(this, "退出此次编辑将会丢失", "确定退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ProblemDescriptionActivity.this.finish();
            }
        }, "不退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false, R.drawable.f76045_bg_r360);
    }

    private boolean isEditTextDialog() {
        // Only edited person info, description text or a photo count as unsaved; text typed only
        // in the symptom, onset or drug fields does not trigger the prompt.
        return isEditPersonal || !TextUtils.isEmpty(mEd_content_desc.getText().toString().trim()) || imgChoseList.size() > 0;
    }

    @Override
    public void onBackPressed() {
        if (isEditTextDialog()) {
            exitDialogTips();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads the new-question form for the current section and expert_uid.
     */
    private void getData() {
        GetRequest stringGetRequest = OkGo.get(BaseDefine.host + "/diagnose-question/index")
                .params("mvc", "1")
                .params("section", section)
                .params("expert_uid", expert_uid);

        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                // The form is shown before the reply is checked; a non-zero ret then shows the
                // server message and closes the screen.
                mSc_content_layout.setVisibility(View.VISIBLE);
                rl_bottom_btn.setVisibility(View.VISIBLE);
                LmbRequestResult<ProblemDescriptionBean> result = GsonDealWith.parseLmbResult(s, ProblemDescriptionBean.class);
                if ("0".equals(result.ret)) {
                    if (result.data != null) {
                        // ret "0" with null data leaves the form unfilled but visible.
                        descriptionBeanMutableLiveData.setValue(result.data);
                    }
                } else {
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network error the dialog closes but the form stays hidden.
                dismissLoadingDialog();
            }
        });
    }

    private void submitData() {
        // diagnose_id and order_no are empty on the first submit and carry the previous PayBean's
        // values on any later one.
        PostRequest stringPostRequest = OkGo.post(BaseDefine.host + "/diagnose-question/submit")
                .params("mvc", "1")
                .params("persion_info", personInfoStr)
                .params("expert_uid", expert_uid)
                .params("section", section)
                .params("detail", detail)
                .params("seek_type", seek_type)
                .params("default_part", default_part)
                .params("amount", amount)
                .params("diagnose_id", diagnose_id)
                .params("order_no", order_no);

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                LmbRequestResult<PayBean> result = GsonDealWith.parseLmbResult(s, PayBean.class);
                if ("0".equals(result.ret)) {
                    if (result.data != null) {
                        // Hands the PayBean to the observer that decides between paying and
                        // opening the detail.
                        descSubmitBeanMutableLiveData.setValue(result.data);
                    }

                } else {
                    // On a server error the screen stays open so the user can try again.
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Loads the flow-3 form for question id; reply handling matches getData.
     */
    private void againIndex(String id) {
        GetRequest stringGetRequest = OkGo.get(BaseDefine.host + "/diagnose-question/againIndex")
                .params("mvc", "1")
                .params("id", id);

        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                mSc_content_layout.setVisibility(View.VISIBLE);
                rl_bottom_btn.setVisibility(View.VISIBLE);
                LmbRequestResult<ProblemDescriptionBean> result = GsonDealWith.parseLmbResult(s, ProblemDescriptionBean.class);
                if ("0".equals(result.ret)) {
                    if (result.data != null) {
                        descriptionBeanMutableLiveData.setValue(result.data);
                    }
                } else {
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends only id and the detail JSON; on success shows the server message and closes, with no
     * payment step.
     */
    private void againSubmit(String id) {
        PostRequest stringPostRequest = OkGo.post(BaseDefine.host + "/diagnose-question/againSubmit")
                .params("mvc", "1")
                .params("id", id)
                .params("detail", detail);

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                LmbRequestResult<String> result = GsonDealWith.parseLmbResult(s, String.class);
                if ("0".equals(result.ret)) {
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Loads the flow-2 form with a POST, while the other loaders use GET; reply handling matches
     * getData.
     */
    private void replenish(String id) {
        PostRequest stringPostRequest = OkGo.post(BaseDefine.host + "/diagnose-question/replenish")
                .params("mvc", "1")
                .params("id", id);

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                mSc_content_layout.setVisibility(View.VISIBLE);
                rl_bottom_btn.setVisibility(View.VISIBLE);
                LmbRequestResult<ProblemDescriptionBean> result = GsonDealWith.parseLmbResult(s, ProblemDescriptionBean.class);
                if ("0".equals(result.ret)) {
                    if (result.data != null) {
                        descriptionBeanMutableLiveData.setValue(result.data);
                    }

                } else {
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends the same fields as /submit minus amount, diagnose_id and order_no.
     */
    private void replenishSubmit(String id) {
        PostRequest stringPostRequest = OkGo.post(BaseDefine.host + "/diagnose-question/replenishSubmit")
                .params("mvc", "1")
                .params("id", id)
                .params("persion_info", personInfoStr)
                .params("expert_uid", expert_uid)
                .params("section", section)
                .params("detail", detail)
                .params("seek_type", seek_type)
                .params("default_part", default_part);

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                mSc_content_layout.setVisibility(View.VISIBLE);
                rl_bottom_btn.setVisibility(View.VISIBLE);
                // The reply is parsed as a PayBean but only its message is used before closing.
                LmbRequestResult<PayBean> result = GsonDealWith.parseLmbResult(s, PayBean.class);
                if ("0".equals(result.ret)) {
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ProblemDescriptionActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Saves the picked birth date to the user's profile; the result is shown only as a toast.
     */
    private void saveUserAge(String birthday) {
        PostRequest stringPostRequest = OkGo.post(BaseDefine.host + "/diagnose-question/saveuserage")
                .params("mvc", "1")
                .params("birthday", birthday);

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                LmbRequestResult<String> result = GsonDealWith.parseLmbResult(s, String.class);
                if ("0".equals(result.ret)) {
                    Toast.makeText(ProblemDescriptionActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProblemDescriptionActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Drops an emoji just typed into any of the four fields, looking only at the characters added
     * beyond the replaced length.
     */
    private void characterEmoji(CharSequence s, int start, int before, int count) {
        if (count - before >= 1) {
            // Typing one character gives start 5, before 0, count 1 and checks [5,6); a composing
            // change from "ab" to "abc" gives start 0, before 2, count 3 and checks [2,3). The
            // deletion fires the watchers again with count 0, so nothing further is checked.
            String mEmoji = s.subSequence(start + before, start + count).toString();
            if (EmojiLoadTools.isEmojiCharacter(mEmoji)) {
                Toast.makeText(ProblemDescriptionActivity.this, "不支持emoji表情", Toast.LENGTH_SHORT).show();
                ((SpannableStringBuilder) s).delete(start + before, start + count);
            }
        }
    }

    /**
     * Scrolls the form so the focused field group is in view.
     */
    private class onEditTextFocusChanged implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks which field is focused now rather than the event's view, so a focus loss
            // while another field is focused also scrolls.
            if (mEd_content_desc.isFocused()) {
                // Posted 100 ms later instead of run inline; the description scrolls the describe
                // label to the top, the other three scroll to the bottom of the drug field.
                mSc_content_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSc_content_layout.smoothScrollTo(0, mTxt_describe.getTop());
                    }
                }, 100);

            } else if (mEdit_symptom.isFocused() || mEdit_symptom_time.isFocused() || mEdit_drugs.isFocused()) {
                mSc_content_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSc_content_layout.smoothScrollTo(0, mEdit_drugs.getBottom());
                    }
                }, 100);
            }
        }
    }

    /**
     * Description watcher: emoji filter, button restyle, 300-character cap and the n/300 counter.
     */
    private class onTextEditTextWatcherChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            characterEmoji(s, start, before, count);

            checkButtonEnable(mLl_bottom_btn);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Over 300 the last character of the whole text is removed and the caret moved to the
            // end. The deletion fires this method again, so a paste reaching 302 is cut to 301 and
            // then 300, showing a toast each time.
            if (300 - s.length() < 0) {
                int editStart = mEd_content_desc.getText().toString().length();
                mEd_content_desc.getEditableText().delete(editStart - 1, editStart);
                mEd_content_desc.setSelection(mEd_content_desc.getText().toString().length());
                Toast.makeText(ProblemDescriptionActivity.this, "不能超过300字", Toast.LENGTH_SHORT).show();
            } else {
                String str = s.length() + "/300字";
                mTxt_describe_num_text.setText(str);
            }
        }
    }

    /**
     * Symptom, onset and drug watcher: emoji filter only, with no length cap.
     */
    private class onSymptomDrugsEditTextWatcherChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            characterEmoji(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Besides clearing focus, makes every field unfocusable; onTouch turns focusability back on
     * for the touched field, so only a direct touch puts a field back into editing.
     */
    private void clearEditFocus() {
        mEd_content_desc.clearFocus();
        mEdit_symptom.clearFocus();
        mEdit_symptom_time.clearFocus();
        mEdit_drugs.clearFocus();

        mEd_content_desc.setFocusable(false);
        mEd_content_desc.setFocusableInTouchMode(false);

        mEdit_symptom.setFocusable(false);
        mEdit_symptom.setFocusableInTouchMode(false);

        mEdit_symptom_time.setFocusable(false);
        mEdit_symptom_time.setFocusableInTouchMode(false);

        mEdit_drugs.setFocusable(false);
        mEdit_drugs.setFocusableInTouchMode(false);

    }

    /**
     * Called by the person-info adapter when a row is tapped; opens a date picker for input_type
     * "2" and an option picker for anything else.
     */
    @Override
    public void onItemChose(final int position, final ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean bean) {
        ToolSoftInput.hideInputBoard(this);
        if (bean.input_type.equals("2")) {
            final Calendar[] calendar = getDateCalendar(bean);
            ProblemDescDateSelectManager date = new ProblemDescDateSelectManager.
                    Builder(ProblemDescriptionActivity.this)
                    .setDateCallBack(new ProblemDescDateSelectManager.DateCallBack() {
                        @Override
                        public void onDate(Date date) {
                            // The save-to-profile prompt appears only for an age row that had no
                            // value, and at most once, because the shown flag is saved to
                            // preferences right after.
                            if ("age".equals(bean.attr_code) && TextUtils.isEmpty(bean.input_value_desc)) {
                                if (!PreferenceUtil.getInstance(ProblemDescriptionActivity.this).getBoolean("is_person_dialog", false)) {
                                    savePersonInfoDialog(date.getTime() / 1000);
                                    PreferenceUtil.getInstance(ProblemDescriptionActivity.this).saveBoolean("is_person_dialog", true);
                                }
                            }
                            // The picked date is shown as yyyy-MM-dd and marks the form as edited.
                            String timeStr = ToolDate.timeStampFormatDate("yyyy-MM-dd", date.getTime() / 1000);
                            persionInfoAdapter.refreshSelectDate(position, timeStr);
                            isEditPersonal = true;
                        }
                    }).build(calendar[0], calendar[1], calendar[2], bean.attr_name);

            date.show();
        } else {
            ProblemDescOptionSelectManager date = new ProblemDescOptionSelectManager.
                    Builder(ProblemDescriptionActivity.this)
                    .setDateCallBack(new ProblemDescOptionSelectManager.DataCallBack() {
                        @Override
                        public void onData(String seekName, String seekType) {
                            // Option picks may swap the whole list to another part, see
                            // setResetRefreshDataItem.
                            setResetRefreshDataItem(position, seekType, bean);
                            isEditPersonal = true;
                        }
                    }).build(bean.attr_name, bean.choices);

            date.show();
        }
    }

    // Returns {selected, start, end} for the date picker.
    private Calendar[] getDateCalendar(ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean bean) {
        String startTimeStr, endTimeStr, selectTimeStr;
        // Each calendar starts at now; the cases below move them. Codes outside the five handled
        // ones get now for all three.
        Calendar calendar_start = Calendar.getInstance();
        Calendar calendar_end = Calendar.getInstance();
        Calendar calendar_select = Calendar.getInstance();

        switch (bean.attr_code) {
            case "age":
            case "preg_week":
            case "last_menses":
            case "baby_age":
            case "birth_time":
                if ("preg_week".equals(bean.attr_code)) {
                    long now_time = Calendar.getInstance().getTimeInMillis();
                    // The end is now plus a fixed millisecond offset; both dates are formatted as
                    // yyyy-MM-dd and parsed back into the calendars.
                    long selectTime = now_time + 24105600000L;
                    endTimeStr = ToolDate.timeStampFormatDate("yyyy-MM-dd", selectTime / 1000);
                    startTimeStr = ToolDate.timeStampFormatDate("yyyy-MM-dd", now_time / 1000);

                    // endTimeStr's parts set calendar_end and startTimeStr's set calendar_start;
                    // the month is reduced by 1 because Calendar months start at 0.
                    String[] startTimeArray = endTimeStr.split("-");
                    String[] endTimeArray = startTimeStr.split("-");
                    if (startTimeArray.length == 3 && endTimeArray.length == 3) {
                        try {
                            calendar_end.set(Integer.parseInt(startTimeArray[0]), Integer.parseInt(startTimeArray[1]) - 1, Integer.parseInt(startTimeArray[2]));
                            calendar_start.set(Integer.parseInt(endTimeArray[0]), Integer.parseInt(endTimeArray[1]) - 1, Integer.parseInt(endTimeArray[2]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A stored value must be y-m-d numbers; a parse error leaves the selection at
                    // today.
                    if (!TextUtils.isEmpty(bean.input_value_desc)) {
                        selectTimeStr = bean.input_value_desc;
                        String[] selectTimeAttray = selectTimeStr.split("-");
                        if (selectTimeAttray.length == 3) {
                            try {
                                calendar_select.set(Integer.parseInt(selectTimeAttray[0]), Integer.parseInt(selectTimeAttray[1]) - 1, Integer.parseInt(selectTimeAttray[2]));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // With no stored value, the preselected day is 224 days from today.
                        calendar_select.add(Calendar.DAY_OF_MONTH, 224);
                    }

                } else {

                    // Age allows birth dates 60 to 20 years back; the other three allow the last
                    // 30 years up to today.
                    if ("age".equals(bean.attr_code)) {
                        calendar_start.add(Calendar.YEAR, -60);
                        calendar_end.add(Calendar.YEAR, -20);
                    } else {
                        calendar_start.add(Calendar.YEAR, -30);
                    }


                    if (!TextUtils.isEmpty(bean.input_value_desc)) {
                        boolean isDefault = false;
                        selectTimeStr = bean.input_value_desc;
                        String[] selectTimeAttray = selectTimeStr.split("-");
                        if (selectTimeAttray.length == 3) {
                            int selectYear = Integer.parseInt(selectTimeAttray[0]);
                            int maxYear = calendar_end.get(Calendar.YEAR);
                            int minYear = calendar_start.get(Calendar.YEAR);

                            // Example: with current year Y the age range is Y-60 to Y-20, so a
                            // stored year of Y-10 is out of range and the picker opens at Y-26
                            // instead.
                            if (selectYear > maxYear) {
                                isDefault = true;
                            }

                            if (selectYear < minYear) {
                                isDefault = true;
                            }

                            // Out-of-range stored values fall back only for age; the other codes
                            // still select the stored date.
                            if ("age".equals(bean.attr_code) && isDefault) {
                                calendar_select.add(Calendar.YEAR, -26);
                            } else {
                                try {
                                    calendar_select.set(Calendar.YEAR, Integer.parseInt(selectTimeAttray[0]));
                                    calendar_select.set(Calendar.MONTH, Integer.parseInt(selectTimeAttray[1]) - 1);
                                    calendar_select.set(Calendar.DATE, Integer.parseInt(selectTimeAttray[2]));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } else {
                        // Empty defaults: age 26 years back, birth_time 6 months back, baby_age 1
                        // year back, last_menses 1 month back.
                        if ("age".equals(bean.attr_code)) {
                            calendar_select.add(Calendar.YEAR, -26);
                        } else if ("birth_time".equals(bean.attr_code)) {
                            calendar_select.add(Calendar.MONTH, -6);
                        } else if ("baby_age".equals(bean.attr_code)) {
                            calendar_select.add(Calendar.YEAR, -1);
                        } else if ("last_menses".equals(bean.attr_code)) {
                            calendar_select.add(Calendar.MONTH, -1);
                        }
                    }

                }
                break;
            default:
                break;
        }

        return new Calendar[]{calendar_select, calendar_start, calendar_end};
    }

    /**
     * Applies an option pick: three row codes can switch the whole list to another part, every
     * other code only updates the picked row.
     */
    private void setResetRefreshDataItem(int position, String seek_type_s, ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean bean) {
        switch (bean.attr_code) {
            // child_section: "1" moves to preg and "2" to woman, re-reading seek_type from the new
            // list's selected bbtype choice.
            case "child_section":
                if ("1".equals(seek_type_s)) {
                    if ("preg".equals(default_part)) {
                        persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                    } else {
                        default_part = "preg";
                        persionInfoAdapter.resetListData(persion_info_obj.preg, default_part);
                        setDefaultSeekType(persion_info_obj.preg);
                    }
                } else if ("2".equals(seek_type_s)) {
                    if ("woman".equals(default_part)) {
                        persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                    } else {
                        default_part = "woman";
                        persionInfoAdapter.resetListData(persion_info_obj.woman, default_part);
                        setDefaultSeekType(persion_info_obj.woman);
                    }
                }
                break;
            // bbtype: "2" moves to preg, "3" to birthout and "0" to not_preg; picking the part
            // already shown only updates the row.
            case "bbtype":
                if ("2".equals(seek_type_s)) {
                    if ("preg".equals(default_part)) {
                        persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                    } else {
                        default_part = "preg";
                        persionInfoAdapter.resetListData(persion_info_obj.preg, default_part);
                    }
                } else if ("3".equals(seek_type_s)) {
                    if ("birthout".equals(default_part)) {
                        persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                    } else {
                        default_part = "birthout";
                        persionInfoAdapter.resetListData(persion_info_obj.birthout, default_part);
                    }
                } else if ("0".equals(seek_type_s)) {
                    if ("not_preg".equals(default_part)) {
                        persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                    } else {
                        default_part = "not_preg";
                        persionInfoAdapter.resetListData(persion_info_obj.not_preg, default_part);
                    }
                }
                // The chosen value becomes seek_type directly, even when it matches none of the
                // three branches.
                seek_type = seek_type_s;
                break;
            // patient: "1" moves to preg and "2" to baby, leaving seek_type unchanged.
            case "patient":
                if ("1".equals(seek_type_s)) {
                    if ("preg".equals(default_part)) {
                        persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                    } else {
                        default_part = "preg";
                        persionInfoAdapter.resetListData(persion_info_obj.preg, default_part);
                    }
                } else if ("2".equals(seek_type_s)) {
                    if ("baby".equals(default_part)) {
                        persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                    } else {
                        default_part = "baby";
                        persionInfoAdapter.resetListData(persion_info_obj.baby, default_part);
                    }
                }
                break;
            default:
                persionInfoAdapter.refreshItemSelect(position, seek_type_s);
                break;
        }

        // Every pick ends with no field focused, matching the keyboard having been hidden in
        // onItemChose.
        clearEditFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the keyboard helper, which otherwise keeps it as a listener.
        if (softKeyboardStateHelper != null) {
            softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
        }
    }

}
