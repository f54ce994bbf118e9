/*
 * Serializable tag with an id and name; isBangTag defaults to false.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class TopicDetailTagItem implements Serializable {
    private static final long serialVersionUID = -5715765236739197697L;
    public String id;
    public String name;
    public boolean isBangTag=false;
}
