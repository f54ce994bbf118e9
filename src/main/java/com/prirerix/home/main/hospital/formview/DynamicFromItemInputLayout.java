/*
 * Form row for one text or numeric field: a label, an edit box, an explanation icon that opens a
 * popup, and a clear icon shown while text is present. setBean configures the row from a form
 * bean. The starting value comes from a per-user JSON cache in preferences when that cache holds a
 * non-empty value for this field's code. A text watcher restores normal colors on each edit and
 * notifies the IDataCallback only when the box turns empty or non-empty. The
 * IDynamicFormLayoutBase methods let the parent count, check, flag and read the field.
 */
package com.prirerix.home.main.hospital.formview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态输入框
 * 数字和文本
 */
public class DynamicFromItemInputLayout extends LinearLayout implements IDynamicFormLayoutBase {

    private EditText etInput;
    private TextView tvText1;
    private ImageView ivAction1;
    private ImageView ivAction2;
    /**
     * Bean from the last setBean call; getData copies its check and extcode.
     */
    private BookBuildBean.BaseBean bean;

    private String explain;//点击说明
    private String attrCode;//字段code
    private String attrName;//选项名称
    private boolean isNeed;//是否必填

    private IDataCallback iDataCallback;
    private String type;//输入框类型 1文本，2数字

    public DynamicFromItemInputLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dynamic_from_item_type_input, this);
        setOrientation(VERTICAL);
        etInput = (EditText) findViewById(R.id.et_input);
        tvText1 = (TextView) findViewById(R.id.tv_text1);
        ivAction1 = (ImageView) findViewById(R.id.iv_action1);
        ivAction2 = (ImageView) findViewById(R.id.iv_action2);

        initEvent();
    }

    public void setBean(BookBuildBean.BaseBean baseBean) {
        this.bean = baseBean;
        if(baseBean != null){
            // Order matters: setAttrName must run before setDefValue, which looks up the cached
            // value by attrCode.
            setType(baseBean.input_type);
            setAttrName(baseBean.attr_code, baseBean.attr_name);
            setDefValue(baseBean.defaultX);
            // Only need == 1 makes the field required; any other value leaves it optional.
            setNeed(baseBean.need == 1);
            setHintText(baseBean.hint_info);
            setExplain(baseBean.attr_explain);
        }
    }

    public void setiDataCallback(IDataCallback iDataCallback) {
        this.iDataCallback = iDataCallback;
    }

    private void initEvent(){
        ivAction1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainPop(v, explain);
            }
        });

        ivAction2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher with an empty result, which sends the
                // status callback.
                ivAction2.setVisibility(INVISIBLE);
                etInput.setText("");
            }
        });

        etInput.addTextChangedListener(new InputChange());
        etInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the normal dark text after setError turned it red.
                etInput.setTextColor(Color.parseColor("#222222"));
            }
        });
        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("DynamicFromItemInputLay", "onFocusChange" + hasFocus);
            }
        });
    }

    private void showExplainPop(View view, String explain) {
        // A new popup is built on each tap and anchored below the icon, shifted 8dp left and 5dp
        // down.
        PopupWindow pop = new PopupWindow();
        pop.setWidth(LayoutParams.WRAP_CONTENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);

        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        View con = View.inflate(getContext(),R.layout.book_build_attr_explain_pop, null);
        TextView tvExplain = (TextView) con.findViewById(R.id.content_text);
        tvExplain.setText(explain);
        pop.setContentView(con);

        pop.showAsDropDown(view, -LocalDisplay.dp2px(8), LocalDisplay.dp2px(5));
    }

    private class InputChange implements TextWatcher{

        /**
         * Length before the edit, compared with the length afterwards to detect a change between
         * empty and non-empty.
         */
        private int brfore;//变化前
        private int after;//变化后

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            brfore = sequence.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("InputChange", "etInput.hasFocus():" + etInput.hasFocus());
            // Resets both colors on every edit, undoing the red hint from checkNeedUi and the red
            // text from setError.
            etInput.setHintTextColor(Color.parseColor("#CCCCCC"));
            etInput.setTextColor(Color.parseColor("#222222"));
            if(!TextUtils.isEmpty(etInput.getText().toString())){
                ivAction2.setVisibility(VISIBLE);
            }else{
                ivAction2.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            after = s.length();
            // Fires only on edges: typing "a" into an empty box (0 to 1) or deleting the last
            // character (1 to 0) notifies, while "a" to "ab" (1 to 2) does not.
            if(after == 0 || brfore == 0){
                if (iDataCallback != null) {
                    iDataCallback.onInputStatusChange();
                }
            }
        }
    }


    @Override
    public boolean isEmpty() {
        // Whitespace-only text counts as empty.
        return TextUtils.isEmpty(etInput.getText().toString().trim());
    }

    @Override
    public void setDefValue(String value) {
        //先从缓存中拿数据
        String dataObj = PreferenceUtil.getInstance(getContext()).getString("DATA_SAVE" + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()), null);
        // The cache is one JSON string per user id, keyed by attribute code with a "value" field;
        // e.g. {"weight":{"value":"50"}} makes the weight box show 50. An empty cached value, a
        // missing entry or a parse failure keeps the passed default.
        if(!StringUtils.isEmpty(dataObj)){
            try {
                JSONObject jsonObject = new JSONObject(dataObj);
                JSONObject optJSONObject = jsonObject.optJSONObject(attrCode);
                if(optJSONObject != null){
                    String cacheValue = optJSONObject.optString("value");
                    optJSONObject.optString("extcode");
                    if(!StringUtils.isEmpty(cacheValue)){
                        value = cacheValue;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // setText triggers the text watcher, so the callback fires here if one is already attached
        // and the text goes empty or non-empty.
        etInput.setText(value);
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
    public void setHintText(String value) {
        etInput.setHint(value);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
        // Any other type value leaves the input type defined in the layout.
        if("1".equals(type)){//1文本，2数字
            etInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if("2".equals(type)){
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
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
        if(TextUtils.isEmpty(explain)){
            ivAction1.setVisibility(GONE);
        }else{
            ivAction1.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setError(String attrCode, String attrName) {
        // Called for every row with the failing code; only the row whose own code matches turns
        // its text red.
        if(attrCode != null && attrCode.equals(this.attrCode)){
            etInput.setTextColor(Color.parseColor("#F16570"));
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

    @Override
    public void checkNeedUi() {
        // Only the hint turns red, and the hint shows only while the box is empty.
        if(isEmpty() && isNeed){
            etInput.setHintTextColor(Color.parseColor("#F16570"));
        }
    }

    @Override
    public boolean checkNeed() {
        // Optional fields always pass; required ones pass once they hold non-whitespace text.
        if(isNeed){
            return !isEmpty();
        }else{
            return true;
        }
    }

    @Override
    public FormItemEntity getData() {
        FormItemEntity baseBean = new FormItemEntity();
        baseBean.setAttrCode(attrCode);
        // The value is trimmed the same way isEmpty checks it.
        baseBean.setAttrValue(etInput.getText().toString().trim());
        baseBean.setType(type);
        // check and extcode stay unset when no bean was given.
        if(bean != null){
            baseBean.setCheck(bean.check);
            baseBean.setExtcode(bean.extcode);
        }
        return baseBean;
    }
}
