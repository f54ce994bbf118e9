/*
 * Serializable holder for one benefit entry with icon, titles and jump fields, all strings, so
 * jump_type must be compared as text.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class WealBean implements Serializable {

    public String icon;// 福利图标
    public String title;// 福利标题
    public String subheading;// 福利副标题
    public String jump_type;// 福利所跳转类型（1/网页）
    public String jump_url;// 福利跳转的url
    public String jump_tid;// 福利点击后跳转的用帖子详情时需要的

}
