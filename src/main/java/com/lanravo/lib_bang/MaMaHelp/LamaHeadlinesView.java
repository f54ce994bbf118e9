/*
 * Renders a tabbed content card from a BangInnerLama. initLMcontent turns the tab titles into
 * SlidingTabLayout labels and calls showContent for the current tab. showContent features the
 * tab's first item as an image with period and title text and lists the remaining items below it.
 * It hides the whole card when the tab has no items. The tab listener, onClick and the item and
 * image click handlers share tabInfos and showcontentindex. Each click records analytics, then
 * opens a web view for type "0" items or a topic detail page for any other type.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.base.model.BangInnerLama;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.BangInsideContentAdapter;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.view.SqSkinRelativeLayout;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class LamaHeadlinesView extends SqSkinRelativeLayout implements View.OnClickListener {
    private BangInnerLama lama;
    private SlidingTabLayout tabLayout;
    /**
     * Index of the selected tab, read at click time by onClick and the image handler.
     * initLMcontent does not reset it, so calling it again shows the previously selected position.
     */
    private int showcontentindex = 0;
    private ImageView content_imageView;
    private TextView version_textView;
    private TextView content_title_textView;
    private WrapContentListView content_listView;
    private RelativeLayout content_lookall_relativeLayout;
    /**
     * Replaced by lama.list in initLMcontent; the tab listener and the click handlers read this
     * field, not a copy.
     */
    private ArrayList<BangInnerLama.LamaTabInfo> tabInfos = new ArrayList<BangInnerLama.LamaTabInfo>();
    private Context mContext;

    public LamaHeadlinesView(Context context) {
        this(context, null);
    }

    public LamaHeadlinesView(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;
        inflate(context, R.layout.banginsidecontent, this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        content_lookall_relativeLayout = (RelativeLayout) findViewById(R.id.content_lookall_relativeLayout);
        content_imageView = (ImageView) findViewById(R.id.content_imageView);
        version_textView = (TextView) findViewById(R.id.version_textView);
        content_title_textView = (TextView) findViewById(R.id.content_title_textView);
        content_listView = (WrapContentListView) findViewById(R.id.content_listView);

    }

    /**
     * lama must be non-null because lama.list is read first; a null or empty tab list skips all
     * updates, so the tabs and content keep whatever they showed before.
     */
    public void initLMcontent(BangInnerLama lama) {
        tabInfos = lama.list;
        this.lama = lama;
        if (tabInfos != null && !tabInfos.isEmpty()) {
            // Titles are built in list order, so tab position i maps to tabInfos index i, which
            // onTabSelect hands to showContent.
            String[] title = new String[tabInfos.size()];
            for (int i = 0; i < tabInfos.size(); i++) {
                title[i] = tabInfos.get(i).title;
            }
            tabLayout.setDataList(title);
            tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {

                @Override
                public void onTabSelect(int position) {
                    showContent(tabInfos, position);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            // The tab listener fires only on user selection, so the initial content is drawn here
            // with the stored index.
            showContent(tabInfos, showcontentindex);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the "look all" area reaches this branch; showContent registers this object as its
        // listener, so clicks have no effect until the first showContent call.
        if (view == content_lookall_relativeLayout) {
            AnalyticsEvent.collectData_V7(mContext, "10070", "youliao_click", "3");// 数据收集
            ToolCollecteData.collectStringData(mContext, "10070", " | | |3| ");
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Builds the web view address by appending the selected tab's id as the type
            // parameter.
            map.put("url", "http://ad.app.example/qiangdiao/?type=" + tabInfos.get(showcontentindex).id);
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, map);
        }
    }

    private void showContent(final ArrayList<BangInnerLama.LamaTabInfo> tabInfos, int position) {
        // Registered again on every tab switch; setting the same listener repeatedly is harmless.
        content_lookall_relativeLayout.setOnClickListener(this);
        showcontentindex = position;
        // The selected tab's list must be non-null; an empty list hides the children and the card
        // itself, and a later non-empty tab makes the card visible again.
        if (tabInfos.get(showcontentindex).list.size() <= 0) {
            content_imageView.setVisibility(View.GONE);
            version_textView.setVisibility(View.GONE);
            content_title_textView.setVisibility(View.GONE);
            content_listView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            content_listView.setVisibility(View.VISIBLE);
            final ArrayList<BangInnerLama.LmaInfo> dataList = new ArrayList<BangInnerLama.LmaInfo>();
            // Index 0 is skipped because that item is featured in the image and title views. With
            // 4 items, item 0 is featured and the list shows items 1–3, so list row arg2 is
            // original item arg2 + 1.
            for (int i = 0; i < tabInfos.get(showcontentindex).list.size(); i++) {
                if (i > 0) {
                    dataList.add(tabInfos.get(showcontentindex).list.get(i));
                }
            }
            // A new adapter is built on every tab switch, so the list always reflects the selected
            // tab's items.
            BangInsideContentAdapter insideContentAdapter = new BangInsideContentAdapter(dataList, mContext,
                    LayoutInflater.from(mContext));
            content_listView.setAdapter(insideContentAdapter);
            content_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    AnalyticsEvent.collectData_V7(mContext, "10070", "youliao_click", "2");// 数据收集
                    ToolCollecteData.collectStringData(mContext, "10070", " | | |2| ");

                    // Only type "0" opens the item's url in a web view; any other type opens the
                    // topic detail page using tid.
                    if (dataList.get(arg2).type.equals("0")) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("url", dataList.get(arg2).url);
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, data);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, dataList.get(arg2).tid,
                                21);// 跳转到主贴详情页
                    }

                }
            });
            // The thumbnail loads asynchronously and is set as the image view's background when it
            // arrives; a failed or cancelled load leaves the previous background in place.
            ImageLoader.getInstance().loadImage(tabInfos.get(showcontentindex).list.get(0).thumb, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (mContext != null && content_imageView != null) {
                        ToolSource.setBackground(content_imageView, new BitmapDrawable(getResources(), loadedImage));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            content_imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AnalyticsEvent.collectData_V7(mContext, "10070", "youliao_click", "1");// 数据收集
                    ToolCollecteData.collectStringData(mContext, "10070", " | | |1| ");

                    // The tab is looked up when the click happens, and showContent updates
                    // showcontentindex whenever the tab changes, so the item clicked is the one
                    // currently featured.
                    if (tabInfos.get(showcontentindex).list.get(0).type.equals("0")) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("url", tabInfos.get(showcontentindex).list.get(0).url);
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, data);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext,
                                tabInfos.get(showcontentindex).list.get(0).tid, 21);// 跳转到主贴详情页
                    }
                }
            });
            // The featured texts come from item 0, the same item used for the thumbnail and the
            // image click.
            version_textView.setText(tabInfos.get(showcontentindex).list.get(0).periods);
            content_title_textView.setText(tabInfos.get(showcontentindex).list.get(0).title);
            content_imageView.setVisibility(View.VISIBLE);
            version_textView.setVisibility(View.VISIBLE);
            content_title_textView.setVisibility(View.VISIBLE);
        }

    }

}
