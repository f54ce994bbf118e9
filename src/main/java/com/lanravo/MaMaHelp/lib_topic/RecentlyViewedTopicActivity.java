/*
 * Shows the topics the user recently viewed, read from a local table and listed newest first, and
 * lets the user open a topic, long-press to delete one record, or clear them all. onCreate builds
 * the header and then reads the table off the UI thread. When loading ends, an empty or null
 * result shows the empty state and disables the clear button; otherwise the adapter is installed
 * and the button enabled. Each database helper opens and closes its own TbTopicBHManager and
 * prints any exception instead of throwing. The activity and its adapter share the reload view,
 * the clear button and the adapter's list, which deletions shrink in place.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailRecommendItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.db.TbTopicBHManager;
import com.lanravo.skin.SkinUtil;

import java.util.Collections;
import java.util.List;

public class RecentlyViewedTopicActivity extends LmbBaseActivity {

    private ClickScreenToReload mClickScreenToReload;
    private TextView mClearText;

    /**
     * The "from" value is stored as an extra and read back only when a listed topic is opened.
     */
    public static void startActivity(Context context, int from) {
        Intent intent = new Intent(context, RecentlyViewedTopicActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_view);
        // Both fields must be set before the task starts, because onPreExecute uses the reload
        // view and onPostExecute calls hideClear or showClear, which use mClearText.
        mClickScreenToReload = getClickToReload();
        initViews();
        new AsyncTask<String, String, List<TopicDetailRecommendItem>>() {
        	@Override
        	protected void onPreExecute() {
        		super.onPreExecute();
        		mClickScreenToReload.setLoading();
        		mClickScreenToReload.setVisibility(View.VISIBLE);
        	}

            @Override
            protected List<TopicDetailRecommendItem> doInBackground(String... params) {
                // This can be null when opening or reading the table throws, because
                // getRecordDataList then leaves its result unassigned.
                List<TopicDetailRecommendItem> list = getRecordDataList();
                return list;
            }

            @Override
            protected void onPostExecute(List<TopicDetailRecommendItem> list) {
                super.onPostExecute(list);
                // A null result and an empty result are handled the same way: the empty state is
                // shown and clearing is disabled.
                if (list == null || list.isEmpty()) {
                	mClickScreenToReload.setloadEmpty("没有最近浏览记录哦~");
                	hideClear();
                } else {
    				mClickScreenToReload.setVisibility(View.GONE);
                    RecentlyViewTopicAdapter adapter = new RecentlyViewTopicAdapter(list);
                    ListView listView = (ListView) findViewById(R.id.listView);
                    listView.setAdapter(adapter);
					showClear();
                }
            }
        }.execute();
    }

	/**
	 * The grey colour is set directly and also through the skin helper, and the button is disabled
	 * so an empty list cannot be cleared.
	 */
	private void hideClear() {
		mClearText.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));
		SkinUtil.setTextColor(mClearText,"bar_side_un_color");
		mClearText.setEnabled(false);
	}

	private void showClear() {
		mClearText.setTextColor(SkinUtil.getColorByName("bar_side_left_normal_color"));
		SkinUtil.setTextColor(mClearText,"bar_side_left_normal_color");
		mClearText.setEnabled(true);
	}

	@Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("最近浏览");
        // The header returns the right-hand text view, which is kept so later code can enable or
        // disable it.
        mClearText = getTitleHeaderBar().showRightText("清空");
		SkinUtil.setTextColor(mClearText,"bar_side_left_normal_color");
        mClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(RecentlyViewedTopicActivity.this, "确定清空最近浏览记录吗？", "清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clearTbTopic catches its own exceptions, so this task always returns
                        // true and the empty state always follows a confirmed clear.
                        new AsyncTask<String, String, Boolean>() {
                            @Override
                            protected Boolean doInBackground(String... params) {
                                clearTbTopic();
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean b) {
                                super.onPostExecute(b);
                                mClickScreenToReload.setloadEmpty("没有最近浏览记录哦~");
                            	mClickScreenToReload.setVisibility(View.VISIBLE);
                            	hideClear();
                            }
                        }.execute("");
                    }
                }, "取消", null, false);
            }
        });
    }

    /**
     * Opens the table, trims it with deleteDbOnlyHaveMaxCount before reading so the list stays
     * within the manager's limit, then reverses the rows. It returns null if an exception is
     * thrown before the read finishes.
     */
    private List<TopicDetailRecommendItem> getRecordDataList() {
        List<TopicDetailRecommendItem> tempList = null;
        TbTopicBHManager manager = new TbTopicBHManager(RecentlyViewedTopicActivity.this);
        try {
            manager.openDataBase();
            manager.deleteDbOnlyHaveMaxCount();
            tempList = manager.readListFromTable();
            // Newest records first
            Collections.reverse(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the database is closed even when an exception
            // was printed.
            manager.closeDataBase();
        }
        return tempList;
    }

    /**
     * A null or empty id returns at once and never opens the database.
     */
    public void deleteTbTopic(String id) {
        if (TextUtils.isEmpty(id)) return;
        TbTopicBHManager manager = new TbTopicBHManager(this);
        try {
            manager.openDataBase();
            manager.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.closeDataBase();
        }
    }

    public void clearTbTopic() {
        TbTopicBHManager manager = new TbTopicBHManager(this);
        try {
            manager.openDataBase();
            manager.deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.closeDataBase();
        }
    }

    /**
     * Holds the same list object that was loaded, so deleting an item edits that list and then
     * redraws.
     */
    private class RecentlyViewTopicAdapter extends BaseAdapter {

        private List<TopicDetailRecommendItem> list;

        private RecentlyViewTopicAdapter(List<TopicDetailRecommendItem> list) {
            super();
            this.list = list;
        }

        @Override
        public TopicDetailRecommendItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable once rows are removed.
            return position;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are inflated only when no recycled view exists, and the Holder in the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(RecentlyViewedTopicActivity.this)
	                    .inflate(R.layout.topic_item_roam, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
                holder.divider = convertView.findViewById(R.id.divider);
				SkinUtil.setBackgroudAndColor(holder.tvTitle, "bg_white", "gray_2");
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Declared final so the click and long-click listeners can capture this row's item.
            final TopicDetailRecommendItem recommendItem = getItem(position);
            setEmojiTextView(holder.tvTitle,recommendItem.title);
            convertView.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		try {
			            String id = recommendItem.id;
            			// A missing "from" extra defaults to 1, so starting with from 1 or none
            			// passes 52, and any other value, such as 2, passes 53.
            			AppManagerWrapper.getInstance().getAppManger().startTopicDetail(RecentlyViewedTopicActivity.this, id, getIntent().getIntExtra("from", 1) == 1 ? 52 : 53);
            		} catch(Exception e) {
            			e.printStackTrace();
            		}
            	}
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
            	@Override
            	public boolean onLongClick(View v) {
            		AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(RecentlyViewedTopicActivity.this, "确定删除该条记录吗？", "删除", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				new AsyncTask<String, String, Boolean>() {
            					@Override
            					protected Boolean doInBackground(String... params) {
            						// The database row is removed first and then the in-memory
            						// item, so notifyDataSetChanged in onPostExecute redraws a
            						// list that already matches the table.
            						deleteTbTopic(recommendItem.id);
            						list.remove(recommendItem);
            						return true;
            					}
            					
            					@Override
            					protected void onPostExecute(Boolean b) {
                                    super.onPostExecute(b);
                                    notifyDataSetChanged();
                                    // Removing the last remaining record switches to the empty
                                    // state and disables clearing, just as an empty initial load
                                    // does.
                                    if (list.isEmpty()) {
                                    	mClickScreenToReload.setloadEmpty("没有最近浏览记录哦~");
                                    	mClickScreenToReload.setVisibility(View.VISIBLE);
                                    	hideClear();
                                    }
            					}
            				}.execute("");
            			}
            		}, "取消", null, false);
            		// Consume the long press so the item click does not also fire
            		return true;
            	}
            });
            // Only the final row hides its divider. With three items, position 2 is GONE and
            // positions 0 and 1 are VISIBLE.
            holder.divider.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
            // The skin is applied on every bind because recycled views may come from before a skin
            // change.
            SkinUtil.injectSkin(convertView);
            return convertView;
        }
    }

    /**
     * Caches a row's title view and divider, and is stored as the row view's tag.
     */
    private static class Holder {
        TextView tvTitle;
        View divider;
    }

}
