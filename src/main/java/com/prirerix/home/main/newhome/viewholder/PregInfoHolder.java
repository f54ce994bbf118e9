/*
 * Binds the pregnancy header row of a list adapter. handleView inflates the header layout once per
 * new row, keeps a PregInfoHolder as the view's tag, and on every call fills that holder from the
 * PregInfoBean at the given position. While the row is attached to a window, it observes the music
 * player's PlayInfo and current AudioItem LiveData, using the inflater's context as the
 * LifecycleOwner. Those observers spin the music icon and copy the playing track id into the bound
 * bean, and they are removed when the row detaches. Click listeners open other screens and record
 * analytics events, and a ViewFlipper rotates notice tips under an arrow that setIndicator places.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.bean.NoticeTipsBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.mmchange.MotherChangeActivity;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.PregInfoBean;
import com.prirerix.home.main.newhome.views.PregNoticeTipsView;
import com.prirerix.home.main.preg.fetuschange.BabyHDPictureAct;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.music.MusicXmlyPrenatalDucateActivity;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleBarEmptyView;

import java.util.List;

/**
 * Instances are made only inside handleView and reach later calls through the row view's tag. All
 * state lives in view references plus the last bound bean.
 */
public class PregInfoHolder extends BaseHolder {
    private ImageView ivBbIcon;
    //当前体重
    private TextView  ppHolderFetusWeightContent;
    private ImageView ppHolderFetusWeightEdit;
    //距离分娩
    private TextView  ppHolderFetusDateTitle;
    //几天
    private TextView  ppHolderFetusDateContent;
    //天/小时/分钟
    private TextView  ppHolderFetusDateUnit;
    private LinearLayout linFetus;
    private TextView  ppHolderFetusChangeBtn;
    //宝宝变化 胎儿变化
    private TextView  tvBBChange;
    private TextView  tvMMChange;
    private ImageView ivMusicIcon;
    private ImageView ivWeightIcon;
    private TextView              tvBBIconText;
    private TextView              tvMMIconText;
    private ImageView             iv3d;
    private ImageView             ivPlayState;
    private TextView              tvPregWeek;
    private ViewFlipper           vfTips;
    private ImageView             ivJt;
    /**
     * Built in the constructor around ivMusicIcon but not started there. Only the play-state
     * observer in handleView starts or cancels it.
     */
    private ObjectAnimator        rotateAnim;
    private TitleBarEmptyView     ppHolderFetusTitle;
    private LinearLayout          ppHolderFetusLayout;
    private ImageView             ppHolderFetusBubble;
    private LinearLayout          llNotice;
    /**
     * Taken from the row view and used to build tip views and to send carousel analytics, so tips
     * share the view's context rather than the inflater's.
     */
    private Context               context;
    /**
     * The bean from the latest bind. currentAudioChange writes the playing track id into it, and
     * the music icon's click listener reads that id back at click time.
     */
    private PregInfoBean pregInfoBean;
    /**
     * Every lookup expects the preg_home_bb_header layout that handleView inflates. The rotation
     * animator is prepared last, once ivMusicIcon is known, and stays idle until playback state
     * asks for it.
     */
    public PregInfoHolder(View view) {
        super(view);
        ppHolderFetusTitle=(TitleBarEmptyView)view.findViewById(R.id.pp_holder_fetus_title);
        ppHolderFetusLayout=(LinearLayout)view.findViewById(R.id.pp_holder_fetus_layout);
        ppHolderFetusBubble=(ImageView)view.findViewById(R.id.pp_holder_fetus_bubble);
        ivBbIcon=(ImageView)view.findViewById(R.id.iv_bb_icon);
        ppHolderFetusWeightContent=(TextView)view.findViewById(R.id.pp_holder_fetus_weight_content);
        ppHolderFetusWeightEdit=(ImageView)view.findViewById(R.id.pp_holder_fetus_weight_edit);
        ppHolderFetusDateTitle=(TextView)view.findViewById(R.id.pp_holder_fetus_date_title);
        ppHolderFetusDateContent=(TextView)view.findViewById(R.id.pp_holder_fetus_date_content);
        ppHolderFetusDateUnit=(TextView)view.findViewById(R.id.pp_holder_fetus_date_unit);
        linFetus=(LinearLayout)view.findViewById(R.id.lin_fetus);
        ppHolderFetusChangeBtn=(TextView)view.findViewById(R.id.pp_holder_fetus_change_btn);
        tvBBChange=(TextView)view.findViewById(R.id.tv_bb_change);
        tvMMChange=(TextView)view.findViewById(R.id.tv_mm_change);
        ivMusicIcon=(ImageView)view.findViewById(R.id.iv_music_icon);
        ivWeightIcon=(ImageView)view.findViewById(R.id.iv_weight_icon);
        tvBBIconText=(TextView)view.findViewById(R.id.tv_bb_icon_text);
        tvMMIconText=(TextView)view.findViewById(R.id.tv_mm_icon_text);
        iv3d=(ImageView)view.findViewById(R.id.iv_3d);
        ivPlayState=(ImageView)view.findViewById(R.id.iv_play_state);
        tvPregWeek=(TextView)view.findViewById(R.id.tv_preg_week);
        vfTips=(ViewFlipper)view.findViewById(R.id.vf_tips);
        ivJt=(ImageView)view.findViewById(R.id.iv_jt);
        llNotice=(LinearLayout)view.findViewById(R.id.ll_notice);
        context=view.getContext();
        initRotateAnim(ivMusicIcon);
    }

    /**
     * This is the convertView pattern. With a null view it inflates the layout, creates and tags a
     * holder, and adds the attach listener once, and only then binds. list.get(position) must be
     * in range. An item that is not a PregInfoBean, or a view whose tag is not a holder, is
     * returned unchanged. The inflater's context must be a LifecycleOwner, or the attach callback
     * fails on its cast.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> list, int position, View view, ViewGroup viewGroup) {
        if (view==null) {
            view=inflater.inflate(R.layout.preg_home_bb_header,viewGroup,false);
            final PregInfoHolder infoHolder=new PregInfoHolder(view);
            view.setTag(infoHolder);
            // The listener is added only to a freshly inflated view, so each row view carries
            // exactly one. Observers are added on each attach and removed on each detach, which
            // keeps their count from growing across attach cycles.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    //绑定
                    LifecycleOwner context=(LifecycleOwner) inflater.getContext();
                    final MusicPlayerTotalControl musicPlayerTotalControl=MusicPlayerTotalControl.getInstance(inflater.getContext());
                    LiveData<PlayInfo> playInfoLiveData=musicPlayerTotalControl.getPlayInfo();
                    // Applying the current values before observing makes the icon correct at once.
                    // LiveData also delivers its latest value to a new active observer, so this
                    // update may run twice, which is harmless because it only sets an image and an
                    // animation state.
                    playInfoChange(musicPlayerTotalControl,playInfoLiveData.getValue());
                    playInfoLiveData.observe(context, new Observer<PlayInfo>() {
                        @Override
                        public void onChanged(@Nullable PlayInfo playInfo) {
                            playInfoChange(musicPlayerTotalControl,playInfo);
                        }
                    });
                    LiveData<AudioItem> itemLiveData=musicPlayerTotalControl.getCurrentAudio();
                    currentAudioChange(itemLiveData.getValue());
                    itemLiveData.observe(context, new Observer<AudioItem>() {
                        @Override
                        public void onChanged(@Nullable AudioItem audioItem) {
                            currentAudioChange(audioItem);
                        }
                    });
                }
                /**
                 * Called when playInfo's value has been changed.
                 */
                private void playInfoChange(MusicPlayerTotalControl musicPlayerTotalControl, PlayInfo playInfo) {
                    if (playInfo!=null) {
                        AudioItem currentAudio=musicPlayerTotalControl.getCurrentAudio().getValue();
                        if (currentAudio!=null) {
                            if (playInfo.status==3&&!"course".equals(currentAudio.getGenre())) {
                                infoHolder.ivPlayState.setImageResource(R.drawable.pp_5300_home_zanting_icon);
                                if (infoHolder.rotateAnim!=null) {
                                    // The isRunning check keeps repeated updates from restarting
                                    // the spin at 0 degrees, because start() on a running animator
                                    // restarts it.
                                    if (!infoHolder.rotateAnim.isRunning()) {
                                        infoHolder.rotateAnim.start();
                                    }
                                }
                                // Returning skips the reset block below, which would otherwise
                                // switch the icon back to play and cancel the spin.
                                return;
                            }
                        }
                    }
                    infoHolder.ivPlayState.setImageResource(R.drawable.pp_5300_home_bofang_icon1);
                    if (infoHolder.rotateAnim!=null) {
                        if (infoHolder.rotateAnim.isRunning()) {
                            // cancel() leaves the icon at whatever angle it had reached instead of
                            // snapping it back to 0.
                            infoHolder.rotateAnim.cancel();
                        }
                    }
                }
                /**
                 * Called when the current audio item has been changed.
                 */
                private void currentAudioChange(AudioItem audioItem) {
                    if (audioItem==null) return;
                    if (!"music".equals(audioItem.getGenre())) return;
                    String cover=audioItem.getAlbum();
                    ImageLoaderNew.loadStringRes(infoHolder.ivMusicIcon, cover, DefaultImageLoadConfig.optionsPicSmallCircle());
                    //胎教音乐id跟随当前播放
                    if (infoHolder.pregInfoBean!=null) {
                        if (infoHolder.pregInfoBean.fetal_development!=null) {
                            if (infoHolder.pregInfoBean.fetal_development.antenatal_training_time!=null) {
                                infoHolder.pregInfoBean.fetal_development.antenatal_training_time.id = audioItem.getMediaId();
                            }
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    //解绑
                    LifecycleOwner context=(LifecycleOwner) inflater.getContext();
                    MusicPlayerTotalControl instance=MusicPlayerTotalControl.getInstance(inflater.getContext());
                    instance.getCurrentAudio().removeObservers(context);
                    instance.getPlayInfo().removeObservers(context);
                }
            });
        }
        // The tag check keeps a view from another row type, tagged differently, from being cast
        // and bound here.
        if (view.getTag() instanceof PregInfoHolder) {
            final PregInfoHolder holder=(PregInfoHolder)view.getTag();
            final ColumnListBean item=list.get(position);
            if (item instanceof PregInfoBean) {
                final PregInfoBean pregInfoBean=(PregInfoBean)item;
                // The bean is stored before anything else so the attach-time observers update the
                // row currently shown.
                holder.pregInfoBean=pregInfoBean;
                ImageLoaderNew.loadStringRes(holder.ivBbIcon,pregInfoBean.baby_icon, DefaultImageLoadConfig.optionsPicNotDef());
                //几天
                holder.ppHolderFetusDateContent.setText(""+pregInfoBean.babyExpectedDays);
                //距离预产期
                if (!TextUtils.isEmpty(pregInfoBean.tip)) {
                    holder.ppHolderFetusDateTitle.setText(pregInfoBean.tip);
                }
                //天/小时/分钟
                holder.ppHolderFetusDateUnit.setText(pregInfoBean.day_dw);
                //当前体重
                holder.ppHolderFetusWeightContent.setText(""+pregInfoBean.weight);
                // When mm_development is null, or its main_desc is empty (see setText), tvMMChange
                // keeps its existing text.
                if (pregInfoBean.mm_development!=null) {
                    holder.setText(holder.tvMMChange,pregInfoBean.mm_development.main_desc,"妈妈变化：");
                }
                //当前孕周
                holder.tvPregWeek.setText(pregInfoBean.cur_preg);
                // With a null notice_position, nothing here changes the weight icon, its caption
                // or its click listener.
                if (pregInfoBean.notice_position!=null) {
                    ImageLoaderNew.loadStringRes(holder.ivWeightIcon,pregInfoBean.notice_position.icon,DefaultImageLoadConfig.optionsPicNotDef());
                    holder.tvMMIconText.setText(pregInfoBean.notice_position.title);
                    holder.ivWeightIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //体重预警点击
                            ToolCollecteData.collectStringData(inflater.getContext(),"21583",
                                    pregInfoBean.notice_position.id+"| | | | ");
                            // jump_type chooses the target. "1000" opens a web view with
                            // jump_value as the URL, "1001" opens topic detail with -1 as the
                            // extra argument, "1002" opens subject detail, and "5003" and "5004"
                            // open the two shop activities. Any other value, null included, opens
                            // weight management.
                            if ("1000".equals(pregInfoBean.notice_position.jump_type)) {
                                //h5
                                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(inflater.getContext(),pregInfoBean.notice_position.jump_value);
                            }else if ("1001".equals(pregInfoBean.notice_position.jump_type)) {
                                //话题详情
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(inflater.getContext(),pregInfoBean.notice_position.jump_value,-1);
                            }else if ("1002".equals(pregInfoBean.notice_position.jump_type)) {
                                //专辑详情
                                AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(inflater.getContext(),pregInfoBean.notice_position.jump_value);
                            }else if ("5003".equals(pregInfoBean.notice_position.jump_type)) {
                                //有赞商品
                                AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(inflater.getContext(),pregInfoBean.notice_position.jump_value);
                            } else if ("5004".equals(pregInfoBean.notice_position.jump_type)){
                                //芒果商品
                                AppManagerWrapper.getInstance().getAppManger().startMangoActivity(inflater.getContext(),pregInfoBean.notice_position.jump_value);
                            } else {
                                //体重管理
                                AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(inflater.getContext());
                            }
                        }
                    });
                }

                // The description is set whenever fetal_development exists. The music cover,
                // caption and click target additionally need antenatal_training_time.
                if (pregInfoBean.fetal_development!=null) {
                    holder.setText(holder.tvBBChange,pregInfoBean.fetal_development.main_desc,"胎儿变化：");
                    if (pregInfoBean.fetal_development.antenatal_training_time!=null) {
                        ImageLoaderNew.loadStringRes(holder.ivMusicIcon,pregInfoBean.fetal_development.antenatal_training_time.music_pic,DefaultImageLoadConfig.optionsPicSmallCircleDefPic(0));
                        holder.tvBBIconText.setText(pregInfoBean.fetal_development.antenatal_training_time.title);
                        holder.ivMusicIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read when the icon is tapped, not when the row is
                                // bound, so an overwrite from currentAudioChange takes effect.
                                MusicXmlyPrenatalDucateActivity.startAutoPlayActivity(inflater.getContext(),"2",pregInfoBean.fetal_development.antenatal_training_time.id,true);
                                //音乐胎教点击
                                ToolCollecteData.collectStringData(inflater.getContext(),"21582");
                            }
                        });
                    }

                }
                // The bubble row is shown only when preg_bubble_tips exists and has a non-empty
                // title. Both other cases hide it.
                if (pregInfoBean.preg_bubble_tips!=null) {
                    if (!StringUtils.isEmpty(pregInfoBean.preg_bubble_tips.bubble_tips_title)) {
                        holder.linFetus.setVisibility(View.VISIBLE);
                        // Type 3 gets its own background, text color and arrow drawable. Every
                        // other type shares the second style, and both styles use 11dp of drawable
                        // padding.
                        if (pregInfoBean.preg_bubble_tips.bubble_type==3) {
                            holder.linFetus.setBackgroundDrawable(inflater.getContext().getResources().getDrawable(R.drawable.pp_5700_yunqi_icon_pop2));
                            holder.ppHolderFetusChangeBtn.setTextColor(0xFF50D0C6);
                            holder.ppHolderFetusChangeBtn.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.pp_5700_yunqi_icon_jiantou, 0);
                            holder.ppHolderFetusChangeBtn.setCompoundDrawablePadding(LocalDisplay.dp2px(11));

                        }else {
                            holder.linFetus.setBackgroundDrawable(inflater.getContext().getResources().getDrawable(R.drawable.pp_5300_home_kuang_icon2));
                            holder.ppHolderFetusChangeBtn.setTextColor(0xFFFFFFFF);
                            holder.ppHolderFetusChangeBtn.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.fetus_baby_arrow, 0);
                            holder.ppHolderFetusChangeBtn.setCompoundDrawablePadding(LocalDisplay.dp2px(11));
                        }
                        holder.ppHolderFetusChangeBtn.setText(pregInfoBean.preg_bubble_tips.bubble_tips_title);
                        holder.linFetus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The type is read at click time. Type 1 plays bubble_url in the
                                // video detail screen, 2 opens it in a web view, 3 starts
                                // baby-info setup, and any other value does nothing.
                                int bubble_type = pregInfoBean.preg_bubble_tips.bubble_type;
                                if (bubble_type == 1) {
                                    VideoPlayerDetailActivity.startVideoPlayerDetailActivity(inflater.getContext(), pregInfoBean.preg_bubble_tips.bubble_url, "0");
                                } else if (bubble_type == 2) {
                                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(inflater.getContext(), pregInfoBean.preg_bubble_tips.bubble_url);
                                } else if (bubble_type == 3) {
                                    // When the "is_counter_running" preference is false, setup
                                    // starts directly. When it is true, a confirm dialog appears
                                    // first: the negative button does nothing, and the positive
                                    // one runs the same launch plus a broadcast.
                                    boolean is_counter_running= PreferenceUtil.getInstance(inflater.getContext()).getBoolean("is_counter_running", false);
                                    if (!is_counter_running) {
                                        BaseTools.collectStringData(inflater.getContext(), "21002", " | | |" + PreferenceUtil.getInstance(inflater.getContext()).getString("loginUser_bbid", "") + "| ");
                                        IPregManager.launcher().startSetBabyInfo(inflater.getContext(),
                                                PreferenceUtil.getInstance(inflater.getContext()).getString("loginUser_bbid", ""),
                                                "",
                                                pregInfoBean.conceivedDate + 24192000,pregInfoBean.days);
                                        ToolCollecteData.collectStringData(inflater.getContext(), "21384","5| | | | ");
                                        ToolCollecteData.collectStringData(inflater.getContext(), "21473","6| | | | ");
                                        return;
                                    }
                                    PregHomeTools.showConfirmDialog(inflater.getContext()
                                            , "温馨提示"
                                            ,"胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换"
                                            , "否"
                                            , "是"
                                            , new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The "baby_state_change" broadcast goes out before
                                                    // the setup screen starts, so receivers learn of the
                                                    // switch first.
                                                    inflater.getContext().sendBroadcast(new Intent("baby_state_change"));
                                                    BaseTools.collectStringData(inflater.getContext(), "21002", " | | |" + PreferenceUtil.getInstance(inflater.getContext()).getString("loginUser_bbid", "") + "| ");
                                                    ToolCollecteData.collectStringData(inflater.getContext(), "21473","6| | | | ");
                                                    IPregManager.launcher().startSetBabyInfo(inflater.getContext(),
                                                            PreferenceUtil.getInstance(inflater.getContext()).getString("loginUser_bbid", ""),
                                                            "",
                                                            pregInfoBean.conceivedDate + 24192000,pregInfoBean.days);
                                                    ToolCollecteData.collectStringData(inflater.getContext(), "21384","5| | | | ");
                                                }
                                            });
                                }

                                }
                        });
                    }else {
                        holder.linFetus.setVisibility(View.GONE);
                    }
                }else {
                    holder.linFetus.setVisibility(View.GONE);
                }

                // Starts a new scale pulse on the 3D bubble on every bind.
                holder.bubbleAnim(holder.ppHolderFetusBubble);
                holder.tvBBChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PPMainLauncher.fetusWeekChangeAct(inflater.getContext());
                        ToolCollecteData.collectStringData(inflater.getContext(), "21580");
                    }
                });
                holder.tvMMChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MotherChangeActivity.startMotherChangeActivity(inflater.getContext());
                        ToolCollecteData.collectStringData(inflater.getContext(), "21581");
                    }
                });
                // The weight preference is saved before the activity starts so the activity can
                // read it. A non-zero isAntenatalData is stored as true, and zero as false.
                holder.ppHolderFetusWeightEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isAntenatalData = pregInfoBean.smartscale_info.motherData.isAntenatalData!=0;

                        PreferenceUtil.getInstance(inflater.getContext()).saveBoolean(WeightPreferenceKeys.WeightHaveRecord, isAntenatalData);

                        FetusEvaluateRecordAct.startInstance(inflater.getContext());
                        ToolCollecteData.collectStringData(inflater.getContext(), "21579");
                    }
                });
                //3d
                holder.ppHolderFetusBubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(inflater.getContext(), "21578");
                        // The analytics event is recorded on every tap, but the picture screen
                        // opens only when fetus_3d is present.
                        if (pregInfoBean.fetus_3d!=null) {
                            BabyHDPictureAct.startInstance(inflater.getContext(), pregInfoBean.fetus_3d);
                        }
                    }
                });
                //提示轮播
                if (pregInfoBean.notice_tips!=null&&!pregInfoBean.notice_tips.isEmpty())
                {
                    holder.llNotice.setVisibility(View.VISIBLE);
                    // Old tip views are cleared first, so rebinding the same row does not stack
                    // duplicate tips.
                    holder.vfTips.removeAllViews();
                    for (int i=0;i<pregInfoBean.notice_tips.size();i++)
                    {
                        final PregNoticeTipsView newPregNoticeTipsView=new PregNoticeTipsView(holder.context);
                        newPregNoticeTipsView.bindData(pregInfoBean.notice_tips.get(i));
                        // One exposure event is sent per tip each time the row binds, tagged with
                        // the tip id.
                        ToolCollecteData.collectStringData(holder.context,"21888",pregInfoBean.notice_tips.get(i).id+"|1| | | ");
                        newPregNoticeTipsView.setState(1);
                        newPregNoticeTipsView.setiCloseView(new PregNoticeTipsView.ICloseViewEvent() {
                            @Override
                            public void closeView(View view, NoticeTipsBean bean) {
                                //删除此提示
                                holder.vfTips.removeView(view);
                                pregInfoBean.notice_tips.remove(bean);
                                if (holder.vfTips.getChildCount()<=0) {
                                    holder.llNotice.setVisibility(View.GONE);
                                }
                                if (holder.vfTips.getChildCount()<=1) {
                                    holder.vfTips.setAutoStart(false);
                                    holder.vfTips.stopFlipping();
                                    setIndicator(holder);
                                }
                            }
                        });
                        holder.vfTips.addView(newPregNoticeTipsView);
                    }

                    // Hiding the arrow when a flip starts and re-placing it when the flip ends
                    // keeps it from pointing at the old tip during the transition.
                    // setAnimationListener replaces any listener left by an earlier bind.
                    holder.vfTips.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            holder.ivJt.setVisibility(View.INVISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setIndicator(holder);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // A single tip stays still, and two or more tips flip automatically.
                    if (holder.vfTips.getChildCount()<=1) {
                        holder.vfTips.setAutoStart(false);
                        holder.vfTips.stopFlipping();
                    }else {
                        holder.vfTips.setAutoStart(true);
                        holder.vfTips.startFlipping();
                    }
                    // Places the arrow right away for the first tip, because no in-animation has
                    // ended yet to do it.
                    setIndicator(holder);
                }else{
                    holder.llNotice.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * The current child is always a PregNoticeTipsView, because only those are added to vfTips. A
     * null current view leaves the arrow untouched.
     */
    private static void setIndicator(PregInfoHolder holder) {
        PregNoticeTipsView currentView=(PregNoticeTipsView)holder.vfTips.getCurrentView();
        if (currentView==null) return;
        // Type 3 tips get one arrow drawable and every other type gets the other, so the arrow's
        // look follows the tip now shown.
        if (currentView.getType()==3) {
            holder.ivJt.setImageResource(R.drawable.pp_5820_home_pop_hjt_icon);
        }else {
            holder.ivJt.setImageResource(R.drawable.pp_5820_home_pop_ljt_icon);
        }
        ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams)holder.ivJt.getLayoutParams();
        // The left margin is ((screenWidth - 12dp) / 10) * (2 * toolIndex + 1) - 2dp, which is the
        // centre of slot toolIndex when the width is split into fifths. At 1080 px and density 3,
        // 12dp is 36 px and 2dp is 6 px, so 1044 / 10 truncates to 104. Index 0 then gives 104 - 6
        // = 98 px, and index 2 gives 104 * 5 - 6 = 514 px.
        layoutParams.setMargins(((LocalDisplay.SCREEN_WIDTH_PIXELS-LocalDisplay.dp2px(12))/10)*(currentView.getToolIndex()*2+1)-LocalDisplay.dp2px(2),0,0,0);
        holder.ivJt.setLayoutParams(layoutParams);
        holder.ivJt.setVisibility(View.VISIBLE);
    }

    /**
     * Scales the view to 110% and back over 2000 ms at a linear rate, repeating without end.
     * Nothing in this class keeps or cancels the animator.
     */
    private void bubbleAnim(ImageView imageView) {
        ObjectAnimator animation=ObjectAnimator.ofPropertyValuesHolder(imageView
                , PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f)
                , PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f)
        );
        animation.setDuration(2000);
        animation.setRepeatMode(ValueAnimator.RESTART);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }
    /**
     * An empty name returns early and leaves the view's old text. The bold and color spans cover
     * the first textR.length() characters, so they style the label only when name begins with it.
     * For example, with name "胎儿变化：长大了" and textR "胎儿变化：", the five label characters are styled.
     */
    private void setText(TextView view,String name, String textR){
        if (StringUtils.isEmpty(name))return;
        SpannableStringBuilder mSpannedText = new SpannableStringBuilder(name);
        if (name.contains(textR)) {
            mSpannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, textR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannedText.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, textR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(mSpannedText);
    }

    /**
     * 初始化旋转动画
     */
    private void initRotateAnim(ImageView view){
        rotateAnim = ObjectAnimator.ofPropertyValuesHolder(view
                , PropertyValuesHolder.ofFloat("rotation", 0f, 360f));
        rotateAnim.setDuration(4000);
        rotateAnim.setRepeatMode(ValueAnimator.RESTART);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
    }
}
