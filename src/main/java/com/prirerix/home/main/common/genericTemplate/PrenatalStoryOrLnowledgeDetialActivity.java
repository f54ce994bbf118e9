/*
 * Shows one knowledge or story article, fetched by the "id" extra, with a favourite toggle and a
 * header that fades in as the page scrolls. onCreate reads the extras, binds the views in init,
 * then requests the detail. On success the callback fills mapData and has_collect, then derives
 * the favourite type and the title from the server's bbtype in getBbType, and renders everything
 * in doShowData. The favourite button calls FavoriteController to add or remove the article using
 * id_2 and type, and type is set only by getBbType after a successful load. onScrollChanged maps
 * the vertical scroll offset to header transparency and swaps the icons between their light and
 * dark variants.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.view.MallHomePageScrollView;
import com.prirerix.home.widget.view.ScrollViewListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎教故事知识弄成一个
 * 早教故事知识也共用一个页面
 */
@SuppressLint("NewApi")
public class PrenatalStoryOrLnowledgeDetialActivity extends BaseActivity implements View.OnClickListener,ScrollViewListener{

    private static final String TAG = "PrenatalStoryOrLnowledgeDetialActivity";

    //头部控件
    private RelativeLayout titleViewPanl01; //头部的top_bar布局
    /** 标题图片 */
    protected ImageView btnLeft;
    protected TextView textTitle ;
    protected ImageView btnRight;

    //内容部分
    private MallHomePageScrollView mscrollView;
    private ErrorPagerView error_page_ll;
    //无网,以及无内容
    private TextView textName; //标题
    private LinearLayout llTopic; //话题标题部分
    private ImageView imagePic; //图片
    private TextView textContent; //详情文字部分
    private LinearLayout about_topic_ll; //相关话题部分

    private LinearLayout llContent; //文章显示部分
    private View bottom_line; //底部线
    //存储话题数据
    private ArrayList<HashMap<String,String>> topic_list= new ArrayList<>();
    //先把数据存入到map
    private HashMap<String,String> mapData = new HashMap<>();

    private String bbtype;
    private boolean state; //判断是孕期还是早期
    /**
     * When the intent has no "flag" extra, this default of 1 stays, so the page loads as
     * knowledge.
     */
    private int flag = 1; //1:知识，2：故事
    /**
     * id_2 is the article id from the intent and is sent both to the detail request and to the
     * favourite calls; type is the favourite category code, assigned only in getBbType.
     */
    private String id_2,type;

    FavoriteController favoriteController;
    boolean has_collect; //判断用户是否已经为该文章添加了收藏，如果收藏了，再点就对应的是删除收藏，默认是false

    /**
     * 打开知识或故事详情
     */
    public static void start(Activity activity, String id, int flag) {
        // Puts in the same "id" and "flag" extras that the list fragment sets by hand, so both
        // entry points are read the same way in onCreate.
        Intent intent = new Intent(activity, PrenatalStoryOrLnowledgeDetialActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", flag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prenatal_story_or_knowledge_detial);

        // Without these extras, id_2 stays null and flag keeps its default of 1.
        if (getIntent().hasExtra("id")) {
            id_2 = getIntent().getStringExtra("id");
        }
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getIntExtra("flag", 1);
        }

        init();
        setValues();
        state = PregHomeTools.isStateOfPregnancy(this);
        favoriteController = new FavoriteController();
    }

    /**
     * 根据返回的bbtype值来设置type，并判断标题是孕期还是早期
     */
    private void getBbType() {

        // An empty or missing bbtype returns here, leaving type unset and the title text
        // unchanged. Example: bbtype "0" with flag 2 gives type "52" and the prenatal story title,
        // while bbtype "1" with flag 1 gives "57" and the early knowledge title. A flag other than
        // 1 or 2 sets no type but still picks the story title, because the title test only checks
        // flag==1.
        if (TextUtils.isEmpty(bbtype)) {
            return;
        }else{//bbtype 0 表示孕期  其他表示早期
            if("0".equals(bbtype)){//孕期
                switch (flag) {
                    case 1:
                        type = "54";
                        break;

                    case 2:
                        type = "52";
                        break;
                }
                //设置标题
                textTitle.setText(flag==1?R.string.prenatal_knowledge:R.string.prenatal_story);
            }else {//早期
                switch (flag) {
                    case 1:
                        type = "57";
                        break;

                    case 2:
                        type = "50";
                        break;
                }
                //设置标题
                textTitle.setText(flag==1?R.string.early_knowledge:R.string.early_story);
            }
        }
    }

    /**初始化控件*/
    private void init() {
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnRight= (ImageView) findViewById(R.id.btnRight);
        textTitle = (TextView)findViewById(R.id.textTitle);

        //滚动
        mscrollView = (MallHomePageScrollView) findViewById(R.id.mscroll);
        mscrollView.setScrollViewListener(this);
        titleViewPanl01 = (RelativeLayout)findViewById(R.id.titleViewPanl01);

        // The header background and title start fully transparent, which matches scroll offset 0
        // in onScrollChanged; mutate() gives this view its own drawable state, so the alpha change
        // does not reach other users of the same drawable.
        titleViewPanl01.getBackground().mutate().setAlpha(0);// 改变其透明度
        textTitle.setAlpha(0);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        llContent = (LinearLayout)findViewById(R.id.llContent);
        textName = (TextView)findViewById(R.id.textName);
        imagePic = (ImageView)findViewById(R.id.imagePic);
        textContent = (TextView)findViewById(R.id.textContent); //详情部分
        llTopic = (LinearLayout)findViewById(R.id.llTopic);
        about_topic_ll = (LinearLayout)findViewById(R.id.about_topic_ll);
        error_page_ll = (ErrorPagerView)findViewById(R.id.error_page_ll);
        bottom_line = findViewById(R.id.v_bottom_line);
        //点击重新加载页面
        error_page_ll.setOnButtonClickListener(mOnButtonClickListener);

        //是preg的话，就显示
        if (BaseDefine.isClientFlag("preg")) {
            // The favourite button appears only when the client flag is "preg"; doShowData applies
            // the same rule again after the data loads.
            btnRight.setVisibility(View.VISIBLE); //设置收藏按钮显示
        } else {
            btnRight.setVisibility(View.GONE);
        }

    }

    /**设置和显示一些值**/
    private void setValues() {
        doGetStoryData();
    }

    /**
     * 请求知识或故事详情数据
     */
    private void doGetStoryData() {
        error_page_ll.hideErrorPage();
        try {
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
            requestParams.put("id", id_2);
            // flag 1 requests "/preg/teaching/detail" and any other flag requests
            // "/preg/teachingstory/detail", with the article id as the only parameter.
            LmbRequestRunabel runable = new LmbRequestRunabel(this, 0, flag == 1 ? PregDefine.host + "/preg/teaching/detail" : PregDefine.host + "/preg/teachingstory/detail", requestParams,
                    new LmbRequestCallBack() {
                        @Override
                        public void onSuccess(int code, String url, Map<String, String> headers, String jsonStr) {
                            if ("99".equals(jsonStr)) {
                                // On errors the base activity's header bar is shown; on success it
                                // is hidden, and the page's own fading title bar is used instead.
                                getTitleHeaderBar().setVisibility(View.VISIBLE);
                                error_page_ll.showNotNetWorkError();
                                return;
                            }
                            try {
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                if (jsonObj.optString("ret").equals("0")) {
                                    llContent.setVisibility(View.VISIBLE);
                                    error_page_ll.hideErrorPage();
                                    getTitleHeaderBar().setVisibility(View.GONE);
                                    mapData.clear();
                                    // has_collect is read before doShowData so that the first icon
                                    // matches the server's favourite state; it defaults to false
                                    // when the field is absent.
                                    has_collect = jsonObj.optJSONObject("data").optBoolean("has_collect", false);
                                    mapData.putAll(Common.doAnalyzeJsonArray(jsonObj.optJSONObject("data")));
                                    // bbtype has to be stored before getBbType runs, and getBbType
                                    // has to run before any favourite action, because it is the
                                    // only place type is set.
                                    bbtype = jsonObj.optJSONObject("data").optString("bbtype");
                                    getBbType();
                                    doShowData();

                                } else {
                                    llContent.setVisibility(View.GONE);
                                    getTitleHeaderBar().setVisibility(View.VISIBLE);
                                    error_page_ll.showNoContentError("获取失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStart(int code) {

                        }

                        @Override
                        public void onFault(int code, String url, String arg1) {
                            getTitleHeaderBar().setVisibility(View.VISIBLE);
                            error_page_ll.showNotNetWorkError();
                        }

                    });
            // The request runs on the activity's executorService, not through a requestData helper
            // as in the list fragment.
            executorService.execute(runable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示知识或故事详情数据
     */
    private void doShowData() {
        // The white icon variant is used first because the header is still transparent at scroll
        // offset 0, the same choice onScrollChanged makes for offsets below 255.
        if (has_collect) { //如果已经收藏了，设置收藏图标
            btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
        } else {
            btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button_white);
        }

        //是preg的话，就显示
        if (BaseDefine.isClientFlag("preg")) {
            btnRight.setVisibility(View.VISIBLE); //设置收藏按钮显示
        } else {
            btnRight.setVisibility(View.GONE);
        }
        btnRight.setOnClickListener(this);
        //判断下data是否为空，为空，就显示空页面
        if(mapData!=null){
            textName.setText(mapData.get("title"));
            imageLoader.displayImage(mapData.get("picture"), imagePic, PregImageOption.albumPicOptions);
            //判断文字是否存在
            String content = mapData.get("content");
            if(TextUtils.isEmpty(content)){
                textContent.setText("暂无内容");
            }else {
                textContent.setText(Html.fromHtml(content));//带html文本
            }

            //拿到话题数据进行处理
            if(flag==1){//知识需要
                // Only knowledge articles show topics: the "topic_dict" value is parsed as a JSON
                // array string, and each element becomes one map in topic_list. If parsing fails,
                // the error is only logged and whatever topic_list already holds is shown.
                try {
                    JSONArray jsonArray = new JSONArray(mapData.get("topic_dict"));
                    for(int i=0,size=jsonArray.length();i<size;i++){
                        topic_list.add(Common.doAnalyzeJsonArray(jsonArray.getJSONObject(i)));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //判断是否有话题titler的存在，有话题title再去显示，没有的话，全部隐藏
                if(topic_list.size()>0){
                    llTopic.setVisibility(View.VISIBLE);
                    for (int i = 0; i < topic_list.size(); i++) {
                        // Each topic row is inflated without a parent and added to about_topic_ll.
                        // tid is captured as a final local, so each row's click opens its own
                        // topic, passing 21 as the third argument.
                        View view6 = LayoutInflater.from(PrenatalStoryOrLnowledgeDetialActivity.this).inflate(R.layout.preg_hot_topic_list_item, null);
                        ((Emoji) view6.findViewById(R.id.topid_title_tv)).setEmojiText(topic_list.get(i).get("title"));
                        //把id传递给点击事件
                        final String tid = topic_list.get(i).get("id");
                        view6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击事件时，跳转到话题详情页面
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PrenatalStoryOrLnowledgeDetialActivity.this, tid, 21);
                            }
                        });
                        about_topic_ll.addView(view6);
                    }
                }else {
                    llTopic.setVisibility(View.GONE);
                }
            }else {//story故事不需要
                llTopic.setVisibility(View.GONE);
            }


        }else {
            llContent.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {//返回
            onBackPressed();
        } else if (id == R.id.btnRight) { //收藏
            // has_collect decides whether a tap removes or adds the favourite. It changes only
            // after the server answers "0", so a failed call leaves the button's state as it was.
            if (has_collect) {//已经收藏了，执行删除操作
                cancleFavorite(id_2);
            } else {//没有收藏，执行添加操作
                addFavorite(id_2);
            }
        }
    }

    /** 取消收藏 */
    private void cancleFavorite(String id) {
        // type comes from getBbType, so removal uses the same category code that was derived for
        // this article.
        favoriteController.removeFavorite(id, type, new FavoriteController.FavoriteControllerCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Only the response "0" counts as success; any other response, or onFail, shows a
                // toast and leaves has_collect unchanged.
                if ("0".equals(s)) {//返回值是0，就说明取消收藏成功了
                    btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                    has_collect = false;
                } else {
                    ToolWidget.showShortToast(PrenatalStoryOrLnowledgeDetialActivity.this, "取消收藏失败,请检查网络");
                }
            }

            @Override
            public void onFail(String s) {
                ToolWidget.showShortToast(PrenatalStoryOrLnowledgeDetialActivity.this, "取消收藏失败,请检查网络");
            }

            @Override
            public void onStart() {

            }
        });
    }


    /** 收藏点击事件 */
    private void addFavorite(String id) {
        //还是需要再判断一次数据是否有
        if (mapData == null)
            return;
        //进行收藏
        favoriteController.favoriteAddNew(id, mapData.get("title"), mapData.get("picture"), type, "",
                new FavoriteController.FavoriteControllerCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if ("0".equals(s)) {
                            // The animation plays on the button before its icon switches to the
                            // collected image.
                            FavoriteController.runAnimi(btnRight);
                            btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                            has_collect = true;
                        } else {
                            ToolWidget.showShortToast(PrenatalStoryOrLnowledgeDetialActivity.this, "收藏失败,请检查网络");
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        ToolWidget.showShortToast(PrenatalStoryOrLnowledgeDetialActivity.this, "收藏失败,请检查网络");
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }


    @Override
    public void onScrollChanged(MallHomePageScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Below 255 the offset is used directly as the background alpha. Example: y = 51 gives
        // background alpha 51, title alpha 0.2, a hidden bottom line and the light icons. From 255
        // on the header is fully opaque, the bottom line shows, and the dark icons are used.
        // Because the icons are reset on every scroll event, they follow has_collect after a
        // toggle.
        if (y < 255) {
            titleViewPanl01.getBackground().mutate().setAlpha(y);// 改变其透明度
            textTitle.setAlpha((float)y/255);
            bottom_line.setVisibility(View.INVISIBLE);

            btnLeft.setImageResource(R.drawable.back);
            if (has_collect) {
                btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
            } else {
                btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button_white);
            }
        } else {
            titleViewPanl01.getBackground().mutate().setAlpha(255);// 改变其透明度
            textTitle.setAlpha(1);
            bottom_line.setVisibility(View.VISIBLE);

            btnLeft.setImageResource(R.drawable.button_back_hig);
            if (has_collect) {
                btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
            } else {
                btnRight.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
            }

        }
    }



    /** 无网络的点击事件 */
    ErrorPagerView.OnButtonClickListener mOnButtonClickListener = new ErrorPagerView.OnButtonClickListener() {
        @Override
        public void onButtonClickListener() {
            //再来一次请求数据
            doGetStoryData();
        }
    };
}
