// Part of the Android-PickerView stand-in: the settings both picker builders share. The pickers are plain system
// dialogs, so only the title, the button texts and outside-cancelling are used; the look settings are accepted
// and ignored.
package com.bigkoo.pickerview.builder;

import com.contrarywind.view.WheelView;

abstract class PickerBuilder<B extends PickerBuilder<B>> {
    String title;
    String submitText;
    String cancelText;
    boolean outSideCancelable = true;

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setTitleText(String title) {
        this.title = title;
        return self();
    }

    public B setSubmitText(String text) {
        this.submitText = text;
        return self();
    }

    public B setCancelText(String text) {
        this.cancelText = text;
        return self();
    }

    public B setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return self();
    }

    public B setTitleSize(int size) {
        return self();
    }

    public B setSubCalSize(int size) {
        return self();
    }

    public B setTitleColor(int color) {
        return self();
    }

    public B setSubmitColor(int color) {
        return self();
    }

    public B setCancelColor(int color) {
        return self();
    }

    public B setTitleBgColor(int color) {
        return self();
    }

    public B setBgColor(int color) {
        return self();
    }

    public B setDividerColor(int color) {
        return self();
    }

    public B setDividerType(WheelView.DividerType type) {
        return self();
    }

    public B setTextColorCenter(int color) {
        return self();
    }

    public B setTextColorOut(int color) {
        return self();
    }

    public B setLineSpacingMultiplier(float multiplier) {
        return self();
    }

    public B isDialog(boolean dialog) {
        return self();
    }

    public B isCenterLabel(boolean centerLabel) {
        return self();
    }
}
