/*
 * Shows the user's fetal weight estimate records, fetched from the server, and lets the user add a
 * record, open one for editing, or delete one. requestData loads the first page into mList and the
 * adapter, or swaps the list for an empty page. It runs on create, on the resume after an edit
 * screen opened from a row, after a topic-publish result, and on the new-topic broadcast. Item
 * clicks and long-clicks turn list positions into mList indexes, and a confirmed long-click sends
 * a delete request. On each resume, a one-shot prompt built from preference values stored by
 * saveIdAndTips may offer to publish a topic, and those values are cleared once read.
 */
package com.prirerix.home.weight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightAntenatalBaby;
import com.prirerix.home.entity.WeightAntenatelBabyWord;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.FetusEvaluateRecordAdapter;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.prirerix.home.weight.activity.WeightBUltrasonicTeachActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.LiveDataBusUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 胎儿估重记录
 */

public class FetusEvaluateRecordAct extends LmbBaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private ErrorPagerView error_page_ll;
    /**
     * Set when an edit screen is opened from a row, so the next onResume reloads the list once and
     * then resets it.
     */
    private boolean isEidting = false;

    /**
     * Opens the screen with a "from" value of -1, which onResume treats as no source to log.
     */
    public static void startInstance(Context context) {
        startInstance(context, -1);
    }

    /**
     * CLEAR_TOP clears any activities above an existing instance of this screen in the task
     * instead of stacking a new one. The "from" extra is read in onCreate into mFrom and, when
     * above zero, is logged on every resume.
     */
    public static void startInstance(Context context, int from) {
        Intent intent = new Intent();
        intent.setClass(context, FetusEvaluateRecordAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private ImageView mAddBtn = null;

    private PullToRefreshListView mListView = null;
    private FetusEvaluateRecordAdapter mAdapter = null;
    /**
     * Backing list for the adapter. A row position minus 2 indexes into it, and a successful
     * delete removes from it by that index.
     */
    private List<WeightAntenatalBaby> mList = new ArrayList<>();

    /**
     * Held so the anonymous callbacks and the dialog listener can pass this activity as a context.
     */
    private LmbBaseActivity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_fetus_evaluate_record_act);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("胎儿估重记录");
        getTitleHeaderBar().showRightText("看懂B超单");
        // The right header text logs an event and then opens the ultrasound-report guide screen.
        getTitleHeaderBar().getRightContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseTools.collectStringData(FetusEvaluateRecordAct.this, "21185", "3| | | | ");
                WeightBUltrasonicTeachActivity.startInstance(FetusEvaluateRecordAct.this, 0);
            }
        });
        mActivity = this;
        initViews();
        // The adapter is created after initViews because mListView is only assigned there.
        mAdapter = new FetusEvaluateRecordAdapter(this);
        mListView.setAdapter(mAdapter);

        if (getIntent() != null) {
            mFrom = getIntent().getIntExtra("from", -1);
        }
        // Initial load. The receiver registered next is unregistered in onDestroy, and each
        // matching broadcast triggers another full reload.
        requestData();
        registerReceiver(sendTopicReceiver, new IntentFilter("com.lanravo.lib_bang.MaMaHelp.newTopic"));
    }

    @Override
    protected void initViews() {
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        mListView = (PullToRefreshListView) findViewById(R.id.pp_fetus_evaluate_record_list);
        // Inflated without a parent and added as a list header, so it takes a row ahead of the
        // records and scrolls with them. Its add button is routed to onClick below.
        View headView = LayoutInflater.from(this).inflate(R.layout.pp_fetus_evaluate_record_head, null);
        mAddBtn = (ImageView) headView.findViewById(R.id.pp_fetus_evaluate_record_add);
        mListView.addHeaderView(headView);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mAddBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the header's add button is handled here. It logs an event and opens the data entry
        // screen without a record, so a new entry is created.
        if (v == mAddBtn) {
            ToolCollecteData.collectStringData(this, "21443");
            WeightAntenatalDataEnteringBabyActivity.startInstance(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first, whenever the screen was opened with a
        // positive "from" value.
        if (mFrom > 0) {
            ToolCollecteData.collectStringData(mActivity, "21442", mFrom + "| | | | ");
        }
        // Reloads once after returning from an edit screen; clearing the flag stops later resumes
        // from fetching again.
        if (isEidting) {
            requestData();
            isEidting = false;
        }
        // Runs on every resume, but a dialog appears only while saved tips are present.
        showSendTopicDialog();
    }

    /**
     * Reads three preference entries written by saveIdAndTips: the tips text, a stored
     * WeightAntenatelBabyWord and a record id. A dialog is shown only when tips is non-empty and
     * the stored object has a non-empty button_name. For example, saveIdAndTips(ctx, "7", "Saved",
     * word) with word.button_name "Share" gives one dialog titled "Saved" whose "Share" button
     * opens the publish screen with id "7". Any exception, such as one from reading the stored
     * object, is caught and printed so onResume carries on.
     */
    private void showSendTopicDialog() {
        try {
            String tips = PreferenceUtil.getInstance(FetusEvaluateRecordAct.this).getString("recordTips", "");
            final WeightAntenatelBabyWord postWord = (WeightAntenatelBabyWord) PreferenceUtil.getInstance(mActivity).readObject(mActivity, "recordPostWord");
            final String id = PreferenceUtil.getInstance(mActivity).getString("recordId", "");
            if (!ToolString.isEmpty(tips) && postWord != null && !ToolString.isEmpty(postWord.button_name)) {
                final Dialog dialog = new Dialog(FetusEvaluateRecordAct.this, R.style.weight_nutrition_trip_dialog_style);
                dialog.setContentView(R.layout.pp_baby_growth_report_dialog);
                // A touch outside does not close it; the close image and the publish button both
                // cancel it.
                dialog.setCanceledOnTouchOutside(false);
                ImageView closImg = (ImageView) dialog.findViewById(R.id.pp_baby_growth_report_dialog_close);
                TextView titleTxt = (TextView) dialog.findViewById(R.id.pp_baby_growth_report_dialog_title);
                TextView remindTxt = (TextView) dialog.findViewById(R.id.pp_baby_growth_report_dialog_btn);
                titleTxt.setText(tips);
                remindTxt.setText(postWord.button_name);
                closImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        clearIdAndTips(mActivity);
                    }
                });
                remindTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the publish screen with the stored word's board, title and default
                        // content plus the saved record id.
                        PublishNormalTopicAct.startInstanceGame(mActivity, postWord.bid, postWord.topic_title, "", postWord.default_content, 114, id, 33);
                        clearIdAndTips(mActivity);
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
            // Cleared whether or not a dialog was built, so each saved set of values is offered at
            // most once. The button handlers repeat the same clear.
            clearIdAndTips(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for results carrying PublishNormalTopicAct.GameRequestCode; other request
        // codes are ignored.
        if (requestCode == PublishNormalTopicAct.GameRequestCode) {
            requestData();
        }
    }

    /**
     * Source value from the launching intent, or -1 when the extra is absent.
     */
    private int mFrom = -1;

    /**
     * Always asks for page 0 only. The loading dialog shown first is dismissed in both the success
     * and the error callback.
     */
    private void requestData() {

        showLoadingDialog(this);

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("page", "0");

        OkGo.get(PregDefine.host + "/smartscale-user/getPcuRecord")
                .params("page", "0")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String response, Call call, okhttp3.Response response1) {
                        dismissLoading(mActivity);
                        LmbRequestResult result = GsonDealWith.parseListResult(response, WeightAntenatalBaby.class);
                        // ret "0" with records refills mList and the adapter. ret "0" with no
                        // records, or ret "-5", shows the empty page. Any other ret puts the
                        // server's msg on the error page and in a toast.
                        if ("0".equals(result.ret)) {
                            if (((List<WeightAntenatalBaby>) result.data).size() <= 0) {
                                empty(true);
                            } else {
                                empty(false);
                                // Cleared before refilling, so repeated reloads replace rows
                                // rather than duplicating them.
                                mList.clear();
                                mList.addAll((List<WeightAntenatalBaby>) result.data);
                                mAdapter.changeData(mList);
                            }
                        } else if ("-5".equals(result.ret)) {
                            empty(true);
                        } else {
                            error_page_ll.showNoContentError(result.msg);
                            showShortToast(result.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // A network failure leaves the current list and page state as they were.
                        showShortToast("呀！获取数据失败了！请检查网络连接^_^");
                        dismissLoading(mActivity);
                    }
                });
    }

    /**
     * Switches between the record list and the empty page. Passing true hides the whole list,
     * including the header's add button, so the empty page's own button becomes the way to add a
     * record.
     */
    private void empty(boolean isEmpty) {
        if (isEmpty) {
            mListView.setVisibility(View.GONE);
            emptyPage("新增胎儿估重", "您还没有留下任何B超数据哦!");
        } else {
            mListView.setVisibility(View.VISIBLE);
            error_page_ll.hideErrorPage();
        }
    }

    /**
     * Reuses the error page as an empty state: a 15sp message, and a 150×36 dp button at 16sp
     * placed 18 dp below it. The button opens the data entry screen for a new record.
     */
    private void emptyPage(String buttonTxt, String textText) {
        error_page_ll.setVisibility(View.VISIBLE);
        error_page_ll.setTextViewText(textText);
        error_page_ll.getmTextView().setTextSize(15);
        error_page_ll.setButtonText(buttonTxt);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LocalDisplay.dp2px(150), LocalDisplay.dp2px(36));
        params.setMargins(0, LocalDisplay.dp2px(18), 0, 0);
        error_page_ll.getmButton().setLayoutParams(params);
        error_page_ll.getmButton().setTextSize(16);
        error_page_ll.setImageResource(R.drawable.error_collect_null);
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                WeightAntenatalDataEnteringBabyActivity.startInstance(mActivity);
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {

        // Positions below 2 are the rows ahead of the data, one of them being the header added in
        // initViews. Position 2 maps to mList index 0, and positions past the last record are
        // ignored.
        int realPositin = arg2 - 2;
        if (realPositin >= 0 && realPositin <= mList.size() - 1) {
            Object item = mAdapter.getItem(realPositin);
            if (item == null) {
                return true;
            }
            // Passes the raw row position rather than the index; DialogListener subtracts 2
            // itself.
            PregHomeTools.showConfirmDialog(this, "温馨提示",
                    "您将删除整条记录，确定要删除\n吗?删除后，您可在\"我的-帖子\"里\n面查看已发布的图片。", "删除", "取消",
                    new DialogListener(1, arg2), null);
        }
        // Returns true in every case, so the long press is consumed and does not also fire
        // onItemClick.
        return true;
    }

    /**
     * Handles the confirm dialog's positive button. A clickPosition of 1 deletes the record and 2
     * opens it for editing; the long-click path creates this listener with 1.
     */
    private class DialogListener implements DialogInterface.OnClickListener {
        private int clickPosition;
        private int itemPosition;

        public DialogListener(int clickPosition, int itemPosition) {
            this.clickPosition = clickPosition;
            this.itemPosition = itemPosition;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Recomputes the mList index from the raw row position, using the same offset of 2 as
            // the click handlers.
            final int current = itemPosition - 2;
            if (1 == clickPosition) {
                showLoadingDialog(mActivity);
                final WeightAntenatalBaby item = mList.get(current);
                // Deletes on the server by record id. The local row is removed only after ret "0",
                // and WeightActivityManager.refreshAll is then called.
                OkGo.get(PregDefine.host + "/smartscale-user/delPcuRecord")
                        .params("record_id", item.id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                                dismissLoading(mActivity);
                                LmbRequestResult result = GsonDealWith.parseLmbResult(response);
                                if ("0".equals(result.ret)) {
                                    showShortToast("删除成功");
                                    // Removes by the index worked out when the button was pressed.
                                    // If the list is then empty, the empty page replaces it.
                                    mList.remove(current);
                                    if (mList.size() <= 0) {
                                        empty(true);
                                    } else {
                                        empty(false);
                                        mAdapter.changeData(mList);
                                    }
                                    WeightActivityManager.getInstance(mActivity).refreshAll();
                                } else if ("-5".equals(result.ret)) {
                                    empty(true);
                                } else {
                                    showShortToast("呀！获取数据失败了！请检查网络连接^_^");
                                    showShortToast(result.msg);
                                }

                            }

                            @Override
                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                // On failure only the loading dialog is dismissed, and the record
                                // stays in the list.
                                dismissLoading(mActivity);
                            }
                        });
            } else if (2 == clickPosition) {
                // Makes onResume reload the list once the edit screen returns.
                isEidting = true;
                WeightAntenatalDataEnteringBabyActivity.startInstance(mActivity, mList.get(current));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same mapping as onItemLongClick, so position 2 is mList index 0. Taps on the
        // rows ahead of the data fall outside the range and do nothing.
        int realPositin = position - 2;
        if (realPositin >= 0 && realPositin <= mList.size() - 1) {
            isEidting = true;
            WeightAntenatalDataEnteringBabyActivity.startInstance(mActivity, mList.get(realPositin));
        }
    }

    /**
     * Stores the prompt data that showSendTopicDialog reads on this screen's next resume. A null
     * postWord leaves any previously stored object in place, so the prompt then depends on that
     * older object's button_name.
     */
    public static void saveIdAndTips(Context context, String recordId, String tips, WeightAntenatelBabyWord postWord) {
        PreferenceUtil.getInstance(context).saveString("recordId", recordId);
        PreferenceUtil.getInstance(context).saveString("recordTips", tips);
        if (postWord != null) {
            PreferenceUtil.getInstance(context).saveObject(context, "recordPostWord", postWord);
        }
    }

    /**
     * Resets all three keys, overwriting the post word with a new object instead of null. The
     * empty tips string alone stops the dialog from showing.
     */
    public static void clearIdAndTips(Context context) {
        PreferenceUtil.getInstance(context).saveString("recordId", "");
        PreferenceUtil.getInstance(context).saveString("recordTips", "");
        PreferenceUtil.getInstance(context).saveObject(context, "recordPostWord", new WeightAntenatelBabyWord());
    }

    /**
     * Registered in onCreate for the new-topic action; every such broadcast reloads the whole
     * list.
     */
    private BroadcastReceiver sendTopicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            requestData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sendTopicReceiver);
        // Posts an empty value on the "refresh_summary_analyze" channel when this screen is
        // destroyed, so observers of that channel get an update.
        LiveDataBusUtil.get().with("refresh_summary_analyze").setValue("");
    }
}
