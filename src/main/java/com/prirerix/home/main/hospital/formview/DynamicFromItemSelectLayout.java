/*
 * Renders one form row with a label and a tappable value field that is filled through a pop-up
 * chosen by the row's input type code: "3" opens a date picker, "4" a single-choice list, "5" an
 * address picker and "6" a multi-choice list. setBean configures the row from a
 * BookBuildBean.BaseBean. It then calls setDefValue, which restores a value saved per user in
 * preferences or falls back to the bean's default or its preselected choice. Picker callbacks
 * write the visible text into tvText2, keep the chosen codes in selectCode, selectWhich or
 * addressCode, and notify the IDataCallback. getData packs this state into a FormItemEntity, while
 * isEmpty, checkNeed, checkNeedUi and setError drive required-field validation.
 */
package com.prirerix.home.main.hospital.formview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.hospital.BookBuildBean;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.widget.AddressSelectManager;
import com.lanravo.widget.DateSelectManager;
import com.lanravo.widget.LmbSelectLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 自定义表单选择布局
 * </pre>
 */
public class DynamicFromItemSelectLayout extends LinearLayout implements IDynamicFormLayoutBase {
    private TextView tvText1;
    private TextView tvText2;
    private EditText etInput;
    private ImageView ivAction1;
    private ImageView ivAction2;
    private LinearLayout llAction;

    /**
     * Text for the info pop-up; setExplain hides ivAction1 when it is empty.
     */
    private String explain;
    private boolean isNeed = false;
    private String attrName;
    /**
     * Input type code that decides which picker the action row opens and how setDefValue and
     * getData treat the value.
     */
    private String type;
    private String attrCode;
    private IDataCallback iDataCallback;
    private BookBuildBean.BaseBean bean;
    private List<BookBuildBean.ChoicesBean> choicesBeen;
    /**
     * Stays null until the user picks or a multi-select code is restored; while null, the pickers
     * fall back to the choices' "selected" flags.
     */
    private int[] selectWhich;//单选和多选选择的位置集合
    /**
     * Region code for type "5", taken from the bean's extcode, from saved data or from the address
     * picker; getData sends it as extcode.
     */
    private String addressCode;
    /**
     * Code of the current choice: a single type_value, or for multi-select the values joined by
     * "|"; when non-empty, getData sends it in place of the display text.
     */
    private String selectCode;

    /**
     * The listeners read type, choicesBeen and attrName when clicked, so setBean can run after
     * construction and still decide which picker opens.
     */
    public DynamicFromItemSelectLayout(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dynamic_from_item_type_select, this);
        etInput = (EditText) findViewById(R.id.et_input);
        tvText1 = (TextView) findViewById(R.id.tv_text1);
        tvText2 = (TextView) findViewById(R.id.tv_text2);
        ivAction1 = (ImageView) findViewById(R.id.iv_action1);
        ivAction2 = (ImageView) findViewById(R.id.iv_action2);
        llAction = (LinearLayout) findViewById(R.id.ll_action);

        llAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolSoftInput.hideInputBoard(context, v);
                // Sets the hint back to grey in case setError or checkNeedUi had turned it red.
                tvText2.setHintTextColor(Color.parseColor("#CCCCCC"));
                if ("3".equals(type)) {

                    new DateSelectManager.Builder(context).setDateCallBack(new DateSelectManager.DateCallBack() {
                        @Override
                        public void onDate(Date date) {
                            // Date.getTime() is in milliseconds, so dividing by 1000 passes epoch
                            // seconds; the result is shown as yyyy-MM-dd.
                            tvText2.setText(ToolDate.timeStampFormatDate("yyyy-MM-dd", date.getTime() / 1000));
                            if (iDataCallback != null) {
                                iDataCallback.onInputStatusChange();
                            }
                        }
                    }).build().show();


                } else if ("4".equals(type)) {
                    // The context is cast to Activity, so a row using type "4" or "6" must be
                    // built with an Activity context or the click throws ClassCastException.
                    LmbSelectLayout.Builder builder = new LmbSelectLayout.Builder((Activity) context).setiSelectItemsCallBack(new LmbSelectLayout.ISelectItemsCallBack() {
                        @Override
                        public void onSelectItems(int... which) {
                            selectWhich = which;
                            showSelectText(which, false);
                            if (iDataCallback != null) {
                                iDataCallback.onInputStatusChange();
                            }
                        }
                    });
                    builder.setItems(getSelectItems(choicesBeen));
                    builder.setTitle(attrName);
                    // When the picker is reopened, the user's previous picks are shown; on first
                    // open, it shows the position getSelectWhich finds from the choices.
                    builder.setDefSelectPositions(selectWhich == null ? getSelectWhich(choicesBeen) : selectWhich);
                    builder.build().show();
                } else if ("5".equals(type)) {
                    new AddressSelectManager.Builder((Activity) getContext()).setLv(5).setTitle(attrName).setAddressCallBack(new AddressSelectManager.AddressCallBack() {
                        @Override
                        public void onAddress(String address, String addressCode) {
                            if (address != null) {
                                // Spaces are removed from the picked address, e.g. "A B C" becomes
                                // "ABC".
                                address=address.replace(" ","");
                            }
                            tvText2.setText(address);
                            if (iDataCallback != null) {
                                iDataCallback.onInputStatusChange();
                            }
                            DynamicFromItemSelectLayout.this.addressCode = addressCode;
                        }
                    }).build().show();
                } else if ("6".equals(type)) {
                    LmbSelectLayout.Builder builder = new LmbSelectLayout.Builder((Activity) context).setiSelectItemsCallBack(new LmbSelectLayout.ISelectItemsCallBack() {
                        @Override
                        public void onSelectItems(int... which) {
                            selectWhich = which;
                            showSelectText(which, true);
                            if (iDataCallback != null) {
                                iDataCallback.onInputStatusChange();
                            }
                        }
                    });
                    // Same flow as type "4", but with setMultiple(true), and showSelectText joins
                    // all picked codes.
                    builder.setItems(getSelectItems(choicesBeen)).setMultiple(true).setTitle(attrName);
                    builder.setDefSelectPositions(selectWhich == null ? getSelectWhich(choicesBeen) : selectWhich);
                    builder.build().show();
                }
            }
        });
        ivAction1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainPop(v, explain);
            }
        });
    }

    /**
     * Order matters: type, choices and attrCode are set before setDefValue because setDefValue
     * reads them, and attrCode is the key into the saved data. need == 1 makes the row required;
     * any other value makes it optional. For type "5" the bean's extcode is assigned after
     * setDefValue, so it replaces any extcode restored from saved data.
     */
    public void setBean(BookBuildBean.BaseBean baseBean) {
        this.bean = baseBean;
        if (baseBean != null) {
            setType(baseBean.input_type);
            setChoicesBeen(baseBean.choices);
            setAttrName(baseBean.attr_code, baseBean.attr_name);
            setExplain(baseBean.attr_explain);
            setHintText(baseBean.hint_info);
            setDefValue(baseBean.defaultX);
            setNeed(baseBean.need == 1 ? true : false);
            if ("5".equals(baseBean.input_type)) {
                this.addressCode = baseBean.extcode;
            }
        }
    }

    /**
     * The loop breaks at the first choice flagged "1", so the array has length 0 or 1; e.g. flags
     * "0","1","1" give {1}, and no flags give an empty array.
     */
    private int[] getSelectWhich(List<BookBuildBean.ChoicesBean> mDatas) {
        List<Integer> list = new ArrayList<>();
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if ("1".equals(mDatas.get(i).selected)) {
                    list.add(i);
                    break;
                }
            }
        }
        int selectWhich[] = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            selectWhich[i] = list.get(i);
        }
        return selectWhich;
    }

    @Override
    public void setError(String attrCode, String errorText) {
        if (attrCode != null && attrCode.equals(this.attrCode)) {
            tvText2.setHintTextColor(Color.parseColor("#F16570"));
            tvText2.setHint(errorText);
            tvText2.setText("");
            this.addressCode = null;
            selectCode = null;
        }
    }

    @Override
    public String getAttrName() {
        return attrName;
    }

    @Override
    public String getAttrCode() {
        return attrCode;
    }

    /**
     * Returns the first choice flagged "1", or null when there is none or the list is null.
     */
    private BookBuildBean.ChoicesBean getSelectItem(List<BookBuildBean.ChoicesBean> mDatas) {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if ("1".equals(mDatas.get(i).selected)) {
                    return mDatas.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Builds the space-separated option names. Single mode keeps the last code, and multi mode
     * joins the codes; e.g. which {0,2} with codes "a","c" and names "X","Z" gives the text "X Z "
     * and selectCode "a|c".
     */
    private void showSelectText(int[] which, boolean isMultiSelect) {
        StringBuilder text = new StringBuilder();
        if (choicesBeen == null) {
            return;
        }
        if (which==null) {
            return;
        }
        // Reset before the loop so codes from an earlier pick do not carry over.
        selectCode="";
        for (int i = 0; i < which.length; i++) {
            if (i < choicesBeen.size()) {
                text.append(choicesBeen.get(which[i]).option_name).append(" ");
                if (isMultiSelect) {
                    selectCode+=choicesBeen.get(which[i]).type_value+"|";
                }else {
                    selectCode=choicesBeen.get(which[i]).type_value;
                }
            }
        }
        // Drops the trailing "|" appended after the last multi-select code.
        if (selectCode!=null&&isMultiSelect&&selectCode.length()>0) {
            selectCode=selectCode.substring(0,selectCode.length()-1);
        }
        tvText2.setText(text.toString());
    }

    public void setChoicesBeen(List<BookBuildBean.ChoicesBean> choicesBeen) {
        this.choicesBeen = choicesBeen;
    }

    /**
     * Names keep the list order, so the positions the picker returns index straight back into
     * choicesBeen.
     */
    private List<String> getSelectItems(List<BookBuildBean.ChoicesBean> mDatas) {
        List<String> list = new ArrayList<>();
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                list.add(mDatas.get(i).option_name);
            }
        }
        return list;
    }

    @Override
    public boolean isEmpty() {
        // Type "5" counts as empty only when both the hidden input and the display text are empty;
        // every other type checks only the display text.
        if ("5".equals(type)) {
            return TextUtils.isEmpty(etInput.getText().toString().trim()) && TextUtils.isEmpty(tvText2.getText().toString());
        } else {
            return TextUtils.isEmpty(tvText2.getText().toString());
        }
    }

    private void showExplainPop(View parent, String explain) {
        // Shows the explanation in a focusable pop-up with a transparent background, dropped 8dp
        // left and 5dp below the info icon.
        PopupWindow mPopupWindow = new PopupWindow();
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        View mView = View.inflate(getContext(), R.layout.book_build_attr_explain_pop, null);
        TextView tv_content = (TextView) mView.findViewById(R.id.content_text);
        tv_content.setText(explain);
        mPopupWindow.setContentView(mView);
        // 在底部显示
        mPopupWindow.showAsDropDown(parent,
                -LocalDisplay.dp2px(8), LocalDisplay.dp2px(5));
    }

    @Override
    public void setDefValue(String value) {
        // Saved data is a JSON object stored under "DATA_SAVE" plus the user id, with one entry
        // per attrCode holding value, extcode and input_type. A non-blank saved value wins over
        // the value passed in.
        String saveJson = PreferenceUtil.getInstance(getContext()).getString("DATA_SAVE" + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()), null);
        if (!StringUtils.isEmpty(saveJson)) {
            try {
                JSONObject jsonObject = new JSONObject(saveJson);
                JSONObject mineObject = jsonObject.optJSONObject(attrCode);
                if (mineObject != null) {
                    String mValue = mineObject.optString("value");
                    String mExtcode = mineObject.optString("extcode");
                    String inputType = mineObject.optString("input_type");
                    // Branches on the saved input_type, not on the row's current type.
                    if ("5".equals(inputType)) {
                        setAddressCode(mExtcode);
                        if (mValue == null) {
                            if (value != null) {
                                tvText2.setText(value.trim());
                            }
                        } else {
                            if (StringUtils.isEmpty(mValue.trim())) {
                                if (value != null) {
                                    tvText2.setText(value.trim());
                                }
                            } else {
                                tvText2.setText(mValue.trim());
                            }
                        }
                    } else if ("3".equals(inputType)) {
                        if (mValue == null) {
                            if (value != null) {
                                tvText2.setText(value.trim());
                            }
                        } else {
                            if (StringUtils.isEmpty(mValue.trim())) {
                                if (value != null) {
                                    tvText2.setText(value.trim());
                                }
                            } else {
                                tvText2.setText(mValue.trim());
                            }
                        }
                    } else if ("6".equals(inputType)) {
                        // Saved multi codes such as "a|c" are restored through
                        // setMultipleSelectCode, which also fills selectWhich for the picker.
                        setMultipleSelectCode(mValue);
                    } else {
                        // Any other saved type is treated as a single code; if no choice matches
                        // it, the text stays as it was but selectCode is still stored.
                        setSelectCode(mValue);
                    }
                } else {
                    // There is saved data, but none for this attribute, so the passed value is
                    // used.
                    if (value != null) {
                        tvText2.setText(value.trim());
                    }
                }
            } catch (JSONException e) {
                // If the saved JSON cannot be parsed, the row is left as it was.
                e.printStackTrace();
            }
        } else {
            // With no saved data, date and address rows show the passed value. Choice rows show
            // the flagged choice; if several are flagged, the last one sets both the text and
            // selectCode.
            if ("3".equals(type) || "5".equals(type)) {
                if (value != null) {
                    tvText2.setText(value.trim());
                }
            } else {
                if (choicesBeen != null) {
                    for (int i = 0; i < choicesBeen.size(); i++) {
                        if ("1".equals(choicesBeen.get(i).selected)) {
                            tvText2.setText(choicesBeen.get(i).option_name);
                            selectCode = choicesBeen.get(i).type_value;
                        }
                    }
                } else {
                    if (value != null) {
                        tvText2.setText(value.trim());
                    }
                }
            }
        }
    }

    @Override
    public boolean isNeed() {
        return isNeed;
    }

    @Override
    public void setNeed(boolean need) {
        isNeed = need;
    }

    @Override
    public void setHintText(String hint) {
        tvText2.setHint(hint);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
        // etInput is hidden for every type, yet isEmpty and getData still read its text.
        etInput.setVisibility(GONE);
    }

    @Override
    public void setAttrName(String attrCode, String attrName) {
        this.attrCode = attrCode;
        this.attrName = attrName;
        tvText1.setText(attrName);
    }

    @Override
    public void setExplain(String explain) {
        this.explain = explain;
        if (TextUtils.isEmpty(explain)) {
            ivAction1.setVisibility(GONE);
        } else {
            ivAction1.setVisibility(VISIBLE);
        }
    }

    @Override
    public void checkNeedUi() {
        // Only recolors the hint red; the pass/fail result comes from checkNeed.
        if (isEmpty() && isNeed) {
            tvText2.setHintTextColor(Color.parseColor("#F16570"));
        }
    }

    @Override
    public boolean checkNeed() {
        // Optional rows always pass; required rows pass only when isEmpty is false.
        if (isNeed) {
            return !isEmpty();
        } else {
            return true;
        }
    }

    public void setiDataCallback(IDataCallback iDataCallback) {
        this.iDataCallback = iDataCallback;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    /**
     * Finds the last choice whose type_value equals the code, flags it "1" and all others "0", and
     * shows its name. With no match, an empty code or null choices, the flags and text stay
     * unchanged, but selectCode still holds the argument.
     */
    public void setSelectCode(String selectCode) {
        this.selectCode = selectCode;
        int selectPosition = -1;
        if (choicesBeen != null) {
            if (!StringUtils.isEmpty(selectCode)) {
                for (int i = 0; i < choicesBeen.size(); i++) {
                    if (selectCode.equals(choicesBeen.get(i).type_value)) {
                        selectPosition = i;
                    }
                }
                if (selectPosition != -1) {
                    for (int i = 0; i < choicesBeen.size(); i++) {
                        if (i == selectPosition) {
                            choicesBeen.get(i).selected = "1";
                            tvText2.setText(choicesBeen.get(i).option_name);
                        } else {
                            choicesBeen.get(i).selected = "0";
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits on "|" and collects positions in choice order, not code order; e.g. choice codes
     * a,b,c with input "c|a" give selectWhich {0,2} and the text "A C ". Unlike setSelectCode, it
     * does not change the selected flags.
     */
    public void setMultipleSelectCode(String multipleSelectCode) {
        this.selectCode = multipleSelectCode;
        if (choicesBeen != null) {
            if (!StringUtils.isEmpty(multipleSelectCode)) {
                String[] mSelectCode = multipleSelectCode.split("\\|");
                List<Integer> selectPosition = new ArrayList<>();
                StringBuilder text = new StringBuilder();

                for (int i = 0; i < choicesBeen.size(); i++) {
                    for (int j = 0; j < mSelectCode.length; j++) {
                        if (choicesBeen.get(i).type_value.equals(mSelectCode[j])) {
                            selectPosition.add(i);
                            text.append(choicesBeen.get(i).option_name).append(" ");
                        }
                    }
                }
                // The text is set even when no code matches, which clears the field.
                tvText2.setText(text.toString());

                this.selectWhich = new int[selectPosition.size()];
                for (int i = 0; i < selectPosition.size(); i++) {
                    this.selectWhich[i] = selectPosition.get(i);
                }
            }
        }
    }

    @Override
    public FormItemEntity getData() {
        FormItemEntity entity = new FormItemEntity();
        entity.setAttrCode(attrCode);
        entity.setAttrValue2(etInput.getText().toString().trim());
        entity.setAttrValue(tvText2.getText().toString().trim());
        entity.setType(type);
        if (bean != null) {
            entity.setCheck(bean.check);
        }
        if ("5".equals(type)) {
            entity.setExtcode(this.addressCode);
        }
        if (!TextUtils.isEmpty(selectCode)) {
            entity.setAttrValue(selectCode);
        }
        return entity;
    }
}
