/*
 * Lets a user fill in a new group chat's details and submit them to the group server. onCreate
 * copies the scale options from the intent into al. initView then builds one scale button per
 * option that has a positive count. onClick either validates the form, opens the scale panel, or
 * starts child pickers whose results onActivityResult writes into picture_json, select_tagid and
 * the city fields. A picked image is uploaded at once on a worker thread by postPicture, and the
 * submit button later runs createGroupChat on another worker thread, so the icon is only sent if
 * that upload finished first.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GroupChatNewCount;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatNew extends LmbBaseActivity implements View.OnClickListener {

    /**
     * Request code for the place picker; onActivityResult matches it to read the city name and
     * coordinates.
     */
    public static final int SELECT_PLACE_CODE = 10004;

    private TextView showClassify;

    private ImageView pictureIv;

    private RelativeLayout pictureRl;

    private RelativeLayout scaleRl;

    private RelativeLayout classitfRl;

    private RelativeLayout placeRl;

    private TextView show_cityTv;

    private LinearLayout group_setting_scale_ll;

    private LinearLayout scale_ll;

    private Button cleanbtn;

    private EditText nameEt;

    private TextView descEt;

    private Button okBtn;

    /**
     * JSON text of the "data" object returned by a successful picture upload; it stays empty until
     * then and is sent as the "icon" parameter only when non-empty.
     */
    private String picture_json = "";

    /**
     * Category id returned by the classify picker (request code 367); submit is refused while it
     * is still empty.
     */
    private String select_tagid = "";

    private LinearLayout progress_ll;

    private ImageButton circleBtn;

    /**
     * Level string of the chosen scale option; initView presets it, and submit is refused while it
     * is empty.
     */
    private String group_scale = "";

    /**
     * Place name, longitude and latitude from the place picker; they stay null until a place is
     * chosen, and createGroupChat then omits them.
     */
    private String city_placeStr, cityLong,cityLati;

    /**
     * Scale options copied from the intent; their order sets the order of the buttons in the scale
     * panel.
     */
    private ArrayList<GroupChatNewCount> al = new ArrayList<GroupChatNewCount>();

    private TextView uploadIconTv;

    private RelativeLayout group_shortdesc_rl;

    private Button scoreTipsBtn;

    private TextView showScaleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_new);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("群资料");
        // The extra is read as an Object[] whose entries are cast one by one to GroupChatNewCount;
        // al must be filled before initView, which builds the scale buttons from it.
        Object[] array = (Object[]) getIntent().getSerializableExtra("al");

        for (int i = 0; i < array.length; i++) {
            GroupChatNewCount cc = (GroupChatNewCount) array[i];
            al.add(cc);
        }

        initView();
    }

    /**
     * Left empty; the views are set up by the private initView, which onCreate calls after al is
     * filled.
     */
    @Override
    protected void initViews() {

    }

    private void initView() {
        scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);

        showScaleTv = (TextView) findViewById(R.id.show_scale_tv);

        pictureRl = (RelativeLayout) findViewById(R.id.group_picture_rl);

        scaleRl = (RelativeLayout) findViewById(R.id.group_scale_rl);

        classitfRl = (RelativeLayout) findViewById(R.id.group_classitf_rl);

        placeRl = (RelativeLayout) findViewById(R.id.group_place_rl);

        nameEt = (EditText) findViewById(R.id.group_name_et);
        // This watcher only warns: after each edit that leaves more than 10 characters it shows a
        // long toast, without trimming the text. The hard limit is enforced when okBtn is tapped.
        nameEt.addTextChangedListener(new TextWatcher() {

            int l = 0;
            int location = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                l = s.length();
                location = nameEt.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() > 10) {
                    LmbToast.makeText(GroupChatNew.this, "群名称长度不能多于10的汉字..", Toast.LENGTH_LONG).show();
                }
            }

        });

        descEt = (TextView) findViewById(R.id.group_chat_shortdesc_et);

        okBtn = (Button) findViewById(R.id.group_new_ok_btn);
        okBtn.setOnClickListener(this);

        pictureRl.setOnClickListener(this);
        scaleRl.setOnClickListener(this);
        classitfRl.setOnClickListener(this);
        placeRl.setOnClickListener(this);

        pictureIv = (ImageView) findViewById(R.id.new_group_picture_iv);
        showClassify = (TextView) findViewById(R.id.show_classify);

        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        // Returning true consumes every touch on the progress overlay, so the views beneath it get
        // no taps while it is visible.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        show_cityTv = (TextView) findViewById(R.id.groupchat_place_show_tv);

        uploadIconTv = (TextView) findViewById(R.id.shangchuan_tup_tv);

        group_setting_scale_ll = (LinearLayout) findViewById(R.id.group_setting_scale_ll);

        scale_ll = (LinearLayout) findViewById(R.id.scale_max_ll);

        cleanbtn = (Button) findViewById(R.id.scale_cancel_btn);
        cleanbtn.setOnClickListener(this);

        // Only options with count > 0 get a button in scale_ll, and each such option overwrites
        // showScaleTv and group_scale, so the last one becomes the preset choice. Example: counts
        // 0, 3, 5 give buttons for the second and third options, with the third preset. If no
        // count is positive, the panel stays empty and group_scale stays "", so submit is refused.
        for (int i = 0; i < al.size(); i++) {
            // A final copy of i, so each click listener reads its own option rather than the loop
            // variable.
            final int index = i;
            final Button btn = new Button(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 25, 10, 10);
            btn.setLayoutParams(lp);
            btn.setTextColor(getResources().getColor(R.color.black));
            btn.setText(al.get(i).scale + "人");
            btn.setBackgroundResource(R.drawable.normal_btn);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Picking a button hides the panel at once, without the slide-out that
                    // cleanbtn plays, and stores that option's level.
                    group_setting_scale_ll.setVisibility(View.GONE);

                    group_scale = al.get(index).level;

                    Logcat.v(group_scale);

                    showScaleTv.setText(al.get(index).scale + "人");
                    showScaleTv.setTextColor(getResources().getColor(R.color.depthBlack));

                }
            });
            if (al.get(i).count > 0) {
                showScaleTv.setText(al.get(i).scale + "人");
                showScaleTv.setTextColor(getResources().getColor(R.color.depthBlack));
                group_scale = al.get(i).level;
                scale_ll.addView(btn);
            }

        }

        group_shortdesc_rl = (RelativeLayout) findViewById(R.id.group_shortdesc_rl);
        group_shortdesc_rl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The checks run in this order, and the first one that fails shows its toast and stops:
        // empty name, name over 10 characters, no category, no scale, description over 50
        // characters. Only when all pass is the request sent.
        if (v == okBtn) {
            final String groupName = nameEt.getText().toString();
            final String description = descEt.getText().toString();

            if (groupName.length() <= 0) {
                LmbToast.makeText(GroupChatNew.this, "请输入群名称.", Toast.LENGTH_LONG).show();
            } else if (groupName.length() > 10) {
                LmbToast.makeText(GroupChatNew.this, "群名称不能超过10个字..", Toast.LENGTH_LONG).show();
            } else if ("".equals(select_tagid)) {
                LmbToast.makeText(GroupChatNew.this, "请选择群分类...", Toast.LENGTH_LONG).show();
            } else if ("".equals(group_scale)) {
                LmbToast.makeText(GroupChatNew.this, "请选择群规模...", Toast.LENGTH_LONG).show();
            } else if (description.length() > 50) {
                LmbToast.makeText(GroupChatNew.this, "群简介的长度不能超过50个字...",
                        Toast.LENGTH_LONG).show();
            } else {
                // The request runs on a new thread because execute() in createGroupChat blocks;
                // its return value is ignored here.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        Logcat.v("select_tagid" + select_tagid);
                        createGroupChat(groupName, group_scale, select_tagid, "1", cityLong, cityLati,city_placeStr, picture_json, description);

                    }
                }).start();
            }

        } else if (v == pictureRl) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 1 marks the gallery pick in onActivityResult.
            startActivityForResult(intent, 1);

        } else if (v == scaleRl) {
            // The panel is made visible before the animation starts. It then slides up from one
            // own-height below its place over 500 ms.
            group_setting_scale_ll.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            group_setting_scale_ll.startAnimation(animationSet);
        } else if (v == classitfRl) {
            Intent selectClassifyIntent = new Intent();
            selectClassifyIntent.setClass(this, GroupChatClassifyActivity.class);
            startActivityForResult(selectClassifyIntent, 367);
        } else if (v == placeRl) {
            Intent intent = new Intent();
            intent.setClass(this, GroupChatPlace.class);
            startActivityForResult(intent, SELECT_PLACE_CODE);

        } else if (v == cleanbtn) {
            // The reverse of the slide-in: the panel moves down by its own height over 500 ms, and
            // its visibility is set to GONE right after.
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            group_setting_scale_ll.startAnimation(animationSet);
            group_setting_scale_ll.setVisibility(View.GONE);

        } else if (v == group_shortdesc_rl) {
            Intent intent = new Intent();
            intent.setClass(this, GroupChatSetIntroduction.class);
            intent.putExtra("flag", "GroupChatNew");
            intent.putExtra("title", "群简介");
            // Request code 374: the returned "input_desc" replaces the text of descEt.
            startActivityForResult(intent, 374);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing. Each case reads its extras from data, chosen by the
        // request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    uploadIconTv.setVisibility(View.GONE);
                    try {
                        // The file path is resolved by querying the MediaStore DATA column for the
                        // picked uri and reading it from the first row. That path feeds both the
                        // preview and the upload. If any step throws, the empty catch ends the
                        // case with no upload, while the upload hint stays hidden.
                        Uri originalUri = data.getData(); // 获得图片的uri
                        MediaStore.Images.Media.getBitmap(
                                getContentResolver(),
                                originalUri);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        // 获得图片路径所在列的索引
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                        cursor.moveToFirst();
                        // 最后根据索引值获取图片路径
                        final String path = cursor.getString(column_index);
                        Drawable db = Drawable.createFromPath(path);
                        pictureIv.setImageDrawable(db);
                        pictureIv.setVisibility(View.VISIBLE);

                        // 发送图片
                        new Thread(new Runnable() {
                            public void run() {
                                postPicture(GroupChatNew.this, path);
                            }
                        }).start();
                    } catch (Exception e) {
                    }
                    break;
                case SELECT_PLACE_CODE:
                    city_placeStr = data.getStringExtra("city_name");
                    data.getStringExtra("city_address");
                    cityLong = data.getStringExtra("city_long");
                    cityLati = data.getStringExtra("city_lati");
                    show_cityTv.setText(city_placeStr);
                    show_cityTv.setTextColor(getResources().getColor(R.color.depthBlack));
                    break;
                case 367:
                    String classify_name = data.getStringExtra("classify_name");
                    select_tagid = data.getStringExtra("classify_id");
                    Logcat.v(select_tagid + "classify_id");
                    showClassify.setText(classify_name);
                    showClassify.setTextColor(getResources().getColor(R.color.depthBlack));
                    break;
                case 374:
                    String result_desc = data.getStringExtra("input_desc");
                    descEt.setText("");
                    descEt.setText(result_desc);

                default:
                    break;
            }

        }
    }

    /**
     * Blocking; it must run off the UI thread. It posts to group_chat_host + "/group/create",
     * adding each field only when it is non-empty, and always sends visible as "1" whatever is
     * passed in. It then parses the body for "ret" and "msg". On "0" it shows the score tip and
     * finishes. On "100001" it warns of an expired login, finishes and opens login. Any other
     * value shows msg. Every path returns false.
     */
    private boolean createGroupChat(final String title, final String level, final String tagid,
            final String visible,
            final String lon, final String lat, final String place,

            final String icon, final String introduction) {
        String strResult = "";
        // With no network it only shows a toast and hides the progress overlay on the UI thread;
        // no request is made.
        if (!BaseTools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatNew.this,
                            R.string.network_no_available,
                            Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            return false;
        }

        JSONObject json = null;
        try {

            PostRequest postRequest = OkGo.post(BaseDefine.group_chat_host + "/group/create");
            if (title != null && title.length() > 0) {
                postRequest.params("title", title);
            }
            if (level != null && level.length() > 0) {
                postRequest.params("level", level);
            }
            if (tagid != null && tagid.length() > 0) {
                postRequest.params("tagid", tagid);
            }
            postRequest.params("visible", "1");
            // lon and lat are added only as a pair, so a location with just one coordinate is
            // dropped.
            if (lon != null && lon.length() > 0 && lat != null && lat.length() > 0) {
                postRequest.params("lon", lon);
                postRequest.params("lat", lat);
            }
            if (place != null && place.length() > 0) {
                postRequest.params("place", place);
            }
            if (icon != null && icon.length() > 0) {
                postRequest.params("icon", icon);
                Logcat.v(icon);
            }
            if (introduction != null && introduction.length() > 0) {
                postRequest.params("introduction", introduction);
            }

            Response response = postRequest.execute();

            // strResult stays "" when there is no response or body. new JSONObject("") then throws
            // JSONException, which leads to the network-busy toast.
            strResult = "";
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    strResult = body.string();
                    body.close();
                }
            }

            Logcat.v(strResult);

            try {
                json = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatNew.this,
                                "网络繁忙,请稍后再试!",
                                Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
            // getString throws JSONException if "ret" or "msg" is missing. The outer catch
            // (Exception) handles that and toasts its message.
            final String ret = json.getString("ret");
            final String msg = json.getString("msg");

            if (ret.equalsIgnoreCase("0")) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        // Shows the score reward that ScoreConfigUtil gives for a new group,
                        // animates it on scoreTipsBtn, and then closes the screen.
                        scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
                        scoreTipsBtn.setText(ScoreConfigUtil.getAddGroup(GroupChatNew.this));
                        BaseTools.scoreTipsAnimation(GroupChatNew.this, scoreTipsBtn);
                        GroupChatNew.this.finish();
                    }
                });
            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatNew.this,
                                R.string.network_not_log_or_log_timeout,
                                Toast.LENGTH_LONG).show();
                    }
                });
                // Unlike the toast, finish and startLogin are called directly from this worker
                // thread.
                GroupChatNew.this.finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);

            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatNew.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }
            // Runs after every branch above, success included, so the overlay is hidden on all of
            // them. Branches that already called hideProgress just set GONE a second time.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideProgress();
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatNew.this, "请求超时",
                            Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(GroupChatNew.this, e
                                .getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        LmbToast.makeText(GroupChatNew.this,
                                R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    /**
     * Callable from any thread: it hops to the UI thread, where the new Handler binds to the main
     * looper, and hides the overlay 200 ms later.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progress_ll.destroyDrawingCache();
                        progress_ll.setVisibility(View.GONE);
                    }
                }, 200);

            }
        });
    }

    /**
     * Blocking upload of the picked image. It posts to host + upload_picture with category "group"
     * and adds the file part only for a non-empty path. On ret "0" it returns true; on any other
     * outcome it shows a toast and returns false. It never touches the progress overlay.
     */
    private boolean postPicture(final Context context, final String file) {
        if (!BaseTools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatNew.this,
                            R.string.network_no_available,
                            Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }

        JSONObject json = null;
        try {

            PostRequest postRequest = OkGo.post(BaseDefine.host + BaseDefine.upload_picture);
            postRequest.params("category", "group");
            if (file != null && file.length() > 0) {
                postRequest.params("file", new File(file));
            }
            Response response = postRequest.execute();

            String strResult = "";
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    strResult = body.string();
                    body.close();
                }
            }

            Logcat.v(strResult + "strResult12");
            try {
                json = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatNew.this,
                                "网络繁忙,请稍后再试！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            final String ret = json.getString("ret");
            final String msg = json.getString("msg");

            if (ret.equalsIgnoreCase("0")) {
                // On success without a "data" key, picture_json keeps its previous value but true
                // is still returned.
                if (json.has("data")) {
                    JSONObject object = json.getJSONObject("data");
                    picture_json = object.toString();
                }
                return true;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(GroupChatNew.this, e
                                .getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        LmbToast.makeText(GroupChatNew.this,
                                R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatNew.this, "请求超时",
                            Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (e != null && e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(context, e
                                .getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        LmbToast.makeText(context,
                                "发送图片失败！",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starts from the root view R.id.rl so that every view's background callback is cleared
        // and every child is detached. System.gc() is only a request to the runtime.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * Depth first: it clears this view's background callback and recurses into each child, then
     * removes all children. The removal comes after the loop, so getChildCount and the indices
     * stay valid while recursing.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
