/*
 * A tag attached to a topic, read from the tags list of TopicDetailContainerItem.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailTagItem implements Serializable {

    private static final long serialVersionUID = -5715765236739197697L;
    public String id;
    public String name;
    /**
     * Nothing shown sets this, so it stays false unless the JSON carries an isBangTag key.
     */
    public boolean isBangTag;

}
