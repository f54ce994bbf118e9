/*
 * Loads one entry by id from the server's `/preg-baike/info` endpoint, parses the reply into a
 * `BaikeArticleInfoBean` and builds the page from it: a stacked list of article views, a row of
 * "can eat" labels, share data, the feedback widget and the favorite icon. `getData` is the only
 * writer of `baikeArticleInfoBean`, `strings` and `isOtherEnable`, so the favorite toggle, the
 * share dialog and the article popup only act on content after a successful load. The scroll view
 * reports direction and position to `oritention` and `onScroll`, which hide or restore the top
 * toolbar and the article-list button. Picking a title in the popup scrolls to that article.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BaikeArticleDetailActivity extends ArticleDetailBaseActivity implements SuspendScrollView.OrientationListener, SuspendScrollView.OnScrollListener {
    private LinearLayout llArtcleList, llPeapleCanEat;
    private SuspendScrollView suspendScrollView;
    private TextView tvBaikeTitle;
    private ImageView ivOther;
    private String baikeId;
    private RelativeLayout rlTbar;
    private LinearLayout llTopInfo;
    private EvaluateItemView eivFeedback;

    private BaikeArticleInfoBean baikeArticleInfoBean;
    private TitleHeaderBar tbTitle;
    private BaikeListPopupLayout baikeListPopupLayout;
    /**
     * Titles of the loaded articles, in the same order as the children added to `llArtcleList`, so
     * a popup index also picks the matching child view.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * True only when more than one article is loaded; it stops the scroll handlers from ever
     * showing `ivOther` when there is nothing to choose between.
     */
    private boolean isOtherEnable = false;

    /**
     * The extra key must match the one `onCreate` reads back; a missing extra leaves `baikeId`
     * null, and it is then sent as the request parameter as is.
     */
    public static void startBaikeDetailActivity(Context context, String baikcId) {
        Intent intent = new Intent(context, BaikeArticleDetailActivity.class);
        intent.putExtra("baikeId", baikcId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baike_detail_activity);
        baikeId = getIntent().getStringExtra("baikeId");
        llArtcleList = findViewById(R.id.ll_artcle_list);
        llPeapleCanEat = findViewById(R.id.ll_peaple_can_eat);
        suspendScrollView = findViewById(R.id.scrollview);
        tvBaikeTitle = findViewById(R.id.tv_title);
        ivOther = findViewById(R.id.iv_other);
        rlTbar = findViewById(R.id.rl_title_layout);
        tbTitle = findViewById(R.id.tb_title);
        eivFeedback = findViewById(R.id.eiv_feedback);
        llTopInfo = findViewById(R.id.ll_top_info);
        ivBack = findViewById(R.id.txtBack);
        ivShare = findViewById(R.id.iv_video_share);
        ivCollection = findViewById(R.id.iv_video_collection);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivOther.setOnClickListener(this);
        // The reload overlay retries the same request with the same id.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
        suspendScrollView.setOrientationListener(this);
        getData();
        BaseTools.collectStringData(BaikeArticleDetailActivity.this, "21313", "1| | | | ");
        // The favorite button is only offered when the client flag is `"preg"`; elsewhere it stays
        // hidden.
        if (BaseDefine.isClientFlag("preg")) {
            ivCollection.setVisibility(View.VISIBLE);
        } else {
            ivCollection.setVisibility(View.GONE);
        }
    }

    /**
     * Back, share and favorite clicks are routed by the base class; only the article-list button
     * is handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivOther) {
            showPopupWindow();
        }
    }

    @Override
    protected void onComplete() {

    }

    /**
     * `shareBase` is only filled by `setShareData` after a load whose reply carried `share_info`,
     * so tapping share before that only shows what the base class set up.
     */
    @Override
    protected void onShare() {
        if (shareBase != null) {
            ToolCollecteData.collectStringData(BaikeArticleDetailActivity.this, "21455", "1| | | | ");
            shareBase.showDialog();
        }
    }

    /**
     * Copies the server's share fields into the shared share object; the link also serves as the
     * share id, turned into a string by concatenation.
     */
    private void setShareData(ShareInfoBean shareInfoBean) {
        shareBase.shareId = "" + shareInfoBean.url;
        shareBase.shareLink = shareInfoBean.url;
        shareBase.shareThumb = shareInfoBean.thumb;
        shareBase.shareTitle = shareInfoBean.title;
        shareBase.shareContent = shareInfoBean.content;
    }

    /**
     * Toggles the favorite state: when `is_fav` is 0 it adds, otherwise it removes. Nothing
     * happens until a load has produced `baike_info`, because its id and name are needed. Local
     * state and the icon change only when the server answers `"0"`; any other answer, or a
     * failure, shows a toast and leaves `is_fav` as it was.
     */
    @Override
    protected void onCollection() {
        if (baikeArticleInfoBean != null && baikeArticleInfoBean.baike_info != null) {
            BaseTools.collectStringData(BaikeArticleDetailActivity.this, "21321", "1|" + baikeArticleInfoBean.baike_info.id + "| | | ");
            ToolCollecteData.collectStringData(BaikeArticleDetailActivity.this, "21456", "1| | | | ");
            if (baikeArticleInfoBean.is_fav == 0) {
                favoriteController.favoriteAddNew(ivCollection, baikeArticleInfoBean.baike_info.id, baikeArticleInfoBean.baike_info.name, "", "10", "", new FavoriteController.FavoriteControllerCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissLoadingDialog();
                        if ("0".equals(s)) {
                            // Flipping `is_fav` here makes the next tap take the remove branch.
                            baikeArticleInfoBean.is_fav = 1;
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                        } else {
                            Toast.makeText(BaikeArticleDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        dismissLoadingDialog();
                        Toast.makeText(BaikeArticleDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                favoriteController.removeFavorite(baikeArticleInfoBean.baike_info.id, "10", new FavoriteController.FavoriteControllerCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissLoadingDialog();
                        if ("0".equals(s)) {
                            // Back to 0, so the next tap adds again.
                            baikeArticleInfoBean.is_fav = 0;
                            ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                        } else {
                            Toast.makeText(BaikeArticleDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        dismissLoadingDialog();
                        Toast.makeText(BaikeArticleDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Issues a GET with `baike_id` and `mvc=1`; `onBefore` puts up the loading overlay. If the
     * JSON can't be read, or the request errors, the overlay shows a load failure. If `ret` is not
     * `"0"`, or the data can't be parsed into a bean, it shows the server's `msg` as an empty
     * state. In every error case the base header bar is made visible again.
     */
    private void getData() {
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-baike/info");
        getRequest.params("baike_id", baikeId);
        getRequest.params("mvc", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(s, JSONObject.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        clickScreenToReload.setVisibility(View.GONE);
                        // The base header bar is hidden only while real content is on screen.
                        getTitleHeaderBar().setVisibility(View.GONE);
                        baikeArticleInfoBean = BaikeArticleInfoBean.paseJsonData(result.data);
                        if (baikeArticleInfoBean != null) {
                            if (baikeArticleInfoBean.is_fav == 1) {
                                ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                            } else {
                                ivCollection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                            }
                            // The article list is rebuilt only when the reply has at least one
                            // article; a missing or empty list leaves earlier views and titles in
                            // place.
                            if (baikeArticleInfoBean.art_list != null && baikeArticleInfoBean.art_list.size() > 0) {
                                // Both the views and the titles are cleared before refilling, so a
                                // reload does not duplicate entries and popup indexes stay aligned
                                // with child views.
                                llArtcleList.removeAllViews();
                                strings.clear();
                                for (int i = 0; i < baikeArticleInfoBean.art_list.size(); i++) {
                                    BaikeArticleInfoBean.ArtListBean artListBean = baikeArticleInfoBean.art_list.get(i);
                                    ArticleInfoItemView articleInfoItemView = new ArticleInfoItemView(BaikeArticleDetailActivity.this);
                                    articleInfoItemView.setiArticleInfo(artListBean);
                                    llArtcleList.addView(articleInfoItemView);
                                    strings.add(artListBean.title);
                                }
                                // For example, 3 articles make the list button visible and
                                // enabled, while 1 article hides and disables it.
                                if (baikeArticleInfoBean.art_list.size() > 1) {
                                    ivOther.setVisibility(View.VISIBLE);
                                    isOtherEnable = true;
                                } else {
                                    ivOther.setVisibility(View.GONE);
                                    isOtherEnable = false;
                                }
                            }
                            if (baikeArticleInfoBean.baike_info != null) {
                                tvBaikeTitle.setText(baikeArticleInfoBean.baike_info.name);
                                llTopInfo.setVisibility(View.VISIBLE);
                            } else {
                                llTopInfo.setVisibility(View.GONE);
                            }

                            if (baikeArticleInfoBean.share_info != null) {
                                setShareData(baikeArticleInfoBean.share_info);
                            }
                            // When `feed_back` is absent, the widget keeps whatever visibility it
                            // had. When shown without `baike_info`, it appears without data being
                            // set.
                            if (baikeArticleInfoBean.feed_back != null) {
                                if (baikeArticleInfoBean.feed_back.is_show == 1) {
                                    eivFeedback.setTitle("这篇文章对你有帮助么？");
                                    if (baikeArticleInfoBean.baike_info != null) {
                                        eivFeedback.setFeedBackBeen(baikeArticleInfoBean.feed_back.data, baikeArticleInfoBean.baike_info.id, "", "1");
                                    }
                                    eivFeedback.setVisibility(View.VISIBLE);
                                } else {
                                    eivFeedback.setVisibility(View.GONE);
                                }
                            }
                            // The "can eat" row is cleared and rebuilt on every load that carries
                            // the array, one label per entry.
                            if (baikeArticleInfoBean.peaple_can_eat != null) {
                                llPeapleCanEat.removeAllViews();
                                for (int i = 0; i < baikeArticleInfoBean.peaple_can_eat.size(); i++) {
                                    BaikeArticleInfoBean.PeapleCanEatBean eatBean = baikeArticleInfoBean.peaple_can_eat.get(i);
                                    TextView textView = getTextView(eatBean);
                                    llPeapleCanEat.addView(textView);
                                }
                            }
                        } else {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty(result.msg);
                            getTitleHeaderBar().setVisibility(View.VISIBLE);
                        }
                    } else {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadEmpty(result.msg);
                        getTitleHeaderBar().setVisibility(View.VISIBLE);
                    }
                } else {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                    getTitleHeaderBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
                getTitleHeaderBar().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds one 13sp grey label with a 15dp right margin and a 5dp gap before its left icon.
     * `can_eat` equal to 1 picks the "right" icon; any other value, including the parser's default
     * 0, picks the "wrong" icon.
     */
    private TextView getTextView(BaikeArticleInfoBean.PeapleCanEatBean eatBean) {
        TextView textView = new TextView(BaikeArticleDetailActivity.this);
        textView.setTextColor(getResources().getColor(R.color.text_color_999));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setText(eatBean.value);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = LocalDisplay.dp2px(15);
        textView.setCompoundDrawablePadding(LocalDisplay.dp2px(5));
        textView.setLayoutParams(params);
        if (eatBean.can_eat == 1) {
            BaseTools.setDrawable2ltrb(BaikeArticleDetailActivity.this, textView, R.drawable.pp_v5010_article_detail_words_icon_right, 0, 0, 0);
        } else {
            BaseTools.setDrawable2ltrb(BaikeArticleDetailActivity.this, textView, R.drawable.pp_v5010_article_detail_words_icon_wrong, 0, 0, 0);
        }
        return textView;
    }

    /**
     * 显示文章列表弹出菜单
     */
    public void showPopupWindow() {
        // The popup is created once and reused; its title list is handed over at creation from the
        // `strings` list that `getData` fills.
        if (null == baikeListPopupLayout) {
            baikeListPopupLayout = new BaikeListPopupLayout(this);
            baikeListPopupLayout.setContentList(strings);
            baikeListPopupLayout.setOnClickCallback(new BaikeListPopupLayout.onClickCallback() {
                @Override
                public void onClick(int pos) {
                    // The index is checked against the number of article views. The target y is
                    // the child's top inside the list plus the height of the top info block, e.g.
                    // a child top of 800 and a block height of 300 scroll to 1100.
                    if (llArtcleList != null && llArtcleList.getChildCount() > pos && llTopInfo != null) {
                        suspendScrollView.scrollTo(0, llArtcleList.getChildAt(pos).getTop() + llTopInfo.getHeight());
                    }
                }
            });
            baikeListPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
        // Returning early avoids showing it twice and dimming the window again.
        if (baikeListPopupLayout.isShowing()) {
            return;
        }
        // The window is dimmed to 0.7 while the popup is open; the dismiss listener restores it to
        // 1.
        baikeListPopupLayout.showAtLocation(findViewById(R.id.rl_content), Gravity.RIGHT, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 0.0-1.0
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window through its layout attributes; values are
        // expected in 0.0–1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * A value of 1 hides the toolbar and list button with the hide animations; any other value
     * shows them again. The visibility checks keep each animation from restarting on every
     * callback, and `isOtherEnable` keeps the button hidden when there are fewer than two
     * articles.
     */
    @Override
    public void oritention(int oritention) {
        if (oritention == 1) {
            if (tbTitle.getVisibility() == View.VISIBLE) {
                tbTitle.startAnimation(mHiddenAction);
                tbTitle.setVisibility(View.GONE);
            }
            if (ivOther.getVisibility() == View.VISIBLE && isOtherEnable) {
                ivOther.startAnimation(mHiddenAction2);
                ivOther.setVisibility(View.GONE);
            }
        } else {
            if (tbTitle.getVisibility() == View.GONE) {
                tbTitle.startAnimation(mShowAction);
                tbTitle.setVisibility(View.VISIBLE);
            }
            if (ivOther.getVisibility() == View.GONE && isOtherEnable) {
                ivOther.startAnimation(mShowAction2);
                ivOther.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * At the bottom of the content the toolbar and button come back even if a downward scroll had
     * hidden them. The test is whether scroll offset plus viewport height reaches the first
     * child's height; for example, with content 3000 and viewport 1200, a `scrollY` of 1800 gives
     * 3000 ≥ 3000.
     */
    @Override
    public void onScroll(int scrollY) {
        if (suspendScrollView.getChildAt(0) != null && scrollY + suspendScrollView.getHeight() >= suspendScrollView.getChildAt(0).getHeight()) {
            if (tbTitle.getVisibility() == View.GONE) {
                tbTitle.startAnimation(mShowAction);
                tbTitle.setVisibility(View.VISIBLE);
            }
            if (ivOther.getVisibility() == View.GONE && isOtherEnable) {
                ivOther.startAnimation(mShowAction2);
                ivOther.setVisibility(View.VISIBLE);
            }
        }
    }

}
