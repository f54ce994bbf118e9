/*
 * Shows a week-by-week recipe list in an expandable list loaded by one POST request, and shows a
 * bar inviting the user to switch baby status once the list scrolls down to the first born-stage
 * group. onCreateView reads the week and jumpType arguments, then getRecipesList fetches the data.
 * Its success handler builds the groups, counts the rows in front of the first born-stage group
 * into bornPosition, and picks the group for the current week. The scroll listener set in initView
 * reads bornPosition and isBornStatus, so the bar reacts to real data only after a successful
 * load. The error page's retry button repeats the same request.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.RecipesAdapter;
import com.prirerix.home.main.bean.RecipesChild;
import com.prirerix.home.main.bean.RecipesParent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipesFragment extends BaseFragment {
    private ExpandableListView lv;
    TextView tvChangeBabyText;
    LinearLayout llChangeBabyGuide;
    String weekStr = "";
    /**
     * Starts from the week argument and is overwritten by the server's week on each successful
     * load; it is compared with each group's week to find currWeekPosition.
     */
    int week = 0;
    ArrayList<RecipesParent> recipes_list;
    ArrayList<RecipesChild> child_list;
    private ErrorPagerView error_page_ll;
    boolean isBornStatus;
    /**
     * Sent as the "type" request parameter only when non-empty.
     */
    String jumpType = "";
    String notice;
    /**
     * Counts group headers plus child rows in front of the first born-stage group. Because every
     * group is expanded, this equals that group's flat position in the list.
     */
    int bornPosition = 0;
    /**
     * Latched to true once the parsing loop reaches the first born-stage group, so bornPosition
     * stops growing from then on.
     */
    boolean stopRecord = false;
    /**
     * Holds a group index, the first one whose is_born is 1, not a week number.
     */
    int bornWeek = 0;
    /**
     * Index of the group matching the current week and born status, used to scroll there after
     * loading.
     */
    int currWeekPosition = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.recipes_fragment,container,false);
        initView(view);
        Bundle bundle = getArguments();
        weekStr = bundle.getString("week");

            // An empty string leaves week at 0; anything else must be a decimal integer or
            // parseInt throws.
            if (!"".equals(weekStr) && weekStr.length() > 0) {
                week = Integer.parseInt(weekStr);
            }
            if (bundle.containsKey("jumpType")){
                jumpType = bundle.getString("jumpType");
            }

        getRecipesList();
        return  view;
    }

    private void initView(View view) {
        lv = (ExpandableListView) view.findViewById(R.id.lv);
        llChangeBabyGuide = (LinearLayout) view.findViewById(R.id.ll_change_baby_guide);
        tvChangeBabyText = (TextView) view.findViewById(R.id.tv_change_baby_text);
        error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getRecipesList();
            }
        });
        //滑动状况监听
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //切换宝宝状态引导控件显示和隐藏
                if(firstVisibleItem+visibleItemCount > bornPosition && ! isBornStatus){
                    if (llChangeBabyGuide.getVisibility() !=View.VISIBLE){
                        // The 45dp bottom padding keeps the last rows from being hidden under the
                        // guide bar.
                        lv.setPadding(0,0,0, LocalDisplay.dp2px(45));
                        llChangeBabyGuide.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (llChangeBabyGuide.getVisibility() != View.GONE) {
                        lv.setPadding(0, 0, 0, 0);
                        llChangeBabyGuide.setVisibility(View.GONE);
                    }
                }
            }
        });
        llChangeBabyGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                ToolCollecteData.collectStringData(v.getContext(),"21384","9| | | | ");
                // Without a running counter, the baby-info screen opens directly. The stored
                // birthday is a string parsed with Long.valueOf, defaulting to "0".
                if(! PreferenceUtil.getInstance(activity).getBoolean("is_counter_running",false)) {
                    //切换宝宝
                    IPregManager.launcher().startSetBabyInfo(activity, PreferenceUtil.getInstance(activity).getString("loginUser_bbid", ""), "", Long.valueOf(PreferenceUtil.getInstance(activity).getString("loginUser_bbbirthday", "0")), PreferenceUtil.getInstance(activity).getInt("realPregDays", 0));
                }else{
                    //如果胎动计时器正在运行的话
                    PregHomeTools.showConfirmDialog(activity, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换", "否", "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only this second listener acts. It sends the "baby_state_change"
                            // broadcast and then opens the same baby-info screen as the direct
                            // path. The first listener is empty.
                            activity.sendBroadcast(new Intent("baby_state_change"));
                            IPregManager.launcher().startSetBabyInfo(activity, PreferenceUtil.getInstance(activity).getString("loginUser_bbid", ""), "", Long.valueOf(PreferenceUtil.getInstance(activity).getString("loginUser_bbbirthday", "0")), PreferenceUtil.getInstance(activity).getInt("realPregDays", 0));
                        }
                    });
                }
            }
        });

    }
    private void getRecipesList() {
        // One request serves the first load and every retry from the error page.
        PostRequest post = OkGo.post(PregDefine.host + "/preg/cookbook/index");
        if (!TextUtils.isEmpty(jumpType)){
            post.params("type",jumpType);
        }
        post.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                error_page_ll.hideErrorPage();
                try {
                    // The response can arrive after the fragment is detached; returning here
                    // avoids using getActivity() and the views without a host.
                    if (RecipesFragment.this.isAdded() == false){
                        return;
                    }
                    JSONObject o = new JSONObject(s);
                    String ret = o.optString("ret");
                    String msg = o.optString("msg");
                    // Only ret "0" counts as success; any other value shows the server's msg as a
                    // toast.
                    if ("0".equals(ret)) {
                        JSONObject data = o.optJSONObject("data");
                        week = data.optInt("week");
                        notice = data.optString("notice");
                        isBornStatus = data.optInt("is_born") == 1 ? true : false;

                        JSONArray list = data.optJSONArray("list");
                        recipes_list = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.getJSONObject(i);
                            String week_title = object.optString("week_title");
                            int is_born = object.optInt("is_born");
                            int item_week = object.optInt("week");
                            JSONArray data1 = object.optJSONArray("data");
                            child_list = new ArrayList<>();
                            // Index 0 cannot be recorded, because 0 also means "not found yet", so
                            // a born-stage first group leaves bornWeek at 0.
                            if (is_born==1){
                                if (bornWeek == 0){
                                    bornWeek = i;
                                }
                            }
                            // Example: group 0 has 3 children and group 1 is born-stage. Group 0
                            // adds 1 plus 3, giving bornPosition 4. At i = 1, bornWeek becomes 1,
                            // stopRecord turns true and nothing more is added.
                            if (bornWeek!=0){
                                if (i >= bornWeek){
                                    stopRecord = true;
                                }
                            }
                            if (!stopRecord){
                                bornPosition = bornPosition + 1;
                            }
                            // The matching group must have the same is_born value as the overall
                            // status, because born and pregnant groups can share a week number.
                            if (isBornStatus){
                                if (is_born == 1 && week == item_week){
                                    if (currWeekPosition == 0){
                                        currWeekPosition = i;
                                    }
                                }
                            }else{
                                if (is_born == 0 && week == item_week){
                                    if (currWeekPosition == 0){
                                        currWeekPosition = i;
                                    }
                                }
                            }
                            // Each child adds one row to bornPosition, which is valid only because
                            // every group is expanded below.
                            for (int j = 0; j < data1.length(); j++) {
                                JSONObject object1 = data1.getJSONObject(j);
                                String id = object1.optString("id");
                                String title = object1.optString("title");
                                String thumb = object1.optString("thumb");
                                String shortdesc = object1.optString("shortdesc");
                                String days = object1.optString("days");
                                // This local String shadows the int field week only inside this
                                // loop; the comparisons above still use the field.
                                String week = object1.optString("week");
                                RecipesChild child = new RecipesChild(id, title, thumb, shortdesc, days, week);
                                child_list.add(child);
                                if (!stopRecord){
                                    bornPosition = bornPosition + 1;
                                }
                            }
                            RecipesParent parent = new RecipesParent(child_list, week_title);
                            parent.setIs_born(is_born);
                            recipes_list.add(parent);
                        }
                    // A new adapter is built on every successful load, replacing the whole list.
                    RecipesAdapter recipesAdapter = new RecipesAdapter(getActivity(), recipes_list);
                    lv.setAdapter(recipesAdapter);
                    // The guide bar's text is the notice string from the server.
                    tvChangeBabyText.setText(notice);
                    if (recipesAdapter.getGroupCount() > 0) {
                        for (int i = 0; i < recipesAdapter.getGroupCount(); i++) {
                            // Expanding every group keeps list positions equal to the
                            // header-plus-children count kept in bornPosition.
                            lv.expandGroup(i);
                        }
                    }
                    //跳转时需要定位到指定组别
                    try{
                        if (currWeekPosition >0){
                            // A position of 0 is skipped, since the list already starts at the
                            // first group.
                            lv.setSelectedGroup(currWeekPosition);
                        }
                    }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        showShortToast(msg);
                    }
                }catch(Exception e) {
                        e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                showShortToast(R.string.request_failed);
                // Shows the network error page, whose button calls getRecipesList again.
                error_page_ll.showNotNetWorkError();
            }
        });
    }
}
