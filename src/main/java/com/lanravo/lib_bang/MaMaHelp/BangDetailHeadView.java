/*
 * Builds the header of a circle detail screen: the cover image, member and topic counts, a
 * join/quit button, two tab buttons, a "NEW" badge and a top-three contribution strip.
 * bindBangHeadView copies a BangInfo into the views and must run before any click can reach the
 * network or member pages. Join and quit requests go through OkGo, and their callbacks change the
 * button's selected state, image and tag. A successful join can open the private
 * JoinBangRecommendDialog, which runs its own join and quit requests for each recommended row. Tab
 * and topic clicks are passed to an OnHeadBehaveListener set by the host.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.JoinBangList;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.ViewUtils;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.JoinBangRecommendAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 圈子头部
 *
 */
public class BangDetailHeadView extends RelativeLayout implements View.OnClickListener {

    /**
     * Last bound model, or null. setJoinBtnStatus(boolean) writes its isjoin field, and the join
     * button's click handler reads its bid.
     */
    private BangInfo mBang;
    /**
     * Copy of mBang.bid, sent as the "id" extra when the member or contribution page is opened.
     */
    private String bid;
    private ImageView bang_pic;
    private TextView bang_member;
    private TextView bang_topic;
    private LinearLayout topic_layout;
    private LinearLayout menber_layout;
    private LinearLayout mContributionContainer;
    private View last_devider;
    private TextView mContributionTitle;
    private LinearLayout mContributionList;
    /**
     * Join button: selected means joined. Its tag holds "已加入" or "加入", and the no-arg
     * setJoinBtnStatus reads that tag back.
     */
    private ImageView bang_join_layout;
    private RelativeLayout topic_tv_layout;
    private RelativeLayout bangnei_tv_layout;
    private ImageView topic_iv;
    private ImageView bangnei_iv;

    private LinearLayout bang_tab;
    private TextView topic_tv;
    private TextView bangnei_tv;
    /**
     * Public, so code outside this view can hide or show the badge.
     */
    public ImageView bang_new;

    /**
     * Receives tab and topic clicks; onClick calls it without a null check, so it must be set
     * before those views can be clicked.
     */
    private OnHeadBehaveListener mListener;

    public BangDetailHeadView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view, looks up every child, applies skin colours and
     * drawables, and registers this view as the click listener. The join button's listener is
     * added later, in bindBangHeadView.
     */
    public BangDetailHeadView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.bang_head_view, this);
        bang_pic = (ImageView) findViewById(R.id.bang_pic);
        bang_member = (TextView) findViewById(R.id.bang_member);
        bang_topic = (TextView) findViewById(R.id.bang_topic);
        topic_layout = (LinearLayout) findViewById(R.id.topic_layout);
        menber_layout = (LinearLayout) findViewById(R.id.menber_layout);

        topic_layout.setOnClickListener(this);
        menber_layout.setOnClickListener(this);
        mContributionContainer = (LinearLayout) findViewById(R.id.contribution_container);
        last_devider = findViewById(R.id.last_devider);
        mContributionTitle = (TextView) findViewById(R.id.contribution_title);
        mContributionList = (LinearLayout) findViewById(R.id.contribution_list);
        bang_join_layout = (ImageView) findViewById(R.id.bang_join_layout);

        topic_tv_layout = (RelativeLayout) findViewById(R.id.topic_tv_layout);
        bangnei_tv_layout = (RelativeLayout) findViewById(R.id.bangnei_tv_layout);

        topic_iv = (ImageView) findViewById(R.id.topic_iv);
        bangnei_iv = (ImageView) findViewById(R.id.bangnei_iv);
        bang_tab = (LinearLayout) findViewById(R.id.bang_tab);
        topic_tv = (TextView) findViewById(R.id.topic_tv);
        bangnei_tv = (TextView) findViewById(R.id.bangnei_tv);

        bang_new = (ImageView) findViewById(R.id.bang_new);

        SkinUtil.setTextColor(bang_member, "gray_f");
        SkinUtil.setTextColor(bang_topic, "gray_f");
        // The skin badge drawable replaces the layout's image only when the skin defines one.
        if (SkinUtil.getdrawableByName("bang_icon_new") != null) {
            bang_new.setImageDrawable(SkinUtil.getdrawableByName("bang_icon_new"));
        }

        //状态栏背景
        View statue = findViewById(R.id.status_bar);
        // The status bar uses the skin's "top_background" drawable when it has one, else the
        // "bar_bg_color" entry.
        SkinUtil.setBackground(statue, SkinUtil.hasDrawableWithName("top_background") ?
                "top_background" : "bar_bg_color");

        SkinUtil.setTextColor(topic_tv, "gray_f");
        SkinUtil.setTextColor(bangnei_tv, "gray_f");
        // Starts with the topic tab drawn as in setTagPosition(0).
        Drawable drawable = SkinUtil.getNinePatchDrawable("lmb_7202_bang_button_huati_normal");
        ToolSource.setBackground(topic_tv_layout,drawable);

        topic_tv_layout.setOnClickListener(this);
        bangnei_tv_layout.setOnClickListener(this);
        mContributionContainer.setOnClickListener(this);
    }

    // 在这个方法里面判断点击事件
    public void onClick(View v) {
        // Both tab branches return before the fast-double-click check, so switching tabs is never
        // throttled.
        if (v.getId() == R.id.topic_tv_layout) {
            mListener.onTabSelect(0);
            return;
        }

        if (v.getId() == R.id.bangnei_tv_layout) {
            //点击了圈内按钮后隐藏NEW图标，并记录到SharedPreferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Stored false for good; bindBangHeadView reads the same key with a default of true,
            // so the badge appears until this tab is first tapped.
            sp.edit().putBoolean("is_show_new", false).apply(); // 判断结果为隐藏NEW图标
            bang_new.setVisibility(GONE);
            // Logs the tap as an analytics event before telling the listener.
            ToolCollecteData.collectStringData(getContext(), "10114", "1| | | | ");
            mListener.onTabSelect(1);
            return;
        }
        // From here on, the clicks open pages or call the listener's topic hook, so rapid repeat
        // taps are dropped.
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        // The member and contribution views open the same page and differ only in the "from"
        // extra.
        if (v.getId() == R.id.menber_layout) {
            Intent intent = new Intent(getContext(), BangMembersActivity.class);
            intent.putExtra("id", bid);
            intent.putExtra("from", "member");
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.contribution_container) {
            Intent intent = new Intent(getContext(), BangMembersActivity.class);
            intent.putExtra("id", bid);
            intent.putExtra("from", "contribution");
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.topic_layout) {
            mListener.onTopicClick();
        }
    }

    /**
     * Stores the model, then fills each view in turn. Every step runs inside one try block, so an
     * exception, such as a non-numeric members string, stops the remaining steps and is only
     * printed.
     */
    public void bindBangHeadView(BangInfo bang) {
        mBang = bang;
        // The null model is still stored, so a later setJoinBtnStatus(boolean) will not write to
        // it.
        if (mBang == null) return;
        bid = mBang.bid;
        try {
            topic_tv.setText(mBang.topic_name != null ? mBang.topic_name : "");

            // Only the string "0" hides the inner tab and its badge; any other value, null
            // included, shows them.
            if ("0".equals(mBang.show_inter)) {
                //不显示圈内tab
                bang_tab.setVisibility(View.GONE);
                bang_new.setVisibility(View.GONE);
            } else {
                bang_tab.setVisibility(View.VISIBLE);
                bangnei_tv.setText(mBang.inter_name != null ? mBang.inter_name : "");
                int isShowNew = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_show_new", true) ? View.VISIBLE : View.GONE;
                bang_new.setVisibility(isShowNew);
            }


            // A members count above 10000 drops its last four digits, which is integer division by
            // 10000, and gets "W+". For example, 123456 becomes "12W+", while exactly 10000 stays
            // "10000".
            if (!TextUtils.isEmpty(mBang.members)) {
                int temp_members = Integer.valueOf(mBang.members);
                if (temp_members > 10000) {
                    String str = temp_members + "";
                    str = str.substring(0, str.length() - 4);
                    bang_member.setText(str + "W+");
                } else {
                    bang_member.setText(String.valueOf(mBang.members));
                }
            } else {
                // An empty or null members string shows the literal "成员0".
                bang_member.setText("成员0");
            }

            // Same four-digit truncation as the members count, applied to the numeric topic count:
            // 56789 shows as "5W+".
            if (mBang.btopics > 10000) {
                String str = mBang.btopics + "";
                str = str.substring(0, str.length() - 4);
                bang_topic.setText(str + "W+");
            } else {
                bang_topic.setText(String.valueOf(mBang.btopics));
            }
            // Only an isjoin of exactly 1 counts as joined.
            setJoinBtnStatus(1 == mBang.isjoin);
            // Replaces any earlier listener on each bind. The click reads the current mBang when
            // it runs, not the model from bind time.
            bang_join_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selected state decides the request: not selected means join, selected
                    // means quit.
                    if (!bang_join_layout.isSelected()) {
                        requestJoinBang(mBang.bid);
                    } else {
                        requestQuitBang(mBang.bid);
                    }

                    // Stops a second request while one is in flight; the onAfter callback of
                    // either request turns the button back on.
                    bang_join_layout.setEnabled(false);
                }
            });

            // An empty picture URL leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(mBang.bpic)) {
                ImageLoader.getInstance().displayImage(mBang.bpic, bang_pic);
            }
            // Runs last, so a failure in any earlier step skips the contribution strip.
            getInnerContribution(mBang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圈内贡献榜
     */
    private void getInnerContribution(BangInfo mBang) {
        // With no contribution data only the container is hidden; the divider keeps whatever
        // visibility it had.
        if (mBang.last_contribution == null) {
            mContributionContainer.setVisibility(View.GONE);
            return;
        }
        // Only is_open "1" shows the strip; container and divider are hidden together otherwise.
        if (!"1".equals(mBang.last_contribution.is_open)) {
            mContributionContainer.setVisibility(View.GONE);
            last_devider.setVisibility(View.GONE);
            return;
        }
        mContributionTitle.setText(mBang.last_contribution.msg);
        // Clears faces from a previous bind so that rebinding does not stack them.
        mContributionList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // An open board with no entries is hidden the same way as a closed one.
        if (mBang.last_contribution.ls == null || mBang.last_contribution.ls.size() <= 0) {
            mContributionContainer.setVisibility(View.GONE);
            last_devider.setVisibility(View.GONE);
            return;
        }
        mContributionContainer.setVisibility(View.VISIBLE);
        last_devider.setVisibility(View.VISIBLE);

        // At most three faces: five entries give count 3, two give count 2.
        int count = mBang.last_contribution.ls.size() > 3 ? 3 : mBang.last_contribution.ls.size();
        for (int index = 0; index < count; index++) {
            FrameLayout faceLayout = (FrameLayout) inflater.inflate(R.layout.bang_member_contribution_face, mContributionList, false);
            ImageView faceView = (ImageView) faceLayout.findViewById(R.id.bang_member_contribution_face);
            ImageView rankView = (ImageView) faceLayout.findViewById(R.id.bang_member_contribution_rank);

            // Each face loads with rounded-corner options. Index 0, 1 and 2 get the first, second
            // and third rank icon.
            ImageLoaderNew.loadUri(faceView, Uri.parse(mBang.last_contribution.ls.get(index).face),
                    DefaultImageLoadConfig.roundedOptions(), null);

            rankView.setVisibility(View.VISIBLE);
            // 排名图标
            if (index == 0)
                rankView.setImageResource(R.drawable.lmb_7500_rmht_top1);
            else if (index == 1)
                rankView.setImageResource(R.drawable.lmb_7500_rmht_top2);
            else if (index == 2)
                rankView.setImageResource(R.drawable.lmb_7500_rmht_top3);
            else
                rankView.setVisibility(View.INVISIBLE);
            // Each face was inflated with the list as parent but attachToRoot false, so it is
            // added here once its images are set.
            mContributionList.addView(faceLayout);
        }
    }

    /**
     * 设置圈子头部加入按钮状态
     */
    public void setJoinBtnStatus() {
        // Rebuilds the state from the tag, so mBang.isjoin can be brought in line with what a
        // request callback left on the button. The tag is null until bindBangHeadView or a
        // successful request has set it.
        setJoinBtnStatus("已加入".equals(bang_join_layout.getTag().toString()));
    }

    /**
     * 设置圈子头部加入按钮状态
     */
    public void setJoinBtnStatus(boolean isJoin) {

        // Keeps the model in step with the button when a model is bound.
        if (mBang != null) {
            mBang.isjoin = isJoin ? 1 : 0;
        }

        if (isJoin) {
            bang_join_layout.setSelected(true);
            bang_join_layout.setImageResource(R.drawable.lmb_7600_bangnei_yjr);
            bang_join_layout.setTag("已加入");
        } else {
            bang_join_layout.setSelected(false);
            bang_join_layout.setImageResource(R.drawable.lmb_7600_bangnei_jr);
            bang_join_layout.setTag("加入");
        }
    }

    /**
     * Redraws both tab buttons for a selected position. Position 0 gives the topic tab the skin or
     * fallback "normal" background and red text, while the inner tab gets the "press" background
     * and white text; any other value swaps these roles.
     */
    public void setTagPosition(int position) {
        if (0 == position) {
            // The skin nine-patch is used when the skin supplies it; otherwise the built-in
            // drawable of the same name.
            Drawable drawable = SkinUtil.getNinePatchDrawable("lmb_7202_bang_button_huati_normal");
            if (drawable != null) {
                ToolSource.setBackground(topic_tv_layout,drawable);
            } else {
                topic_tv_layout.setBackgroundResource(R.drawable.lmb_7202_bang_button_huati_normal);
            }
            bangnei_tv.setTextColor(getResources().getColor(R.color.white));
            topic_iv.setImageResource(R.drawable.bang_icon_huati_normal);
            bangnei_iv.setImageResource(R.drawable.bang_icon_bangnei_press);
            bangnei_tv_layout.setBackgroundResource(R.drawable.lmb_7202_bang_button_bangnei_press);
            // With the "preg" client flag the red comes from the skin; otherwise it is the app
            // resource colour.
            if (BaseDefine.isClientFlag("preg")) {
                int color = SkinUtil.getColorByName("red_1");
                topic_tv.setTextColor(color);
            } else
                topic_tv.setTextColor(getResources().getColor(R.color.red_1));
        } else {
            // Mirror of the position-0 branch with the two tabs exchanged.
            Drawable drawable = SkinUtil.getNinePatchDrawable("lmb_7202_bang_button_bangnei_normal");
            if (drawable != null) {
                ToolSource.setBackground(bangnei_tv_layout,drawable);
            } else {
                bangnei_tv_layout.setBackgroundResource(R.drawable.lmb_7202_bang_button_bangnei_normal);
            }
            topic_tv.setTextColor(getResources().getColor(R.color.white));
            topic_iv.setImageResource(R.drawable.bang_icon_huati_press);
            bangnei_iv.setImageResource(R.drawable.bang_icon_bangnei_normal);
            topic_tv_layout.setBackgroundResource(R.drawable.lmb_7202_bang_button_huati_press);
            if (BaseDefine.isClientFlag("preg")) {
                int colorByName = SkinUtil.getColorByName("red_1");
                bangnei_tv.setTextColor(colorByName);
            } else {
                bangnei_tv.setTextColor(getResources().getColor(R.color.red_1));
            }
        }
    }


    /**
     * Detaches the join listener and removes every child of the join button's parent view, not
     * just the button.
     */
    public void onDestroy() {
        if (bang_join_layout != null) {
            bang_join_layout.setOnClickListener(null);
            ((ViewGroup) bang_join_layout.getParent()).removeAllViews();
        }
    }

    /**
     * 申请加入圈子
     *
     * @param bid
     */
    private void requestJoinBang(final String bid) {
        // Sends a GET to "/bang/join" with the bid; the response is read as JSON whose "ret" of
        // "0" means success.
        OkGo.get(BaseDefine.host + "/bang/join").params("bid", bid).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Success notifies other screens first, then marks the button as joined
                    // directly, without calling setJoinBtnStatus.
                    if ("0".equals(json.optString("ret"))) {
                        sendJoinOrExitReceiver(bid);
                        bang_join_layout.setSelected(true);
                        bang_join_layout.setImageResource(R.drawable.lmb_7600_bangnei_yjr);
                        bang_join_layout.setTag("已加入");
                        LmbToast.makeText(getContext(), "加入成功", Toast.LENGTH_SHORT).show();

                        // The "bang" field inside "data" is itself a JSON string that Gson turns
                        // into a JoinBangList. A parse failure here is caught after the button and
                        // toast have already changed.
                        JSONObject dataJson = json.optJSONObject("data");
                        JoinBangList joinBangList = new Gson().fromJson(dataJson.optString("bang"), new TypeToken<JoinBangList>() {
                        }.getType());
                        // The dialog is shown only when the server sets is_show to 1, the list has
                        // rows and the host activity is still running. The cast needs the view's
                        // context to be an Activity.
                        if (1 == joinBangList.is_show && BaseTools.isActivityRuning((Activity) BangDetailHeadView.this.getContext())) {
                            if (joinBangList.list != null && joinBangList.list.size() > 0) {
                                JoinBangRecommendDialog dialog = new JoinBangRecommendDialog(BangDetailHeadView.this.getContext(), joinBangList.list, joinBangList.bang_count);
                                dialog.show();
                            }
                        }
                    } else {
                        // On failure the server's "msg" is shown and the button keeps its previous
                        // state.
                        LmbToast.makeText(getContext(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after success or failure, undoing the setEnabled(false) made by the click
                // handler.
                bang_join_layout.setEnabled(true);
            }
        });
    }

    /**
     * 申请退出圈子
     *
     * @param bid
     */
    private void requestQuitBang(final String bid) {
        // Same request shape as the join call, sent to "/bang/quit". On success the button state
        // is updated before the broadcast, the reverse of the join order.
        OkGo.get(BaseDefine.host + "/bang/quit").params("bid", bid).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    if ("0".equals(json.optString("ret"))) {
                        bang_join_layout.setSelected(false);
                        bang_join_layout.setImageResource(R.drawable.lmb_7600_bangnei_jr);
                        bang_join_layout.setTag("加入");
                        sendJoinOrExitReceiver(bid);
                        LmbToast.makeText(BangDetailHeadView.this.getContext(), "退出成功", Toast.LENGTH_SHORT).show();
                    } else {
                        LmbToast.makeText(BangDetailHeadView.this.getContext(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                bang_join_layout.setEnabled(true);
            }
        });
    }

    /**
     * 发送加入或退出圈子广播
     *
     * @param bid
     */
    private void sendJoinOrExitReceiver(String bid) {
        // Both join and quit successes go through here, so screens listening through AllBangTabAct
        // learn of the change.
        AllBangTabAct.sendJoinOrExitBangReceiver(getContext(), bid);
    }

    public void setOnHeadBehaveListener(OnHeadBehaveListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the host. onTabSelect receives 0 for the topic tab and 1 for the inner tab.
     */
    public interface OnHeadBehaveListener {
        /**
         * 头部tab选择回调
         *
         * @param position 选中的Tab位置
         */
        void onTabSelect(int position);

        /**
         * Called for a topic-area click that was not dropped as a fast double click.
         */
        void onTopicClick();
    }


    /**
     * Bottom-sheet dialog listing circles recommended after a join. The adapter reports row join
     * and quit buttons through onIsJoinBang, and the dialog updates the shared list and refreshes
     * the adapter.
     */
    private class JoinBangRecommendDialog extends Dialog implements JoinBangRecommendAdapter.JoinBangInterface {
        private ListView lv_like_bang;
        private JoinBangRecommendAdapter joinRecommendAdapter;
        /**
         * The bid from the latest row action; both request callbacks match rows against this
         * field, not against their own argument.
         */
        private String diaBid = "";//Dialog列表按钮操作的对应那一行bid
        private List<JoinBangList.JoinList> bangSimples;
        private int bang_count;

        /**
         * Only stores the list and count; the views are built in onCreate, which runs when the
         * dialog is first shown.
         */
        private JoinBangRecommendDialog(Context context, List<JoinBangList.JoinList> bangSimples, int bang_count) {
            super(context, R.style.attr_dialog);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            this.bangSimples = bangSimples;
            this.bang_count = bang_count;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.join_bang_recommend_dialog);
            lv_like_bang = (ListView) findViewById(R.id.lv_like_bang);
            lv_like_bang.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            TextView txt_dialog_title = (TextView) findViewById(R.id.txt_dialog_title);
            SkinUtil.setTextColor(txt_dialog_title,"red_1");
            Window window = getWindow();
            // Without a window the method returns before the adapter is attached, leaving the list
            // empty.
            if (window == null) return;
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width, with the height fixed at 300 dp and the dialog pinned to the
            // bottom.
            lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            lp.height = LocalDisplay.dp2px(300);
            window.setAttributes(lp);

            SkinUtil.injectSkin(findViewById(R.id.dialogView));
            joinRecommendAdapter = new JoinBangRecommendAdapter(getContext(), bangSimples, bang_count, this);
            lv_like_bang.setAdapter(joinRecommendAdapter);
            // Tapping a row opens that circle's detail page, logs an event carrying bang_count,
            // and closes the dialog.
            lv_like_bang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JoinBangList.JoinList bangSimple = bangSimples.get(position);
                    BangDetailActivity.startBangAct(getContext(), bangSimple.bid, "");
                    ToolCollecteData.collectStringData(getContext(), "10044", " | | |6|" + bang_count);
                    dismiss();
                }
            });

            // Called after the adapter and click listener are in place.
            ViewUtils.setAbsListViewHeightBasedOnChildren(lv_like_bang);
        }

        /**
         * An isJoinBang of 1 means join; any other value means quit.
         */
        @Override
        public void onIsJoinBang(int isJoinBang, String joinBid) {
            diaBid = joinBid;
            if (1 == isJoinBang) {
                //加入圈子
                joinBang(joinBid);
            } else {
                //退出圈子
                quitBang(joinBid);
            }
        }

        private void joinBang(final String joinBid) {
            // On success every row whose bid equals diaBid is marked isjoin 1 before the adapter
            // is refreshed. Errors print only when BaseDefine.DEBUG is set, and no button is
            // re-enabled here.
            OkGo.get(BaseDefine.host + "/bang/join").params("bid", joinBid).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if ("0".equals(json.optString("ret"))) {
                            LmbToast.makeText(getContext(), "加入成功", Toast.LENGTH_SHORT).show();
                            for (int i = 0; i < bangSimples.size(); i++) {
                                if (diaBid.equals(bangSimples.get(i).bid)) {
                                    bangSimples.get(i).isjoin = 1;
                                }
                            }
                            joinRecommendAdapter.notifyDataSetChanged();
                        } else {
                            LmbToast.makeText(getContext(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (BaseDefine.DEBUG) e.printStackTrace();
                    }
                }
            });
        }

        private void quitBang(String quitBid) {
            // Mirror of joinBang, setting isjoin to 0 on the matching rows.
            OkGo.get(BaseDefine.host + "/bang/quit").params("bid", quitBid).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if ("0".equals(json.optString("ret"))) {
                            LmbToast.makeText(getContext(), "退出成功", Toast.LENGTH_SHORT).show();
                            for (int i = 0; i < bangSimples.size(); i++) {
                                if (diaBid.equals(bangSimples.get(i).bid)) {
                                    bangSimples.get(i).isjoin = 0;
                                }
                            }
                            joinRecommendAdapter.notifyDataSetChanged();
                        } else {
                            LmbToast.makeText(getContext(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (BaseDefine.DEBUG) e.printStackTrace();
                    }
                }
            });
        }
    }
}
