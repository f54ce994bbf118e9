/*
 * Holds an int completion flag, a completed-user count kept as a string, and a list of user
 * strings.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.io.Serializable;
import java.util.List;

public class PregTemplateArticleDetailCompletedItem implements Serializable {
    public int is_completed;
    public String completed_user_num;
    public List<String> complete_user_list;
}
