/*
 * Lists the picture folders from ImageManager's shared cache, or loads them once on a worker
 * thread and fills that cache, then opens a tapped folder as a grid of pictures to tick. The one
 * activity swaps between the folder list and a folder's grid with setContentView, and Back uses
 * imagesLayout to step back to the list before leaving. Every way out goes through finishWith, so
 * the caller always gets RESULT_OK with extras "flag" and "from".
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.Mall.adapter.BucketDetailAdapter;
import com.lanravo.mallLib.MaMaHelp.base.domain.Bucket;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.utils.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The album picker of the post screens (extra "flag" names the caller): the phone's picture
 * folders, then the pictures of the folder chosen, to tick. "完成" adds the ticked pictures to
 * App.imageChose. Leaving without any picture chosen answers flag "finish", on which the post
 * screen that opened the picker closes too.
 */
public class BucketListActivity extends LmbBaseActivity {

	/**
	 * The caller's flag, handed back as extra "from".
	 */
	private String flag;
	private ListView bucketListView;
	/**
	 * Non-null only while a folder's grid is shown.
	 */
	private LinearLayout imagesLayout;
	/**
	 * Backs bucketAdapter directly, so changing this list and calling notifyDataSetChanged redraws
	 * the folders.
	 */
	private final List<Bucket> buckets = new ArrayList<Bucket>();
	private ArrayAdapter<Bucket> bucketAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getStringExtra("flag");
		bucketListView = new ListView(this);
		bucketAdapter = new ArrayAdapter<Bucket>(this, android.R.layout.simple_list_item_1, buckets) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				Bucket bucket = getItem(position);
				view.setText(bucket.name + " (" + bucket.getImageCount() + ")");
				return view;
			}
		};
		bucketListView.setAdapter(bucketAdapter);
		bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(buckets.get(position));
			}
		});
		setContentView(bucketListView);
		loadBuckets();
	}

	private void loadBuckets() {
		// A non-empty cache is reused, while an empty one is loaded again like a missing one;
		// buckets is still empty here because this runs once from onCreate.
		if (ImageManager.bucketList != null && !ImageManager.bucketList.isEmpty()) {
			buckets.addAll(ImageManager.bucketList);
			bucketAdapter.notifyDataSetChanged();
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final List<Bucket> list = ImageManager.loadAllBucketList(BucketListActivity.this);
				ImageManager.bucketList = list;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is replaced on the UI thread only, since the adapter reads
						// buckets there.
						buckets.clear();
						buckets.addAll(list);
						bucketAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void showImages(final Bucket bucket) {
		final List<Images> images = bucket.images != null ? bucket.images : new ArrayList<Images>();
		// Every position starts unticked, so selected.get never gives null when unboxed below;
		// each opening of a folder starts with no ticks.
		final HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < images.size(); i++) {
			selected.put(i, false);
		}
		final BucketDetailAdapter adapter = new BucketDetailAdapter(this, images);
		adapter.setSelect(selected);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected.put(position, !selected.get(position));
				adapter.notifyDataSetChanged();
			}
		});
		Button doneButton = new Button(this);
		doneButton.setText("完成");
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < images.size(); i++) {
					// Pictures already in App.imageChose are skipped: with positions 1 and 3
					// ticked and picture 3 already chosen, only picture 1 is added.
					if (selected.get(i) && !App.imageChose.contains(images.get(i))) {
						App.imageChose.add(images.get(i));
					}
				}
				finishWith("ok");
			}
		});
		imagesLayout = new LinearLayout(this);
		imagesLayout.setOrientation(LinearLayout.VERTICAL);
		imagesLayout.addView(doneButton);
		imagesLayout.addView(gridView);
		setContentView(imagesLayout);
	}

	private void finishWith(String resultFlag) {
		Intent data = new Intent();
		data.putExtra("flag", resultFlag);
		data.putExtra("from", flag);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (imagesLayout != null) {
			imagesLayout = null;
			setContentView(bucketListView);
			return;
		}
		// App.imageChose also holds pictures chosen before this picker opened, so "finish" is
		// returned only when nothing at all is chosen.
		finishWith(App.imageChose.isEmpty() ? "finish" : "ok");
	}
}
