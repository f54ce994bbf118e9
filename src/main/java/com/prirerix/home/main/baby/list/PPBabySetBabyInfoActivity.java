/*
 * Lets the user add a new baby profile or edit an existing one. The form collects a nickname,
 * gender, birth date, birth weight, gestational week and day, birth method, an optional uploaded
 * photo and, in edit mode, a note. Three pickers share one overlay panel of four wheels:
 * showWheelView fills the wheels for the chosen item, and the confirm button writes the picked
 * values into the fields num1–num4, select_week, select_day and birth_type. Saving validates the
 * form, then sends a GET request to updateBaby (when bbid is set and the user is not new) or to
 * addBaby. Both responses go to setData, which picks the next screen from the intent extras,
 * preference flags and the returned bid. A photo goes through SelectPhotoManager, then
 * onActivityResult, onPhotoReady and upload, and the URL the server returns is kept in pictureList
 * for the save.
 */
package com.prirerix.home.main.baby.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.ChildRearingManualDialog;
import com.prirerix.home.main.adapter.WheelAdapter;
import com.prirerix.home.main.bean.PPBabyInfoDetailBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.BabyBornDialog;
import com.prirerix.home.widget.time.TosAdapterView;
import com.prirerix.home.widget.time.WheelView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.widget.DateTimePickDialogUtil;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 添加、编辑宝宝信息
 *
 */
public class PPBabySetBabyInfoActivity extends BaseActivity implements PhotoReadyHandler,SuspendScrollView.OnScrollListener {
    private TextView tv_title_name;
    private ImageView bb_back;
    private View bottom_line;
    private RelativeLayout bb_custom_title_bar;
    private TitleHeaderBar tb_home;
    private TextView baby_birth_date_content_tv;

    /**
     * Gender codes sent as the bbgender parameter. setSelectedSex compares selectedSex with these
     * constants to decide which option shows the selected icon.
     */
    private final String Baby_Gender_Boy = "0";
    private final String Baby_Gender_Girl = "1";
    //宝宝出生体重
    private RelativeLayout baby_birth_widget_rl;
    private TextView baby_birth_widget_content_tv;

    //怀孕周数
    private RelativeLayout baby_pregweek_widget_rl;
    private TextView baby_pregweek_widget_content_tv;

    //滚轮
    private RelativeLayout select_widget_rl;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;
    private WheelView wheelView4;
    private Button select_cancle_btn;
    private Button select_confirm_btn;
    private TextView select_wheel_title_tv;

    private TextView tv_wheel_view1;
    private TextView tv_wheel_view2;
    private TextView tv_wheel_view3;
    private TextView tv_wheel_view4;

    private EditText baby_nickname_et;			//昵称输入框
    private TextView tvBoySelected;				//选择男宝
    private TextView tvGirlSelected;				//选择女宝

    /**
     * Preset note texts for edit mode. onCreate picks one with nextInt(4), which returns 0 to 3,
     * so this array must hold at least four entries.
     */
    private String[] mContent = new String[]{"生产很顺利，这是一场我和宝宝共同努力获得的胜利！宝宝~妈妈爱你呦~"
    ,"合体的日子就这样结束了，感谢你让我成为妈妈~",
    "爸爸妈妈已经准备好迎接你的到来，很高兴和你见面了！",
    "独一无二的小家伙，欢迎来到这个世界"};

    /**
     * Set to the boy code in initDefaultData and changed only by the two gender options in
     * onClick. It is sent unchanged as bbgender by both addBaby and updateBaby.
     */
    private String selectedSex;					//宝宝性别

    //滚轮
    private WheelAdapter wheelAdapter_weight;
    /**
     * Adapter for the first weight wheel. Its list holds "1" to "6", so the thousands digit of the
     * weight cannot be 0.
     */
    private WheelAdapter wheelAdapter_weight_first;
    /**
     * Digits "0" to "9", shared by the second, third and fourth weight wheels.
     */
    ArrayList<String> wheelArrayList_weight;
    /**
     * Digits "1" to "6" for the first weight wheel. A wheel position p maps to digit p+1, for
     * example position 2 gives "3".
     */
    ArrayList<String> wheelArrayList1_weight;


    private WheelAdapter wheelAdapter_week;
    ArrayList<String> wheelArrayList_week;

    private WheelAdapter wheelAdapter_weekday;
    ArrayList<String> wheelArrayList_weekday;

    private WheelAdapter wheelAdapter_pregtype; //顺产、剖腹产

    ArrayList<String> wheelArrayList_pregtype;

    /**
     * The four digits of the birth weight in grams, stored as strings and concatenated for the
     * label and for the save. The defaults give "3000g". After picking 3, 2, 5, 0 the label reads
     * "3250g" and Integer.valueOf returns 3250.
     */
    private String num1="3",num2="0",num3="0",num4="0";

    /**
     * Updated by the week wheel's listener each time its selection changes, not only when the
     * confirm button is pressed. The save multiplies it by 7.
     */
    private String select_week="40";      //怀孕周
    private String select_day="0";        //怀孕天

    private TextView confirm_btn;

    /**
     * Birth method shown in its label. The week-wheel listener updates it while the birth-method
     * picker is open. The save maps the label text to the code "1" or "2".
     */
    private String birth_type = "顺产";

    private ImageView mBabyImage;
    private LinearLayout mCheckLayout;
    private ImageView mCheckImage;
    private EditText mCheckEdit;

    /**
     * An empty value means the screen adds a baby; a non-empty value means it edits that baby. It
     * chooses edittype 1 or 2, whether the note area is shown, and which request the save sends.
     */
    private String bbid = "";


    //出生日期和生育方式
    private RelativeLayout baby_birth_date_rl,baby_birthway_date_rl;
    private TextView baby_birthway_date_content_tv;

    /**
     * Set by showWheelView and read by the wheel confirm button, so the confirm button knows which
     * label to refresh.
     */
    private int clickItemType = 0;         //记录点击的是哪一个item  1.宝宝出生体重 2.怀孕周数  3.生育方式

    private TextView bang_text;

    /**
     * Holds this activity so that the date-picker callback can use it as the context for the
     * picker and for the toast.
     */
    private Activity mInfoAct = null;

    /**
     * Read from the "isStartMainAct" extra. When true, setData goes to the main screen or a group
     * detail screen, instead of the baby list, after a save.
     */
    private boolean mIsStartMainAct=false;
    /**
     * Due date from the "pregBirthday" extra, in seconds. The code multiplies it by 1000 before
     * comparing it with System.currentTimeMillis().
     */
    private long mPregBirthday=0;
    /**
     * Total pregnancy days from the "pregDays" extra. initDefaultData splits it into weeks and
     * days.
     */
    private int mPregDays=0;

    /**
     * Local path of the picked and cropped photo, set by onPhotoReady just before the upload.
     */
    private String mPictureUrl = "";
    /**
     * The crop option is set in initView. The manager's results come back through onActivityResult
     * and onPhotoReady.
     */
    private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();
    private CropOption option;

    /**
     * The scroll view of the page. It reports a title-bar alpha from 0 to 255 to onScroll.
     */
    private SuspendScrollView setContentView;
    //tag判断是否是转入版
    private boolean switch_flag = false;
    //宝宝评价 start
    private String blog_content = "";
    /**
     * Set from the first entry of pictureList at save time. It stays an empty string when no
     * upload has succeeded.
     */
    private String baby_icon = "";
    /**
     * Birth-method code: "1" when the label reads 顺产, otherwise "2". It is assigned in onClick
     * just before addBaby or updateBaby is called.
     */
    private String preg_birthtype = "";
    /**
     * Holds at most one URL, because upload clears the list before adding the newly returned image
     * URL.
     */
    private ArrayList<String> pictureList = new ArrayList<String>();
    //宝宝评价 end
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before the extras are read. The extras must be read before
        // initDefaultData, which uses bbid, mPregBirthday and mPregDays.
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.pp_baby_set_bbinfo_act);
        ToolCollecteData.collectStringData(this,"21165");
        initView();
        mInfoAct = this;
        Intent intent = getIntent();
        if(intent.hasExtra("bbId"))
            bbid = intent.getStringExtra("bbId");

        if(intent.hasExtra("isStartMainAct"))
            mIsStartMainAct = intent.getBooleanExtra("isStartMainAct", false);

        if(intent.hasExtra("pregBirthday"))
            mPregBirthday = intent.getLongExtra("pregBirthday", 0);

        if(intent.hasExtra("pregDays"))
            mPregDays = intent.getIntExtra("pregDays", 0);

        if (intent.hasExtra("switch_flag")){
            switch_flag = intent.getBooleanExtra("switch_flag", false);
        }
        initDefaultData();
        initWheelAdapter();
        // The nickname extra is applied after initDefaultData because that method clears the
        // nickname field. Swapping the two calls would wipe the passed name.
        if (intent.hasExtra("bbName")){
            String bbName = intent.getStringExtra("bbName");
            baby_nickname_et.setText(bbName);
        }
        // Only edit mode shows the note checkbox and text, prefilled with a random preset. The
        // text must later be longer than 10 characters when the checkbox image is visible.
        if (!TextUtils.isEmpty(bbid)){
            mCheckEdit.setVisibility(View.VISIBLE);
            mCheckLayout.setVisibility(View.VISIBLE);
            mCheckEdit.setText(mContent[new Random().nextInt(4)]);
        }else {
            mCheckEdit.setVisibility(View.GONE);
            mCheckLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {

        // Sets a square crop with a 200×200 output for the baby photo, and registers this activity
        // so the finished photo comes back through onPhotoReady.
        option = new CropOption();
        option.aspectX = 1;
        option.aspectY = 1;
        option.outputX = 200;
        option.outputY = 200;
        selectPhotoManager.setCropOption(option);
        selectPhotoManager.setPhotoReadyHandler(this);
        mBabyImage = (ImageView) findViewById(R.id.pp_baby_set_bbinfo_image);
        baby_nickname_et = (EditText)findViewById(R.id.baby_nickname_et);
        tvBoySelected = (TextView)findViewById(R.id.tv_boy_prince);
        tvGirlSelected = (TextView)findViewById(R.id.tv_girl_princess);
        baby_birth_date_rl = (RelativeLayout)findViewById(R.id.baby_birth_date_rl);
        baby_birth_date_content_tv = (TextView)findViewById(R.id.baby_birth_date_content_tv);
        baby_birth_widget_rl = (RelativeLayout)findViewById(R.id.baby_birth_widget_rl);
        baby_birth_widget_content_tv = (TextView)findViewById(R.id.baby_birth_widget_content_tv);
        baby_pregweek_widget_rl = (RelativeLayout)findViewById(R.id.baby_pregweek_widget_rl);
        baby_pregweek_widget_content_tv = (TextView)findViewById(R.id.baby_pregweek_widget_content_tv);

        baby_birthway_date_rl = (RelativeLayout)findViewById(R.id.baby_birthway_date_rl);
        baby_birthway_date_content_tv = (TextView)findViewById(R.id.baby_birthway_date_content_tv);

        bang_text = (TextView)findViewById(R.id.bang_text);
        confirm_btn = (TextView)findViewById(R.id.pp_baby_set_bbinfo_save);
        mCheckLayout = (LinearLayout) findViewById(R.id.pp_baby_set_bbinfo_check);
        mCheckImage = (ImageView) findViewById(R.id.pp_baby_set_bbinfo_check_image);
        mCheckEdit = (EditText) findViewById(R.id.pp_baby_set_bbinfo_edit);
        // Hides the base activity's header bar; the page's own title bar and tb_home fade in
        // through onScroll instead.
        getTitleHeaderBar().setVisibility(View.GONE);
        //滚轮布局
        select_widget_rl = (RelativeLayout) findViewById(R.id.select_widget_rl);
        wheelView1 = (WheelView) findViewById(R.id.wheel_view1);
        wheelView2 = (WheelView) findViewById(R.id.wheel_view2);
        wheelView3 = (WheelView) findViewById(R.id.wheel_view3);
        wheelView4 = (WheelView) findViewById(R.id.wheel_view4);

        tv_wheel_view1 = (TextView) findViewById(R.id.tv_wheel_view1);
        tv_wheel_view2 = (TextView) findViewById(R.id.tv_wheel_view2);
        tv_wheel_view3 = (TextView) findViewById(R.id.tv_wheel_view3);
        tv_wheel_view4 = (TextView) findViewById(R.id.tv_wheel_view4);

        select_wheel_title_tv = (TextView) findViewById(R.id.select_wheel_title_tv);
        select_cancle_btn = (Button) findViewById(R.id.select_cancle_btn);
        select_confirm_btn = (Button) findViewById(R.id.select_confirm_btn);
        baby_nickname_et= (EditText) findViewById(R.id.baby_nickname_et);
        // 滚动相关
        bb_custom_title_bar = (RelativeLayout) findViewById(R.id.bb_custom_title_bar);
        setContentView = (SuspendScrollView) findViewById(R.id.scroll);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        bottom_line = findViewById(R.id.bottom_line);
        bb_back = (ImageView) findViewById(R.id.bb_back);
        tb_home = (TitleHeaderBar) findViewById(R.id.tb_home);
        setContentView.setOnScrollListener(this);
        tb_home.setBackgroundColor(getResources().getColor(R.color.bar_bg_color));
        // Both backgrounds start fully transparent. mutate() keeps the alpha change from reaching
        // other views that share the same drawable.
        bb_custom_title_bar.getBackground().mutate().setAlpha(0);
        tb_home.getBackground().mutate().setAlpha(0);


        // Every clickable row, button and image is routed to the single onClick method below,
        // which tells them apart by comparing the view it receives.
        baby_birth_date_rl.setOnClickListener(this);
        baby_birth_widget_rl.setOnClickListener(this);
        baby_pregweek_widget_rl.setOnClickListener(this);
        baby_birthway_date_rl.setOnClickListener(this);
        tvBoySelected.setOnClickListener(this);
        tvGirlSelected.setOnClickListener(this);
        select_cancle_btn.setOnClickListener(this);
        select_confirm_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        mBabyImage.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
        bb_back.setOnClickListener(this);
    }
    //默认宝宝数据展示
    private void initDefaultData(){
        // The nickname field is cleared here, so onCreate sets the passed name only after this
        // call. The birth date uses the due date only if that date is already past. For example, a
        // due date of 1,700,000,000 seconds is compared as 1,700,000,000,000 ms; a future due date
        // or a value of 0 shows today's date instead.
        baby_nickname_et.setText("");//宝宝昵称

        if (0 != mPregBirthday){
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis >=mPregBirthday * 1000)
                baby_birth_date_content_tv.setText(PregHomeTools.timeStampToString("yyyy年MM月dd日",String.valueOf(mPregBirthday)));
            else
                baby_birth_date_content_tv.setText(PregHomeTools.getStringDate("yyyy年MM月dd日"));
        }else {
            baby_birth_date_content_tv.setText(PregHomeTools.getStringDate("yyyy年MM月dd日"));
        }
        // Loads the bang_text message for the displayed birth date, passing edittype 1 when adding
        // and 2 when editing.
        onDataChange(TextUtils.isEmpty(bbid)?1:2);
        // Weeks and days come from mPregDays only when it is non-zero and the due date is still in
        // the future; otherwise the default is 40 weeks and 0 days. For example, 275 days gives
        // 275/7 = 39 weeks and 275%7 = 2 days.
        if (0 == mPregDays || System.currentTimeMillis() >= mPregBirthday * 1000){
            select_week = "40";
            select_day = "0";
        }else {
            select_week = String.valueOf(mPregDays/ 7);
            select_day = String.valueOf(mPregDays % 7);
        }
        selectedSex = Baby_Gender_Boy;
        setSelectedSex();
        baby_birth_widget_content_tv.setText(""+ num1+num2+num3+num4+"g");
        baby_birthway_date_content_tv.setText(birth_type);
        // The first label uses the 周+天 format, while the wheel confirm button later writes 周 and
        // 日.
        baby_pregweek_widget_content_tv.setText(""+ select_week+"周+" + select_day+"天");

        // Any touch that reaches the overlay hides it, and returning true consumes the event so it
        // does not pass through to the form below.
        select_widget_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                select_widget_rl.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Converts the birth date label back to a timestamp string with the same pattern it was
     * written in, and sends it with a fixed bbtype of 3. No error callback is overridden, so on a
     * network failure bang_text keeps its previous text.
     */
    private void onDataChange(int edittype) {
        String birthday = "";
        String date = baby_birth_date_content_tv.getText().toString();
        birthday = PregHomeTools.stringToTimeStamp("yyyy年MM月dd日",date);

        GetRequest request = OkGo.get(BaseDefine.host + "/preg-baby/getDefaultJoinBangInfo");
        request.params("mvc", "1", new boolean[0]);
        request.params("bbtype", "3", new boolean[0]);
        request.params("bbbirthday", birthday, new boolean[0]);
        request.params("edittype", String.valueOf(edittype), new boolean[0]);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s,JSONObject.class);
                String info = null;
                // A ret of "0" with a non-null data object is the only case that shows the info
                // text; any other response clears the label.
                if ("0".equals(result.ret) && result.data != null) {
                    info = result.data.optString("info");
                }
                 bang_text.setText(TextUtils.isEmpty(info) ? "" : info);
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // The date picker opens on the date currently shown in the label, and it only accepts a
        // picked date that is not later than Common.getCurrentDate().
        if(v == baby_birth_date_rl){    //宝宝出生日期
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mInfoAct,baby_birth_date_content_tv.getText().toString(),0,0,0,"宝宝生日");
            dateTimePicKDialog.dateTimePicKDialog(false,"yyyy年MM月dd日", new DateTimePickDialogUtil.OnDateChangeListener() {
                @Override
                public void onDateChangeListener(String obj) {
                    String stringToTimeStamp = PregHomeTools.stringToTimeStamp("yyyy年MM月dd日", obj);
                    // If the picked text cannot be turned into a timestamp, the future-date check
                    // is skipped and the date is accepted as it is.
                    if (!TextUtil.isEmpty(stringToTimeStamp)){
                        long currentDate = Common.getCurrentDate();
                        long time = Long.parseLong(stringToTimeStamp);
                        if (currentDate < time){
                            Toast.makeText(mInfoAct,"宝宝生日不能超过今天",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    baby_birth_date_content_tv.setText(obj);
                    // A changed birth date reloads the bang_text message, using the same add or
                    // edit type as on start.
                    onDataChange(TextUtils.isEmpty(bbid)?1:2);
                }
            });

        }else if(v == baby_birth_widget_rl){   //宝宝出生体重
            // The soft keyboard is hidden first so that it does not cover the wheel panel as it
            // opens.
            ToolSoftInput.hideInputBoard(PPBabySetBabyInfoActivity.this);
            showWheelView(1);
        }else if(v == baby_pregweek_widget_rl){   //怀孕周数
            ToolSoftInput.hideInputBoard(PPBabySetBabyInfoActivity.this);
            showWheelView(2);
        }else if(v == baby_birthway_date_rl){   //生育方式
            ToolSoftInput.hideInputBoard(PPBabySetBabyInfoActivity.this);
            showWheelView(3);
        }
        //宝宝性别的选择("0"为男宝, "1"为女宝)
        else if(v == tvBoySelected){
            selectedSex = Baby_Gender_Boy;
            setSelectedSex();
        }else if(v == tvGirlSelected){
            selectedSex = Baby_Gender_Girl;
            setSelectedSex();
        }
        //滚轮-取消
        else if(v == select_cancle_btn){   //滚轮-取消
            select_widget_rl.setVisibility(View.GONE);
        }
        //滚轮-确定
        else if(v == select_confirm_btn){   //滚轮-确定
            // The panel is hidden before the label for the current picker is refreshed.
            select_widget_rl.setVisibility(View.GONE);

            if(clickItemType == 1){    //宝宝出生体重
                // The modulo maps any wheel position into the list's range. For example, position
                // 7 on the six-entry first list becomes index 1, which is "2".
                num1 = wheelArrayList1_weight.get(wheelView1.getSelectedItemPosition() % wheelArrayList1_weight.size());
                num2 = wheelArrayList_weight.get(wheelView2.getSelectedItemPosition() % wheelArrayList_weight.size());
                num3 = wheelArrayList_weight.get(wheelView3.getSelectedItemPosition() % wheelArrayList_weight.size());
                num4 = wheelArrayList_weight.get(wheelView4.getSelectedItemPosition() % wheelArrayList_weight.size());
                baby_birth_widget_content_tv.setText(""+ num1+num2+num3+num4+"g");

            }else if(clickItemType == 2){       //怀孕周数

                // select_week and select_day were already updated by the wheel listeners while
                // scrolling, so confirming only rewrites the label.
                baby_pregweek_widget_content_tv.setText(""+ select_week+"周" + select_day+"日");

            }else if(clickItemType == 3){       //生育方式的选择
                // birth_type was already updated by the wheel listener while scrolling.
                baby_birthway_date_content_tv.setText(birth_type);


            }

        }
        else if(v == mCheckLayout){
            // Toggles the note on or off. The save only requires and sends the note text while the
            // checkbox image is visible.
            if (mCheckImage.getVisibility() == View.GONE){
                mCheckImage.setVisibility(View.VISIBLE);
                mCheckEdit.setVisibility(View.VISIBLE);
            }else {
                mCheckImage.setVisibility(View.GONE);
                mCheckEdit.setVisibility(View.GONE);
            }
        }else if (v == bb_back){
            finish();
        }else if (v == mBabyImage){
            // Starts photo selection. The activity results with codes 241–243 are passed back to
            // the manager in onActivityResult.
            selectPhotoManager.start(this);
        }
        //保存
        else if(v == confirm_btn){

            // The checks run in order and stop at the first failure, showing a toast: nickname,
            // gender, birth date, then a non-zero weight.
            final String bbnickname = baby_nickname_et.getText().toString().trim();
            if(TextUtils.isEmpty(bbnickname)){
                showShortToast("请输入宝宝昵称");
                return;
            }

            if("-1".equals(selectedSex)){
                showShortToast("请选择宝宝性别");
                return;
            }

            String birthdate = baby_birth_date_content_tv.getText().toString();
            if(TextUtils.isEmpty(birthdate)){
                showShortToast("请输入宝宝生日");
                return;
            }
            // Joins the four weight digits into grams; "3","2","5","0" gives 3250. Because the
            // first wheel starts at 1, a picked weight is never 0.
            final int bb_weight = Integer.valueOf(num1+num2+num3+num4);
            // 宝宝出生体重为0的时候
            if(bb_weight == 0){
                showShortToast("请输入宝宝出生体重");
                return;
            }

            BabyBornDialog.sendLocalReceiver(this);
            // Total pregnancy days are weeks × 7 plus days. For example, 39 weeks and 2 days gives
            // 273 + 2 = 275, which is sent as preg_days.
            int week_to_day = Integer.valueOf(select_week)*7 ;
            final int preg_days = week_to_day + Integer.valueOf(select_day);
            String preg_birthtype = baby_birthway_date_content_tv.getText().toString().trim();
            if(preg_birthtype.equals("顺产")){
                this.preg_birthtype = "1";
            }else{
                this.preg_birthtype = "2";
            }
            String birth = PregHomeTools.stringToTimeStamp("yyyy年MM月dd日", birthdate);
            String flag = "0";
            // flag becomes "1" when a photo has been uploaded. Together with isWrite it forms the
            // first fields of the event string sent at the end of this branch.
            if (pictureList.size()>0){
                baby_icon = pictureList.get(0);
                flag = "1";
            }
            String isWrite = "0";
            if (!TextUtils.isEmpty(bbid)&&mCheckImage.getVisibility() == View.VISIBLE){
                // The note must be longer than 10 characters: a 10-character text is rejected and
                // an 11-character text passes.
                if (mCheckEdit.getText().toString().length() <=10){
                    showShortToast("至少输入10个字");
                    return;
                }else {
                    blog_content = mCheckEdit.getText().toString();
                    isWrite = "1";
                }
            }
            // An update is sent only when editing and the user is not marked as new; in every
            // other case, including a set bbid for a new user, addBaby is called.
            if (!TextUtils.isEmpty(bbid)&&!CommonCache.isNewUser) {
                // When the "is_counter_running" flag is set and the edited baby is the logged-in
                // baby, the user must confirm first. "否" does nothing; "是" broadcasts
                // "baby_state_change" and then sends the update.
                if (preferenceUtil.getBoolean("is_counter_running", false) && bbid.equals(preferenceUtil.getString("loginUser_bbid",""))){
                    PregHomeTools.showConfirmDialog(this, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换", "否", "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendBroadcast(new Intent("baby_state_change"));
                            updateBaby(bbid, bbnickname, birth, String.valueOf(bb_weight), String.valueOf(preg_days) , PPBabySetBabyInfoActivity.this.preg_birthtype,baby_icon,blog_content);
                        }
                    });
                }else {
                    updateBaby(bbid, bbnickname, birth, String.valueOf(bb_weight), String.valueOf(preg_days) , PPBabySetBabyInfoActivity.this.preg_birthtype,baby_icon,blog_content);
                }

            } else {
                addBaby(bbnickname, birth, String.valueOf(bb_weight), String.valueOf(preg_days),this.preg_birthtype,baby_icon,blog_content,true);
            }
            // Runs right after the request or dialog is started, so it runs even while the
            // confirmation dialog is still open or before the save has finished.
            ToolCollecteData.collectStringData(this,"21197",flag +"|" +isWrite+"| | | ");
        }
    }

    /**
     * Sends the edited profile as GET query parameters. switch_flag and blog_content are added
     * only when set. The loading dialog is shown in onBefore and dismissed on both success and
     * error. A ret of "0" passes the returned ids to setData with type 0; any other ret shows the
     * server's msg.
     */
    private void updateBaby(String bbid, String bbnickname, String birth, String weight, String preg_days , String preg_birthtype,String baby_icon,String blog_content) {
        GetRequest request = OkGo.get(BaseDefine.host + "/preg-baby/updateBaby");
        request.params("mvc", "1", new boolean[0]);
        request.params("bbid", bbid, new boolean[0]);
        request.params("bbtype", "3", new boolean[0]);
        request.params("bb_nickname", bbnickname, new boolean[0]);
        request.params("bbgender", selectedSex, new boolean[0]);
        request.params("bbbirthday", birth, new boolean[0]);
        request.params("bbweight", weight, new boolean[0]);
        request.params("preg_days",preg_days, new boolean[0]);
        request.params("birth_type",preg_birthtype, new boolean[0]);
        request.params("baby_icon",baby_icon, new boolean[0]);
        if (switch_flag){
            request.params("switch_flag", "1", new boolean[0]);
        }
        if (!TextUtils.isEmpty(blog_content)){
            request.params("blog_content",blog_content, new boolean[0]);
        }

        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                PPBabySetBabyInfoActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                PPBabySetBabyInfoActivity.this.dismissLoadingDialog();

                com.prirerix.home.gsonParser.LmbRequestResult<PPBabyInfoDetailBean> result = GsonParser.parseLmbResult(s, PPBabyInfoDetailBean.class);
                if ("0".equals(result.ret)) {
                    setData(0,result.data.bbid,result.data.bid,result.data.bbtype);
                    // When the screen was opened with switch_flag, a "dismiss_auto_switch" event
                    // is posted on the RxBus after a successful update.
                    if (switch_flag){
                        RxBus.getDefault().post(new BusData("dismiss_auto_switch", ""));
                    }
                } else {
                    PPBabySetBabyInfoActivity.this.showShortToast(result.msg);
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                PPBabySetBabyInfoActivity.this.dismissLoadingDialog();
                PPBabySetBabyInfoActivity.this.showShortToast("亲！保存失败了，请检查网络");
            }
        });
    }

    /**
     * Chooses the next screen after a save; type is 1 from addBaby and 0 from updateBaby. The
     * branches are tried in order and the first match wins. Several branches write
     * "loginUser_bbtype" = "0" and "themeStyle" = "baby" when the saved baby is the logged-in one.
     * Any exception is only printed, and the activity then stays open.
     */
    private void setData(int type,String bbid,String bid,String bbtype) {
        try {
            AppManagerWrapper.getInstance().getAppManger().setUterineWindowState(false);

            ChildRearingManualDialog.saveInfo(this, bbid);

            // A newly added baby in the start-main flow sets the baby theme (for new users),
            // clears the new-user flag, closes the state-selection screen and opens main tab 0.
            if (type == 1 && mIsStartMainAct) {

                if (CommonCache.isNewUser) {
                    preferenceUtil.saveString("themeStyle","baby");
                }
                CommonCache.isNewUser = false;
                PPSelectBabyStateAct.sendCloseReceiver(this);
                IPregManager.launcher().startMainForIndex(this,0);
                finish();
            } else if (mIsStartMainAct){
                preferenceUtil.saveString("themeStyle","baby");
                if (!TextUtils.isEmpty(bid)){
                    if (bid.equals(preferenceUtil.getString("loginUser_bbid", ""))){
                        preferenceUtil.saveString("loginUser_bbtype","0");
                        preferenceUtil.saveString("themeStyle","baby");
                    }
                    Intent intent = new Intent(this, BangDetailActivity.class);
                    intent.putExtra("bid", bid);
                    intent.putExtra("source_from", "");
                    intent.putExtra("isPreg", true);
                    startActivityForResult(intent,20011);
                } else {
                    if ("3".equals(bbtype)){
                        preferenceUtil.saveString("loginUser_bbtype","0");
                    }
                    IPregManager.appLauncher().startMainAct(this);
                    PPBabyListActivity.SendChangeBabyBrocast(this);
                    finish();
                }
            } else if (preferenceUtil.getBoolean("isChangeAct2AddBaby",false)) {
                PPBabyListChangeActivity.startInstance(this);
                if ("3".equals(bbtype)){
                    preferenceUtil.saveString("themeStyle","baby");
                    PreferenceUtil.getInstance(PPBabySetBabyInfoActivity.this).saveString("loginUser_bbtype","0");
                }
                AppManagerWrapper.getInstance().getAppManger().refreshPregHome(this);
                IPregManager.appLauncher().startMainAct(this);
                finish();
            } else if (!TextUtils.isEmpty(bid)){
                if (bbid.equals(preferenceUtil.getString("loginUser_bbid",""))){
                    preferenceUtil.saveString("loginUser_bbtype","0");
                    preferenceUtil.saveString("themeStyle","baby");
                }
                Intent intent = new Intent(this, BangDetailActivity.class);
                intent.putExtra("bid", bid);
                intent.putExtra("source_from", "");
                intent.putExtra("isPreg", true);
                startActivityForResult(intent,20011);
            } else if (bbid.equals(preferenceUtil.getString("loginUser_bbid",""))) {
                if (bbid.equals(preferenceUtil.getString("loginUser_bbid","")) ){
                    preferenceUtil.saveString("loginUser_bbtype","0");
                    preferenceUtil.saveString("themeStyle","baby");
                }
                IPregManager.appLauncher().startMainForIndex(this,0);
                PPBabyListActivity.SendChangeBabyBrocast(this);
                finish();
            } else {
                PPMainLauncher.startBabyListAct(this);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new profile as GET query parameters; confirm=true adds "confirm"=1. If the server
     * answers with is_pop == 1 on a confirmed request, the user is asked with the server's desc
     * text. Otherwise the new ids go to setData with type 1. The loading dialog is handled as in
     * updateBaby.
     */
    private void addBaby(final String bbnickname, String birth, String weight, String preg_days, String preg_birthtype,String baby_icon, String blog_content,boolean confirm) {
        GetRequest request = OkGo.get(BaseDefine.host + "/preg-baby/addBaby");
        request.params("mvc", "1", new boolean[0]);
        request.params("bbtype", "3", new boolean[0]);
        request.params("bb_nickname", bbnickname, new boolean[0]);
        request.params("bbgender", selectedSex, new boolean[0]);
        request.params("bbbirthday", birth, new boolean[0]);
        request.params("bbweight", weight, new boolean[0]);
        request.params("preg_days",preg_days, new boolean[0]);
        request.params("birth_type",preg_birthtype, new boolean[0]);
        request.params("baby_icon",baby_icon, new boolean[0]);
        if (!TextUtils.isEmpty(blog_content)){
            request.params("blog_content",blog_content, new boolean[0]);
        }
        if (confirm){
            request.params("confirm", "1", new boolean[0]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                PPBabySetBabyInfoActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                PPBabySetBabyInfoActivity.this.dismissLoadingDialog();

                com.prirerix.home.gsonParser.LmbRequestResult<PPBabyInfoDetailBean> result = GsonParser.parseLmbResult(s, PPBabyInfoDetailBean.class);
                if ("0".equals(result.ret)) {
                    // A retried request sends confirm=false, so the dialog cannot appear a second
                    // time and the retried result always goes to setData.
                    if (confirm && result.data.is_pop == 1){
                        addConfirmDialog(result.data.bbid,result.data.desc,bbnickname,birth,weight,preg_days,preg_birthtype,baby_icon,blog_content);
                    }else {
                        setData(1,result.data.bbid,result.data.bid,result.data.bbtype);
                    }
                } else {
                    PPBabySetBabyInfoActivity.this.showShortToast(result.msg);
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                PPBabySetBabyInfoActivity.this.dismissLoadingDialog();
                PPBabySetBabyInfoActivity.this.showShortToast("亲！保存失败了，请检查网络");
            }
        });
    }

    /**
     * "否" resends the add without the confirm parameter; "是" updates the existing baby whose bbid
     * the server returned, using the same form values. Each choice first records its own event
     * string.
     */
    private void addConfirmDialog(final String bbid, String desc, final String bbnickname, final String birth, final String weight, final String preg_days, final String preg_birthtype, final String baby_icon, final String blog_content) {
        ToolCollecteData.collectStringData(this,"21838");
        PregHomeTools.showConfirmDialog(this, "温馨提示",desc, "否", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToolCollecteData.collectStringData(PPBabySetBabyInfoActivity.this,"21839","1| | | | ");
                addBaby(bbnickname, birth, String.valueOf(weight), String.valueOf(preg_days),preg_birthtype,baby_icon,blog_content,false);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToolCollecteData.collectStringData(PPBabySetBabyInfoActivity.this,"21839","2| | | | ");
                updateBaby(bbid, bbnickname,birth,String.valueOf(weight),String.valueOf(preg_days),preg_birthtype,baby_icon,blog_content);
            }
        });
    }

    /**
     * Resets both options to the unselected icon, then gives the matching option its gender icon.
     * Any value other than the two codes leaves both unselected.
     */
    private void setSelectedSex() {
        int drawableSize = LocalDisplay.dp2px(5.0f);
        tvBoySelected.setCompoundDrawablePadding(drawableSize);
        tvGirlSelected.setCompoundDrawablePadding(drawableSize);
        tvGirlSelected.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_unselected), null, null, null);
        tvBoySelected.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_unselected), null, null, null);
        if (Baby_Gender_Boy.equals(selectedSex))
            tvBoySelected.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_boy), null, null, null);
        else if (Baby_Gender_Girl.equals(selectedSex))
            tvGirlSelected.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_girl), null, null, null);
    }


    /**
     * Builds the wheel lists once: 1–6 for the first weight digit, 0–9 for the other three (so at
     * most 6999 g), weeks 24–42 (19 entries), days 0–6, and the two birth methods. Cycling is
     * turned off on all four wheels.
     */
    private void initWheelAdapter(){

        wheelView1 .setScrollCycle(false);
        wheelView2 .setScrollCycle(false);
        wheelView3 .setScrollCycle(false);
        wheelView4 .setScrollCycle(false);

        wheelArrayList1_weight = new ArrayList<String>();
        for(int i=1;i<7;i++){
            wheelArrayList1_weight.add(""+ i);
        };

        wheelArrayList_weight = new ArrayList<String>();
        for(int i=0;i<=9;i++){
            wheelArrayList_weight.add(""+i);
        };

        wheelArrayList_week = new ArrayList<String>();
        for(int i=24;i<=42;i++){
            wheelArrayList_week.add("" + i);
        }

        wheelArrayList_weekday = new ArrayList<String>();
        for(int i=0;i<=6;i++){
            wheelArrayList_weekday.add("" + i);
        }

        wheelArrayList_pregtype = new ArrayList<String>();
        wheelArrayList_pregtype.add("顺产");
        wheelArrayList_pregtype.add("剖腹产");

        wheelAdapter_weight_first	 = new WheelAdapter(wheelArrayList1_weight, PPBabySetBabyInfoActivity.this);
        wheelAdapter_weight	 = new WheelAdapter(wheelArrayList_weight, PPBabySetBabyInfoActivity.this);
        wheelAdapter_week= new WheelAdapter(wheelArrayList_week, PPBabySetBabyInfoActivity.this);
        wheelAdapter_weekday = new WheelAdapter(wheelArrayList_weekday, PPBabySetBabyInfoActivity.this);
        wheelAdapter_pregtype = new WheelAdapter(wheelArrayList_pregtype, PPBabySetBabyInfoActivity.this);

        wheelAdapter_pregtype.setScrollCycle(false);
        wheelView1.setUnselectedAlpha(0.5F);
        wheelView2.setUnselectedAlpha(0.5F);
        wheelView3.setUnselectedAlpha(0.5F);
        wheelView4.setUnselectedAlpha(0.5F);
    }


    //点击查询框，显示滚轮
    private void showWheelView(int clickItemType){

        // wheelView1's listener is cleared before its adapter is replaced, so a listener left by
        // the week or birth-method picker cannot overwrite select_week or birth_type while the
        // wheel shows other data.
        this.clickItemType = clickItemType;
        select_widget_rl.setVisibility(View.VISIBLE);
        wheelView1.setOnItemSelectedListener(null);
        switch (clickItemType){
            case 0:
                break;
            case 1:    //宝宝出生体重

                select_wheel_title_tv.setText("宝宝出生时体重(g)");
                wheelView1.setVisibility(View.VISIBLE);
                wheelView2.setVisibility(View.VISIBLE);
                wheelView3.setVisibility(View.VISIBLE);
                wheelView4.setVisibility(View.VISIBLE);
                wheelView1.setAdapter(wheelAdapter_weight_first);
                wheelView2.setAdapter(wheelAdapter_weight);
                wheelView3.setAdapter(wheelAdapter_weight);
                wheelView4.setAdapter(wheelAdapter_weight);

                tv_wheel_view1.setVisibility(View.INVISIBLE);
                tv_wheel_view2.setVisibility(View.INVISIBLE);
                tv_wheel_view3.setVisibility(View.INVISIBLE);
                tv_wheel_view4.setVisibility(View.INVISIBLE);

                //设置默认值
                if(Integer.valueOf(num1) >= 1)
                    wheelView1.setSelection(Integer.valueOf(num1)-1,true);
                wheelView2.setSelection(Integer.valueOf(num2), true);
                wheelView3.setSelection(Integer.valueOf(num3), true);
                wheelView4.setSelection(Integer.valueOf(num4),true);
                break;

            case 2:    //怀孕周数
                select_wheel_title_tv.setText("出生时孕周");
                wheelView1.setVisibility(View.VISIBLE);
                wheelView2.setVisibility(View.VISIBLE);
                wheelView3.setVisibility(View.GONE);
                wheelView4.setVisibility(View.GONE);

                tv_wheel_view1.setVisibility(View.INVISIBLE);
                tv_wheel_view2.setVisibility(View.VISIBLE);
                tv_wheel_view3.setVisibility(View.INVISIBLE);
                tv_wheel_view2.setText("周");
                tv_wheel_view4.setVisibility(View.VISIBLE);
                tv_wheel_view4.setText("天");

                wheelView1.setAdapter(wheelAdapter_week);
                wheelView2.setAdapter(wheelAdapter_weekday);

                // Week n sits at position n-24, so "39" maps to 15. If select_week is outside
                // 24–42, the fallback position is the list size plus 3, which is 22.
                int weekDefaultPosition = wheelArrayList_week.size()+3;   //默认选中哪个
                for(int i = 24; i<=42 ; i++){
                    if(select_week.equals("" + i)){
                        weekDefaultPosition = i-24;
                        break;
                    }
                }

                wheelView1.setSelection(weekDefaultPosition , true);


                // Day n sits at position n. If select_day does not match 0–6, the fallback is the
                // list size plus 6, which is 13.
                int weekdayDefaultPosition = wheelArrayList_weekday.size()+6;   //默认选中哪个
                for(int i=0;  i<=6 ;i++){
                    if(select_day.equals("" + i)){
                        weekdayDefaultPosition = i;
                        break;
                    }
                }
                wheelView2.setSelection(weekdayDefaultPosition, true);


                wheelView1.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(TosAdapterView<?> parent, View view,
                                               int position, long id) {

                        select_week = wheelArrayList_week.get(position%wheelArrayList_week.size());

                    }
                    @Override
                    public void onNothingSelected(TosAdapterView<?> parent) {
                    }
                });


                wheelView2.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(TosAdapterView<?> parent, View view,
                                               int position, long id) {

                        select_day = wheelArrayList_weekday.get(position%wheelArrayList_weekday.size());

                    }
                    @Override
                    public void onNothingSelected(TosAdapterView<?> parent) {
                    }
                });

                break;

            case 3:     //默认顺产，有顺产、剖腹产两种

                select_wheel_title_tv.setText("生育方式");
                wheelView1.setVisibility(View.VISIBLE);
                wheelView2.setVisibility(View.GONE);
                wheelView3.setVisibility(View.GONE);
                wheelView4.setVisibility(View.GONE);
                wheelView1.setAdapter(wheelAdapter_pregtype);

                tv_wheel_view1.setVisibility(View.INVISIBLE);
                tv_wheel_view2.setVisibility(View.INVISIBLE);
                tv_wheel_view3.setVisibility(View.INVISIBLE);
                tv_wheel_view4.setVisibility(View.INVISIBLE);


                //默认生产方式
                int defaultBirthType = 0;      //默认选中顺产
                // The current label text decides the start position: 顺产 selects position 0, any
                // other text selects 1 (剖腹产).
                if(baby_birthway_date_content_tv != null && baby_birthway_date_content_tv.getText().toString().trim() != null){
                    if(baby_birthway_date_content_tv.getText().toString().trim().equals("顺产")){
                        defaultBirthType = 0;
                        wheelView1.setSelection(defaultBirthType, true);

                    }else{
                        defaultBirthType = 1;
                        wheelView1.setSelection(defaultBirthType, true);
                    }
                }

                wheelView1.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(TosAdapterView<?> parent, View view,
                                               int position, long id) {

                        birth_type = wheelArrayList_pregtype.get(position%wheelArrayList_pregtype.size());

                    }
                    @Override
                    public void onNothingSelected(TosAdapterView<?> parent) {
                    }
                });

                break;
        }

    }

    /**
     * Adds nothing beyond the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Results other than RESULT_OK are ignored, except code 20011 from the group detail screen,
     * which is handled whatever its result code. After it, the app returns to main tab 0 when bbid
     * is the logged-in baby. Otherwise it reopens the change screen or the baby list, depending on
     * the "lmbang_from_activity_name" extra, and this activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode != RESULT_OK && requestCode != 20011)
            return;

        if (requestCode == 20011){
            if (bbid.equals(preferenceUtil.getString("loginUser_bbid", ""))) {
                IPregManager.appLauncher().startMainForIndex(this,0);
                PPBabyListActivity.SendChangeBabyBrocast(this);
            } else {

                if ("PPBabyListChangeActivity".equals(getIntent().getStringExtra("lmbang_from_activity_name"))) {
                    PPBabyListChangeActivity.startInstance(this);
                } else {
                    PPMainLauncher.startBabyListAct(this);
                }
            }
            finish();
            return;
        }

        // 拍照、相册选图、裁剪的返回
        switch (requestCode) {
            // Camera, gallery and crop results are passed to the photo manager, which ends by
            // calling onPhotoReady.
            case 241:
            case 242:
            case 243:
                selectPhotoManager.onActivityResult(this,requestCode,resultCode,data);
                break;
        }
    }

    /**
     * Uploads the photo on executorService as a multipart request, with "category" = "preg" and
     * the current bbid as form fields and the image under "file_name". On ret "0" the msg field is
     * taken as the image URL: it is shown in mBabyImage and replaces the single entry in
     * pictureList. On any other ret the msg is shown as a toast. onFault is empty, so a failed
     * upload shows nothing and leaves pictureList unchanged.
     */
    private void upload(String url){
        LinkedHashMap waitUploadFiles = new LinkedHashMap();
        waitUploadFiles.put("category", "preg");
        waitUploadFiles.put("bbid", bbid);
        executorService.execute(new LmbRequestRunabel(this, 1,
                PregDefine.host + PPHttpUrl.PP_Upload_Image, waitUploadFiles, "file_name",
                url, null, new LmbRequestCallBack() {
            @Override
            public void onStart(int statusCode) {
            }

            @Override
            public void onSuccess(int statusCode, String url, Map<String, String> header, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String ret = object.optString("ret");
                    String imgUrl = object.optString("msg");
                    if ("0".equals(ret)){
                        PregHomeTools.showIToast(PPBabySetBabyInfoActivity.this,content);
                        imageLoader.displayImage(imgUrl,mBabyImage, PregImageOption.roundeBabyBirthOptions);
                        pictureList.clear();
                        pictureList.add(imgUrl);
                    }else {
                        showShortToast(imgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(int statusCode, String url, String content) {

            }
        }));
    }
    /**
     * The photo is uploaded as soon as it is ready, not at save time; the save only reads the URL
     * the upload stored.
     */
    @Override
    public void onPhotoReady(int tag, String data) {
        mPictureUrl = data;
        upload(mPictureUrl);
    }

    /**
     * alpha runs from 0 (see-through) to 255 (opaque). Below 255 the bars take that alpha, with
     * white title text, the white back icon and no bottom line. At 255 they are fully opaque, with
     * the bottom line, dark title text and the grey back icon.
     */
    @Override
    public void onScroll(int alpha) {
        if (alpha < 255) {// 全透明=0
            bb_custom_title_bar.getBackground().mutate().setAlpha(alpha);
            tb_home.getBackground().mutate().setAlpha(alpha);
            bottom_line.setVisibility(View.GONE);// 底部线颜色
            tv_title_name.setTextColor(0xFFFFFFFF);
            bb_back.setImageResource(R.drawable.back);// 白色圆形返回按钮
        } else {// 不透明=255
            bb_custom_title_bar.getBackground().mutate().setAlpha(255);
            tb_home.getBackground().mutate().setAlpha(255);
            bottom_line.setVisibility(View.VISIBLE);// 可见
            tv_title_name.setTextColor(0xFF222222);// 灰色字
            bb_back.setImageResource(R.drawable.button_back_hig);// 灰色返回按钮
        }
    }
}
