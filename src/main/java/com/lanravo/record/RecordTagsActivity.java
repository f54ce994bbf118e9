/*
 * A tag-picker screen that loads page 1 of the tags from /record-tags/index into a pull-to-refresh
 * list. Recent tags appear as clickable chips in a header flow layout. Before the list is shown, a
 * custom entry is put at the front, labelled with the last saved custom tag name or a default
 * label. Choosing a chip or an adapter item hands the tag to onDataCallback. onDataCallback
 * returns the tag in the "RESULT" extra with RESULT_OK and finishes the screen; a custom choice
 * also saves its name for next time. The ClickScreenToReload view shows loading while a request
 * runs and a failure state on error, and tapping it repeats getData.
 */
package com.lanravo.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.record.adapters.RecordTagsAdapter;
import com.lanravo.record.entity.RecordTagBean;
import com.lanravo.record.entity.RecordTagsBean;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 选择印迹标签页（标签中心页面）
 */
public class RecordTagsActivity extends LmbBaseActivity {

    /**
     * Never changed here, so every request, including reloads, asks for page 1.
     */
    private int page = 1;
    private RecordTagsAdapter recordTagsAdapter;
    private LMBPullToRefreshListView listView;
    private View headerView;
    private FlowLayout flHistoryTags;
    /**
     * Read from the "DEFTAG" extra set by startActivityForResult.
     */
    private RecordTagBean recordTagBean;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Loaded from preferences with an empty default; it is saved again in onDataCallback when a
     * custom tag is chosen.
     */
    private String customTagName; //自定义标签名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("选择宝宝里程碑");
        setContentView(R.layout.record_tags_activity);
        clickScreenToReload= getClickToReload();
        listView = (LMBPullToRefreshListView) findViewById(R.id.list);
        // The header is added before any adapter is set, and is removed later if the reply has no
        // history tags.
        headerView = View.inflate(this,R.layout.record_history_tags,null);
        flHistoryTags = (FlowLayout) headerView.findViewById(R.id.fl_history_tags);
        listView.addHeaderView(headerView);
        recordTagBean = (RecordTagBean) getIntent().getSerializableExtra("DEFTAG");
        customTagName = PreferenceUtil.getInstance(RecordTagsActivity.this).getString("customTagName","");
        getData();

        //错误处理
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Repeats the same page-1 request; the header and list are rebuilt from that
                // reply.
                getData();
            }
        });
    }

    private void addHistoryTags(List<RecordTagsBean.HistoryTagsBean> historyTags){
        // A null list adds no chips; an empty list is handled before this is called, by removing
        // the header.
        if(historyTags != null){
            int size = historyTags.size();
            // One background drawable instance is shared by every chip created in this call.
            Drawable background = ToolSource.getBorder(1,360,SkinUtil.getColorByName("bar_bg_line_color"),Color.TRANSPARENT,0,0);
            for (int i = 0; i < size; i++) {
                final RecordTagsBean.HistoryTagsBean historyTagsBean = historyTags.get(i);
                TextView tvTag = new TextView(this);
                tvTag.setText(historyTagsBean.name);
                // Each chip is 24dp high and wraps its text, with 10dp side padding and 14sp text.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,LocalDisplay.dp2px(24));
                tvTag.setPadding(LocalDisplay.dp2px(10),0,LocalDisplay.dp2px(10),0);
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvTag.setTextColor(SkinUtil.getColorByName("gray_5"));
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setLayoutParams(params);
                tvTag.setBackgroundDrawable(background);
                tvTag.setOnClickListener(new View.OnClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        RecordTagBean recordTagBean = new RecordTagBean(historyTagsBean.tag_id, historyTagsBean.name);
                        // History chips always count as non-custom, so the saved custom name is
                        // left unchanged.
                        onDataCallback(recordTagBean, false);
                    }
                });
                flHistoryTags.addView(tvTag);
            }
        }
    }

    private void onDataCallback(RecordTagBean recordTagBean,boolean isCustom){
        Intent data = new Intent();
        // A null bean is still returned with RESULT_OK; only the saving of the custom name is
        // skipped.
        data.putExtra("RESULT", recordTagBean);
        if(isCustom){
            if (recordTagBean!=null){
                // The saved name becomes the label of the custom entry the next time this screen
                // opens.
                PreferenceUtil.getInstance(RecordTagsActivity.this).saveString("customTagName",recordTagBean.tagName);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 获取标签数据
     */
    private void getData(){
        GetRequest baseRequest = OkGo.get(BaseDefine.host + "/record-tags/index");
        // The page is sent as the "p" parameter.
        baseRequest.params("p", page+"",new boolean[0]);
        baseRequest.params("mvc", "1",new boolean[0]);
        baseRequest.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                //错误处理
                clickScreenToReload.setVisibility(View.VISIBLE);
                // The reload view covers the screen in its loading state until a reply hides it or
                // switches it to failure.
                clickScreenToReload.setLoading();
            };

            @Override
            public void onSuccess(String json, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(json, JSONObject.class);
                // A null parse result changes nothing, so the view stays in its loading state.
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        //错误处理
                        clickScreenToReload.setVisibility(View.GONE);
                        RecordTagsBean tagsBean = RecordTagsBean.paseJsonData((JSONObject) result.data);
                        if (tagsBean != null) {
                            if (tagsBean.history_tags == null || tagsBean.history_tags.isEmpty()) {
                                // With no history tags the header is removed rather than left
                                // empty.
                                listView.removeHeaderView(headerView);
                            } else {
                            	addHistoryTags(tagsBean.history_tags);
                            }
                            // This changes tagsBean.list in place, so the custom entry is already
                            // at index 0 when the adapter receives the list.
                            findSelectedTag(tagsBean, recordTagBean);


                            // The adapter is created only once, on the first successful reply; a
                            // later reply only sets the listener and the adapter again.
                            if (recordTagsAdapter == null) {
                                recordTagsAdapter = new RecordTagsAdapter(RecordTagsActivity.this, tagsBean.list);
                            }
                            // The adapter reports whether the chosen item was the custom entry,
                            // and onDataCallback passes this on.
                            recordTagsAdapter.setiResult(new RecordTagsAdapter.IResult() {
                                @Override
                                public void onResult(RecordTagBean recordTagBean, boolean isCustom) {
                                    onDataCallback(recordTagBean,isCustom);
                                }
                            });
                            listView.setAdapter(recordTagsAdapter);
                        }
                    }else{
                        //错误处理
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response,
                                Exception e) {
                // Any failed request leaves the reload view in its failure state, and tapping it
                // calls getData again.
                super.onError(call, response, e);
                //错误处理
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }

    /**
     * 在标签列表首位加入自定义标签
     */
    private void findSelectedTag(RecordTagsBean tagsBean, RecordTagBean recordTagBean){
        // A null or empty list is replaced with a new one, so the custom entry is still shown when
        // the server returns no tags.
        if(ToolOthers.isListEmpty(tagsBean.list)){
            tagsBean.list = new ArrayList<RecordTagsBean.ListBean>();
        }

        // With no saved custom name the entry gets the default label; otherwise it shows the last
        // custom tag chosen.
        String tagName = ToolString.isEmpty(customTagName)==true? "自定义":customTagName;
        RecordTagsBean.ListBean listBeanElse = new RecordTagsBean.ListBean(tagName,"");
        // Inserting at 0 moves every server tag down by one, so a list of three becomes four with
        // the custom entry first.
        tagsBean.list.add(0,listBeanElse);
    }

    public static void startActivityForResult(Activity context,RecordTagBean recordTagBean,int requestCode){
        Intent intent = new Intent(context,RecordTagsActivity.class);
        // The caller reads the selection from the "RESULT" extra in its onActivityResult.
        intent.putExtra("DEFTAG", recordTagBean);
        context.startActivityForResult(intent, requestCode);
    }
}
