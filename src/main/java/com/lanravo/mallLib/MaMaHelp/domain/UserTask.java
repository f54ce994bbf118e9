package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A task that earns 辣豆: its title, the coins it adds, how often it can be done and how often it
 * was.
 */
public class UserTask implements Serializable {
    private static final long serialVersionUID = 1L;
    public String task_id;
    public String title;
    public String addcoin;
    public String done_num;
    public String limit_num;
    public String new_sign;
}
