// Stands in for SmartRefreshLayout 1.1's constant.SpinnerStyle: how a header or footer moves with the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
