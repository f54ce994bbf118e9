/*
 * Quick-QA section: DataBeanRoot takes ExpertQAMainBean's quick-QA bean fields unchanged, with a
 * title alongside.
 */
package com.prirerix.home.main.study.entitys;

import com.prirerix.home.questions.entities.ExpertQAMainBean;

public class LearnQuickQABean extends ModuleBaseBean {

    public DataBeanRoot data;
    public String title;

    public static class DataBeanRoot extends ExpertQAMainBean.QuickQAItem.Bean {
    }

}
