/*
 * Shows one recipe's detail page and lets the user favorite or unfavorite it. The flow starts in
 * onCreate, which reads the id and version flag from the intent, binds the views and calls
 * getRecipesDetail. That request reports back through onStart, onFault and onSuccess. onSuccess
 * parses the JSON into recipesDetail, the server id id_2 and isfav, then posts message 0 to
 * handler, which fills the header, text sections, image and topic rows. The title-bar button calls
 * addFavorite or cancelFavorite depending on has_collect, and both use the id_2 taken from the
 * response.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.RecipesDetail;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipesDetailAct extends BaseActivity implements View.OnClickListener {
    private int fontSize;

    /**
     * True when the recipe is in the user's favorites. It is set from isfav when data arrives and
     * flipped only after a favorite call returns "0", so onClick knows which action to run.
     */
    private boolean has_collect;

    private RelativeLayout recipes_recommend_rl, recipes_material_rl, recipes_method_rl;
    private RelativeLayout about_topic_title_rl;
    private ImageView recipes_detail_iv, more_iv;
    private ErrorPagerView error_page_ll;
    private LinearLayout ll_topic_list_parent, about_topic_content_ll, progress_ll;
    private TextView recipes_recommend_content_tv, recipes_material_tv, recipes_method_tv;

    private ScrollView scroll;

    private RelativeLayout recipes_container;

    /**
     * Id passed in through the intent and sent as the request's "id" parameter. If the intent has
     * no "id" extra, it stays empty and the request is still sent.
     */
    private String rid = "";
    private LayoutInflater mInflater;
    private RecipesDetail recipesDetail;

    /**
     * isfav holds the raw favorite flag from the response. id_2 is the id the server returns, and
     * the favorite calls use it instead of rid.
     */
    private String isfav, id_2;

    private boolean isVersion36;

    /**
     * The extra keys "id" and "is3_6Version" must match the keys onCreate reads, or the page falls
     * back to an empty id and the default endpoint.
     */
    public static void startInstance(Context context, String id, boolean isVersion36) {
        Intent intent = new Intent();
        intent.setClass(context, RecipesDetailAct.class);
        intent.putExtra("id", id);
        intent.putExtra("is3_6Version", isVersion36);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipes_detail_act);
        mInflater = LayoutInflater.from(RecipesDetailAct.this);
        fontSize = LocalDisplay.dp2px(20);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("id")) {
            rid = intent.getStringExtra("id");
            // The version flag is read only when "id" is present, so an intent carrying just the
            // flag is treated as the default version.
            isVersion36 = intent.getBooleanExtra("is3_6Version", false);
        }
        initView();
        getRecipesDetail();

        // Assigned before onCreate returns, so it is ready before any click on the favorite button
        // can reach addFavorite or cancelFavorite.
        favoriteController = new FavoriteController();
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        more_iv = (ImageView) getTitleHeaderBar().setRightImage(R.drawable.pp_v5010_navigationbar_collection_button);
        recipes_detail_iv = (ImageView) findViewById(R.id.recipes_detail_iv);
        recipes_recommend_content_tv = (TextView) findViewById(R.id.recipes_recommend_content_tv);
        recipes_material_tv = (TextView) findViewById(R.id.recipes_material_tv);
        recipes_method_tv = (TextView) findViewById(R.id.recipes_method_tv);
        scroll = (ScrollView) findViewById(R.id.scroll);
        about_topic_content_ll = (LinearLayout) findViewById(R.id.about_topic_content_ll);

        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

        about_topic_title_rl = (RelativeLayout) findViewById(R.id.about_topic_title_rl);
        recipes_recommend_rl = (RelativeLayout) findViewById(R.id.recipes_recommend_rl);
        recipes_material_rl = (RelativeLayout) findViewById(R.id.recipes_material_rl);
        recipes_method_rl = (RelativeLayout) findViewById(R.id.recipes_method_rl);
        ll_topic_list_parent = (LinearLayout) findViewById(R.id.ll_topic_list_parent);

        more_iv.setOnClickListener(this);

        // After a failed load, the error page's button sends the same request again with the same
        // rid and version flag.
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getRecipesDetail();
            }
        });
        // The favorite button is shown only when the client flag is "preg". In other clients
        // onClick is never triggered for it.
        if (BaseDefine.isClientFlag("preg")) {
            more_iv.setVisibility(View.VISIBLE);
        } else {
            more_iv.setVisibility(View.GONE);
        }

        recipes_container = (RelativeLayout) findViewById(R.id.recipes_container);
    }

    @Override
    public void onClick(View view) {
        if (view == more_iv) {
            if (has_collect) {
                cancelFavorite();
            } else {
                addFavorite();
            }
        }
    }

    private FavoriteController favoriteController;

    private void addFavorite() {
        // Before a successful load, recipesDetail is null, so a click does nothing instead of
        // sending an incomplete favorite.
        if (null == recipesDetail) {
            return;
        }

        favoriteController.favoriteAddNew(id_2, recipesDetail.getTitle(), recipesDetail.getPicture(), "2", "",
                new FavoriteController.FavoriteControllerCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // A response of "0" counts as success: the icon switches to the collected
                        // image, the state flips and the button animates. Any other value only
                        // shows a failure toast and leaves has_collect unchanged.
                        if ("0".equals(response)) {
                            more_iv.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                            has_collect = true;
                            FavoriteController.runAnimi(more_iv);
                        } else {
                            ToolWidget.showShortToast(RecipesDetailAct.this, "收藏失败,请检查网络");
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFail(String response) {
                        ToolWidget.showShortToast(RecipesDetailAct.this, "收藏失败,请检查网络");
                    }
                });
    }

    private void cancelFavorite() {
        // Mirrors addFavorite: only a "0" response flips has_collect back to false and restores
        // the uncollected icon. Any other response or a failure keeps the current state.
        favoriteController.removeFavorite(id_2, "2", new FavoriteController.FavoriteControllerCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                if ("0".equals(response)) {
                    more_iv.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                    has_collect = false;
                } else {
                    ToolWidget.showShortToast(RecipesDetailAct.this, "取消收藏失败,请检查网络");
                }
            }

            @Override
            public void onFail(String response) {
                ToolWidget.showShortToast(RecipesDetailAct.this, "取消收藏失败,请检查网络");
            }
        });

    }

    @Override
    public void onStart(int taskId) {
        // Runs when the request starts, including retries, so a stale error page is hidden while
        // the progress view shows.
        error_page_ll.hideErrorPage();
        progress_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFault(int taskId, String url, String error) {
        // On a network fault, the progress view is hidden, a toast is shown and the error page
        // appears, whose button retries the request.
        progress_ll.setVisibility(View.GONE);
        showShortToast(R.string.request_failed);
        error_page_ll.showNotNetWorkError();
    }

    @Override
    public void onSuccess(int taskId, String url, Map<String, String> headers, String content) {
        try {
            JSONObject object = new JSONObject(content);

            String ret = object.optString("ret");
            String msg = object.optString("msg");
            object.optString("timestamp");

            // A "ret" of "0" marks success. Any other value shows the server's "msg" as a toast
            // and leaves the page as it was.
            if ("0".equals(ret)) {
                recipes_container.setVisibility(View.VISIBLE);
                JSONObject dataObject = object.optJSONObject("data");

                id_2 = dataObject.optString("id");
                String title = dataObject.optString("title");
                String practice = dataObject.optString("practice");
                String picture = dataObject.optString("picture");
                String burdening = dataObject.optString("burdening");
                String reason = dataObject.optString("reason");
                isfav = dataObject.optString("isfav");

                JSONArray topicArray = dataObject.optJSONArray("topic");
                // Each topic becomes a map with the keys "topic_id" and "topic_title", which
                // handler later reads to build the clickable rows.
                ArrayList<HashMap<String, Object>> topic_list = new ArrayList<>();
                for (int i = 0; i < topicArray.length(); i++) {
                    JSONObject topicObject = topicArray.getJSONObject(i);
                    String topic_id = topicObject.optString("id");
                    String topic_title = topicObject.optString("title");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("topic_id", topic_id);
                    map.put("topic_title", topic_title);
                    topic_list.add(map);
                }

                recipesDetail = new RecipesDetail(id_2, title, practice, picture, burdening, reason, isfav, topic_list);
                // The views are filled in handler rather than inline, so the rendering runs from
                // the message queue of handler's looper.
                Message msg2 = handler.obtainMessage();
                msg2.what = 0;
                handler.sendMessage(msg2);
            } else {
                showShortToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after both the success and non-zero branches, and after a caught parse
        // exception, so the progress view never stays visible once a response arrives.
        progress_ll.setVisibility(View.GONE);
    }

    /**
     * Created by a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. Only what == 0 does any rendering.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            error_page_ll.hideErrorPage();
            if (msg.what == 0) {
                // Only "0" means not favorited. Any other value, including an empty string when
                // the key is missing, shows the collected icon.
                if ("0".equals(isfav)) {
                    has_collect = false;
                    more_iv.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                } else {
                    has_collect = true;
                    more_iv.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                }

                String recommend = recipesDetail.getReason();
                // An empty section hides its whole block, but the text is still set, so the hidden
                // view keeps whatever it receives.
                if (PregHomeTools.isEmpty(recommend)) {
                    recipes_recommend_rl.setVisibility(View.GONE);
                }
                getTitleHeaderBar().setTitle(recipesDetail.getTitle());
                recipes_recommend_content_tv.setText(recommend);

                String material = recipesDetail.getBurdening();
                if (PregHomeTools.isEmpty(material)) {
                    recipes_material_rl.setVisibility(View.GONE);
                }
                recipes_material_tv.setText(material);

                String method = recipesDetail.getPractice();
                if (PregHomeTools.isEmpty(method)) {
                    recipes_method_rl.setVisibility(View.GONE);
                }
                // Server text uses "<br/>" for line breaks. Turning them into "\n" lets the
                // TextView show the steps on separate lines.
                recipes_method_tv.setText(method.replaceAll("<br/>", "\n"));

                ImageLoader.getInstance().displayImage(recipesDetail.getPicture(), recipes_detail_iv, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        if (null != loadedImage) {
                            int bitH = loadedImage.getHeight();
                            int bitW = loadedImage.getWidth();
                            // scale the image height to the screen width minus the side margins
                            float h = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(24)) * bitH / bitW;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            layoutParams.height = (int)h;
                            Drawable drawable = new BitmapDrawable(loadedImage);
                            // The loaded bitmap is drawn as the view's background at the newly set
                            // height, which keeps the image at the bitmap's aspect ratio across
                            // the available width.
                            view.setBackgroundDrawable(drawable);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                final ArrayList<HashMap<String, Object>> topicList = recipesDetail.getTopic_list();
                // With no topics the whole topic section is hidden. Otherwise the title and
                // content containers are shown and one row is inflated per topic.
                if (PregHomeTools.isListEmpty(topicList)) {
                    ll_topic_list_parent.setVisibility(View.GONE);
                } else {
                    ll_topic_list_parent.setVisibility(View.VISIBLE);
                    int len = topicList.size();
                    about_topic_title_rl.setVisibility(View.VISIBLE);
                    about_topic_content_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < len; i++) {
                        View topic_view = mInflater.inflate(R.layout.preg_hot_topic_list_item, null);
                        Emoji tv_name_topic = (Emoji) topic_view.findViewById(R.id.topid_title_tv);
                        tv_name_topic.setEmojiText(recipesDetail.getTopic_list().get(i).get("topic_title").toString());
                        final String tid;
                        // Copied into a final local so each row's click listener keeps its own
                        // topic id.
                        tid = (String) recipesDetail.getTopic_list().get(i).get("topic_id");
                        topic_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> hashMap = PregHomeTools.getUserInfoForUM(RecipesDetailAct.this);
                                // The login, nick, head and city keys are removed from the user
                                // info before the analytics event, so only the remaining fields
                                // are sent along with toTopic.
                                hashMap.remove("login");
                                hashMap.remove("nick");
                                hashMap.remove("head");
                                hashMap.remove("city");

                                hashMap.put("toTopic", "6");
                                MobclickAgent.onEvent(RecipesDetailAct.this, "YQ10005", hashMap);
                                // Opens the tapped topic's detail screen with the value 88.
                                AppManagerWrapper.getInstance().getAppManger()
                                        .startTopicDetail(RecipesDetailAct.this, tid, 88);
                            }
                        });
                        about_topic_content_ll.addView(topic_view);
                    }
                }
                scroll.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The same default drawable is shown while loading, for an empty URI and on failure. Results
     * are cached in memory and on disk. This field is built at construction, so it is ready before
     * handler uses it.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.recipes_detail_defualt) // resource or drawable
            .showImageForEmptyUri(R.drawable.recipes_detail_defualt) // resource or drawable
            .showImageOnFail(R.drawable.recipes_detail_defualt) // resource or drawable
            .cacheOnDisk(true)
            .cacheInMemory(true).build();
    private void getRecipesDetail() {
        // A LinkedHashMap keeps the parameters in insertion order: id first, then mvc when the
        // version flag is set.
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("id", rid);
        String recipesDetailUrl = PregDefine.host + "/preg/cookbook/detail";
        // When the version flag is set, the request goes to the 3.6 detail path and adds mvc=1.
        // Otherwise it uses the cookbook detail path with only the id.
        if (isVersion36) {
            recipesDetailUrl = PregDefine.host + PPHttpUrl.FOOD_DETIAL_URL_36;
            requestParams.put("mvc", "1");
        }
        // The request uses task id 0 and passes this activity as the listener, so the result comes
        // back through onStart, onFault or onSuccess.
        requestData(new LmbRequestRunabel(this, 0, recipesDetailUrl, requestParams, this));
    }
}
