/*
 * Pairs a page of weighted hot topic lists with an is_continue flag.
 */
package com.prirerix.home.entity;

import java.util.List;

public class TopicListContainer {
    public  int is_continue;
    public List<WeightHotTopicList> list;
}
