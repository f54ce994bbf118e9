/*
 * Serializable holder pairing an ExpertIntroductionTopic list with a column name.
 */
package com.prirerix.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertAnswerList implements Serializable {
    public ArrayList<ExpertIntroductionTopic> list;
    public String column_name;
}
