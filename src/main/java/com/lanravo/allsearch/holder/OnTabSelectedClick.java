/*
 * Callback a result block uses to ask its host to open one of three secondary tabs named by the
 * string constants.
 */
package com.lanravo.allsearch.holder;

public interface OnTabSelectedClick {
    public static final String TAB_QA = "tab_qa";
    public static final String TAB_COURSE = "tab_course";
    public static final String TAB_VIDEO = "tab_video";
    /**
     * 跳转到选中的二级页
     *
     * @param selected {@link #TAB_QA,#TAB_COURSE,#TAB_VIDEO}
     */
    void selectTab(String selected);
}
