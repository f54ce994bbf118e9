/*
 * Base for the search-result row holders. The constructor inflates the row layout, tags the root
 * view with the holder and calls initView, after which updateViewData binds a model. Subclasses
 * keep click-report state here: page and pageIndex set by callers, and the collected-id string
 * each bind builds.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_search.SearchDefine;

public abstract class BaseViewHolder<T> {


    protected Context context;

    private View mItemView;

    public int page;
    public int pageIndex;

    protected String collectDataIds = "";

    public boolean hasCollectPv;

    public String getCollectDataIds() {
        return collectDataIds;
    }

    /**
     * 8.经验贴 id 多个 “,”分隔
     * 9：菜谱id 多个 “,”分隔
     * 10:课程专题 id
     * 12:课程节目id
     * 13.孕育百科Id
     */
    protected void setCollectDataIds(int sourceType, String ids) {
        // An ids value that BaseTools reports as empty is passed as an empty string, and the
        // result replaces any earlier value.
        collectDataIds = SearchDefine.getCollectParam5(sourceType, BaseTools.isEmpty(ids) ? "" : ids);
    }


    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(Context context, int resId) {
        this.context = context;
        this.mItemView = View.inflate(context, resId, null);
        // Storing the holder as the view's tag lets code that holds only the view get its holder
        // back.
        mItemView.setTag(this);
        // initView runs inside the base constructor, before subclass field initializers, so fields
        // assigned there must not also have initializers or they are overwritten.
        initView(mItemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // Lookups are cached by id; a null result is cached as null and is looked up again on the
        // next call.
        if (null == view) {
            view = mItemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getmItemView() {
        return mItemView;
    }

    abstract void initView(View mItemView);

    public abstract void updateViewData(T model, int position, SearchResultAllAdapter adapter);

    /**
     * Needs the context to be an LmbBaseActivity, because the cast fails otherwise.
     */
    protected void textViewToHighLightAndeEmoji(TextView textView, String str) {
        ((LmbBaseActivity) context).setEmojiTextView(textView, str, false);
    }
}
