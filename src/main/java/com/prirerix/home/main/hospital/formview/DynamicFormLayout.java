/*
 * Vertical form container that turns each form bean into an input or select child view and keeps
 * those children in a list in the order added. The other public methods walk that list through the
 * IDynamicFormLayoutBase interface. They count required fields, flag or check them, mark an error
 * by attribute code and collect one FormItemEntity per child.
 */
package com.prirerix.home.main.hospital.formview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirerix.home.main.hospital.BookBuildBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态表单布局
 */
public class DynamicFormLayout extends LinearLayout {

    /**
     * Mirrors the child views: each entry here is also added with addView, in the same order.
     */
    private List<IDynamicFormLayoutBase> dynamicFormLayoutBases = new ArrayList<>();
    private IDataCallback iDataCallback;


    public DynamicFormLayout(Context context) {
        this(context, null);
    }

    public DynamicFormLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DynamicFormLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical so the generated rows stack one per line.
        setOrientation(VERTICAL);
    }

    /**
     * 如果数据需要更新，调用addItems()添加的
     * DynamicFromItemInputLayout、DynamicFromItemSelectLayout里面不会更新数据
     * 和UI
     *
     * 必须先清除再添加
     */
    public void addItems(List<BookBuildBean.BaseBean> items){
        // Each call appends, and earlier children stay in both the view and the list; a null list
        // does nothing.
        if(items != null){
            for (BookBuildBean.BaseBean bean : items) {
                // input_type "1" or "2" gives an input row and "3" to "6" a select row. Any other
                // value, including null, produces no child and is left out of every later count.
                if("1".equals(bean.input_type) || "2".equals(bean.input_type)){
                    DynamicFromItemInputLayout dynamicFromItemInputLayout = new DynamicFromItemInputLayout(getContext());
                    // setBean runs before the callback is attached, so the default text an input
                    // child sets inside setBean raises no status callback.
                    dynamicFromItemInputLayout.setBean(bean);
                    dynamicFormLayoutBases.add(dynamicFromItemInputLayout);
                    dynamicFromItemInputLayout.setiDataCallback(iDataCallback);
                    addView(dynamicFromItemInputLayout);
                }else if("3".equals(bean.input_type) || "4".equals(bean.input_type)
                        || "5".equals(bean.input_type) || "6".equals(bean.input_type)){
                    DynamicFromItemSelectLayout dynamicFromItemSelectLayout = new DynamicFromItemSelectLayout(getContext());
                    dynamicFromItemSelectLayout.setBean(bean);
                    dynamicFormLayoutBases.add(dynamicFromItemSelectLayout);
                    dynamicFromItemSelectLayout.setiDataCallback(iDataCallback);
                    addView(dynamicFromItemSelectLayout);
                }
            }
        }
    }

    /**
     * 子项输入状态变化时的回调，需在addItems()之前设置
     * @param iDataCallback
     */
    public void setiDataCallback(IDataCallback iDataCallback) {
        this.iDataCallback = iDataCallback;
    }

    /**
     * 获取必填项中填写了多少字段，和没填写了多少字段
     * @return [0] 已填数量   [1] 未填数量
     */
    public int[] getWriteNum(){
        // Only required children count: e.g. three required children with one of them empty, plus
        // any number of optional ones, return {2, 1}.
        int writed = 0, unwrite = 0;


        for (int i = 0; i < dynamicFormLayoutBases.size(); i++) {
            IDynamicFormLayoutBase iDynamicFormLayoutBase = dynamicFormLayoutBases.get(i);

            if(iDynamicFormLayoutBase.isNeed()){
                if(iDynamicFormLayoutBase.isEmpty()){
                    unwrite ++;
                }else{
                    writed ++;
                }
            }
        }
        return new int[]{writed, unwrite};

    }

    /**
     * 必填且未填写的子项显示为提示状态
     */
    public void checkNeedUi(){
        for (int i = 0; i < dynamicFormLayoutBases.size(); i++) {
            dynamicFormLayoutBases.get(i).checkNeedUi();
        }
    }

    /**
     * 判断目前的子项里面，必填的有没有填充完整。
     * true 全部填充完整
     * false 有没填写的必填
     * @return
     */
    public boolean checkAllNeed(){
        boolean check = true;

        // Every child is checked rather than stopping at the first failure; an empty list returns
        // true.
        for (int i = 0; i < dynamicFormLayoutBases.size(); i++) {
            boolean b = dynamicFormLayoutBases.get(i).checkNeed();
            if(!b){
                check = false;
            }
        }
        return check;
    }

    /**
     * 设置哪个code显示为错误的状态
     * @param code  出错的attrcode
     * @param msg  错误提示信息
     */
    public void setErrorStatus(String code, String msg){
        // Broadcast to every child, leaving each one to decide from the code whether it is the
        // field in error.
        for (int i = 0; i < dynamicFormLayoutBases.size(); i++) {
            IDynamicFormLayoutBase iDynamicFormLayoutBase = dynamicFormLayoutBases.get(i);
            iDynamicFormLayoutBase.setError(code, msg);
        }
    }

    /**
     * Returns the internal list itself, so changes made to it change what the other methods walk.
     */
    public List<IDynamicFormLayoutBase> getDynamicFormLayoutBases() {
        return dynamicFormLayoutBases;
    }

    /**
     * 统一获取数据
     * @return
     */
    public List<FormItemEntity> getDatas(){
        List<FormItemEntity> formItemEntities = new ArrayList<>();
        for (int i = 0; i < dynamicFormLayoutBases.size(); i++) {
            IDynamicFormLayoutBase iDynamicFormLayoutBase = dynamicFormLayoutBases.get(i);
            // One entry per child, required or not and even when empty, in the order the children
            // were added.
            FormItemEntity data = iDynamicFormLayoutBase.getData();

            formItemEntities.add(data);
        }
        return formItemEntities;
    }


}
