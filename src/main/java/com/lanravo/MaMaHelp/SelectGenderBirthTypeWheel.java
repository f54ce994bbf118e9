/*
 * Builds a one-wheel picker from a layout that shows either two baby-gender labels (type 1) or two
 * birth-type labels (type 2). For type 1 or 2, the constructor picks the label array, installs the
 * styled adapter, sets the wheel to the given row and reports that row at once. After that, each
 * wheel change is passed on as (type, row). The listener is the Context itself when it implements
 * the callback interface. Callers take mRootView to place the picker.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;
import com.lanravo.view.base.wheelview.ArrayWheelAdapter;
import com.lanravo.view.base.wheelview.OnWheelChangedListener;
import com.lanravo.view.base.wheelview.WheelView;

/**
*@function 选择宝宝性别及分娩类型wheel
*/
public class SelectGenderBirthTypeWheel implements OnWheelChangedListener{
	
	private Context mContext = null;
	private GenderBirthTypeOnClickListener mListener = null;
	/**
	 * Also sent back as the first callback argument, so one listener can tell a gender pick from a
	 * birth-type pick.
	 */
	private int types;//1:宝宝性别   2:分娩类型
	
	public View mRootView = null;
	private WheelView wheel_view1 = null;
	
	
	public String [] gender_str = {"小王子","小公主"};
	public String [] birth_type = {"顺产","剖腹产"};
	
	
	
	private ArrayWheelAdapterSelect adapter;
	
	/**
	 * Last row reported by the wheel. It starts at 0 and only onChanged sets it.
	 */
	private int mValue1 = 0;
	
	public SelectGenderBirthTypeWheel(Context con,int value,int index) {
		super();
		mContext = con;
		types = value;
		if (con instanceof GenderBirthTypeOnClickListener) {
			mListener = (GenderBirthTypeOnClickListener)con;
		}
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.select_gender_birth_type_wheel, null);
        wheel_view1 = (WheelView) mRootView.findViewById(R.id.baby_gender_wheel_view1);
        if (types == 1) {
        	adapter = new ArrayWheelAdapterSelect(mContext, gender_str);
		}else if (types == 2) {
			adapter = new ArrayWheelAdapterSelect(mContext, birth_type);
		}
        
        wheel_view1.setViewAdapter(adapter);
        wheel_view1.setCyclic(false);
        wheel_view1.addChangingListener(this);
        wheel_view1.setCurrentItem(index);
        // Reports the starting row at once, so the listener has a value even if the user never
        // turns the wheel.
        if (types == 1) {
        	mListener.GenderBirthTypeChangeNum(types,index);
		}else if (types == 2) {
			mListener.GenderBirthTypeChangeNum(types,index);
		}
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wheel_view1) {
			mValue1 = newValue;
		}
		mListener.GenderBirthTypeChangeNum(types,mValue1);
	}
	public interface GenderBirthTypeOnClickListener {
		public void GenderBirthTypeChangeNum(int type,int ValueOfWhell);
	}

	/**
	 * Shows the labels at size 20 in gray (167,167,167) sans-serif, on the skin's page background
	 * colour.
	 */
	public class ArrayWheelAdapterSelect extends ArrayWheelAdapter{
        public ArrayWheelAdapterSelect(Context context, Object[] items) {
		super(context, items);
		setTextSize(20);
	}
	protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
        view.setTextColor(Color.rgb(167, 167, 167));
        view.setTypeface(Typeface.SANS_SERIF);
    }
	}
}
