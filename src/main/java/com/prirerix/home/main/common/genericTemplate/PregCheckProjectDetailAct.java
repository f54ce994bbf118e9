/*
 * Shows the detail of one check project whose id arrives in the "pid" extra. onCreate binds the
 * views, then getPregCheckDetail sends a request to PregDefine.host + "/preg/check/detailProject"
 * on executorService. The success callback parses the JSON into pname, the paired
 * title_list/content_list and topic_list, then posts message 0 to handler, which inflates one item
 * view per section and one clickable row per related topic. The progress overlay is shown in
 * onStart and hidden in finally or onFault, and a fault shows the error page, whose button reruns
 * the request with the stored pid.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregCheckProjectDetailAct extends BaseActivity {

    private LayoutInflater mInflater;
    private LinearLayout progress_ll;
    private LinearLayout content_ll;
    private RelativeLayout about_topic_title_rl;
    private LinearLayout about_topic_ll;

    private ErrorPagerView error_page_ll;

    String pname="";
    /**
     * Section titles; the entry at index i is shown with content_list at index i, so both lists
     * grow together, five entries for each successful response.
     */
    private ArrayList<String> title_list=new ArrayList<String>();
    private ArrayList<String> content_list=new ArrayList<String>();
    /**
     * One map per related topic with keys "t_id" and "t_title", filled by onSuccess and read back
     * by handler.
     */
    private ArrayList<HashMap<String,String>> topic_list=new ArrayList<HashMap<String,String>>();

   /**
    * Stays "" unless onCreate finds the extra; the error page's retry reuses whatever value is
    * here.
    */
   private String pid="";

    /**
     * Launch helper that stores pid under the same "pid" key that onCreate reads back.
     */
    public static void startInstance(Context context,String pid){
        Intent intent = new Intent();
        intent.setClass(context,PregCheckProjectDetailAct.class);
        intent.putExtra("pid",pid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_check_project_detail_act);
        initView();

        // Set after initView but before the request is sent, because handler inflates its rows
        // with mInflater.
        mInflater=LayoutInflater.from(this);

        // Without the extra, pid stays "" and the request still goes out with an empty "id"
        // parameter.
        if(getIntent().hasExtra("pid")){
            pid=getIntent().getStringExtra("pid");
        }

        getPregCheckDetail(pid);

    }

    private void getPregCheckDetail(String pid) {

        LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
        params.put("id",pid);
        // The request runs on executorService, and results come back through the callback methods
        // below.
        executorService.execute(new LmbRequestRunabel(this,
                1, PregDefine.host + "/preg/check/detailProject",
                1,params,new LmbRequestCallBack() {

            @Override
            public void onStart(int id) {

                // Clears any earlier error page so a retry starts from the loading state.
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int id, String urlstr,
                                  Map<String, String> header, String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    String ret=json.optString("ret");
                    String msg=json.optString("msg");

                    // Only ret "0" counts as success; any other value shows the server's msg as a
                    // toast and leaves all lists unchanged.
                    if("0".equals(ret)){
                        JSONObject data=json.optJSONObject("data");
                        data.optString("id");
                        pname=data.optString("pname");
                        // The order of these five adds must match the five titles below; for
                        // example index 3 pairs "safyty_index" with the fourth title.
                        content_list.add(data.optString("preg_aim"));
                        content_list.add(data.optString("content"));
                        content_list.add(data.optString("preg_ready"));
                        content_list.add(data.optString("safyty_index"));
                        content_list.add(data.optString("result"));

                        title_list.add("产检目的");
                        title_list.add("产检内容");
                        title_list.add("产检准备");
                        title_list.add("安全指数");
                        title_list.add("产检结果查看");

                        // If "topic" is absent, topic is null and length() throws; the catch
                        // prints it and the message to handler is never sent.
                        JSONArray topic=data.optJSONArray("topic");
                        for(int i=0;i<topic.length();i++){
                            String t_id=topic.optJSONObject(i).optString("id");
                            String t_title=topic.optJSONObject(i).optString("title");

                            HashMap<String,String> topic_map=new HashMap<String, String>();
                            topic_map.put("t_id",t_id);
                            topic_map.put("t_title",t_title);
                            topic_list.add(topic_map);
                        }

                        // View building is passed to handler as what 0 instead of being done
                        // inside this callback.
                        Message msg2=handler.obtainMessage();
                        msg2.what=0;
                        handler.sendMessage(msg2);

                    }else{
                        showShortToast(msg);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }finally {

                    // Runs on every path through onSuccess, including parse errors and a non-zero
                    // ret, so the overlay never stays up after a response.
                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int id, String urlstr, String msg) {
                // On a failed request the overlay is hidden, a toast is shown and the network
                // error page replaces the content.
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                error_page_ll.showNotNetWorkError();
            }
        }));

    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the activity, and handleMessage runs there.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            error_page_ll.hideErrorPage();
            if(msg.what==0){
                try {
                    PregCheckProjectDetailAct.this.getTitleHeaderBar().setTitle(pname);

                    // The loop is bounded by title_list.size(), and content_list.get(i) relies on
                    // content_list holding at least as many entries.
                    for(int i=0;i<title_list.size();i++){
                        View v=mInflater.inflate(R.layout.preg_check_project_detail_item,null);
                        RelativeLayout rl=(RelativeLayout) v.findViewById(R.id.preg_check_project_detail_item_title_rl);
                        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) rl.getLayoutParams();
                        // The first section gets a 10dp top margin and later ones 35dp, converted
                        // to pixels by LocalDisplay.dp2px.
                        if(i==0){
                            lp.topMargin= LocalDisplay.dp2px(10);
                        }else{
                            lp.topMargin= LocalDisplay.dp2px(35);
                        }


                        TextView title_tv=(TextView) v.findViewById(R.id.title_tv);
                        TextView content_tv=(TextView) v.findViewById(R.id.content_tv);

                        title_tv.setText(title_list.get(i));
                        content_tv.setText(content_list.get(i));

                        content_ll.addView(v);

                    }

                    content_ll.setVisibility(View.VISIBLE);

                    // With no topics, the topic header and list keep the visibility set in the
                    // layout.
                    if(topic_list.size()>0){
                        about_topic_title_rl.setVisibility(View.VISIBLE);
                        about_topic_ll.setVisibility(View.VISIBLE);
                        for(int i=0;i<topic_list.size();i++){
                            View v=mInflater.inflate(R.layout.preg_hot_topic_list_item,null);
                            Emoji t_title_tv=(Emoji) v.findViewById(R.id.topid_title_tv);
                            t_title_tv.setEmojiText(topic_list.get(i).get("t_title"));

                            // Copied into a final local so that each row's listener keeps its own
                            // topic id.
                            final String tid=topic_list.get(i).get("t_id");
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // Analytics payload: user info from PregHomeTools with the
                                    // login, nick, head and city keys removed and toTopic added,
                                    // sent as event YQ10005.
                                    HashMap<String, String> map2 = PregHomeTools.getUserInfoForUM(PregCheckProjectDetailAct.this);
                                    map2.remove("login");
                                    map2.remove("nick");
                                    map2.remove("head");
                                    map2.remove("city");
                                    map2.put("toTopic", "6");
                                    MobclickAgent.onEvent(PregCheckProjectDetailAct.this, "YQ10005", map2);

                                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PregCheckProjectDetailAct.this,tid, 21);

                                }
                            });

                            about_topic_ll.addView(v);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void initView() {
        // The title bar must be visible here, because handler later sets its title to pname.
        getTitleHeaderBar().setVisibility(View.VISIBLE);

        content_ll=(LinearLayout) findViewById(R.id.content_ll);
        about_topic_title_rl=(RelativeLayout) findViewById(R.id.about_topic_title_rl);
        about_topic_ll=(LinearLayout) findViewById(R.id.about_topic_ll);

        error_page_ll=(ErrorPagerView) findViewById(R.id.error_page_ll);

        progress_ll=(LinearLayout) findViewById(R.id.progress_ll);
        // swallow touches while loading
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Retry sends a new request with the pid field kept from onCreate.
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getPregCheckDetail(pid);
            }
        });
    }


}
