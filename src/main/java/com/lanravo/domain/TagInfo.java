/*
 * Serializable tag record; because type starts at -1, a tag built without setting type counts as
 * non-special.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class TagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tag;
    public String id;
    public String tagid;
    public String name;
    public String tips;
    public int is_show;
    /**
     * Defaults to false, and nothing here changes it.
     */
    public boolean order = false;
    public int type = -1; // -1表示当前tag不是特殊tag,0表示本站，1表示百科，2表示分类
}
