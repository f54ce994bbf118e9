/*
 * Shows stored bang search keywords under a header row. Position 0 always inflates a clear-all
 * bar, and each later position shows one decoded keyword with its own delete control. Keywords
 * stay URL-encoded in both the list and the TbSearchBangTopiclManager table, so a row decodes its
 * keyword for display and encodes it again before deleting. Each row is inflated fresh;
 * convertView is not reused.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.db.TbSearchBangTopiclManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */
public class SearchBangHistoryTopicAdapter extends android.widget.BaseAdapter {
	/**
	 * The constructor replaces this initial list with the caller's list, held by reference.
	 */
	private List<String> mTopicHistoryList = new ArrayList<String>();
	private Context mContext;

	public SearchBangHistoryTopicAdapter(Context context,
			List<String> pHistoryList) {
		mContext = context;
		mTopicHistoryList = pHistoryList;
	}

	/**
	 * Appends without notifying; the caller must call notifyDataSetChanged for the new row to
	 * appear.
	 */
	public void addData(String pTopicHistoryInfo) {
		mTopicHistoryList.add(pTopicHistoryInfo);
	}

	@Override
	public int getCount() {
		return mTopicHistoryList != null ? mTopicHistoryList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mTopicHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final int ITEM_TITLE = 0;

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View v = null;
		// Position 0 always becomes the clear-all bar, so list entry 0 is never shown as a
		// keyword.
		if (position == ITEM_TITLE) {
			v = createTitleView();
		} else {
			v = createRecordDataView(position);
		}
		return v;
	}

	private View createTitleView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.bar_search_record,
				null);
		v.findViewById(R.id.tv_del_all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteAllData();
					}
				});
		return v;
	}

	private View createRecordDataView(int position) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_serarch_record, null);
		try {
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
			String tContent = mTopicHistoryList.get(position);
			// stored keywords are URL-encoded
			try {
			    // For example, a stored "a%20b" displays as "a b"; if decoding throws, the raw
			    // encoded text is still set by the finally block.
			    tContent = URLDecoder.decode(tContent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			} finally {
			    tv_content.setText(tContent);
			}
			View v_del = v.findViewById(R.id.v_del);
			// The tag holds the decoded text, so the click handler must re-encode it to match the
			// stored form.
			v_del.setTag(tContent);
			v_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				    try {
                        // Re-encoding must give back exactly the stored string, since the same
                        // value drives both the table delete and the list remove.
                        String keywords = URLEncoder.encode((String) v.getTag(),"utf-8") ;
                        delFromTbSearchOverall(mContext,keywords);
                        // Removes the first equal string in the list; the table row was already
                        // deleted above.
                        mTopicHistoryList.remove(keywords);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
    private void delFromTbSearchOverall(Context mContext,String keywords){
        try {
            TbSearchBangTopiclManager mTbSearchDbManager = new TbSearchBangTopiclManager(mContext);
            // Each delete opens and closes its own database connection; any exception is printed
            // and swallowed.
            mTbSearchDbManager.openDataBase();
            mTbSearchDbManager.deleteByKeywords(keywords);
            mTbSearchDbManager.closeDataBase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void deleteAllTbSearchOverall(Context mContext){
        try {
            TbSearchBangTopiclManager mTbSearchDbManager = new TbSearchBangTopiclManager(mContext);
            mTbSearchDbManager.openDataBase();
            mTbSearchDbManager.deleteAll();
            mTbSearchDbManager.closeDataBase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	private void deleteAllData() {
		try {
			deleteAllTbSearchOverall(mContext);
			// Empties the list in place, header slot included, so getCount drops to 0; the table
			// delete swallows its own errors, so this step and the redraw always run.
			mTopicHistoryList.removeAll(mTopicHistoryList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
}
