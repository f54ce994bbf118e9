/*
 * Shows a course's episode list followed by a two-column grid of recommended courses in one
 * RecyclerView, and keeps the highlighted episode in step with the global audio player.
 * newInstance stores the bean, source and location before any view exists; onCreateView then sets
 * up the grid, spacing, scroll listener and player observer in initView, and setData flattens the
 * bean into one mixed list for the inner adapter and scrolls to the chosen episode. Play state
 * reaches the adapter from the player's LiveData observer and from the host through
 * setCurrentPositionAndPlayState. Taps and a one-time scroll notice go out through
 * OnItemClickCallback.
 */
package com.prirerix.home.member.course.util;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class CourseMusicButtomListFragment extends Fragment {
    private View contentView;
    private RecyclerView mListView;
    private CourseMusicListAdapter courseMusicListAdapter;
    private OnItemClickCallback onItemClickCallback;
    /**
     * Cached with course_id and single_course_id so that setData can pass them to an adapter
     * created after the host has already reported the play state.
     */
    private int playState = 0;
    private String course_id;
    private GridLayoutManager gridManager;
    private CourseVideoMemberBean courseVideoMemberBean;
    private String single_course_id;

    /**
     * Set from the bean in setSingleRecommendData and used by setData to pick the episode to
     * scroll to when source is not 1.
     */
    private String currentPlayId = "";
    //打开页面来源，1-从上次学习跳转
    private int source = 0;
    /**
     * Adapter index of the episode found by selectCurrentPlayItem; the value 0 covers both the
     * first row and no match, and onScrolled skips its check in either case.
     */
    private int currentPlayPosition = 0;
    /**
     * One-shot flag: onScrolled clears it after the first initScroll call, so the callback fires
     * at most once per fragment instance.
     */
    private boolean isInitCurrent = true;
    /**
     * Only compared against 0 in onScrolled, where a value of 0 turns the visibility check off.
     */
    private int location;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout_* attributes are not applied
        // here. initView must run before setData because setData needs mListView.
        contentView = inflater.inflate(R.layout.course_music_list_fragment, null);
        initView();
        setData();
        return contentView;
    }

    /**
     * Must run before onCreateView, since setData reads these fields. The bean cannot be null here
     * because its single_course_id is read directly.
     */
    public void setSingleRecommendData(CourseVideoMemberBean courseVideoMemberBean, int source, int location) {
        this.courseVideoMemberBean = courseVideoMemberBean;
        this.currentPlayId = courseVideoMemberBean.single_course_id;
        this.source = source;
        this.location = location;
    }

    private void initView() {
        mListView = contentView.findViewById(R.id.lv_list);
        // Two spans per row: the span lookup below gives recommend cards one span each, so they
        // pair up, while episodes and the title row take both spans.
        gridManager = new GridLayoutManager(getContext(), 2);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 推荐项两列显示，其余占满一行
                if (courseMusicListAdapter.getItemViewType(position) != CourseMusicListAdapter.ITEM_TYPE2) {
                    return gridManager.getSpanCount();
                }
                return 1;
            }
        });
        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
                // Spacing applies to recommend cards only. Parity comes from the absolute adapter
                // position, not the position within the recommend block. With 3 episodes the title
                // sits at index 3 and the first card at index 4 (case 0: right 15dp, left 8dp).
                // With 2 episodes the first card is at index 3 (case 1).
                if (holder instanceof CourseMusicListAdapter.RecommendListViewHolder) {
                    int itemPosition = parent.getChildAdapterPosition(view);//当前Item的位置
                    int position = itemPosition % 2;
                    outRect.top = LocalDisplay.dp2px(15);
                    switch (position) {
                        case 0:
                            outRect.right = LocalDisplay.dp2px(15);
                            outRect.left = LocalDisplay.dp2px(8);
                            break;
                        case 1:
                            outRect.left = LocalDisplay.dp2px(15);
                            outRect.right = LocalDisplay.dp2px(8);
                            break;
                        // Reached when getChildAdapterPosition returns RecyclerView.NO_POSITION
                        // (-1), because -1 % 2 is -1 in Java; only the top offset is set then.
                        default:
                            break;
                    }
                }
            }
        });
        mListView.setLayoutManager(gridManager);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check runs only when the list was not opened from last-learn (source 1),
                // location is non-zero and an episode other than the first row was found.
                // findViewByPosition returns null when that row is not laid out, which counts as
                // not visible.
                if (source != 1 && location != 0 && currentPlayPosition != 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    View view = layoutManager.findViewByPosition(currentPlayPosition);
                    boolean isItemFullyVisible = isItemVisible(view);
                    // The first scroll that leaves the current episode row off-screen or clipped
                    // at the top triggers initScroll once; later scrolls do nothing because
                    // isInitCurrent is then false.
                    if (isInitCurrent && !isItemFullyVisible) {
                        if (onItemClickCallback != null) {
                            onItemClickCallback.initScroll();
                        }
                        isInitCurrent = false;
                    }

                }
            }
        });

        MediaBrowserManager mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        // The fragment is the lifecycle owner, so updates stop when it is destroyed. The observer
        // is registered before setData creates the adapter, which is why a null adapter returns
        // early. Once the fragment becomes active, LiveData delivers the latest value again, so
        // the adapter catches up.
        mediaBrowserManager.getPlayInfo().observe(this, new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                // Each play-info change rereads the current audio item. Its extra JSON gives the
                // course id and its media id gives the episode id that the adapter compares
                // against.
                AudioItem audioItem = mediaBrowserManager.getCurrentAudio().getValue();
                if (courseMusicListAdapter == null) return ;
                if (audioItem != null) {
                    String course_id = audioItem.getExtraJsonObj().optString("course_id");
                    // Status 3 maps to play state 1 and any other status, or a null PlayInfo, maps
                    // to 0. With no current audio item at all, every highlight is cleared.
                    if (playInfo != null && playInfo.status == 3) {
                        courseMusicListAdapter.setCurrentPositionAndPlayState(course_id, audioItem.getMediaId(), 1);
                    } else {
                        courseMusicListAdapter.setCurrentPositionAndPlayState(course_id, audioItem.getMediaId(), 0);
                    }
                }else {
                    courseMusicListAdapter.setResetState();
                }
            }
        });
    }

    /**
     * Only the top edge is tested: getLocalVisibleRect gives top 0 when the view's top is not
     * clipped, so a row cut off at the bottom still returns true.
     */
    private boolean isItemVisible(View view) {
        if (view == null) return false;
        Rect itemRect = new Rect();
        view.getLocalVisibleRect(itemRect);
        // 检查item是否完全可见
        return itemRect.top == 0;
    }

    /**
     * Values are always cached. When the adapter already exists they are forwarded at once and the
     * list scrolls to the episode, which also updates currentPlayPosition; otherwise setData
     * applies the cached values later.
     */
    public void setCurrentPositionAndPlayState(String course_id, String single_course_id, int playState) {
        this.course_id = course_id;
        this.single_course_id = single_course_id;
        this.playState = playState;
        if (courseMusicListAdapter != null) {
            courseMusicListAdapter.setCurrentPositionAndPlayState(this.course_id, this.single_course_id, playState);
            selectCurrentPlayItem(this.single_course_id);
        }
    }

    public void setResetState() {
        if (courseMusicListAdapter != null) {
            courseMusicListAdapter.setResetState();
        }
    }

    /**
     * Builds one list in a fixed order: episodes, then an Integer marker, then recommend cards.
     * The adapter's view types and the item decoration's parity both depend on this order. If both
     * source lists are empty, no adapter is created and the selection helpers return early.
     */
    private void setData() {
        if (courseVideoMemberBean != null) {
            List data = new ArrayList();
            if (courseVideoMemberBean.single_course_list != null && !courseVideoMemberBean.single_course_list.isEmpty()) {
                data.addAll(courseVideoMemberBean.single_course_list);
            }
            if (courseVideoMemberBean.recommend_list != null && !courseVideoMemberBean.recommend_list.isEmpty()) {
                // Only the Integer type of this marker matters: getItemViewType maps any Integer
                // to the recommend title row. It is added only when there are recommend cards to
                // follow it.
                data.add(100);
                data.addAll(courseVideoMemberBean.recommend_list);
            }
            if (!data.isEmpty()) {
                //初始化适配器
                courseMusicListAdapter = new CourseMusicListAdapter(getContext(), data);
                //设置适配器
                mListView.setAdapter(courseMusicListAdapter);
                if (courseMusicListAdapter != null) {
                    // The callback is passed from the fragment field because the host may have set
                    // it before the view, and so the adapter, existed.
                    courseMusicListAdapter.setOnItemClickCallback(onItemClickCallback);
                    courseMusicListAdapter.setCurrentPositionAndPlayState(course_id, single_course_id, playState);
                }
            }
            if (source == 1) {
                //选中上次播放的
                selectIsLastLearnItem();
            } else {
                selectCurrentPlayItem(currentPlayId);
            }
        }
    }

    /**
     * Scrolls to the first episode flagged is_last_learn. Unlike selectCurrentPlayItem, it leaves
     * currentPlayPosition at 0, which keeps the onScrolled check off. With no flagged episode
     * nothing scrolls.
     */
    private void selectIsLastLearnItem() {
        if (courseMusicListAdapter == null || courseMusicListAdapter.getmList() == null) return;
        int size = courseMusicListAdapter.getmList().size();
        for (int i = 0; i < size; i++) {
            Object objA = courseMusicListAdapter.getmList().get(i);
            if (objA instanceof CourseVideoMemberBean.SingleCourseMemberListBean) {
                CourseVideoMemberBean.SingleCourseMemberListBean courseMusicTypeBean = (CourseVideoMemberBean.SingleCourseMemberListBean) objA;
                if (courseMusicTypeBean.is_last_learn == 1) {
                    //选中某项
                    mListView.scrollToPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Linear scan for the first episode whose id equals currId; the Integer marker and recommend
     * cards are skipped by the instanceof test. With no match, neither the position nor the scroll
     * changes.
     */
    private void selectCurrentPlayItem(String currId) {
        if (courseMusicListAdapter == null || courseMusicListAdapter.getmList() == null) return;
        int size = courseMusicListAdapter.getmList().size();
        for (int i = 0; i < size; i++) {
            Object objA = courseMusicListAdapter.getmList().get(i);
            if (objA instanceof CourseVideoMemberBean.SingleCourseMemberListBean) {
                CourseVideoMemberBean.SingleCourseMemberListBean courseMusicTypeBean = (CourseVideoMemberBean.SingleCourseMemberListBean) objA;
                if (courseMusicTypeBean.single_course_id.equals(currId)) {
                    currentPlayPosition = i;
                    //选中某项
                    mListView.scrollToPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Stored on the fragment and also pushed to the adapter if it exists, so the order of this
     * call relative to onCreateView does not matter.
     */
    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
        if (courseMusicListAdapter != null) {
            courseMusicListAdapter.setOnItemClickCallback(onItemClickCallback);
        }
    }

    /**
     * Non-static inner class: its click handlers read the fragment's source and
     * courseVideoMemberBean. mList holds three kinds of items, and each kind picks a view type and
     * holder.
     */
    private class CourseMusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_TYPE1 = 0;
        private static final int ITEM_TYPE2 = 1;
        private static final int ITEM_TYPE3 = 2;
        private Context context;
        private List<Object> mList;
        private OnItemClickCallback onItemClickCallback;
        /**
         * Starts empty so that the first setCurrentPositionAndPlayState call always refreshes;
         * isEmpty treats null the same way.
         */
        private String mSingle_course_id = "";
        private String mCourse_id = "";
        private int playState = 0;
        private CourseUiExt courseUiExt;

        private ImageLoadConfig imageLoadConfig;

        public List<Object> getmList() {
            return mList;
        }

        public CourseMusicListAdapter(Context context, List<Object> mList) {
            super();
            courseUiExt = new CourseUiExt();
            this.context = context;
            this.mList = mList;
            // A single config is reused for every animated play-state image bound by this adapter.
            imageLoadConfig = new ImageLoadConfig.Builder()
                    .setAsGif(true)
                    .setCropType(1)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setSize(new ImageLoadConfig.OverrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE))
                    .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                    .build();
        }

        public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
            this.onItemClickCallback = onItemClickCallback;
        }

        /**
         * @param course_id  专栏id
         * @param mCourse_id 单集id
         * @param playState  播放状态
         */
        public void setCurrentPositionAndPlayState(String course_id, String mCourse_id, int playState) {
            // The redraw is skipped only when the play state and both stored ids match and neither
            // stored id is empty. For example, with stored ids "" the first call always notifies.
            // The second parameter is stored as the episode id and the first as the course id.
            boolean isSameCourse_id = !TextUtils.isEmpty(this.mCourse_id) && this.mCourse_id.equals(course_id);
            boolean isSameMCourse_id = !TextUtils.isEmpty(this.mSingle_course_id) && this.mSingle_course_id.equals(mCourse_id);
            if (this.playState == playState && isSameCourse_id && isSameMCourse_id) {
                return;
            }
            this.mCourse_id = course_id;
            this.mSingle_course_id = mCourse_id;
            this.playState = playState;
            notifyDataSetChanged();
        }

        /**
         * Clears the episode highlight on every row and redraws the whole list.
         */
        public void setResetState() {
            playState = 0;
            mCourse_id = "";
            mSingle_course_id = "";
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = mList.get(position);
            if (item instanceof CourseVideoMemberBean.SingleCourseMemberListBean) {
                return ITEM_TYPE1;
            } else if (item instanceof CourseVideoMemberBean.RecommendMemberListBean) {
                return ITEM_TYPE2;
            } else if (item instanceof Integer) {
                return ITEM_TYPE3;
            } else {
                // Not reached with the lists built by setData, which adds only the three kinds
                // tested above.
                return super.getItemViewType(position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE1) {
                return new PlayDataViewHolder(LayoutInflater.from(context).inflate(R.layout.course_music_list_fragment_item, parent, false));
            } else if (viewType == ITEM_TYPE2) {
                return new RecommendListViewHolder(LayoutInflater.from(context).inflate(R.layout.course_music_recommend_list, parent, false));
            } else if (viewType == ITEM_TYPE3) {
                return new RecommendTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.course_music_recommend_title_list, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each branch below sets the title colour and the play-state image explicitly, because
            // recycled holders keep whatever the previous row set.
            if (holder instanceof PlayDataViewHolder) {
                CourseVideoMemberBean.SingleCourseMemberListBean bean = (CourseVideoMemberBean.SingleCourseMemberListBean) mList.get(position);
                PlayDataViewHolder playDataViewHolder = (PlayDataViewHolder) holder;
                // The highlight compares only the episode id, not the course id. In the
                // highlighted row, play state 1 shows the animated image and any other state shows
                // a static one; other rows show an icon chosen by bean.type, "1" or otherwise.
                if (!TextUtils.isEmpty(mSingle_course_id) && bean.single_course_id.equals(mSingle_course_id)) {
                    playDataViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_F76045));
                    if (playState == 1) {
                        ImageLoaderNew.loadGif(playDataViewHolder.ivPlayState, R.drawable.bofang, imageLoadConfig,null);
                    } else {
                        playDataViewHolder.ivPlayState.setImageResource(R.drawable.zanting);
                    }
                } else {
                    playDataViewHolder.tvTitle.setTextColor(0xff222222);
                    if ("1".equals(bean.type)) {
                        playDataViewHolder.ivPlayState.setImageResource(R.drawable.pp_5500_ffkc_shipin_icon);
                    } else {
                        playDataViewHolder.ivPlayState.setImageResource(R.drawable.pp_5500_ffkc_yinpin_icon);
                    }
                }

                // Only one badge is shown: is_last_learn takes precedence over learn_finish, and
                // with neither flag the badge is hidden.
                if (bean.is_last_learn == 1) {
                    playDataViewHolder.iv_shangcixued.setVisibility(View.VISIBLE);
                    playDataViewHolder.iv_shangcixued.setImageResource(R.drawable.pp_5500_ffkc_shangcixued_icon);
                } else if (bean.learn_finish == 1) {
                    playDataViewHolder.iv_shangcixued.setVisibility(View.VISIBLE);
                    playDataViewHolder.iv_shangcixued.setImageResource(R.drawable.pp_5500_ffkc_shangcixued_icon_learn_finish);
                } else {
                    playDataViewHolder.iv_shangcixued.setVisibility(View.GONE);
                }
                // Episodes start at adapter index 0, so position + 1 is the episode's 1-based
                // number. For example, the third episode shows 3.
                playDataViewHolder.tvNumber.setText(position + 1 + "");
                playDataViewHolder.tvDuration.setText(bean.duration);
                playDataViewHolder.tvUpdateTime.setText(bean.update_time);
                playDataViewHolder.tvTitle.setText(bean.title);
                // Runs after setText, so the trial tag is applied to this bean's title. Type "1"
                // picks one tag image and any other type picks the other.
                if (bean.is_try == 1) {
                    if ("1".equals(bean.type)) {
                        ToolString.addTagText(playDataViewHolder.tvTitle, R.drawable.pp_5500_ffkc_shikan_icon);

                    } else {
                        ToolString.addTagText(playDataViewHolder.tvTitle, R.drawable.pp_5500_ffkc_shiting_icon);

                    }
                }

                playDataViewHolder.rl_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the list was opened from last-learn, a tap first clears the
                        // last-learn flag and then always reports the item. Otherwise, a tap on
                        // the episode whose course id and episode id both match the current one is
                        // ignored, whatever its play state.
                        if (source == 1) {
                            resetLastLearn();
                            if (onItemClickCallback != null) {
                                onItemClickCallback.onItemCallBack(bean);
                            }
                        } else {
                            boolean isSameCourse_id = !TextUtils.isEmpty(mCourse_id) && mCourse_id.equals(bean.course_id);
                            boolean isSameMCourse_id = !TextUtils.isEmpty(mSingle_course_id) && mSingle_course_id.equals(bean.single_course_id);
                            if (isSameCourse_id && isSameMCourse_id) {
                                return;
                            }
                            if (onItemClickCallback != null) {
                                onItemClickCallback.onItemCallBack(bean);
                            }
                        }
                    }
                });
                // Same rules as the row tap above, but reports through onPlayIconCallBack so the
                // host can tell a tap on the play area from a tap on the row.
                playDataViewHolder.ll_play_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (source == 1) {
                            resetLastLearn();
                            if (onItemClickCallback != null) {
                                onItemClickCallback.onPlayIconCallBack(bean);
                            }
                        } else {
                            boolean isSameCourse_id = !TextUtils.isEmpty(mCourse_id) && mCourse_id.equals(bean.course_id);
                            boolean isSameMCourse_id = !TextUtils.isEmpty(mSingle_course_id) && mSingle_course_id.equals(bean.single_course_id);
                            if (isSameCourse_id && isSameMCourse_id) {
                                return;
                            }
                            if (onItemClickCallback != null) {
                                onItemClickCallback.onPlayIconCallBack(bean);
                            }
                        }
                    }
                });
            } else if (holder instanceof RecommendListViewHolder) {
                RecommendListViewHolder recommendListViewHolder = (RecommendListViewHolder) holder;
                CourseVideoMemberBean.RecommendMemberListBean bean = (CourseVideoMemberBean.RecommendMemberListBean) mList.get(position);
                ImageLoaderNew.loadStringRes(recommendListViewHolder.mFa_bg_img, bean.image, DefaultImageLoadConfig.defConfigMidle());
                recommendListViewHolder.mTxt_recommend_title.setText(bean.title);
                recommendListViewHolder.mTxt_expert_name.setText(bean.nick_name + " | " + bean.professional);
                //课程标签
                if (TextUtils.isEmpty(bean.tag_text)) {
                    recommendListViewHolder.tvTryTag.setVisibility(View.GONE);
                } else {
                    recommendListViewHolder.tvTryTag.setVisibility(View.VISIBLE);
                    recommendListViewHolder.tvTryTag.setText(bean.tag_text);
                    CourseUiExt.renderTryTag(recommendListViewHolder.tvTryTag, bean.tag_text);
                }
                //课程价格
                //渲染主要的价格信息，一般支付的金额
                boolean isVip = bean.is_vip == 1;
                String btn_text = bean.btn_text;
                boolean is_discount = bean.is_discount == 1;
                String vip_price = bean.vip_price;
                String price_text = bean.price_text;
                courseUiExt.renderMainPriceInfo(recommendListViewHolder.tvPrice, isVip, btn_text);
                courseUiExt.renderSecondPriceInfo(recommendListViewHolder.tvSecondPrice, is_discount, isVip, vip_price, price_text, 1);
                //点击跳转到课程详情
                final String course_id = bean.course_id;
                recommendListViewHolder.mRl_contact_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports a pipe-separated string holding this course id and the outer
                        // bean's course_vip_status, then opens course details for that id.
                        ToolCollecteData.collectStringData(getContext(), "21643", "22|1|" + course_id + "| |" + courseVideoMemberBean.course_vip_status);
                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, course_id, 22);
                    }
                });

            }
        }

        /**
         * Clears the flag on the first flagged episode only and redraws the list. This changes the
         * shared bean in mList, so a later selectIsLastLearnItem finds nothing to scroll to.
         */
        private void resetLastLearn() {
            if (mList != null && mList.size() > 0) {
                int size = mList.size();
                for (int i = 0; i < size; i++) {
                    Object objA = mList.get(i);
                    if (objA instanceof CourseVideoMemberBean.SingleCourseMemberListBean) {
                        CourseVideoMemberBean.SingleCourseMemberListBean courseMusicTypeBean = (CourseVideoMemberBean.SingleCourseMemberListBean) objA;
                        if (courseMusicTypeBean.is_last_learn == 1) {
                            courseMusicTypeBean.is_last_learn = 0;
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return mList == null ? 0 : mList.size();
        }

        /**
         * Holder for the recommend title row; onBindViewHolder binds nothing to it, so the row
         * shows only its layout.
         */
        class RecommendTitleViewHolder extends RecyclerView.ViewHolder {

            public RecommendTitleViewHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * Holds the views of one recommend card; the item decoration uses this class to decide
         * which rows get spacing.
         */
        class RecommendListViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout mRl_contact_item;

            private RoundAngleImageView mFa_bg_img;

            private TextView mTxt_recommend_title;
            private TextView mTxt_expert_name;
            private TextView tvPrice;
            private TextView tvSecondPrice;
            private TextView tvTryTag;

            public RecommendListViewHolder(View itemView) {
                super(itemView);
                mRl_contact_item = itemView.findViewById(R.id.rl_contact_item);

                mFa_bg_img = itemView.findViewById(R.id.fa_bg_img);
                mTxt_recommend_title = itemView.findViewById(R.id.txt_recommend_title);

                mTxt_expert_name = itemView.findViewById(R.id.txt_expert_name);
                tvPrice = itemView.findViewById(R.id.tv_price);
                tvSecondPrice = itemView.findViewById(R.id.tv_second_price);
                tvTryTag = itemView.findViewById(R.id.tv_try_tag);
            }
        }

        /**
         * Holds the views of one episode row; the row layout and the play area get separate click
         * listeners.
         */
        class PlayDataViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rl_item_layout;
            private TextView tvNumber;
            private TextView tvTitle;
            private TextView tvDuration;
            private TextView tvUpdateTime;
            private ImageView ivPlayState;
            private ImageView iv_shangcixued;
            private LinearLayout ll_play_layout;

            public PlayDataViewHolder(View itemView) {
                super(itemView);
                rl_item_layout = itemView.findViewById(R.id.rl_item_layout);
                tvNumber = itemView.findViewById(R.id.tv_number);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvDuration = itemView.findViewById(R.id.tv_duration);
                tvUpdateTime = itemView.findViewById(R.id.tv_update_time);
                ivPlayState = itemView.findViewById(R.id.iv_play_state);
                iv_shangcixued = itemView.findViewById(R.id.iv_shangcixued);
                ll_play_layout = itemView.findViewById(R.id.ll_play_layout);
            }
        }
    }

    /**
     * Implemented by the host: the first two methods receive taps on an episode row and on its
     * play area, and initScroll is called at most once, from onScrolled.
     */
    public interface OnItemClickCallback {
        void onItemCallBack(CourseVideoMemberBean.SingleCourseMemberListBean bean);

        void onPlayIconCallBack(CourseVideoMemberBean.SingleCourseMemberListBean bean);
        void initScroll();
    }
    /**
     * Creates the fragment with its data already set, so onCreateView can build the list right
     * away; the bean must be non-null.
     */
    public static CourseMusicButtomListFragment newInstance(CourseVideoMemberBean courseVideoMemberBean, int source, int location) {
        CourseMusicButtomListFragment courseMusicButtomListFragment = new CourseMusicButtomListFragment();
        courseMusicButtomListFragment.setSingleRecommendData(courseVideoMemberBean, source, location);
        return courseMusicButtomListFragment;
    }

}
