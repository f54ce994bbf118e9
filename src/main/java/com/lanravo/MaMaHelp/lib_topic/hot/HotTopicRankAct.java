/*
 * Shows a hot-topic ranking screen. It fetches a group list once at creation and stores the parsed
 * result in a LiveData. An observer then fills the title, update time and header image, and adds
 * one tab fragment per group to a ViewPager. A collapsing app bar fades in a title background as
 * it scrolls and swaps between two title views. A tip popup beside the update-time icon reads its
 * text from the same LiveData, so it does nothing until a request has succeeded.
 */
package com.lanravo.MaMaHelp.lib_topic.hot;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.TabHTopicFragAdapter;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HotTopicRankAct extends LmbBaseActivity {

    private int popXOffset;
    private PopupWindow popupWindow;

    /**
     * A null context is ignored silently and no screen is started.
     */
    public static void startInstance(Context context,String tid){
        if(context != null){
            Intent intent = new Intent(context,HotTopicRankAct.class);
            intent.putExtra("tid",tid);
            context.startActivity(intent);
        }
    }
    /**
     * Holds the group-list response. It is written by the request callback and read both by the
     * observer in onCreate and by showTipPopWindow.
     */
    private MutableLiveData<HotTopicEntity> data = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request can start before the layout exists because its result only reaches views
        // through the observer registered at the end of onCreate. LiveData hands that observer the
        // latest value once the activity is started.
        reqHotRank();
        setContentView(R.layout.hot_mam_topic_act);
        setUnAutoShowReload();

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_hot_fragments_container);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.mytab);
        ImageView iv_bg_top = (ImageView) findViewById(R.id.iv_bg_top);
        TextView tvTitle = (TextView) findViewById(R.id.tvName_float);
        TextView tvUpdateTime = (TextView) findViewById(R.id.tv_hot_update_time);
        View updateTimeTips = findViewById(R.id.iv_update_time_tips);
        View normalTitle = findViewById(R.id.back_button);
        View collapseTitle = findViewById(R.id.title_layout_float);
        View bgTitle = findViewById(R.id.bg_title);

        // Starts empty; the observer appends one fragment per group to this list and then notifies
        // the adapter that was given it.
        ArrayList<Fragment> fragments = new ArrayList<>();

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final TabHTopicFragAdapter adapter = new TabHTopicFragAdapter(supportFragmentManager, fragments);
        viewPager.setAdapter(adapter);


        // The selected-state entry must come first: ColorStateList uses the first matching state
        // set, and the empty set matches every state. Selected tabs get red_1 and all others get
        // gray_9.
        tabLayout.setTabTextColors(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                SkinUtil.getColorByName("red_1"),
                SkinUtil.getColorByName("gray_9")
        }));
        tabLayout.setSelectedTabIndicatorColor(SkinUtil.getColorByName("red_1"));
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int topBarColor = SkinUtil.getColorByName("bg_white");
        // collapse is the scroll distance over which the title background fades in. For example,
        // at 3x density 141dp is 423px; with a 72px status bar on API 19+, collapse is 351px.
        final int start = SizeUtils.dp2px(141);
        int heightTmp = start;
        //4.4及以上减去状态栏高度
        if (Build.VERSION.SDK_INT >= 19) {
            heightTmp -= BarUtils.getStatusBarHeight();
        }
        final int collapse = heightTmp;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // offset is 0 when expanded and grows negative as the bar scrolls up. With
                // collapse 351, an offset of -175 gives about 0.5, and anything past -351 is
                // clamped to 1.
                float alpha = offset * -1.0f / collapse;
                if (alpha > 1) alpha = 1;
                // Keeps the RGB of bg_white and replaces only its alpha byte. For example, alpha
                // 0.5 gives (int)127.5 = 127, i.e. 0x7F in the top byte.
                int color = topBarColor & 0xffffff | (((int) (255 * alpha)) << 24);
                bgTitle.setBackgroundColor(color);
                if (alpha > 0.8f){//折叠
                    collapseTitle.setVisibility(View.VISIBLE);
                    normalTitle.setVisibility(View.GONE);
                }else {//展开
                    collapseTitle.setVisibility(View.GONE);
                    normalTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        updateTimeTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipPopWindow(v);
            }
        });

        data.observe(this, new Observer<HotTopicEntity>() {
            @Override
            public void onChanged(@Nullable HotTopicEntity data) {

                // A successful response whose data field is absent arrives here as null, and the
                // screen stays unfilled.
                if (data == null) return;

                tvTitle.setText(data.title);
                tvUpdateTime.setText(data.last_update_time);
                ImageLoaderNew.loadStringRes(iv_bg_top, data.img, DefaultImageLoadConfig.optionsPicLarge());

                List<HotTopicEntity.GroupItem> group_list = data.group_list;
                // Tabs are added in response order, and each fragment receives the group id and
                // name.
                for (int i = 0; i < group_list.size(); i++) {
                    HotTopicEntity.GroupItem item = group_list.get(i);
                    HotTopicRankTabFragment fragment = HotTopicRankTabFragment.newInstance(item.id, item.name);
                    fragments.add(fragment);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing until data holds a value. The popup and its x offset are built only on the
     * first tap, so the tip text from that first value is kept afterwards. The offset is half the
     * measured tip width minus 10dp. It is passed negated to showAsDropDown, which shifts the
     * popup left of the anchor.
     */
    private void showTipPopWindow(View v) {
        //设置菜单布局文件和弹出窗口
        HotTopicEntity entity = data.getValue();
        if (entity == null) return;
        String tips = entity.tips;

        if (popupWindow == null){
            View contentView = LayoutInflater.from(HotTopicRankAct.this).inflate(R.layout.hot_rank_tip_item_pop, null);
            TextView tvTips = (TextView) contentView.findViewById(R.id.tv_update_tips);
            tvTips.setText(tips);
            tvTips.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popXOffset = tvTips.getMeasuredWidth() / 2 - SizeUtils.dp2px(10);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // A background drawable is needed for outside touches to dismiss the popup on older
        // Android versions. These settings are reapplied on every tap.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        if(!popupWindow.isShowing()) {
            // If the measured offset is 10px or less, it falls back to half the anchor's left edge
            // plus 10px. For example, with left 200 the offset becomes 110. The fallback is stored
            // in the field, so later taps reuse it.
            if (10 >= popXOffset){
                popXOffset = v.getLeft() / 2 + 10;
            }
            popupWindow.showAsDropDown(v, -popXOffset, 0);
        }

    }

    /**
     * Requests the group list. A parsed result with ret "0" hides the reload view and publishes
     * the data. Any other ret, a null result or an exception while handling the response shows the
     * reload button. A network failure goes to setReloadVisiable instead.
     */
    private void reqHotRank(){
        GetRequest goal = OkGo.get(BaseDefine.host + "/topic-top/getgrouplist");
        goal.params("mvc","1",new boolean[0]);
        goal.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult<HotTopicEntity> result = GsonDealWith.parseLmbResult(s, HotTopicEntity.class);
                    if(result != null && "0".equals(result.ret)){
                        setclickToReloadGone();
                        data.setValue(result.data);
                    }else{
                        setReloadButonVisible();
                    }
                }catch (Exception e){
                    setReloadButonVisible();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                setReloadVisiable();
            }
        });
    }
}
