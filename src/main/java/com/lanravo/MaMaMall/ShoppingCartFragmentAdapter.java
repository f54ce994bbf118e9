package com.lanravo.MaMaMall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.domain.ShoppingBusiness;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarLimit;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingGroup;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart's rows: the limit headers (ShoppingCarLimit) and the goods (ShoppingCarList) that the
 * cart list holds, in its order. The goods after a header (or before the first one) make one
 * ShoppingBusiness of the cart's one ShoppingGroup. A goods row is ticked for buying, or in edit
 * mode for deleting; goods off sale (is_on_sale "0") or not to be bought (buy_status "0") can't
 * be ticked for buying. Each tick tells the listeners whether all are ticked and what the total is.
 */
public class ShoppingCartFragmentAdapter extends BaseAdapter {

	/** The cart page: the state of the "all" box and the total of the ticked goods. */
	public interface IsCheckAllTotalMoney {
		void isChekAll(boolean ischeck);

		void getTotalMoney(List<ShoppingCarList> carLists);
	}

	public boolean isEdit = false;
	private final Context mContext;
	private final List<Object> mData;
	private final ArrayList<ShoppingGroup> mGroups = new ArrayList<ShoppingGroup>();
	private final Map<ShoppingBusiness, Object> mHeaders = new HashMap<ShoppingBusiness, Object>();
	private IsCheckAllTotalMoney mIsCheckAll;
	private IsCheckAllTotalMoney mTotalMoney;

	public ShoppingCartFragmentAdapter(Context context, List<Object> data) {
		mContext = context;
		mData = data;
		ShoppingGroup group = new ShoppingGroup();
		group.list = new ArrayList<ShoppingBusiness>();
		group.groups = mGroups;
		group.isChecked = true;
		mGroups.add(group);
		ShoppingBusiness business = null;
		for (Object row : data) {
			if (row instanceof ShoppingCarList) {
				if (business == null) {
					business = newBusiness(group);
				}
				ShoppingCarList car = (ShoppingCarList) row;
				car.shoppingBusiness = business;
				car.group = group;
				car.isChecked = isBuyable(car) && !"0".equals(car.goods_select);
				business.list.add(car);
			} else {
				business = newBusiness(group);
				mHeaders.put(business, row);
			}
		}
	}

	private ShoppingBusiness newBusiness(ShoppingGroup group) {
		ShoppingBusiness business = new ShoppingBusiness();
		business.list = new ArrayList<ShoppingCarList>();
		business.shoppingGroup = group;
		group.list.add(business);
		return business;
	}

	private static boolean isBuyable(ShoppingCarList car) {
		return !"0".equals(car.is_on_sale) && !"0".equals(car.buy_status);
	}

	public void setIsCheckAll(IsCheckAllTotalMoney isCheckAll) {
		mIsCheckAll = isCheckAll;
	}

	public void setTotalMoney(IsCheckAllTotalMoney totalMoney) {
		mTotalMoney = totalMoney;
	}

	/** The goods rows now in the list, in a new list (callers remove rows while going through it). */
	public List<ShoppingCarList> getShoppingCarList() {
		List<ShoppingCarList> carLists = new ArrayList<ShoppingCarList>();
		for (Object row : mData) {
			if (row instanceof ShoppingCarList) {
				carLists.add((ShoppingCarList) row);
			}
		}
		return carLists;
	}

	public List<ShoppingGroup> getShoppingGroupList() {
		return mGroups;
	}

	/** Takes a goods row, or the header row of a business, out of the list. */
	public void removeItem(Object item) {
		if (item instanceof ShoppingBusiness) {
			item = mHeaders.remove(item);
		}
		mData.remove(item);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mData.get(position) instanceof ShoppingCarList ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = mData.get(position);
		if (!(row instanceof ShoppingCarList)) {
			TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
			header.setPadding(24, 16, 24, 16);
			header.setBackgroundColor(Color.parseColor("#F2F2F2"));
			header.setText(row instanceof ShoppingCarLimit ? "限购商品 (" + ((ShoppingCarLimit) row).itemCount + ")" : "");
			return header;
		}
		final ShoppingCarList car = (ShoppingCarList) row;
		CheckBox item = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
		item.setPadding(24, 24, 24, 24);
		item.setOnCheckedChangeListener(null);
		item.setText(car.goods_name + (car.product_attr == null ? "" : "\n" + car.product_attr)
				+ "\n¥" + car.shop_price + " x " + Tools.subZeroAndDot(car.goods_number)
				+ (isBuyable(car) ? "" : "  (不可购买)"));
		item.setEnabled(isEdit || isBuyable(car));
		item.setChecked(isEdit ? car.isCheckedDel : car.isChecked);
		item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isEdit) {
					car.isCheckedDel = isChecked;
				} else {
					car.isChecked = isChecked;
				}
				boolean all = true;
				List<ShoppingCarList> carLists = getShoppingCarList();
				for (ShoppingCarList c : carLists) {
					if (isEdit ? !c.isCheckedDel : (isBuyable(c) && !c.isChecked)) {
						all = false;
					}
				}
				if (mIsCheckAll != null) {
					mIsCheckAll.isChekAll(all);
				}
				if (mTotalMoney != null) {
					mTotalMoney.getTotalMoney(carLists);
				}
			}
		});
		return item;
	}
}
