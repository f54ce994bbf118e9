/*
 * Plain holder for one comment record, with every field kept as a public string.
 */
package com.prirerix.home.main.preg.rumor;

import com.prirerix.home.main.bean.BaseEntity;

public class RumorCommentBean extends BaseEntity {

    public String id;
    public String uid;
    public String cutrumor_id;
    public String face;
    public String nickname;
    public String title;
    public String content;
    public String ctime;


}
