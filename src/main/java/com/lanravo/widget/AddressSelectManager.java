/*
 * Shows a bottom popup where the user picks an address one level at a time. show() loads the
 * top-level list with an empty code. Each tapped row fills the slot in selectAddressBeans named by
 * its sjcxx11 value, then either finishes or loads that row's children by its sjcxx01. Lists from
 * the server are cached under the parent's sjcxx01, or under LV1_KEY for the top level, so the
 * radio tabs can reopen a level without a new request. The selection ends when the tapped level
 * reaches lv, or when the server returns an empty child list. Either way the joined sjcxx02 names
 * and a code go to AddressCallBack, and the popup hides.
 */
package com.lanravo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;
import com.ralbero.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：地址选择
 */

public class AddressSelectManager {

    private BaseBottomWindow popupWindow;
    private Activity activity;
    //一级地址key
    private String LV1_KEY = "lv0000001";
    //缓存地址
    private HashMap<String, List<AddressBean>> cache = new HashMap<>();
    //选中地址
    private AddressBean[] selectAddressBeans = new AddressBean[5];
    //1-5级地址
    private int lv = 3;

    /**
     * May be null; each call site checks it before notifying, and the popup still hides either
     * way.
     */
    private AddressCallBack addressCallBack;

    private TextView tvTitle;
    private TextView tvCancel;
    private RadioButton rbText1;
    private RadioButton rbText2;
    private RadioButton rbText3;
    private RadioButton rbText4;
    private RadioButton rbText5;
    private ListView lvDatas;
    private RadioGroup rg;
    /**
     * Tabs in level order, so index i matches selectAddressBeans[i] and clickAddressLv(i).
     */
    private RadioButton[] buttons;


    /**
     * Fails fast on a null builder or activity, since both BaseBottomWindow and the layout
     * inflation need the activity; lv from the builder replaces the field default.
     */
    protected AddressSelectManager(Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder 不能为空");
        }

        activity = builder.activity;

        if (activity == null) {
            throw new NullPointerException("activity 不能为空");
        }

        popupWindow = new BaseBottomWindow(activity);
        addressCallBack = builder.addressCallBack;

        View view = View.inflate(activity, R.layout.address_select_layout, null);
        assignViews(view);

        tvTitle.setText(builder.title);
        lv = builder.lv;

        popupWindow.bindView(view);
    }

    private void assignViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        rbText1 = (RadioButton) view.findViewById(R.id.rb_text1);
        rbText2 = (RadioButton) view.findViewById(R.id.rb_text2);
        rbText3 = (RadioButton) view.findViewById(R.id.rb_text3);
        rbText4 = (RadioButton) view.findViewById(R.id.rb_text4);
        rbText5 = (RadioButton) view.findViewById(R.id.rb_text5);
        lvDatas = (ListView) view.findViewById(R.id.lv_datas);
        rg = (RadioGroup) view.findViewById(R.id.rg);

        // All tabs start disabled, so a level can only be reopened after a row at that level has
        // been picked.
        rbText1.setEnabled(false);
        rbText2.setEnabled(false);
        rbText3.setEnabled(false);
        rbText4.setEnabled(false);
        rbText5.setEnabled(false);

        // This check runs before the group listener is attached below, so it triggers no
        // clickAddressLv call.
        rbText1.setChecked(true);

        buttons = new RadioButton[]{rbText1, rbText2, rbText3, rbText4, rbText5};
        rbText1.setText("请选择");

        // Maps the checked tab to a level index from 0 to 4; the setChecked calls in the row click
        // handler also reach this listener.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_text1) {
                    clickAddressLv(0);
                } else if (checkedId == R.id.rb_text2) {
                    clickAddressLv(1);
                } else if (checkedId == R.id.rb_text3) {
                    clickAddressLv(2);
                } else if (checkedId == R.id.rb_text4) {
                    clickAddressLv(3);
                } else if (checkedId == R.id.rb_text5) {
                    clickAddressLv(4);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                hide();
            }
        });
    }

    /**
     * Reopens the list for a level whose entry is already picked, with that entry highlighted; an
     * unpicked level does nothing. Level lv shows the children of the entry at lv - 1, so tapping
     * the third tab (lv 2) looks up the cache under selectAddressBeans[1].sjcxx01, and with no
     * cached list it refetches under that code with the 1-based level 3.
     */
    private void clickAddressLv(int lv) {
        if (selectAddressBeans[lv] != null) {
            List<AddressBean> list;
            if (lv == 0) {
                list = cache.get(LV1_KEY);
            } else {
                list = cache.get(selectAddressBeans[lv - 1].sjcxx01);
            }

            if (list != null && !list.isEmpty()) {
                lvDatas.setAdapter(new DataAdapter(list, activity, selectAddressBeans[lv]));
            } else {
                getAddressData(selectAddressBeans[lv - 1].sjcxx01, lv + 1);
            }
        }
    }

    /**
     * Requests the top level on every show; the result is cached under LV1_KEY only the first
     * time.
     */
    public void show() {
        popupWindow.show();
        getAddressData("", 1);
    }

    public void hide() {
        popupWindow.hide();
    }

    /**
     * lv is 1-based here and is read only to tell whether an empty-code response is the top level.
     * A response is used only when it parses and ret is "0"; otherwise the current list stays as
     * it is.
     */
    private void getAddressData(final String code, final int lv) {
        OkGo.get(BaseDefine.host + BaseDefine.address)
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result = null;
                        try {
                            result = ToolOthers.getJsonResult(s, JSONArray.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result != null) {
                            if ("0".equals(result.ret)) {
                                JSONArray jsonArray = (JSONArray) result.data;
                                List<AddressBean> list = AddressBean.getAddressList(jsonArray);
                                if (list != null && !list.isEmpty()) {
                                    // A list already cached under this key is not replaced, though
                                    // the fresh one is still shown.
                                    if (TextUtils.isEmpty(code)) {
                                        if (lv == 1 && !cache.containsKey(LV1_KEY)) {
                                            cache.put(LV1_KEY, list);
                                        }
                                    } else {
                                        if (!cache.containsKey(code)) {
                                            cache.put(code, list);
                                        }
                                    }
                                    // A freshly loaded list has no highlighted entry.
                                    lvDatas.setAdapter(new DataAdapter(list, activity, null));
                                } else {

                                    // An empty child list means the last picked entry has no
                                    // deeper level, so the selection ends here even if fewer than
                                    // lv levels were chosen.
                                    if (addressCallBack != null) {
                                        StringBuilder builder = new StringBuilder();

                                        int normalLV = 0;
                                        // Joins the names of the picked slots up to the first null
                                        // one, and normalLV becomes the last filled index.
                                        // Example: slots 0 and 1 filled and slot 2 null give "A B
                                        // " and normalLV 1, so slot 1's sjcxx01 is sent.
                                        for (int i = 0; i < selectAddressBeans.length; i++) {
                                            if (selectAddressBeans[i] == null) {
                                                normalLV = i - 1;
                                                break;
                                            }
                                            builder.append(selectAddressBeans[i].sjcxx02).append(" ");
                                        }

                                        // A null first slot gives -1, which skips the callback
                                        // while the popup still hides.
                                        if (normalLV >= 0) {
                                            addressCallBack.onAddress(builder.toString(), selectAddressBeans[normalLV].sjcxx01);
                                        }
                                    }
                                    hide();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Lists one level's entries; the row whose sjcxx01 matches selectAddressBean gets the accent
     * colour, and each row's click drives the step to the next level.
     */
    private class DataAdapter extends BaseAdapter {

        private List<AddressBean> beanList;
        private Context context;
        private AddressBean selectAddressBean;
        private LayoutInflater layoutInflater;

        public DataAdapter(List<AddressBean> beanList, Context context, AddressBean selectAddressBean) {
            this.beanList = beanList;
            this.context = context;
            this.selectAddressBean = selectAddressBean;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override public int getCount() {
            return beanList != null ? beanList.size() : 0;
        }

        @Override public AddressBean getItem(int i) {
            return beanList.get(i);
        }

        @Override public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled view and its ViewHolder tag; the click listener is replaced on each
         * bind so it refers to the row's current entry.
         */
        @Override public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.address_item, null);
                vh = new ViewHolder();
                vh.addressItem = (TextView) view.findViewById(R.id.tv_address_item);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final AddressBean addressBean = getItem(i);
            vh.addressItem.setText(addressBean.sjcxx02);

            if (selectAddressBean != null) {
                if (addressBean.sjcxx01.equals(selectAddressBean.sjcxx01)) {
                    vh.addressItem.setTextColor(0xFF50D0C6);
                } else {
                    vh.addressItem.setTextColor(context.getResources().getColor(R.color.gray_5));
                }
            } else {
                vh.addressItem.setTextColor(context.getResources().getColor(R.color.gray_5));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    int curLV = 0;
                    // sjcxx11 "1" to "5" selects tab and slot index 0 to 4; any other value leaves
                    // curLV at 0 without touching a tab.
                    if ("1".equals(addressBean.sjcxx11)) {
                        rbText1.setChecked(true);
                        rbText1.setText(addressBean.sjcxx02);
                        rbText1.setEnabled(true);
                        curLV = 0;
                    } else if ("2".equals(addressBean.sjcxx11)) {
                        rbText2.setChecked(true);
                        rbText2.setText(addressBean.sjcxx02);
                        rbText2.setEnabled(true);
                        curLV = 1;
                    } else if ("3".equals(addressBean.sjcxx11)) {
                        rbText3.setChecked(true);
                        rbText3.setText(addressBean.sjcxx02);
                        rbText3.setEnabled(true);
                        curLV = 2;
                    } else if ("4".equals(addressBean.sjcxx11)) {
                        rbText4.setChecked(true);
                        rbText4.setText(addressBean.sjcxx02);
                        rbText4.setEnabled(true);
                        curLV = 3;
                    } else if ("5".equals(addressBean.sjcxx11)) {
                        rbText5.setChecked(true);
                        rbText5.setText(addressBean.sjcxx02);
                        rbText5.setEnabled(true);
                        curLV = 4;
                    }

                    // Picking at one level invalidates every deeper one: their tabs are disabled
                    // and blanked and their slots cleared, so picking at index 1 clears indices 2
                    // to 4.
                    for (int i = curLV + 1; i < buttons.length; i++) {
                        buttons[i].setEnabled(false);
                        buttons[i].setText("");
                        if (i < selectAddressBeans.length) {
                            selectAddressBeans[i] = null;
                        }
                    }

                    selectAddressBeans[curLV] = addressBean;

                    // Reaching the configured depth ends the selection. With the default lv of 3,
                    // a pick at index 2 sends the names of slots 0 to 2 and this entry's sjcxx01,
                    // then returns before any child list is loaded.
                    if (curLV == lv - 1) {
                        if (addressCallBack != null) {
                            StringBuilder builder = new StringBuilder();
                            if (curLV > selectAddressBeans.length)
                                return;
                            for (int i = 0; i <= curLV; i++) {
                                if (i >= selectAddressBeans.length)
                                    return;
                                if (selectAddressBeans[i] != null) {
                                    builder.append(selectAddressBeans[i].sjcxx02).append(" ");
                                }
                            }
                            addressCallBack.onAddress(builder.toString(), addressBean.sjcxx01);
                        }
                        hide();
                        return;
                    } else if (curLV + 1 < buttons.length) {
                        if (curLV < lv - 1) {
                            buttons[curLV + 1].setText("请选择");
                            buttons[curLV + 1].setChecked(true);
                        }
                    }

                    // Children come from the cache when a non-empty list is stored under this
                    // entry's sjcxx01; otherwise they are fetched with the next 1-based level.
                    if (cache.containsKey(addressBean.sjcxx01)) {
                        List<AddressBean> list = cache.get(addressBean.sjcxx01);
                        if (list != null && !list.isEmpty()) {
                            lvDatas.setAdapter(new DataAdapter(list, activity, null));
                        } else {
                            getAddressData(addressBean.sjcxx01, curLV + 1);
                        }
                    } else {
                        getAddressData(addressBean.sjcxx01, curLV + 1);
                    }
                }
            });

            return view;
        }

        class ViewHolder {
            TextView addressItem;
        }
    }

    /**
     * lv defaults to 3 like the manager's own field; title is optional, and the activity is
     * checked only when the manager is constructed.
     */
    public static class Builder {
        private String title;
        private int lv = 3;
        private Activity activity;
        private AddressCallBack addressCallBack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLv(int lv) {
            this.lv = lv;
            return this;
        }

        public Builder setAddressCallBack(AddressCallBack addressCallBack) {
            this.addressCallBack = addressCallBack;
            return this;
        }

        public AddressSelectManager build() {
            return new AddressSelectManager(this);
        }
    }

    /**
     * Receives the picked names, each followed by a space, and the sjcxx01 of the last entry
     * picked.
     */
    public interface AddressCallBack {
        void onAddress(String address, String addressCode);
    }

    private static class AddressBean {
        public String sjcxx01;//地址ID
        public String sjcxx02;//地址名称
        public String sjcxx11;//地址等级

        /**
         * Missing keys become empty strings through optString; a null object gives a null bean.
         */
        public static AddressBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null)
                return null;

            AddressBean bean = new AddressBean();

            bean.sjcxx01 = jsonObject.optString("sjcxx01");
            bean.sjcxx02 = jsonObject.optString("sjcxx02");
            bean.sjcxx11 = jsonObject.optString("sjcxx11");

            return bean;
        }

        /**
         * Returns an empty list for a null array; an element that is not an object adds a null
         * entry, since optJSONObject returns null for it.
         */
        public static List<AddressBean> getAddressList(JSONArray jsonArray) {
            if (jsonArray == null)
                return new ArrayList<>();

            List<AddressBean> beanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                beanList.add(AddressBean.paseJsonData(jsonArray.optJSONObject(i)));
            }

            return beanList;
        }
    }
}
