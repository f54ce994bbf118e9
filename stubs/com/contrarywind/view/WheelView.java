// Stand-in for Android-PickerView's WheelView: only its divider types, which the picker stand-ins accept and ignore.
package com.contrarywind.view;

public class WheelView {
    public enum DividerType {
        FILL, WRAP
    }
}
