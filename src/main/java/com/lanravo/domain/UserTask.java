/*
 * Serializable task entry with reward, limit and done counts, texts and the jump button settings.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class UserTask implements Serializable{
    /**
     * An int flag that defaults to 0, while the counts beside it are strings.
     */
    public int new_sign;
    public String addcoin;
    public String limit_num;
    public String done_num;
    public String desc;
    public String title;
    public String but_text;//跳转按钮文字
    public String but_goto;//跳转类型
    public String but_param;//跳转参数
    public String task_id;
    public String but_disabled;//跳转按钮是否显示 0/按钮显示（正常） 1/按钮不显示，在任务文字后显示完成标识 2/按钮不显示，在任务文字后显示因为没有进行固定任务进度（如没有绑定邮箱）
}
