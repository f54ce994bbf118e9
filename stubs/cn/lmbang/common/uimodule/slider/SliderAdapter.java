// Stands in for the in-house slider's SliderAdapter: a PagerAdapter over BaseSliderView pages.
package cn.lmbang.common.uimodule.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

public class SliderAdapter extends PagerAdapter {

    protected Context mContext;
    private final List<BaseSliderView> mSliders = new ArrayList<>();

    public SliderAdapter(Context context) {
        mContext = context;
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mSliders.add(slider);
        notifyDataSetChanged();
    }

    public BaseSliderView getSliderView(int position) {
        return position < 0 || position >= mSliders.size() ? null : mSliders.get(position);
    }

    @Override
    public int getCount() {
        return mSliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mSliders.get(position).getView();
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
