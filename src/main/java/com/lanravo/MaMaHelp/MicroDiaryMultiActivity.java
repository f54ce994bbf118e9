/*
 * Shows the diary entries of one day in a grid. The day comes in as the "date" intent extra, and a
 * background thread posts uid and date to /diary/day, adding the parsed entries to diaryDays. The
 * worker reports only success or failure to the handler, as message 268 or 269. The handler then
 * builds the adapter over diaryDays or shows the error page. getViewId must run before
 * loadDiaryMulti, because the request reads date and fills the list created there. The button on
 * the error page repeats the load.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.DiaryMultiAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.DiaryDay;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroDiaryMultiActivity extends LmbBaseActivity implements View.OnClickListener
{

    // 标题
    private TextView          multiTitleNameTV;

    // 返回按钮
    private View              backBtn;

    // list
    private GridView        diaryMultiLV;

    private String            tag     = "MicroDiaryMultiActivity";
    // 日期
    private String            date    = "";
    // /diary/day
    private List<DiaryDay>    diaryDays;
    // adapter
    private DiaryMultiAdapter diaryMultiAdapter;

    // 返回数据后调用的handler
    private Handler           handler = new Handler() {
                                          @Override
                                          public void handleMessage(Message msg)
                                          {
                                              // The Handler is created while the activity is being
                                              // constructed, so this runs on the main thread. 268
                                              // means getDiaryMulti returned true, and diaryDays
                                              // was fully filled before the message was sent. A
                                              // new adapter is built over it each time. 269 covers
                                              // every failure path.
                                              switch (msg.what)
                                              {
                                              case 268:
                                                  errorPageRL.setVisibility(View.GONE);
                                                  diaryMultiAdapter = new DiaryMultiAdapter(MicroDiaryMultiActivity.this, diaryDays);
                                                  diaryMultiLV.setAdapter(diaryMultiAdapter);
                                                  break;
                                              case 269:
                                                  errorPageRL.setVisibility(View.VISIBLE);
                                                  break;
                                              default:
                                                  break;
                                              }
                                          }
                                      };

    /**
     * Error page shown when a load fails. showBtn sits on it and starts the load again.
     */
    private RelativeLayout    errorPageRL;
    private Button            showBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.micro_diary_multi);

        getViewId();
        loadDiaryMulti();
    }

    @Override
    protected void initViews()
    {
    }

    public void getViewId()
    {
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);

        // getStringExtra gives null when the extra is absent, and that null is then used both as
        // the title text and as the request's date value.
        date = getIntent().getStringExtra("date");
        diaryDays = new ArrayList<DiaryDay>();

        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        multiTitleNameTV = (TextView) findViewById(R.id.tvName);
        multiTitleNameTV.setText(date);
        multiTitleNameTV.setOnClickListener(this);

        diaryMultiLV = (GridView) findViewById(R.id.micro_diary_multi_gv);
    }

    /**
     * Runs on the worker thread and blocks on the network, so each toast is posted through
     * runOnUiThread. Returns true only when ret is "0". Every other path shows a message (or
     * nothing, for OutOfMemoryError) and returns false, which makes the handler show the error
     * page.
     */
    public boolean getDiaryMulti()
    {
        // Without a network no request is made: the toast is shown and the load counts as failed.
        if (Tools.isNetworkAvailable(MicroDiaryMultiActivity.this) == false)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(MicroDiaryMultiActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }

        String LocationURL = BaseDefine.host + "/diary/day";

        try
        {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("uid", Login.getUid(this));
            map.put("date", date);

            // Blocking call. The reply must be a JSON object holding ret, msg and timestamp. A
            // missing key makes getString throw JSONException, which the final Exception handler
            // catches.
            String menuStr = HttpRequest.sendPostRequestWithMd5(this, LocationURL, map);

            JSONObject menuJson;
            try
            {
                // A reply that is not a JSON object gives the busy toast and a failed load.
                menuJson = new JSONObject(menuStr);
            }
            catch (JSONException e)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(MicroDiaryMultiActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }

            String ret = menuJson.getString("ret");
            String msg = menuJson.getString("msg");
            // The value is discarded, but a reply without timestamp still throws here and ends in
            // the generic exception handler.
            menuJson.getString("timestamp");
            if (ret.equalsIgnoreCase("0"))
            {
                try
                {
                    // A missing field stops the loop at that entry, but the method still returns
                    // true. Example: if the third entry lacks "cover", the first two stay in
                    // diaryDays and are shown.
                    JSONObject jason = menuJson.getJSONObject("data");
                    JSONArray array = jason.getJSONArray("list");

                    // 添加日记
                    for (int i = 0; i < array.length(); i++)
                    {
                        DiaryDay diaryDay = new DiaryDay();

                        JSONObject json = array.getJSONObject(i);
                        diaryDay.diary_id = json.getString("diary_id");
                        diaryDay.text = json.getString("text");
                        diaryDay.audio = json.getString("audio");
                        diaryDay.cover = json.getString("cover");
                        diaryDay.dateline = json.getString("dateline");
                        diaryDay.pic_num = json.getString("pic_num");

                        diaryDays.add(diaryDay);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return true;
            }
            else if (ret.equals("261501"))
            {
                // For ret 261501 the screen is closed and Login is opened. The false result still
                // makes the handler show the error page on the finishing activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(MicroDiaryMultiActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                Intent nointent = new Intent(this, Login.class);
                startActivity(nointent);
                return false;
            }
            else if (ret.equals("261502"))
            {
                // For ret 261502 the screen closes without opening Login.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(MicroDiaryMultiActivity.this,"缺少参数date", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                return false;
            }
            else
            {
                // Any other ret shows the server's own msg text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(MicroDiaryMultiActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }
        }
        catch (OutOfMemoryError e)
        {
            // Out of memory gives a failed load with no toast.
            System.gc();
            return false;
        }
        catch (final Exception e)
        {
            // Covers missing JSON keys and errors thrown by the request. The exception's message
            // is shown when present, otherwise the generic request-failed text.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (e.getMessage() != null && e.getMessage().toString() != null)
                        Toast.makeText(MicroDiaryMultiActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(MicroDiaryMultiActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
    }

    public void loadDiaryMulti()
    {
        // Each call starts a new thread that sends exactly one message: 268 or 269, depending on
        // getDiaryMulti's result.
        new Thread() {
            @Override
            public void run()
            {
                if (getDiaryMulti())
                {
                    Message msg = Message.obtain();
                    msg.what = 268;
                    handler.sendMessage(msg);
                }
                else
                {
                    Message msg = Message.obtain();
                    msg.what = 269;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can track this
        // page's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        // Taps on the title, whose listener is also this activity, and on any other view fall
        // through to the base class.
        if (v == backBtn)
            finish();
        else if (v == showBtn)
        {
            loadDiaryMulti();
        }
        else
            super.onClick(v);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
