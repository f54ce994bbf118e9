/*
 * Shows two grids of talent data in a tab, a list of talent types and a list of recommended
 * talents, and lets the title-bar button switch between them. Each load method checks the network
 * and starts a background thread. That thread runs a get method, which requests the server, parses
 * the JSON and fills a shared list. The result is then posted as a message code to the handler,
 * which builds the matching adapter on the handler's thread. The progress overlay and loading
 * dialog are shown while a request runs and hidden on every handled outcome.
 */
package com.lanravo.MaMaHelp.lib_doyen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.TalentRecommend;
import com.lanravo.base.domain.TalentType;
import com.lanravo.lib_doyen.R;
import com.lanravo.lib_doyen.adapter.TalentAdapter;
import com.lanravo.lib_doyen.adapter.TalentRecommendAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TalentMedalFragment extends TabBaseFragment implements View.OnClickListener {

    /**
     * Inflated once and then reused, so returning to this fragment does not inflate the layout or
     * reload data again.
     */
    private View rootView;

    private GridView mGridView;

    private LinearLayout initProgressLL;

    /**
     * Filled by getTalentType on a worker thread and read by TalentAdapter once message 0x101
     * arrives.
     */
    private List<TalentType> talentTypes;

    /**
     * Full screen width minus 2 dp. Each adapter receives a third of it as its cell size.
     */
    private int columnWidth;

    private RelativeLayout errorPageRL;

    private Button showBtn;

    /**
     * Only assigned when the title bar is shown. Otherwise it stays null, and onClick never
     * matches it.
     */
    private ImageView ivRecommendClassify; //右上角的切换按钮

    private TitleHeaderBar mTitleHeaderBar;

    private TalentAdapter talentAdapter;

    /**
     * Backing list for the recommend grid. It is cleared before each reload so that entries do not
     * pile up across refreshes.
     */
    private List<TalentRecommend> talentRecommends;
    private PullToRefreshGridView recommendGV;
    private TalentRecommendAdapter talentRecommendAdapter;


    /**
     * The flag is stored in the arguments bundle and read back in initViews to decide whether the
     * title bar and its switch button appear.
     */
    public static TalentMedalFragment newInstance(boolean isShowTitle) {
        TalentMedalFragment fragment = new TalentMedalFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle",isShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public static TalentMedalFragment newInstance() {
        return newInstance(false);
    }

    /**
     * True while the type grid is the visible view. onClick flips it, and the button shows the
     * icon for the other view.
     */
    private boolean isRecommed = true;

    /**
     * The default constructor binds to the looper of the thread that creates the fragment. Worker
     * threads send codes here: 0x101 or 0x102 for the type request, and 0x185 or 0x184 for the
     * recommend request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x101:
                    errorPageRL.setVisibility(View.GONE);
                    // As a worked example, if dip2px(activity, 2f) gave 6 px on a 1080 px wide
                    // screen, columnWidth would be 1074 and each TalentAdapter cell would be 358
                    // px.
                    columnWidth =
                            LocalDisplay.SCREEN_WIDTH_PIXELS - BaseTools.dip2px(activity, 2f);

                    mGridView.setColumnWidth(columnWidth);
                    talentAdapter =
                            new TalentAdapter(activity, activity,
                                    talentTypes, (columnWidth / 3));
                    mGridView.setAdapter(talentAdapter);
                    hideProgress();
                    break;
                case 0x102:

                    errorPageRL.setVisibility(View.VISIBLE);
                    hideProgress();
                    // falls through to the recommend result handling

                case 0x185:
                    // Ends the pull-to-refresh animation whether the refresh came from a pull, the
                    // switch button or the retry button.
                    recommendGV.onRefreshComplete();
                    errorPageRL.setVisibility(View.GONE);
                    columnWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - BaseTools.dip2px(activity, 2f);
                    mGridView.setColumnWidth(columnWidth);
                    talentRecommendAdapter =
                            new TalentRecommendAdapter(activity, activity,
                                    talentRecommends, (columnWidth / 3));
                    recommendGV.setAdapter(talentRecommendAdapter);
                    hideProgress();
                    break;
                // Recommend failure only reveals the error page, leaving the current adapter and
                // grid contents as they were.
                case 0x184:
                    errorPageRL.setVisibility(View.VISIBLE);
                    hideProgress();
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public View onCreateViewComplete(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // The null check makes setup, the first load and skinning happen only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.talent,
                    null);
            initViews();
            // The type grid is the one shown first, so only its data is fetched at creation.
            // Recommendations load when the user switches views.
            loadTalentType();
            changSkin();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == ivRecommendClassify) {
            // Each branch swaps the icon, preferring the skin drawable and falling back to the
            // bundled resource when the skin has none. It then clears the list for the target
            // view, toggles visibility and reloads it.
            if (isRecommed) {
                isRecommed = false;
                if (SkinUtil.getdrawableByName("bcy_l") != null)
                    ivRecommendClassify.setImageDrawable(SkinUtil.getdrawableByName("bcy_l"));
                else {
                    ivRecommendClassify.setImageDrawable(getResources().getDrawable(R.drawable.bcy_l));
                }
                talentRecommends.clear();
                mGridView.setVisibility(View.GONE);
                recommendGV.setVisibility(View.VISIBLE);
                loadTalentRecommend();
            } else {
                isRecommed = true;
                if (SkinUtil.getdrawableByName("bcy_hg1") != null)
                    ivRecommendClassify.setImageDrawable(SkinUtil.getdrawableByName("bcy_hg1"));
                else {
                    ivRecommendClassify.setImageDrawable(getResources().getDrawable(R.drawable.bcy_hg1));
                }
                // getTalentType only appends, so the list must be emptied here or each reload
                // would duplicate every type.
                talentTypes.clear();
                mGridView.setVisibility(View.VISIBLE);
                recommendGV.setVisibility(View.GONE);
                loadTalentType();
                //统计埋点
                BaseTools.collectStringData(activity, "10015", "140602");
            }
        } else if (v == showBtn) {
            showLoadingDialog(activity);

            this.loadTalentRecommend();
        }
    }


    protected void initViews() {
        mTitleHeaderBar = (TitleHeaderBar) rootView.findViewById(com.ralbero.activity.R.id.frame_title_header);
        Bundle bundle = getArguments();
        // Missing arguments count as false, so the title bar is hidden.
        boolean isShowTitle = bundle!=null?bundle.getBoolean("isShowTitle"):false;
        if(!isShowTitle){
            mTitleHeaderBar.setVisibility(View.GONE);
        }else{
            mTitleHeaderBar.setVisibility(View.VISIBLE);
            mTitleHeaderBar.setTitle("辣妈达人");
            // setRightImageDrawable returns the image view it sets, which is kept as the switch
            // button for onClick.
            ivRecommendClassify = mTitleHeaderBar.setRightImageDrawable(SkinUtil.getdrawableByName("bcy_hg1"));
            isRecommed = true;
            ivRecommendClassify.setOnClickListener(this);
            mTitleHeaderBar.setLeftImage(com.ralbero.activity.R.drawable.sq_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        errorPageRL = (RelativeLayout) rootView.findViewById(R.id.error_page_rl);
        showBtn = (Button) rootView.findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);

        talentTypes = new ArrayList<TalentType>();
        talentRecommends = new ArrayList<TalentRecommend>();
        initProgressLL = (LinearLayout) rootView.findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        // Consuming every touch stops taps from reaching the grids beneath while the overlay is
        // visible.
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mGridView = (GridView) rootView.findViewById(R.id.gridview);

        // Starts hidden because the type grid is the default view. A pull-to-refresh fetches the
        // recommendations again.
        recommendGV = (PullToRefreshGridView) rootView.findViewById(R.id.recommend_gv);
        recommendGV.setVisibility(View.GONE);
        recommendGV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                loadTalentRecommend();
            }
        });

    }

    /**
     * Posts to the UI thread, so it may be called both from worker threads inside the get methods
     * and from the handler.
     */
    private void hideProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initProgressLL.destroyDrawingCache();
                initProgressLL.setVisibility(View.GONE);
                dismissLoading();
            }
        });
    }

    /**
     * Returns without starting a thread when there is no network, so no message is sent and the
     * overlay stays as it was.
     */
    public void loadTalentType() {
        if (!BaseTools.isNetworkAvailable(activity)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        new Thread() {
            public void run() {
                // getTalentType blocks on the HTTP call here on the worker thread. Only its
                // boolean result reaches the handler.
                if (getTalentType()) {
                    Message msg = Message.obtain();
                    msg.what = 0x101;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0x102;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Same flow as loadTalentType, but calls getTalentRecommend and reports its outcome as 0x185
     * or 0x184.
     */
    public void loadTalentRecommend() {
        if (!BaseTools.isNetworkAvailable(activity)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        new Thread() {
            public void run() {
                if (getTalentRecommend()) {
                    Message msg = Message.obtain();
                    msg.what = 0x185;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0x184;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Runs on a worker thread. It returns true when "ret" is "0", even if parsing "data" fails
     * partway, in which case the list keeps the entries read so far. Code "100001" sends the user
     * to login and finishes the activity. Any other code shows the server's "msg" and returns
     * false.
     */
    public boolean getTalentType() {
        String strResult = "";
        try {
            // The dialog must be shown on the UI thread because this method runs off it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(activity);
                }
            });
            Map<String, String> params = new LinkedHashMap<String, String>();
            String url = BaseDefine.host + "/plaza/daren/type";
            // The type request goes through the MD5 variant of the GET helper with an empty
            // parameter map.
            strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
            Logcat.v(strResult + "strResult");
            JSONObject jsonObject = null;
            String ret;
            String msg;
            try {
                jsonObject = new JSONObject(strResult);
                ret = jsonObject.optString("ret");
                msg = jsonObject.optString("msg");
            } catch (JSONException ex) {
                showShortToast(R.string.network_busy_wait);
                return false;
            }
            // optString yields an empty string when "ret" is missing, so such a reply falls to the
            // last branch and shows "msg".
            if ("0".equalsIgnoreCase(ret)) {
                try {

                    JSONArray jarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {//遍历JSONArray
                        TalentType talentType = new TalentType();
                        JSONObject jobj = jarray.getJSONObject(i);
                        talentType.picture = jobj.optString("picture");
                        talentType.title = jobj.optString("title");
                        talentType.type = jobj.optString("type");
                        talentTypes.add(talentType);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    //请求页面数据失败(处理失败)!
                    hideProgress();
                }
                return true;
            } else if (ret.equals("100001")) {
                showShortToast(R.string.network_not_log_or_log_timeout);
                hideProgress();
                AppManagerWrapper.getInstance().getAppManger().startLogin(activity, null);
                activity.finish();
                return false;
            } else {
                showShortToast(msg);
            }
        } catch (Exception ex) {
            // Any other exception, such as a network failure, is shown as a long toast with its
            // message, or with a generic failure string when the message is null.
            ex.printStackTrace();
            final Exception e = ex;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(activity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(activity, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Reached by the non-zero, non-login codes and by exceptions, so both hide the progress
        // before reporting failure.
        hideProgress();
        return false;
    }


    /**
     * Mirrors getTalentType for the recommend endpoint, but uses the plain GET helper. It also
     * clears talentRecommends itself before filling it, so a pull-to-refresh replaces the list
     * rather than extending it.
     */
    public boolean getTalentRecommend() {
        String strResult = "";
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(activity);
                }
            });
            Map<String, String> params = new LinkedHashMap<String, String>();
            String url = BaseDefine.host + "/plaza/daren/recommend";
            strResult = HttpRequest.sendGetRequest(activity, url, params);
            Logcat.v(strResult + "strResult");
            JSONObject jsonObject = null;
            String ret;
            String msg;
            try {
                jsonObject = new JSONObject(strResult);
                ret = jsonObject.optString("ret");
                msg = jsonObject.optString("msg");
            } catch (JSONException ex) {
                showShortToast(R.string.network_busy_wait);
                return false;
            }
            if ("0".equalsIgnoreCase(ret)) {
                try {

                    JSONArray jarray = jsonObject.getJSONArray("data");
                    // Clearing only after "data" is found keeps the old entries if the reply has
                    // no data array.
                    talentRecommends.clear();
                    for (int i = 0; i < jarray.length(); i++) {//遍历JSONArray
                        TalentRecommend talentTmp = new TalentRecommend();
                        JSONObject jobj = jarray.getJSONObject(i);
                        talentTmp.uid = jobj.optString("uid");
                        talentTmp.face = jobj.optString("face");
                        talentTmp.doyen = jobj.optString("doyen");
                        talentTmp.nickname = jobj.optString("nickname");
                        talentRecommends.add(talentTmp);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    //请求页面数据失败(处理失败)!
                    hideProgress();
                }
                return true;
            } else if (ret.equals("100001")) {
                showShortToast(R.string.network_not_log_or_log_timeout);
                hideProgress();
                AppManagerWrapper.getInstance().getAppManger().startLogin(activity, null);
                activity.finish();
                return false;
            } else {
                showShortToast(msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            final Exception e = ex;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(activity, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(activity, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        hideProgress();
        return false;
    }


    /**
     * Applies skin backgrounds and colours by resource name to views from the inflated layout. It
     * needs initViews to have run first, because mGridView must already be assigned.
     */
    private void changSkin() {
        SkinUtil.setBackground(rootView.findViewById(R.id.rl), "page_backgroud");
        SkinUtil.setBackground(rootView.findViewById(R.id.title_layout), "bar_bg_color");
        SkinUtil.setTextColor(rootView.findViewById(R.id.tvName), "bar_title_color");
        SkinUtil.setBackground(mGridView, "bg_white");
    }
}
