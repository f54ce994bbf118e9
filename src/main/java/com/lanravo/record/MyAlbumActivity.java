/*
 * Shows the user's album screen: a header with a photo count and up to three thumbnails, followed
 * by a list of album categories. Both come from one paged GET to /record-album/mypics. onResume
 * resets page to 1 and calls getData on every resume, so the header and category list are rebuilt
 * from each response rather than kept from earlier visits. getData's callback is the only code
 * that writes the header views, category_list and the adapter. It also moves the
 * ClickScreenToReload overlay between its loading, empty and failed states, while isFirst limits
 * the loading overlay to the first request.
 */
package com.lanravo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.record.adapters.MyAlbumAdapter;
import com.lanravo.record.entity.MyAlbumBean;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyAlbumActivity extends LmbBaseActivity {
    private LMBPullToRefreshListView list;
    private MyAlbumAdapter myAlbumAdapter;
    /**
     * True until the end of the first onResume; onBefore checks it so only that first fetch shows
     * the full-screen loading state, and later refreshes update the content in place.
     */
    private boolean isFirst = true;
    /**
     * Page number sent to the server; both entry points here (onResume and the reload click) reset
     * it to 1 before fetching, and getData takes the page as a parameter rather than reading this
     * field.
     */
    public int page = 1;
    private ClickScreenToReload clickScreenToReload;
    private View headView;
    private TextView tvAlbumPicNum;
    private LinearLayout llPicContent;
    /**
     * Categories shown by myAlbumAdapter. After the adapter is created with this list, the
     * callback changes the same object (clear, then addAll) instead of assigning a new list, and
     * then calls notifyDataSetChanged.
     */
    public List<MyAlbumBean.CategoryListBean> category_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myalbum_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的相册");
        clickScreenToReload = getClickToReload();
        list = findViewById(R.id.list);

        // The header is built once here and reused; getData removes it and re-adds it on each
        // successful response that has pictures.
        headView = View.inflate(this, R.layout.myalbum_list_head_item, null);
        tvAlbumPicNum = headView.findViewById(R.id.tv_album_pic_num);
        llPicContent = headView.findViewById(R.id.ll_pic_content);
        SkinUtil.injectSkin(headView);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumDetailsActivity.startActivity(MyAlbumActivity.this,"0","100");
            }
        });

        SkinUtil.setTextColor(tvAlbumPicNum, "gray_9");

        // Tapping the failed or empty overlay restarts from page 1, the same as onResume.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                page = 1;
                getData(page);
            }
        });
        ToolCollecteData.collectStringData(this, "10350", " | | | | ");
        list.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int firstVisibleItem) {
            }
        });
    }

    public static void startActivity(Context c) {
        Intent intent = new Intent(c, MyAlbumActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to the screen reloads page 1
        // and replaces the category list.
        page = 1;
        getData(page);

        isFirst = false;
    }

    private void getData(final int page) {
        // The page value decides in onSuccess whether the returned categories replace
        // category_list (page 1) or are appended to it.
        GetRequest request = OkGo.get(BaseDefine.host + "/record-album/mypics");
        request.params("mvc", "1");
        request.params("page", "" + page);
        request.params("page_size", "20");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (isFirst) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null parse result falls through every branch, so the overlay and the list stay
                // as they were and no failure state is shown. Any ret other than "0" shows the
                // failure state.
                LmbRequestResult result = BaseTools.getJsonResult(s,JSONObject.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        clickScreenToReload.setVisibility(View.GONE);
                        MyAlbumBean myAlbumBean = MyAlbumBean.paseJsonData((JSONObject)result.data);
                        if (myAlbumBean != null) {
                            if (myAlbumBean.my_pics != null) {
                                tvAlbumPicNum.setText(myAlbumBean.my_pics.pic_num + "张照片");

                                // Old thumbnails are removed first so that repeated loads don't
                                // stack images in the row.
                                llPicContent.removeAllViews();
                                // Only the first three pictures get an ImageView, though the loop
                                // walks the whole list. Each view is 56dp square, and indices 0
                                // and 1 get a 5dp right margin, giving image, gap, image, gap,
                                // image. With five pictures, three views are added and indices 3
                                // and 4 are skipped.
                                int size = myAlbumBean.my_pics.pics.size();
                                for(int i = 0;i < size;i++) {
                                    MyAlbumBean.PicBean picBean = myAlbumBean.my_pics.pics.get(i);
                                    if (i < 3) {
                                        ImageView imageView = new ImageView(MyAlbumActivity.this);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LocalDisplay.dp2px(56), LocalDisplay.dp2px(56));
                                        if (i < 2) {
                                            layoutParams.rightMargin = LocalDisplay.dp2px(5);
                                        }

                                        // A null entry still adds an empty 56dp view, so it keeps
                                        // its slot in the row.
                                        if (picBean != null)
                                            ImageLoaderNew.loadStringRes(imageView, picBean.pic, DefaultImageLoadConfig.optionsPicMidle());
                                        llPicContent.addView(imageView, layoutParams);
                                    }
                                }

                                // Removing the header before adding it keeps it from appearing
                                // twice across reloads; with zero pictures it stays removed and
                                // the empty overlay is shown instead.
                                list.removeHeaderView(headView);
                                if (size > 0) {
                                    list.addHeaderView(headView);
                                } else {
                                    clickScreenToReload.setVisibility(View.VISIBLE);
                                    clickScreenToReload.setloadEmpty(getResources().getString(R.string.album_null),false);
                                }
                            }
                            // The first response creates the list; later responses clear it on
                            // page 1 and append otherwise. For example, a page-1 response with 4
                            // categories after an earlier one with 6 leaves 4.
                            if (myAlbumBean.category_list != null) {
                                if (MyAlbumActivity.this.category_list == null) {
                                    MyAlbumActivity.this.category_list = new ArrayList<>();
                                    MyAlbumActivity.this.category_list.addAll(myAlbumBean.category_list);
                                } else {
                                    if (page == 1) {
                                        MyAlbumActivity.this.category_list.clear();
                                    }
                                    MyAlbumActivity.this.category_list.addAll(myAlbumBean.category_list);
                                }
                                // The adapter is built once; later responses only update its
                                // have_record_album flag and refresh it, so it depends on still
                                // holding category_list.
                                if (myAlbumAdapter == null) {
                                    myAlbumAdapter = new MyAlbumAdapter(MyAlbumActivity.this,MyAlbumActivity.this.category_list,myAlbumBean.have_record_album);
                                    list.setAdapter(myAlbumAdapter);
                                } else {
                                    myAlbumAdapter.setHaveRecordAlbum(myAlbumBean.have_record_album);
                                    myAlbumAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A missing category_list shows the empty overlay, even if the
                                // header was just filled with pictures.
                                clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadEmpty(getResources().getString(R.string.album_null),false);
                            }
                            // is_last_page equal to 1 marks loading-more as complete and sets the
                            // no-more text; any other value re-enables loading more.
                            if (myAlbumBean.is_last_page == 1) {
                                list.setOnLoadingMoreCompelete(true);
                                list.setNoMoreText("已加载全部");
                            } else {
                                list.setOnLoadingMoreCompelete(false);
                            }
                        } else {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty(getResources().getString(R.string.album_null),false);
                        }
                    } else {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or HTTP errors always show the failure overlay, whatever the value of
                // isFirst.
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }
}
