/*
 * Lists AudioItem tracks with cover image, title and duration, plus a download button for each
 * row. The row whose media id and audio URL match MusicPlayerTotalControl's current item gets a
 * different title color. The download icon follows the "isDownload" flag in each item's extra
 * JSON. Tapping the button checks for a local file named title plus media id, and if there is none
 * it downloads the track with OkGo. On success the adapter tells the controller, marks the item's
 * extra JSON as downloaded, sends a local broadcast and redraws.
 */
package com.prirerix.home.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.model.AudioItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.music.bean.MusicXmlyBeanUtil;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicXmlyPrenatalMusicAdapter extends BaseAdapter implements View
		.OnClickListener{

    /**
     * A single holder field is reassigned on every getView call, so it points at the holder of
     * whichever row was bound last.
     */
    private ViewHolder viewHolder = null;
	private Context mContext;
    
	private ArrayList<AudioItem> xmlyMusicDataPreg;
	
	public MusicXmlyPrenatalMusicAdapter(Context context,
												ArrayList<AudioItem> xmlyMusicDataPreg) {
		this.mContext = context;
		this.xmlyMusicDataPreg = xmlyMusicDataPreg;
	}


	/**
	 * The list is replaced in place without calling notifyDataSetChanged, so callers must do that
	 * themselves. Passing the adapter's own list leaves it empty, because clear runs before
	 * addAll.
	 */
	public void updateMusicList(ArrayList<AudioItem> scraList){
		xmlyMusicDataPreg.clear();
		xmlyMusicDataPreg.addAll(scraList);
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public ArrayList<AudioItem> getXmlyMusicDataList(){
		return xmlyMusicDataPreg;
	}

	@Override
	public int getCount() {
		return xmlyMusicDataPreg.size();
	}

	@Override
	public Object getItem(int position) {
		return xmlyMusicDataPreg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate
                    (R.layout.music_xmly_prenatal_music_item,null);
            viewHolder.imagePic=(ImageView) convertView.findViewById(R.id.imagePic);
            viewHolder.textMusicTitle=(TextView) convertView.findViewById(R.id.textMusicTitle);
            viewHolder.imageDownload=(ImageView) convertView.findViewById(R.id.imageDownload);
            viewHolder.textMaxTime=(TextView) convertView.findViewById(R.id.textMaxTime);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        final AudioItem pregXmlyData = xmlyMusicDataPreg.get(position);
        viewHolder.textMusicTitle.setText(pregXmlyData.getTitle());
        viewHolder.textMaxTime.setText(DateUtil.secToTime((int)pregXmlyData.getDuration()));
		// A non-empty album value is loaded as an image URL with corner option 8. Otherwise a
		// default drawable with an 8.0F corner is set as the background.
		if( !TextUtils.isEmpty(pregXmlyData.getAlbum())){
			ImageLoader.getInstance().displayImage
					(pregXmlyData.getAlbum(),viewHolder.imagePic,PregImageOption.customImageOptions
							(R.drawable.pp_defualt_pic_new_small,8));

        }else{
            viewHolder.imagePic.setBackgroundDrawable(PregImageOption
					.getDefualtCornerDrawable(mContext,R.drawable.pp_defualt_pic_new_small,8.0F));
        }

        AudioItem mAudioItem =  MusicPlayerTotalControl
				.getInstance(mContext).getCurrSoundNotifyList();
		// A row is highlighted only when all three tests pass. For example, equal media ids but an
		// empty audio URL on the row gives the second color.
		if (mAudioItem!=null) {
			if(pregXmlyData.getMediaId().equals(mAudioItem.getMediaId()) &&
					!TextUtils.isEmpty(pregXmlyData.getAudioUrl()) && mAudioItem
					.getAudioUrl().equals(pregXmlyData.getAudioUrl())){
				viewHolder.textMusicTitle.setTextColor(0xff50d0c6);
			}else{
				viewHolder.textMusicTitle.setTextColor(0xff222222);
			}
		}else{
			viewHolder.textMusicTitle.setTextColor(0xff222222);
		}

		try {
			// If "isDownload" is missing, getBoolean throws a JSONException, which is caught here.
			// The icon then keeps whatever a recycled row last showed.
			JSONObject object = pregXmlyData.getExtraJsonObj();
			if(object.getBoolean("isDownload")){
				viewHolder.imageDownload.setImageResource
						(R.drawable.pp_43_audio_list_btndl_done);
			}else{
				viewHolder.imageDownload.setImageResource
						(R.drawable.pp_43_audio_list_btndl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		viewHolder.imageDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local file name is the title concatenated with the media id. The same name
				// is used for the download target below, so a finished download is found by the
				// next check.
				if(MusicXmlyBeanUtil.isMusicFile(mContext,
						pregXmlyData.getTitle() + pregXmlyData.getMediaId())){
					LmbToast.makeText(mContext,"该音乐已下载",Toast.LENGTH_SHORT).show();
				}else{
					// FileCallback receives the directory from isPregMusicPath and the title plus
					// media id as the file name.
					OkGo.get(pregXmlyData.getAudioUrl(), false)
							.execute(new FileCallback(MusicXmlyBeanUtil.isPregMusicPath
									(mContext), pregXmlyData.getTitle() + pregXmlyData
									.getMediaId()) {
								@Override
								public void onBefore(BaseRequest request) {
									super.onBefore(request);
									// Shows the "start download" toast before the request is sent.
									LmbToast.makeText(mContext,"开始下载",Toast.LENGTH_SHORT).show();
								}


								@Override
								public void onSuccess(File file, Call call, Response response) {
									LmbToast.makeText(mContext,"下载成功",Toast.LENGTH_SHORT).show();
									// Tells the controller about the downloaded media id first,
									// then sets the item's extra flag, so both the player state
									// and this list see the download.
									MusicPlayerTotalControl.getInstance(mContext)
										.updateAudioItemDownload(pregXmlyData.getMediaId());
									try {
										JSONObject object = pregXmlyData.getExtraJsonObj();
										object.put("isDownload",true);
										// Writes the flag back through setExtra as a string, so
										// the next getView reads "isDownload" as true and shows
										// the done icon.
										pregXmlyData.setExtra(object.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Sends a local broadcast with action
									// "refresh_preg_music_state_num"; receivers elsewhere in the
									// app can refresh on it.
									LocalBroadcastManager.getInstance(mContext).sendBroadcast(new
											Intent("refresh_preg_music_state_num"));
									// Redraws the rows so the download icon changes at once.
									notifyDataSetChanged();
								}

								@Override
								public void downloadProgress(long currentSize, long totalSize,
																 float progress, long networkSpeed) {
									super.downloadProgress(currentSize, totalSize, progress,
											networkSpeed);
								}
							});
				}
			}
		});

        return convertView;
	}


	class ViewHolder{
        public ImageView imagePic;
        public TextView textMusicTitle;
        public ImageView imageDownload;
        public TextView textMaxTime;
    }

	@Override
	public void onClick(View v) {

	}
}
