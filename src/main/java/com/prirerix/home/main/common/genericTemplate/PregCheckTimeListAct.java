/*
 * Shows the check schedule in three groups. getPregCheckTimeList requests PregDefine.host +
 * "/preg/check/list" with no parameters, and on ret "0" it copies the data object's "early",
 * "middle" and "late" arrays into three lists of PregCheckTimeList. A message with what 0 then
 * makes handler inflate one row per entry into early_ll, middle_ll and late_ll, and the first row
 * of each group shows a group icon. Tapping a row's content sends an analytics event and opens a
 * detail screen with that entry's cid. The progress overlay covers the request, and the error
 * page's button reruns it.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.PregCheckTimeList;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregCheckTimeListAct extends BaseActivity implements View.OnClickListener {



    private LinearLayout progress_ll;
    private LinearLayout early_ll;
    private LinearLayout middle_ll;
    private LinearLayout late_ll;
    private LayoutInflater mInflater;

    /**
     * Filled in response order by onSuccess and read by handler; each list matches one of the data
     * keys "early", "middle" and "late".
     */
    ArrayList<PregCheckTimeList> early_list=new ArrayList<PregCheckTimeList>();
    ArrayList<PregCheckTimeList> middle_list=new ArrayList<PregCheckTimeList>();
    ArrayList<PregCheckTimeList> late_list=new ArrayList<PregCheckTimeList>();

    /**
     * Hidden in onStart and at the start of handleMessage, and shown by onFault.
     */
    private ErrorPagerView error_page_ll;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_check_time_list_act);
        // The inflater is set before initView and before the request, because handler needs it to
        // build rows.
        mInflater=LayoutInflater.from(this);
        initView();

        getPregCheckTimeList();

    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // The title is a fixed string, unlike the detail screen, which takes its title from the
        // response.
        getTitleHeaderBar().setTitle("产检时间表");
        progress_ll=(LinearLayout) findViewById(R.id.progress_ll);
        early_ll=(LinearLayout) findViewById(R.id.early_ll);
        middle_ll=(LinearLayout) findViewById(R.id.middle_ll);
        late_ll=(LinearLayout) findViewById(R.id.late_ll);
        error_page_ll=(ErrorPagerView) findViewById(R.id.error_page_ll);

        // swallow touches while loading
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getPregCheckTimeList();
            }
        });

    }

    private void getPregCheckTimeList() {


        // The map is left empty, so the list request carries no arguments.
        LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this,
                1, PregDefine.host + "/preg/check/list",
                1,params,new LmbRequestCallBack() {

            @Override
            public void onStart(int id) {
                // Clears an earlier error page and raises the overlay before each attempt,
                // including retries.
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestId, String urlstr,
                                  Map<String, String> header, String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    String ret=json.optString("ret");
                    String msg=json.optString("msg");

                    // Only ret "0" fills the lists; any other value shows msg as a toast and
                    // nothing is posted to handler.
                    if("0".equals(ret)){
                        JSONObject data=json.optJSONObject("data");

                        // If any of the three arrays is missing, optJSONArray returns null and the
                        // matching loop throws; the catch prints it and finally still hides the
                        // overlay.
                        JSONArray early=data.optJSONArray("early");
                        JSONArray middle=data.optJSONArray("middle");
                        JSONArray late=data.optJSONArray("late");

                        // Each entry's id, week, project, content and week_name go straight into a
                        // PregCheckTimeList; the three loops differ only in their source array and
                        // target list.
                        for(int i=0;i<early.length();i++){
                            JSONObject tmp=early.optJSONObject(i);

                            String id=tmp.optString("id");
                            String week=tmp.optString("week");
                            String project=tmp.optString("project");
                            String content=tmp.optString("content");
                            String week_name=tmp.optString("week_name");

                            PregCheckTimeList item=new PregCheckTimeList(id,week,project,content,week_name);
                            early_list.add(item);
                        }

                        for(int i=0;i<middle.length();i++){
                            JSONObject tmp=middle.optJSONObject(i);

                            String id=tmp.optString("id");
                            String week=tmp.optString("week");
                            String project=tmp.optString("project");
                            String content=tmp.optString("content");
                            String week_name=tmp.optString("week_name");

                            PregCheckTimeList item=new PregCheckTimeList(id,week,project,content,week_name);
                            middle_list.add(item);
                        }

                        for(int i=0;i<late.length();i++){
                            JSONObject tmp=late.optJSONObject(i);

                            String id=tmp.optString("id");
                            String week=tmp.optString("week");
                            String project=tmp.optString("project");
                            String content=tmp.optString("content");
                            String week_name=tmp.optString("week_name");

                            PregCheckTimeList item=new PregCheckTimeList(id,week,project,content,week_name);
                            late_list.add(item);
                        }

                        // Row building is passed to handler as what 0, after all three lists are
                        // filled.
                        Message msg2=handler.obtainMessage();
                        msg2.what=0;
                        handler.sendMessage(msg2);
                    }else{
                        showShortToast(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Hides the overlay on success, on a non-zero ret and on parse errors alike.
                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int id, String urlstr, String msg) {
                // On a failed request the overlay is hidden, a toast is shown and the network
                // error page appears with its retry button.
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                error_page_ll.showNotNetWorkError();
            }
        }));

    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Hidden again before drawing, so a stale error page never covers the new rows.
            error_page_ll.hideErrorPage();

            if(msg.what==0){

                // Early group: one inflated row per entry, appended to early_ll in list order.
                for(int i=0;i<early_list.size();i++){

                    View v=mInflater.inflate(R.layout.preg_check_time_list_item,null);

                    ImageView preg_icon=(ImageView) v.findViewById(R.id.preg_icon_iv);
                    TextView title_tv=(TextView) v.findViewById(R.id.title_tv);
                    TextView check_project_tv=(TextView) v.findViewById(R.id.check_project_tv);
                    TextView desc_content_tv=(TextView) v.findViewById(R.id.desc_content_tv);

                    RelativeLayout preg_time_rl=(RelativeLayout) v.findViewById(R.id.preg_time_rl);
                    RelativeLayout content_rl=(RelativeLayout) v.findViewById(R.id.content_rl);

                    // Only the first row of a group shows the icon (here the early drawable) and
                    // sets preg_time_rl's top margin to 0; later rows keep the layout's defaults.
                    if(i==0){
                        preg_icon.setVisibility(View.VISIBLE);
                        preg_icon.setBackgroundResource(R.drawable.preg_icon_early);
                        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) preg_time_rl.getLayoutParams();
                        lp.topMargin=0;
                    }

                    title_tv.setText(early_list.get(i).getWeek_name());
                    // Html.fromHtml draws the fixed label in #333333 followed by the server's
                    // project text, and that text is parsed as HTML too, so markup in it is
                    // rendered.
                    check_project_tv.setText(Html.fromHtml("<font color=\"#333333\">【检查项目】:</font>"+early_list.get(i).getProject()));
                    desc_content_tv.setText(Html.fromHtml("<font color=\"#333333\">【详细内容】:</font>"+early_list.get(i).getContent()));

                    // Captured as a final local so each row's listener opens its own entry.
                    final String cid=early_list.get(i).getCid();

                    content_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Analytics payload: user info minus login, nick, head, city, fans and
                            // follow, plus toCJ "2", sent as event YQ10027; all three groups build
                            // the same payload.
                            HashMap<String, String> params = PregHomeTools.getUserInfoForUM(PregCheckTimeListAct.this);
                            params.remove("login");
                            params.remove("nick");
                            params.remove("head");
                            params.remove("city");
                            params.remove("fans");
                            params.remove("follow");
                            params.put("toCJ", "2");
                            MobclickAgent.onEvent(PregCheckTimeListAct.this, "YQ10027", params);

                            Intent intent=new Intent();
                            // Early rows open PregCheckDetailAct2, while middle and late rows open
                            // PregCheckDetailAct; both receive the id under "cid".
                            intent.setClass(PregCheckTimeListAct.this,PregCheckDetailAct2.class);
                            intent.putExtra("cid",cid);
                            startActivity(intent);
                        }
                    });

                    early_ll.addView(v);
                }

                // Middle group: built like the early group, with the interim drawable on its first
                // row.
                for(int i=0;i<middle_list.size();i++){

                    View v=mInflater.inflate(R.layout.preg_check_time_list_item,null);

                    ImageView preg_icon=(ImageView) v.findViewById(R.id.preg_icon_iv);
                    TextView title_tv=(TextView) v.findViewById(R.id.title_tv);
                    TextView check_project_tv=(TextView) v.findViewById(R.id.check_project_tv);
                    TextView desc_content_tv=(TextView) v.findViewById(R.id.desc_content_tv);

                    RelativeLayout preg_time_rl=(RelativeLayout) v.findViewById(R.id.preg_time_rl);
                    RelativeLayout content_rl=(RelativeLayout) v.findViewById(R.id.content_rl);

                    if(i==0){
                        preg_icon.setVisibility(View.VISIBLE);
                        preg_icon.setBackgroundResource(R.drawable.preg_icon_interim);
                        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) preg_time_rl.getLayoutParams();
                        lp.topMargin=0;
                    }

                    title_tv.setText(middle_list.get(i).getWeek_name());
                    check_project_tv.setText(Html.fromHtml("<font color=\"#333333\">【检查项目】:</font>"+middle_list.get(i).getProject()));
                    desc_content_tv.setText(Html.fromHtml("<font color=\"#333333\">【详细内容】:</font>"+middle_list.get(i).getContent()));

                    final String cid=middle_list.get(i).getCid();

                    content_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> params = PregHomeTools.getUserInfoForUM(PregCheckTimeListAct.this);
                            params.remove("login");
                            params.remove("nick");
                            params.remove("head");
                            params.remove("city");
                            params.remove("fans");
                            params.remove("follow");
                            params.put("toCJ", "2");
                            MobclickAgent.onEvent(PregCheckTimeListAct.this, "YQ10027", params);

                            Intent intent=new Intent();
                            // Middle rows open PregCheckDetailAct with the entry's id under "cid".
                            intent.setClass(PregCheckTimeListAct.this,PregCheckDetailAct.class);
                            intent.putExtra("cid",cid);
                            startActivity(intent);
                        }
                    });

                    middle_ll.addView(v);
                }
                // Late group: built the same way, with the late drawable on its first row and rows
                // appended to late_ll.
                for(int i=0;i<late_list.size();i++){

                    View v=mInflater.inflate(R.layout.preg_check_time_list_item,null);

                    ImageView preg_icon=(ImageView) v.findViewById(R.id.preg_icon_iv);
                    TextView title_tv=(TextView) v.findViewById(R.id.title_tv);
                    TextView check_project_tv=(TextView) v.findViewById(R.id.check_project_tv);
                    TextView desc_content_tv=(TextView) v.findViewById(R.id.desc_content_tv);

                    RelativeLayout preg_time_rl=(RelativeLayout) v.findViewById(R.id.preg_time_rl);
                    RelativeLayout content_rl=(RelativeLayout) v.findViewById(R.id.content_rl);

                    if(i==0){
                        preg_icon.setVisibility(View.VISIBLE);
                        preg_icon.setBackgroundResource(R.drawable.preg_icon_late);
                        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) preg_time_rl.getLayoutParams();
                        lp.topMargin=0;
                    }

                    title_tv.setText(late_list.get(i).getWeek_name());
                    check_project_tv.setText(Html.fromHtml("<font color=\"#333333\">【检查项目】:</font>"+late_list.get(i).getProject()));
                    desc_content_tv.setText(Html.fromHtml("<font color=\"#333333\">【详细内容】:</font>"+late_list.get(i).getContent()));

                    final String cid=late_list.get(i).getCid();

                    content_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> params = PregHomeTools.getUserInfoForUM(PregCheckTimeListAct.this);
                            params.remove("login");
                            params.remove("nick");
                            params.remove("head");
                            params.remove("city");
                            params.remove("fans");
                            params.remove("follow");
                            params.put("toCJ", "2");
                            MobclickAgent.onEvent(PregCheckTimeListAct.this, "YQ10027", params);

                            Intent intent=new Intent();
                            // Late rows open PregCheckDetailAct with the same "cid" extra as
                            // middle rows.
                            intent.setClass(PregCheckTimeListAct.this,PregCheckDetailAct.class);
                            intent.putExtra("cid",cid);
                            startActivity(intent);
                        }
                    });

                    late_ll.addView(v);
                }

            }

        }
    };

    /**
     * Row taps are handled by the per-row listeners set in handler, not by this method.
     */
    @Override
    public void onClick(View v) {

    }


}
