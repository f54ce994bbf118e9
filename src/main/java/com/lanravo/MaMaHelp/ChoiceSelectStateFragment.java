/*
 * Builds a list of state options as drawable ids, chosen from the "bbtype" and "isItemOnclick"
 * arguments, and shows them in a RecyclerView with one selection marker. A tap stores the position
 * in mIndexSelect and, 200 ms later, either broadcasts a state action, opens SetBabyInfoActivity,
 * or sends an add or update request for the baby. A receiver registered in onCreateView waits for
 * BABY_SET_STATE carrying a "birth" extra and then sends the same add or update request with
 * bbtype "2". The adapter, the delayed click work and the receiver all share the data list,
 * mIndexSelect and the argument fields. The receiver is unregistered in onDestroy against the same
 * activity it was registered on.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.lib_home.SelectBangDialog;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IHandler;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ChoiceSelectStateFragment extends Fragment {

    /**
     * Set in onAttach and used for toasts, request runnables and receiver registration, so it must
     * be attached before onCreateView runs.
     */
    public Activity mActivity;
    private RecyclerView mSelectView;
    /**
     * Adapter position of the tapped option; -1 means nothing is chosen yet, which makes
     * actionDone show a toast and broadcast nothing.
     */
    private int mIndexSelect = -1;
    /**
     * These three stay "" when there are no arguments, but Bundle.getString returns null for a
     * missing key, so each can become null once arguments exist.
     */
    private String bbtype = "";
    private String from = "";
    private String bbid = "";
    /**
     * The instance initializer runs before any constructor body, so the executor is ready before
     * either request method is called.
     */
    public ExecutorService executorService;

    {
        executorService = BaseTools.getExecutorService();
    }

    /**
     * Drawable resource ids of the options in display order; actionDone maps by index, while the
     * BABY_SET path in the click handler compares ids, because the list content depends on bbtype.
     */
    private List<Integer> data = new ArrayList<>();
    /**
     * Expected to hold "ADD", "UPDATE" or "ITEM"; it picks both the option list and whether add or
     * update requests are sent.
     */
    private String itemOnclickType = "";

    /**
     * Blocks a second addBabyInfo call while one is in flight; it is cleared on every success,
     * error-result and fault path of that request.
     */
    private boolean isAdding =false ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_select_state, container, false);
        mSelectView = (RecyclerView) v.findViewById(R.id.v_select);
        // Without arguments the list stays empty, so the view shows no options and no taps can
        // occur.
        if (getArguments() != null) {
            bbtype = getArguments().getString("bbtype");
            from = getArguments().getString("from");
            itemOnclickType = getArguments().getString("isItemOnclick");
            bbid = getArguments().getString("bbid");
            // A non-empty bbtype narrows the options by mode; an empty one falls through to the
            // full four-item list whose order actionDone relies on.
            if (!TextUtils.isEmpty(bbtype)) {
                if ("ADD".equals(itemOnclickType)) {
                    ToolCollecteData.collectStringData(mActivity, "10281", "3| | | | ");

                    // In ADD mode, bbtype "1" or "2" gives one option and "3" gives three; any
                    // other value leaves the list empty.
                    if ("1".equals(bbtype) || "2".equals(bbtype)) {
                        data.add(R.drawable.sc_has_baby_focus_lmb);
                    } else if ("3".equals(bbtype)) {
                        data.add(R.drawable.sc_pregnanty_focus_lmb);
                        data.add(R.drawable.sc_has_baby_focus_lmb);
                        data.add(R.drawable.sc_prepare_pregnant_focus_lmb);
                    }
                } else if ("UPDATE".equals(itemOnclickType)) {
                    ToolCollecteData.collectStringData(mActivity, "10281", "2| | | | ");

                    // UPDATE mode never lists the prepare-pregnant drawable, so the click handler
                    // can reach addBabyInfo for it only in ADD mode and updateBabyInfo only in
                    // ITEM mode.
                    if ("1".equals(bbtype)) {
                        data.add(R.drawable.sc_pregnanty_focus_lmb);
                        data.add(R.drawable.sc_has_baby_focus_lmb);
                    } else if ("2".equals(bbtype)) {
                        data.add(R.drawable.sc_has_baby_focus_lmb);
                    }

                } else if ("ITEM".equals(itemOnclickType)) {
                    ToolCollecteData.collectStringData(mActivity, "10281", "2| | | | ");
                    if ("1".equals(bbtype)) { // 备孕妈妈
                        data.add(R.drawable.sc_pregnanty_focus_lmb);
                        data.add(R.drawable.sc_has_baby_focus_lmb);
                    } else if ("4".equals(bbtype)) { // 尚待缘分
                        data.add(R.drawable.sc_pregnanty_focus_lmb);
                        data.add(R.drawable.sc_has_baby_focus_lmb);
                        data.add(R.drawable.sc_prepare_pregnant_focus_lmb);
                    }
                }

            } else {
                data.add(R.drawable.sc_pregnanty_focus_lmb);
                data.add(R.drawable.sc_has_baby_focus_lmb);
                data.add(R.drawable.sc_prepare_pregnant_focus_lmb);
                data.add(R.drawable.sc_jobhunting_focus_lmb);
                ToolCollecteData.collectStringData(mActivity, "10281", "1| | | | ");
            }

        }

        // Registered on the activity rather than the fragment's view, which is why onDestroy has
        // to unregister it through mActivity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BABY_SET_STATE);
        mActivity.registerReceiver(setStateReceiver, filter);

        StateAdapter adapter = new StateAdapter(getActivity());
        // Up to three options use a single column; the four-item list uses a two-column grid, for
        // example an empty bbtype giving four items laid out two by two.
        if (data.size() <= 3) {
            mSelectView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            mSelectView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        mSelectView.setAdapter(adapter);
        SkinUtil.injectSkin(v);
        return v;
    }


    /**
     * Inner class, so it reads the fragment's data and mIndexSelect directly instead of holding
     * its own copies.
     */
    private class StateAdapter extends RecyclerView.Adapter<StateAdapter.MyHolder> {
        private Context mContext;

        private StateAdapter(Context c) {
            mContext = c;
        }

        @Override
        public StateAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyHolder holder = new MyHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.item_select_state, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final StateAdapter.MyHolder holder, final int position) {
            // The marker reflects mIndexSelect at bind time, so a rebind after a tap keeps the
            // chosen row marked.
            holder.ivState.setImageResource(data.get(position));
            if (position == mIndexSelect) {
                holder.ivSelect.setImageResource(R.drawable.setting_select_lmb);
            } else {
                holder.ivSelect.setImageResource(R.drawable.setting_unselect_lmb);
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAt indexes the laid-out children, so the bound check keeps the
                    // lookup inside them before the old marker is reset by hand.
                    if (mIndexSelect >= 0 && mIndexSelect < mSelectView.getChildCount()) {
                        View view = mSelectView.getChildAt(mIndexSelect);
                        ImageView preImageView = (ImageView) view.findViewById(R.id.iv_select);
                        preImageView.setImageResource(R.drawable.setting_unselect_lmb);
                    }

                    // position is the final value captured when this row was bound.
                    mIndexSelect = position;
                    holder.ivSelect.setImageResource(R.drawable.setting_select_lmb);

                    // The runnable reads mIndexSelect when it runs, not when it was posted, so two
                    // taps within 200 ms make both runnables act on the second choice.
                    new IHandler(null).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With an empty from, the tap only moves the marker and nothing else
                            // happens.
                            if (!TextUtils.isEmpty(from)) {
                                // In the BABY_SET flow the drawable id picks the action; any other
                                // non-empty from goes to actionDone, which maps by position.
                                if (from.equals(BabyInfoActivity.BABY_SET)) {
                                    Intent intent = new Intent();
                                    // Pregnant option: broadcasts CHOICE_CALCULATE with bbtype "2"
                                    // and passes from through.
                                    if (data.get(mIndexSelect) == R.drawable.sc_pregnanty_focus_lmb) {
                                        intent.putExtra("bbtype", "2");
                                        intent.putExtra("from", from);
                                        intent.setAction("CHOICE_CALCULATE");
                                        getActivity().sendBroadcast(intent);
                                    } else if (data.get(mIndexSelect) == R.drawable.sc_has_baby_focus_lmb) {

                                        // ITEM mode edits the existing baby identified by bbid;
                                        // the other modes start the screen without an id.
                                        if ("ITEM".equals(itemOnclickType)) {
                                            SetBabyInfoActivity.startBabyInfoActivity(getActivity(), bbid, "", false, true, "3", "");
                                        } else {
                                            SetBabyInfoActivity.startBabyInfoActivity(getActivity(), "", "3", true, false, "", "");
                                        }

                                    } else if (data.get(mIndexSelect) == R.drawable.sc_prepare_pregnant_focus_lmb) {

                                        // Prepare option: sends bbtype "1" directly, as an update
                                        // for ITEM and as an add otherwise, with every other field
                                        // left empty.
                                        if ("ITEM".equals(itemOnclickType)) {
                                            updateBabyInfo("1","","","","","","","");
                                        } else {
                                            addBabyInfo("1","","","","","","","");
                                        }
                                    }
                                } else {
                                    actionDone();
                                }
                            }
                        }
                    }, 200);

                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row root for the click listener, plus the option image and the selection
         * marker.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            View view;
            ImageView ivState;
            ImageView ivSelect;

            private MyHolder(View convertView) {
                super(convertView);
                view = convertView;
                ivState = (ImageView) convertView.findViewById(R.id.iv_state);
                ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            }
        }
    }

    /**
     * Action name matched both by the IntentFilter and by the check inside setStateReceiver.
     */
    public static final String BABY_SET_STATE = "BABY_SET_STATE";

    /**
     * Maps position to action and bbtype: 0 to CHOICE_CALCULATE "2", 1 to CHOICE_BABY_SEX "3", 2
     * to STATE_PREPARATION_PREGNANCY "1", 3 to STATE_NOT_BETROTHED "4". This follows the order of
     * the four-item list built when bbtype is empty.
     */
    private void actionDone() {
        // With -1 the toast is shown, and the switch below then matches no case, so no broadcast
        // is sent.
        if (mIndexSelect < 0) {
            Toast.makeText(getActivity(), "请选择状态", Toast.LENGTH_SHORT).show();
        }
        Intent done = new Intent();
        switch (mIndexSelect) {
            case 0:
                done.putExtra("bbtype", "2");
                done.setAction("CHOICE_CALCULATE");
                getActivity().sendBroadcast(done);
                break;
            case 1:
                done.putExtra("bbtype", "3");
                done.setAction("CHOICE_BABY_SEX");
                getActivity().sendBroadcast(done);
                break;
            case 2:
                done.setAction("STATE_PREPARATION_PREGNANCY");
                done.putExtra("bbtype","1");
                getActivity().sendBroadcast(done);
                break;
            case 3:
                done.setAction("STATE_NOT_BETROTHED");
                done.putExtra("bbtype","4");
                getActivity().sendBroadcast(done);
                break;
        }
    }


    /**
     * 宝宝信息更新
     *
     * @param babyIcon   宝宝头像
     * @param bb_nikname 宝宝昵称
     * @param bbgender   宝宝性别
     * @param bbbirthday 宝宝生日
     * @param bbweight   体重
     */
    public void updateBabyInfo(final String bbtype, String babyIcon, String bb_nikname, String bbgender, String bbbirthday, String bbweight,String prepreg_cycle,String emb_cycle) {
        // Unlike addBabyInfo there is no in-flight guard here, and bbid from the arguments names
        // the baby to change; prepreg_cycle is sent as preg_days and emb_cycle as birth_type.
        String url = BaseDefine.host + "/preg-baby/updateBaby";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bbid", bbid);
        params.put("bbtype", bbtype);
        params.put("baby_icon", babyIcon);
        params.put("bb_nickname", bb_nikname);
        params.put("bbgender", bbgender);
        params.put("bbbirthday", bbbirthday);
        params.put("bbweight", bbweight);
        params.put("preg_days", prepreg_cycle);
        params.put("birth_type", emb_cycle);
        params.put("mvc", "1");
        // Runs on the shared executor, and the outcome comes back through the callback below.
        executorService.execute(new LmbRequestRunabel(mActivity, 2, url, 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int id) {
            }

            @Override
            public void onSuccess(final int id, final String tag, Map<String, String> responseHeaders, final String responseContent) {
                LmbRequestResult lmbRequestResult = null;
                try {
                    // A parse failure is only printed; it leaves the result null, so the method
                    // returns with no message to the user.
                    lmbRequestResult = BaseTools.getJsonResult(responseContent, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lmbRequestResult == null)
                    return;
                // Success means ret "0" with a data object; data is then read as a JSONObject
                // because that is the type requested above.
                if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null) {
                    // bbtype here is the method parameter, which shadows the field. A request with
                    // bbtype "2" whose pop_info is non-empty and not "[]" opens
                    // CongratulateActivity, and the toast, refresh broadcasts and finish still
                    // follow.
                    if(!"1".equals(bbtype) &&((JSONObject) lmbRequestResult.data).has("pop_info") && !TextUtils.isEmpty(((JSONObject) lmbRequestResult.data).optString("pop_info")) && !"[]".equals(((JSONObject) lmbRequestResult.data).optString("pop_info")) ){
                        CongratulateActivity.startActivity(getActivity(),((JSONObject) lmbRequestResult.data).optString("pop_info"));
                    }
                    LmbToast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
                   // Asks the baby list to refresh before this activity finishes.
                   getActivity().sendBroadcast(new Intent(BabyInfoActivity.REFRESH_BABY_LIST_INFO));
                    Intent intent = new Intent("refresh_baby_status_info");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                } else if (!TextUtils.isEmpty(lmbRequestResult.msg)) {
                    LmbToast.makeText(mActivity, lmbRequestResult.msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFault(int id, String tag, String errorMsg) {
                LmbToast.makeText(mActivity, "更新宝宝信息失败", Toast.LENGTH_SHORT).show();
            }

        }));


    }


    /**
     * 宝宝信息添加
     *
     * @param babyIcon   宝宝头像
     * @param bb_nikname 宝宝昵称
     * @param bbgender   宝宝性别
     * @param bbbirthday 宝宝生日
     * @param bbweight   体重
     */
    public void addBabyInfo(final String bbtype, String babyIcon, String bb_nikname, String bbgender, String bbbirthday, String bbweight,String prepreg_cycle,String readyRelation) {
        // A second tap or broadcast while a request is pending returns here without sending
        // anything.
        if(isAdding) return;
        isAdding=true;
        String url = BaseDefine.host + "/preg-baby/addBaby";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bbtype", bbtype);
        params.put("baby_icon", babyIcon);
        params.put("bb_nickname", bb_nikname);
        params.put("bbgender", bbgender);
        params.put("bbbirthday", bbbirthday);
        params.put("bbweight", bbweight);
        params.put("preg_days", prepreg_cycle);
        // readyRelation is sent under the birth_type key, the same key updateBabyInfo fills from
        // emb_cycle.
        params.put("birth_type", readyRelation);
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(mActivity, 1, url, 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int id) {
            }

            @Override
            public void onSuccess(final int id, final String tag, Map<String, String> responseHeaders, final String responseContent) {
                LmbRequestResult lmbRequestResult = null;
                // Cleared before parsing, so an unparseable response that returns early below does
                // not leave adding locked.
                isAdding = false;
                try {
                    lmbRequestResult = BaseTools.getJsonResult(responseContent, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lmbRequestResult == null)
                    return;
                if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null) {
                    // The branch follows the bbtype in the response data, not the one requested.
                    // For "2" or "3", a pop_info that is not "[]" opens CongratulateActivity and
                    // control falls through to the toast and finish. For "1", a pop_info object
                    // holding bangInfo shows the dialog instead.
                    if(null != lmbRequestResult.data && ("2".equals(((JSONObject) lmbRequestResult.data).optString("bbtype")) || "3".equals(((JSONObject) lmbRequestResult.data).optString("bbtype"))) && ((JSONObject) lmbRequestResult.data).has("pop_info") && !"[]".equals(((JSONObject) lmbRequestResult.data).optString("pop_info"))){
                        CongratulateActivity.startActivity(getActivity(),((JSONObject) lmbRequestResult.data).optString("pop_info"));
                    }else if(null != lmbRequestResult.data && "1".equals(((JSONObject) lmbRequestResult.data).optString("bbtype")) && ((JSONObject) lmbRequestResult.data).has("pop_info")){
                        JSONObject jsonObject = ((JSONObject) lmbRequestResult.data).optJSONObject("pop_info");
                        if(null != jsonObject){

                            JSONObject bangInfo = ((JSONObject) jsonObject).optJSONObject("bangInfo");
                            if(null !=bangInfo){
                                // If bangInfo is missing or fails to parse, no dialog is shown and
                                // the normal toast, refresh and finish below run.
                                MainDialogItem.SelectBangDialogItem selectBangDialogItem = GsonDealWith.<MainDialogItem.SelectBangDialogItem>parseStringData(bangInfo.toString(), MainDialogItem.SelectBangDialogItem.class);
                                if(null != selectBangDialogItem){

                                    final SelectBangDialog selectBangDialog = new SelectBangDialog(getActivity(), selectBangDialogItem, 2);
                                    selectBangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // When the dialog is dismissed without its confirm
                                            // action, joinBangs runs first and the refresh and
                                            // finish wait for its onRefresh callback; after a
                                            // confirm they happen at once.
                                            if(!selectBangDialog.isClickSureDismiss() ){
                                                selectBangDialog.joinBangs("8315", new SelectBangDialog.IRefresh() {
                                                    @Override
                                                    public void onRefresh() {
                                                        getActivity().sendBroadcast(new Intent(BabyInfoActivity.REFRESH_BABY_LIST_INFO));
                                                        getActivity().finish();
                                                    }

                                                    });
                                            }else{
                                                getActivity().sendBroadcast(new Intent(BabyInfoActivity.REFRESH_BABY_LIST_INFO));
                                                getActivity().finish();
                                            }
                                        }
                                    });
                                    selectBangDialog.show();
                                    // Returning skips the toast and finish below, because the
                                    // dismiss listener now owns the refresh and the finish.
                                    return;
                                }
                            }
                        }

                    }
                    LmbToast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
                    getActivity().sendBroadcast(new Intent(BabyInfoActivity.REFRESH_BABY_LIST_INFO));
                    getActivity().finish();
                } else {
                    isAdding = false;
                    if (!TextUtils.isEmpty(lmbRequestResult.msg)) {
                        LmbToast.makeText(mActivity, lmbRequestResult.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFault(int id, String tag, String errorMsg) {
                // Clearing the flag allows another attempt after a network fault.
                isAdding = false;
                LmbToast.makeText(mActivity, "添加宝宝信息失败", Toast.LENGTH_SHORT).show();
            }
        }));
    }


    /**
     * Acts only on BABY_SET_STATE intents that carry "birth". UPDATE and ITEM send an update and
     * ADD sends an add, each with bbtype "2" and the birth long written as text into bbbirthday,
     * so a birth of 1500 is sent as "1500". Any other mode ignores the intent.
     */
    private BroadcastReceiver setStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(BABY_SET_STATE.equals(intent.getAction())){
                if ("UPDATE".equals(itemOnclickType) || "ITEM".equals(itemOnclickType)) {
                    if(intent.hasExtra("birth")){
                        long birth = intent.getLongExtra("birth", -1);
                        updateBabyInfo("2", "", "", "", "" + birth, "","","");
                    }
                }else if("ADD".equals(itemOnclickType)){
                    if(intent.hasExtra("birth")){
                        long birth = intent.getLongExtra("birth", -1);
                        addBabyInfo("2", "", "", "", "" + birth, "","","");
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is assigned once when the fragment is built, so this check always passes; the
        // unregister matches the registration made in onCreateView.
        if (setStateReceiver != null) {
            mActivity.unregisterReceiver(setStateReceiver);
        }
    }
}
