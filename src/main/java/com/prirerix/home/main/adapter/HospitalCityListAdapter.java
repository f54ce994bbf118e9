/*
 * Shows a list of cities to pick from. A row may open a header for its first-letter group or for
 * the hot-city group. The list in use starts as the full list, and the filter swaps it for the
 * cities whose names start with the typed prefix. getCount, getItem and getView all read whichever
 * list was published last. A header appears only when a row's group differs from the row above.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.HospitalCityName;

import java.util.ArrayList;

/**
 * 选择城市界面的adapter
 *
 */
public class HospitalCityListAdapter extends BaseAdapter implements Filterable{

	/**
	 * Rows on screen now; the filter replaces this reference.
	 */
	private ArrayList<HospitalCityName> list;
	/**
	 * The full list the filter always searches, so each search starts over instead of narrowing a
	 * previous result.
	 */
	private ArrayList<HospitalCityName> all_city_name_list;
	private Context context;
	private LayoutInflater inflater;

	public HospitalCityListAdapter(Context context,ArrayList<HospitalCityName> list) {
		super();
		this.context = context;
		this.all_city_name_list=list;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.select_city_list_item, null);
			holder=new ViewHolder();
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.alpha=(TextView)convertView.findViewById(R.id.alpha);
			holder.slip_vi=convertView.findViewById(R.id.slip_vi);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String name=list.get(location).getName();
		holder.name.setText(name);
		// A letter row compares its first letter with the row above, but a hot row above counts as
		// no title. The first letter row after the hot block therefore always opens a header. With
		// "A" above and "B" here, the header reads "B".
		if(!list.get(location).getIs_hot_city_list()){
			String title=list.get(location).getFirst_letter_item();
			String last_title="";
			if((location-1)>=0){
				if(!list.get(location-1).getIs_hot_city_list()){
					last_title=list.get(location-1).getFirst_letter_item();
				}
			};
			if (!last_title.equals(title)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.slip_vi.setVisibility(View.VISIBLE);
				holder.alpha.setText(title);
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.slip_vi.setVisibility(View.GONE);
			}
		}else{
			// A hot row compares getIs_hot with the row above and labels its header "热门". Row 0
			// compares with "", so it shows a header unless its own value is empty.
			String title=list.get(location).getIs_hot();
			String last_title="";
			if((location-1)>=0){
				last_title=list.get(location-1).getIs_hot();
			}
			if (!last_title.equals(title)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.slip_vi.setVisibility(View.VISIBLE);
				holder.alpha.setText("热门");
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.slip_vi.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected Filter.FilterResults performFiltering(CharSequence prefix) {
				// The Filter API runs this method off the UI thread.
				String prefixText = prefix.toString();
				FilterResults results = new FilterResults();

				// An empty prefix restores the full list.
				if (TextUtils.isEmpty(prefixText)) {
					results.values = all_city_name_list;
					results.count = all_city_name_list.size();
				} else {
					ArrayList<HospitalCityName> resultsName = new ArrayList<HospitalCityName>();

					for (int i = 0; i < all_city_name_list.size(); i++) {
						HospitalCityName title = (HospitalCityName) all_city_name_list.get(i);
						// Null entries are skipped. The match is a case-sensitive startsWith on
						// the name, so "Bei" matches "Beijing" but "bei" does not.
						if(title!=null){
							String name=title.getName();
							title.getFirst_letter_item();
							if(name.startsWith(prefixText)){	
								resultsName.add(title);
							}
						}
						
					}

					results.count = resultsName.size();
					results.values = resultsName;

				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
				// Runs on the UI thread. An empty result invalidates the list view, and any other
				// result refreshes it.
				list = (ArrayList<HospitalCityName>) results.values; 
				if (list == null || list.size() <= 0) {
					notifyDataSetInvalidated();
				} else {
					notifyDataSetChanged();
				}
			}
		};

		return filter;
	}
	
	public ArrayList<HospitalCityName> getList() {
		return list;
	}

	/**
	 * Replaces the shown list without notifying, so the caller has to refresh. The filter still
	 * searches the full list given to the constructor.
	 */
	public void setList(ArrayList<HospitalCityName> list) {
		this.list = list;
	}

	class ViewHolder {
		TextView name;
		TextView alpha;
		View slip_vi;
	}
}
