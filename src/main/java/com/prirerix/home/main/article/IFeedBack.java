/*
 * One selectable feedback tag. EvaluateItemView toggles its selection and sends the getId values
 * joined by commas.
 */
package com.prirerix.home.main.article;

import java.util.HashMap;

public interface IFeedBack {
    String getId();

    String getTitle();

    boolean isSelect();

    void setSelect(boolean select);

    HashMap<String,Object> getExpandParam();
}
