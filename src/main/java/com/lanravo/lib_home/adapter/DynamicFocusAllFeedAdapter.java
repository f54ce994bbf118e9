/*
 * Drives a list of follow-feed entries. getView asks getItemViewType for the row type, which comes
 * from each DynamicBean's dtype. On a row's first use it inflates the matching layout and stores a
 * holder as the view's tag, then passes that holder and the position to one bind method per type.
 * The bind methods fill text, avatar and picture views from the bean. They also attach click
 * handlers that open a user profile, a topic detail, a fresh-news detail or a full-screen picture
 * browser, through AppManagerWrapper or an explicit Intent. The backing list is kept by reference,
 * so the adapter always reads the caller's current list.
 */
package com.lanravo.lib_home.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.lib_home.DynamicAllFeedActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.view.TitleAndContentView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;

/**
 * 我的关注列表的适配器
 */
@SuppressLint("SetJavaScriptEnabled")
public class DynamicFocusAllFeedAdapter extends BaseAdapter {
    /**
     * getViewTypeCount reports this value to the list view, which keeps a separate pool of
     * recycled rows for each type id.
     */
    private static final int TOTAL_TYPE = 2;
    private static final int DYNAMIC_OLD_ITEM_FOCUS = 0;
    private static final int DYNAMIC_TRANSMIT_TOPIC = 1;
    private static final int DYNAMIC_CONCERN= 2;


    /**
     * One row per element. The constructor assigns the caller's list without copying it, so the
     * caller and the adapter share it.
     */
    private ArrayList<DynamicBean> arrayList;

    private LayoutInflater layoutInflater;
    /**
     * Kept as the concrete activity type because the bind methods call its setEmojiTextView. It
     * also serves as the Context for intents, toasts and the grid image adapter.
     */
    private DynamicAllFeedActivity context;


    public DynamicFocusAllFeedAdapter(ArrayList<DynamicBean> arrayList, DynamicAllFeedActivity context,LayoutInflater layoutInflater) {
        this.arrayList=arrayList;
        this.context=context;
        this.layoutInflater=layoutInflater;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, and getView is not called.
        return arrayList.size();
    }

    @Override
    public DynamicBean getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps dtype to a row type. Both 1 and 3 share the older follow layout, 7 uses the
        // forwarded-topic layout, and any other value, for example 5, yields -1, which getView
        // turns into an empty placeholder View.
        long dtype = arrayList.get(position).dtype;
        if (dtype == 1) {
            //老的关注item
            return DYNAMIC_OLD_ITEM_FOCUS;
        } else if (dtype == 3) {
            //老的关注item
            return DYNAMIC_OLD_ITEM_FOCUS;
        } else if (dtype == 7) {
            //转载话题item
            return DYNAMIC_TRANSMIT_TOPIC;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed once. It picks both the layout to inflate and the bind method, so
        // the holder cast below matches the holder created for that type.
        int type = getItemViewType(position);

        View view;
        // First use of a row: inflate the layout for its type and store a new holder as the tag,
        // so later rebinds skip the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case DYNAMIC_OLD_ITEM_FOCUS:
                    //老关注
                    view = layoutInflater.inflate(R.layout.dynamic_all_feed_concern, parent, false);
                    view.setTag(new ViewHolderFocusFresh(view));
                    break;
                case DYNAMIC_TRANSMIT_TOPIC:
                    //转载话题
                    view = layoutInflater.inflate(R.layout.dynamic_all_feed_transmit_topic_item, parent, false);
                    view.setTag(new ViewHolderTransmitTopic(view));
                    break;
                case DYNAMIC_CONCERN:
                    //新的关注
                    view = layoutInflater.inflate(R.layout.dynamic_all_feed_fresh_topic, parent, false);
                    view.setTag(new ViewHolderConcern(view));
                    break;
                default:
                    // Unknown types get a bare View with no holder and no tag, so nothing is bound
                    // for that row.
                    return new View(context);
            }
        }else{
            // Recycled row: its tag still holds the holder made when it was inflated, and the bind
            // step below casts it back by type.
            view = convertView;
        }

        switch (type) {
            case DYNAMIC_OLD_ITEM_FOCUS:
                //老关注
                doFocusAffair((ViewHolderFocusFresh) view.getTag(), position);
                break;
            case DYNAMIC_TRANSMIT_TOPIC:
                //转载话题
                doTransmitTopicAffair((ViewHolderTransmitTopic) view.getTag(), position);
                break;
            case DYNAMIC_CONCERN:
                //新的关注
                doConcernAffair((ViewHolderConcern) view.getTag(), position);
                break;
            default:
                // Same placeholder path for unknown types when a recycled view was offered; the
                // convertView is ignored.
                return new View(context);
        }

        return view;
    }

    /**
     * Binds a forwarded-topic row from the bean's forward object. When forward is null, only the
     * inner forwarded block is hidden, and the nested fields are never read.
     */
    private void doTransmitTopicAffair(final ViewHolderTransmitTopic holder, int position){
        final DynamicBean dynamicBean = arrayList.get(position);

        if(dynamicBean.forward!=null){
            holder.llTransmitedTopicParent.setVisibility(View.VISIBLE);
            holder.tvTransmitedTopicNickname.setText(dynamicBean.forward.nickname);

            context.setEmojiTextView(holder.tvTransmitedTopicTitle, dynamicBean.forward.ttitle);
            context.setEmojiTextView(holder.tvTransmitedTopicContent, dynamicBean.forward.tcontent);

            // The avatar loads with rounded options. Tapping it opens the forwarded author's
            // profile, with the numeric uid turned into a string.
            imageLoader.displayImage(dynamicBean.forward.face, holder.rivTransmitedTopicUserHead, OptionsManager.roundedOptions);
            holder.rivTransmitedTopicUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGeRenZiLiao(dynamicBean.forward.uid + "");
                }
            });

            holder.comments.setText(dynamicBean.forward.comments + " 回复");

            // Both branches set visibility, so a reused row never keeps a badge from an earlier
            // entry.
            if (!TextUtils.isEmpty(dynamicBean.forward.auth_icon)) {
                holder.identity_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.forward.auth_icon, holder.identity_img);
            }else{
                holder.identity_img.setVisibility(View.GONE);
            }

            // Only the first picture is shown, and only when the list is non-null, non-empty and
            // its first URL is not empty. For example, a list whose first entry has an empty URL
            // hides the photo even if later entries have URLs.
            if(dynamicBean.forward.picture != null && dynamicBean.forward.picture.size()>0 && !ToolString.isEmpty(dynamicBean.forward.picture.get(0).picture)){
                holder.ivTransmitedTopicPhoto.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.forward.picture.get(0).picture,holder.ivTransmitedTopicPhoto,OptionsManager.optionsPicSmall);
            }else {
                holder.ivTransmitedTopicPhoto.setVisibility(View.GONE);
            }

            // The listener goes on the outer row container, not the inner forwarded block hidden
            // above. Tapping it opens the forwarded topic by its tid.
            holder.llTransmitTopicParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTopic(String.valueOf(dynamicBean.forward.tid));
                }
            });
        }else{
            holder.llTransmitedTopicParent.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the older follow layout used for dtype 1 and 3. Dtype 1 shows the title and content.
     * Dtype 3 puts its content in the title slot. A row tap opens fresh-news detail for 3 and
     * topic detail for anything else.
     */
    private void doFocusAffair(ViewHolderFocusFresh holder, int position) {
        final DynamicBean dynamicBean = arrayList.get(position);

        holder.nicknameEmojiTextView.setText(dynamicBean.nickname);

        // Captured as final so the click listener below branches on the dtype the row had when it
        // was bound.
        final long type=dynamicBean.dtype;
        if(type==1){
            holder.title_and_content.setText(context,dynamicBean.ttitle,dynamicBean.tcontent, null);
        }else if(type==3){
            holder.title_and_content.setText(context,dynamicBean.content, null, null);
        }

        if (!TextUtils.isEmpty(dynamicBean.auth_icon)) {
            holder.identity_img.setVisibility(View.VISIBLE);
            imageLoader.displayImage(dynamicBean.auth_icon, holder.identity_img);
        }else{
            holder.identity_img.setVisibility(View.GONE);
        }

        // Picture handling is split out because it picks between a single thumbnail and a grid
        // based on dtype.
        loadTopicPic(holder, position);

        holder.viewparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==3){
                    startFreshDetailActivity(dynamicBean, "我的关注");
                }else{

                    startTopic(dynamicBean.tid+"");
                }
            }
        });
        // The count is shown followed by the reply label, so 12 comments becomes "12 回复".
        holder.commentTextView.setText(dynamicBean.comments + " 回复");
        imageLoader.displayImage(dynamicBean.face, holder.iconImageView, OptionsManager.roundedOptions);
        holder.rlHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGeRenZiLiao(dynamicBean.uid + "");
            }
        });
    }

    /**
     * Binds the newer follow layout. The bean's content goes in the title view, the content view
     * is hidden, and at most the first picture is shown, as a medium thumbnail.
     */
    private void doConcernAffair(ViewHolderConcern holder, int position){
        final DynamicBean dynamicBean = arrayList.get(position);
        holder.nicknameEmojiTextView.setText(dynamicBean.nickname);

        final long type=dynamicBean.dtype;
        // setTextSize(float) takes sp units. The view is hidden a few lines later, but its click
        // listener still opens fresh-news detail.
        holder.contentTextView.setTextSize(14);
        // Empty content hides the title view, so a reused row shows no stale text.
        if(!StringUtils.isEmpty(dynamicBean.content)){
            context.setEmojiTextView(holder.titleTextView, dynamicBean.content);
            holder.titleTextView.setVisibility(View.VISIBLE);
        }else{
            holder.titleTextView.setVisibility(View.GONE);
        }
        holder.contentTextView.setVisibility(View.GONE);

        holder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFreshDetailActivity(dynamicBean, "我的关注");
            }
        });

        holder.viewparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as doFocusAffair: dtype 3 goes to fresh-news detail and every other
                // dtype to topic detail by tid.
                if(type==3) {
                    startFreshDetailActivity(dynamicBean, "我的关注");
                }else {
                    startTopic(dynamicBean.tid+"");
                }
            }
        });


        holder.commentTextView.setText(dynamicBean.comments + " 回复");


        String picUrl=null;
        // A null or empty picture list hides the thumbnail. Otherwise only element 0 is loaded,
        // whatever the list's length.
        if (dynamicBean.picture != null&& !dynamicBean.picture.isEmpty()&&dynamicBean.picture.size()>0) {
            //有图片
            holder.ivTopicPhoto.setVisibility(View.VISIBLE);
            picUrl=dynamicBean.picture.get(0).picture;
            imageLoader.displayImage(picUrl, holder.ivTopicPhoto, OptionsManager.optionsPicMidle);
        } else {
            //没图片
            holder.ivTopicPhoto.setVisibility(View.GONE);
        }

        imageLoader.displayImage(dynamicBean.face, holder.iconImageView, OptionsManager.roundedOptions);
        holder.rlHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGeRenZiLiao(dynamicBean.uid + "");
            }
        });

    }

    /**
     * For dtype 1, the grid is hidden and one small thumbnail is shown. For any other dtype, the
     * thumbnail is hidden and the grid is filled from all pictures. gvLoadPic hides the grid again
     * if the list is null or empty.
     */
    private void loadTopicPic(ViewHolderFocusFresh holder, int position) {
        final DynamicBean bean =arrayList.get(position);
        if (bean.dtype==1) {
            holder.gridView.setVisibility(View.GONE);
            if (bean.picture != null&& !bean.picture.isEmpty()&&bean.picture.size()>0) {
                holder.ivTopicPhoto.setVisibility(View.VISIBLE);
                String picUrl=bean.picture.get(0).picture;
                imageLoader.displayImage(picUrl,holder.ivTopicPhoto, OptionsManager.optionsPicSmall);
            } else {

                //图片为空
                holder.ivTopicPhoto.setVisibility(View.GONE);
            }
        } else {
            holder.ivTopicPhoto.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            gvLoadPic(holder.gridView, bean.picture, bean.dtype);
        }
    }

    /**
     * The listener copies every picture URL in order and opens the big-image browser at the tapped
     * position.
     */
    private void gvLoadPic(final MyGridView gridView,  final ArrayList<DynamicBean.Picture> picArrayList,final long type) {
        if (picArrayList != null&& !picArrayList.isEmpty()) {

            // A new adapter on each bind replaces whatever a recycled grid held before.
            DynamicImageAdapter adapter = new DynamicImageAdapter(context, (picArrayList));
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);

            //大图浏览
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Only dtype 3 logs the analytics event before opening the browser.
                    if(3==type){
                        AnalyticsEvent.dynamicCollect(context,"10");
                    }
                    ArrayList<String> list = new ArrayList<String>();

                    // URLs are copied in list order, so a grid position maps straight to the
                    // browser index. For example, tapping the second of three pictures passes
                    // index 1.
                    for (int i=0;i<picArrayList.size();i++){
                        list.add(picArrayList.get(i).picture) ;
                    }
                    showBigImg(list, position);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }
    }
    /**
     * Wraps the URL list in a DressUpBean and opens DressUpDetailBigImgActivity at the given
     * index. A null or empty list, or an index at or past the end (for example index 3 with three
     * pictures), shows the data-error toast instead.
     */
    private void showBigImg(ArrayList<String> pictures, int position) {
        if (pictures == null || pictures.isEmpty()) {
            LmbToast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        DressUpBean dressUpBean = new DressUpBean();
        dressUpBean.pic = pictures;
        if (position < pictures.size()) {
            Intent intent = new Intent(context, DressUpDetailBigImgActivity.class);
            intent.putExtra("dressUpBean", dressUpBean);
            intent.putExtra("currSelectIndex", position);
            context.startActivity(intent);
        } else {
            LmbToast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
        }

    }

    private void startGeRenZiLiao(String uid) {
        // Opens the user page through the app-wide manager, passing the uid string along with the
        // fixed null and -1 arguments.
        AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, uid, -1);
    }

    /**
     * 打开新鲜事详情
     * @param dynamicBean
     * @param title
     */
    private  void startFreshDetailActivity(DynamicBean dynamicBean,String title) {
        // The analytics event fires before the intent is built, on every fresh-news detail open
        // from this adapter. The bean travels as the freshDetailVO extra and the caller's label as
        // the title extra.
        AnalyticsEvent.dynamicCollect(context,"9");
        Intent intent = new Intent();
        intent.putExtra("freshDetailVO", dynamicBean);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManagerWrapper.getInstance().getAppManger().startFreshDetailActivity(context, intent);
    }

    /**
     * 根据话题ID打开话题详情
     * @param tid
     */
    private void startTopic(String tid) {
        // The tid string and the fixed 62 are passed through unchanged to the manager's topic
        // detail launcher.
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, tid, 62);
    }

    @Override
    public int getViewTypeCount() {
        // The list view uses this count to keep separate recycle pools, so a reused row is only
        // handed back to a position of the same type.
        return TOTAL_TYPE;
    }

    /**
     * Holder for the older follow layout. It looks up each child once when the row is inflated.
     */
    private static class ViewHolderFocusFresh {
        ImageView iconImageView;
        ImageView ivTopicPhoto;
        ImageView identity_img;
        EmojiTextView nicknameEmojiTextView;
        TitleAndContentView title_and_content;
        TextView commentTextView;
        MyGridView gridView;
        View viewparent;
        RelativeLayout rlHeadPortrait;

        private ViewHolderFocusFresh(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.fresh_news_head_iv);
            ivTopicPhoto = (ImageView) view.findViewById(R.id.iv_topic_photo);
            identity_img = (ImageView) view.findViewById(R.id.identity_img);
            nicknameEmojiTextView = (EmojiTextView) view.findViewById(R.id.fresh_news_nickname_tv);
            title_and_content = (TitleAndContentView) view.findViewById(R.id.title_and_content);
            commentTextView = (TextView) view.findViewById(R.id.comment_count_tv);
            gridView = (MyGridView) view.findViewById(R.id.fresh_news_photo_gv);
            viewparent = (View) view.findViewById(R.id.viewparent);
            rlHeadPortrait = (RelativeLayout) view.findViewById(R.id.rl_head_portrait);
            // Skinning runs once per inflated row, when the holder is created, not on each rebind.
            SkinUtil.injectSkin(view);
        }

    }

    /**
     * Holder for the newer follow layout, filled by doConcernAffair.
     */
    private static class ViewHolderConcern {
        ImageView iconImageView;
        ImageView ivTopicPhoto;
        ImageView ivDynamicTopic;
        EmojiTextView nicknameEmojiTextView;
        EmojiTextView titleTextView;
        EmojiTextView contentTextView;
        TextView commentTextView;
        View viewparent;
        MyGridView gridView;
        RelativeLayout rlHeadPortrait;
        LinearLayout llContentParent;

        private ViewHolderConcern(View view) {
            // No casts are needed because the generic findViewById infers its return type from the
            // field being assigned.
            iconImageView = view.findViewById(R.id.fresh_news_head_iv);
            ivTopicPhoto = view.findViewById(R.id.iv_topic_photo);
            ivDynamicTopic = view.findViewById(R.id.iv_dynamic_topic);
            nicknameEmojiTextView = view.findViewById(R.id.fresh_news_nickname_tv);
            titleTextView = view.findViewById(R.id.fresh_news_title_tv);
            contentTextView = view.findViewById(R.id.fresh_news_content_tv);
            commentTextView = view.findViewById(R.id.comment_count_tv);
            viewparent = view.findViewById(R.id.viewparent);
            gridView = view.findViewById(R.id.fresh_news_photo_gv);
            rlHeadPortrait = view.findViewById(R.id.rl_head_portrait);
            llContentParent = view.findViewById(R.id.ll_content_parent);
            SkinUtil.injectSkin(view);
        }
    }

    /**
     * Holder for the forwarded-topic layout. llTransmitedTopicParent is the inner forwarded block
     * toggled on forward, and llTransmitTopicParent is the outer clickable row.
     */
    private static class ViewHolderTransmitTopic{
        TextView tvTransmitedTopicNickname;
        TextView tvTransmitedTopicTitle;
        TextView tvTransmitedTopicContent;
        ImageView rivTransmitedTopicUserHead;
        LinearLayout llTransmitedTopicParent;
        ImageView ivTransmitedTopicPhoto;
        ImageView identity_img;
        TextView comments;
        LinearLayout llTransmitTopicParent;

        private ViewHolderTransmitTopic(View view){
            tvTransmitedTopicNickname = view.findViewById(R.id.tv_transmited_topic_nickname);
            tvTransmitedTopicContent = view.findViewById(R.id.tv_transmited_topic_content);
            tvTransmitedTopicTitle = view.findViewById(R.id.tv_transmited_topic_title);
            comments = view.findViewById(R.id.comments);
            rivTransmitedTopicUserHead = view.findViewById(R.id.riv_transmited_topic_head);
            llTransmitedTopicParent = view.findViewById(R.id.ll_transmited_topic_parent);
            llTransmitTopicParent = view.findViewById(R.id.ll_transmit_topic_parent);
            ivTransmitedTopicPhoto = view.findViewById(R.id.iv_transmited_topic_photo);
            identity_img = view.findViewById(R.id.identity_img);
            // As with the other holders, skin injection happens once here, not in
            // doTransmitTopicAffair.
            SkinUtil.injectSkin(view);
        }
    }
}
