/*
 * Groups a total chat list, a private message list and the user's own group summary, all null
 * until set.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsChatListInfo implements Serializable{
    public ArrayList<NewsChatInfo> total_list;
    public ArrayList<NewsChatInfo> private_msg_list;
    public NewsChatMyGroupInfo my_group_info;
}
