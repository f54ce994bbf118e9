/*
 * Serializable holder of a join flag plus three untyped key-value maps; it parses nothing itself.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.HashMap;

public class GroupDetailMember implements Serializable {
    public String is_join;
    public HashMap<String, Object> groups;
    public HashMap<String, Object> moderator;
    public HashMap<String, Object> mesetting;
}
