/*
 * Shows the user's saved knowledge favorites as a list, each row with a title, an optional
 * category tag and an optional picture. Items arrive through addData, which appends to mData and
 * refreshes, and getView binds each PregFavorateItem to a recycled row through ViewHolder. A tap
 * sends the item to jumpActivity, which opens a detail screen chosen by item.type. A long press
 * asks for confirmation, after which deleteFavorate calls the server's remove endpoint, drops the
 * item from mData when the reply's ret is 0, and broadcasts the change. isFromResult decides the
 * host: when false, an emptied list is reported to knowledgeFragment; when true, the activity is
 * cast to FavoriteResultAct.
 */
package com.prirerix.home.main.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.player.model.AudioItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.entity.PregFavorateItem;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.article.AlbumArticleDetailActivity;
import com.prirerix.home.main.article.BaikeArticleDetailActivity;
import com.prirerix.home.main.article.TemplateArticleDetailActivity;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.common.genericTemplate.PrenatalStoryOrLnowledgeDetialActivity;
import com.prirerix.home.main.common.genericTemplate.RecipesDetailAct;
import com.prirerix.home.main.preg.mediamodule.CourseVideoPlayerDetailActivity;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.music.MusicXmlyPlayActivity;
import com.prirerix.home.music.bean.MusicXmlyBeanUtil;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.pregnancypartner.CollectionKnowledgeFragment;
import com.lanravo.pregnancypartner.FavoriteResultAct;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我的收藏--知识
 */
public class CollectionKnowledgeAdapter extends BaseAdapter {
    /**
     * Rows are bound straight from this list by position; getPregFavorateItemList hands out this
     * same reference rather than a copy.
     */
    private ArrayList<PregFavorateItem> mData = new ArrayList<>();
    private Activity activity;
    private CollectionKnowledgeFragment knowledgeFragment;
    private LinearLayout progress_ll;
    /**
     * Only the first constructor can set this; the second always leaves it false, and then
     * deleteFavorate calls knowledgeFragment when the last item is removed.
     */
    private boolean isFromResult = false;
    /**
     * Result-page constructor: knowledgeFragment stays null, so this form relies on isFromResult
     * being true, since deleteFavorate reaches knowledgeFragment whenever the flag is false and
     * the list becomes empty.
     */
    public CollectionKnowledgeAdapter(Activity activity, LinearLayout progress_ll,boolean isFromResult) {
        this.activity = activity;
        this.progress_ll=progress_ll;
        this.isFromResult=isFromResult;
    }
    public CollectionKnowledgeAdapter(Activity activity, CollectionKnowledgeFragment knowledgeFragment, LinearLayout progress_ll) {
        this.activity = activity;
        this.knowledgeFragment = knowledgeFragment;
        this.progress_ll=progress_ll;
    }
    /**
     * The music case in jumpActivity turns this whole list into the playlist.
     */
    public ArrayList<PregFavorateItem> getPregFavorateItemList(){
        return mData;
    }
    @Override
    public int getCount() {
        return (mData != null && mData.size() > 0) ? mData.size() : 0;
    }
    /**
     * Appends rather than replaces, so paging can add more items; a null or empty batch returns
     * early and does not refresh.
     */
    public void addData(ArrayList<PregFavorateItem> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Does not call notifyDataSetChanged, so the caller must refresh, for example through a
     * following addData with a non-empty batch.
     */
    public void clearData(){
        mData.clear();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused: every field below is set or reset on each bind so a recycled row never
        // keeps the previous item's title, tag or picture.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.collection_knowledge_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items are read from mData by position here because getItem returns null.
        final PregFavorateItem item = mData.get(position);

        // 标题
        if (!TextUtils.isEmpty(item.title)) {
            setEmojiContent(item.title, activity, holder.c_title);
        } else {
            // A blank title clears the text left over from a recycled row.
            holder.c_title.setText("");
        }

        // 分类信息
        if (!TextUtils.isEmpty(item.type_text)) {
            holder.c_entry.setVisibility(View.VISIBLE);
            holder.c_entry.setText(item.type_text);
            // The click listener reads the item back from this tag rather than from a captured
            // variable.
            holder.c_entry.setTag(item);

            if(!isFromResult) {
                holder.c_entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PregFavorateItem item = (PregFavorateItem) view.getTag();
                        FavoriteResultAct.start(activity, item.type, item.fav_type, item.type_text);
                    }
                });
            }else{//结果页中不跳转分类结果页面
                // On the result page an empty listener replaces any earlier one, so the tag stays
                // clickable but does nothing.
                holder.c_entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        } else {
            holder.c_entry.setVisibility(View.GONE);
            holder.c_entry.setText("");
            // The tag is reset to an empty string; the click listener never runs on a hidden view,
            // so its cast is not reached.
            holder.c_entry.setTag("");
        }

        // 图片信息
        if (!TextUtils.isEmpty(item.pic)) {
            holder.c_picture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.pic, holder.c_picture, PregImageOption.getCornerDefualtOptions(activity));
        } else {
            // Without a picture URL the image is hidden so a recycled row does not show the
            // previous item's image.
            holder.c_picture.setVisibility(View.GONE);
        }
        // 跳转详情页
        holder.c_container.setTag(item);
        // position is captured at bind time and passed on because the music case uses it as the
        // playlist start index.
        holder.c_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PregFavorateItem bean = (PregFavorateItem) view.getTag();
                jumpActivity(bean,position);
            }
        });
        // Returning true consumes the long press, so the normal click does not also open the
        // detail page.
        holder.c_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PregFavorateItem favorateItem=(PregFavorateItem) v.getTag();
                // deleteFavorate runs only from the confirm button; dismissing the dialog leaves
                // the favorite in place.
                new ToolWidget.CustomDialog(activity, "删除该条收藏", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFavorate(favorateItem);
                    }
                },false,true).show();
                return true;
            }
        });
        return convertView;
    }



    /**
     * Sends a GET to the remove endpoint with the favorite's favid and type, shows progress_ll
     * before the request and hides it on success or error. The list changes only after the server
     * confirms.
     */
    private void deleteFavorate(final PregFavorateItem favorateItem) {
        String url= BaseDefine.host + "/preg/favorite/remove";
        OkGo.get(url)
                .params("id", favorateItem.favid)
                .params("type", favorateItem.type)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        if(progress_ll!=null) {
                            progress_ll.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //更新View
                        if(progress_ll!=null) {
                            progress_ll.setVisibility(View.GONE);
                        }

                        try {
                            JSONObject json = new JSONObject(s);
                            // optInt yields 0 when "ret" is missing, so a reply without that key
                            // is handled as a successful removal.
                            int ret = json.optInt("ret");
                            if (ret == 0) {
                                // remove(Object) drops the first element equal to favorateItem,
                                // the same object taken from the row's tag.
                                mData.remove(favorateItem);
                                // When the last favorite goes, the empty state is shown on the
                                // fragment or, on the result page, on FavoriteResultAct.
                                if(mData==null||mData.size()==0){
                                    if(!isFromResult) {
                                        knowledgeFragment.setEmptyVisible();
                                    }else{
                                        ((FavoriteResultAct)activity).setLoadDataEmpty();
                                    }
                                }
                                notifyDataSetChanged();
                                // 发送取消收藏广播
                                Intent intent = new Intent("refresh_preg_music_favorite_state");
                                intent.putExtra("data_id", favorateItem.favid);
                                intent.putExtra("is_fav", 0);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            }

                            // The server message is toasted whether or not removal succeeded; this
                            // cast needs the activity to be an LmbBaseActivity.
                            String msg = json.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ((LmbBaseActivity) activity).showShortToast(msg);
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON is only logged; the list is unchanged
                            // and progress_ll is already hidden.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network failure only the progress view is hidden, and the item
                        // stays in the list.
                        if(progress_ll!=null) {
                            progress_ll.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 跳转详情页面
     */
    private void jumpActivity(PregFavorateItem item,int position) {
        // Types not listed here fall through the switch and the tap does nothing. Most cases pass
        // favid, but the video types use content_id; for example type 55 opens
        // VideoPlayerDetailActivity with item.content_id.
        switch (item.type) {
            case 2: // 食谱
                RecipesDetailAct.startInstance(activity, item.favid, false);
                break;
            case 4: // 辟谣详情
                PPMainLauncher.intentRumorDetailActivity(activity, item.favid);
                break;
            case 22: // 模板文章
                TemplateArticleDetailActivity.startTemplateDetailActivity(activity, item.favid);
                break;
            case 25: // 专题
                AlbumArticleDetailActivity.startAlbumDetailActivity(activity, item.favid, "");
                break;
            case 21:
            case 23:
            case 55:
            case 56: // 视频详情
                VideoPlayerDetailActivity.startVideoPlayerDetailActivity(
                        activity,
                        item.content_id,
                        "",
                        "");
                break;
            case 26: // 课程
                CourseVideoPlayerDetailActivity.startActivity(activity, "",item.favid);
                break;
            case 10: // 孕育百科
                BaikeArticleDetailActivity.startBaikeDetailActivity(activity, item.favid);
                break;
            case 51:
            case 53: // 音乐
                // The whole favorites list is converted into a playlist and playback starts at the
                // tapped row's position before the player screen opens.
                ArrayList<AudioItem> xmlyDatas =
                        MusicXmlyBeanUtil.pregFavorateMusicToXmlyData(activity, getPregFavorateItemList());
                MusicPlayerTotalControl.getInstance(activity).playList(xmlyDatas, position);
                MusicXmlyPlayActivity.startMusicXmlyPlayActivity(activity);
                break;
            case 50:
            case 52: // 故事
                // Stories and prenatal audio open the same screen and differ only in the mode
                // argument, 2 here and 1 below.
                PrenatalStoryOrLnowledgeDetialActivity.start(activity, item.favid, 2);
                break;
            case 54:
            case 57: // 胎教音频
                PrenatalStoryOrLnowledgeDetialActivity.start(activity, item.favid, 1);
                break;
            case 30: // 专家介绍
                ExpertIntroductionAct.startActivity(activity, item.favid);
                break;
        }
    }

    /**
     * Caches the four row views once per inflated row so rebinding skips findViewById.
     */
    private class ViewHolder {
        public LinearLayout c_container;
        public TextView c_title;
        public TextView c_entry;
        public ImageView c_picture;
        public ViewHolder(View view) {
            c_container = (LinearLayout) view.findViewById(R.id.c_container);
            c_title = (TextView) view.findViewById(R.id.c_title);
            c_entry = (TextView) view.findViewById(R.id.c_entry);
            c_picture = (ImageView) view.findViewById(R.id.c_picture);
        }
    }
}
