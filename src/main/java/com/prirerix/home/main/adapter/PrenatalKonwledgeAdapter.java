package com.prirerix.home.main.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 胎教知识列表: one row per knowledge entry, its "picture" beside its "title". The list is held,
 * not copied, so the fragment refills it and calls notifyDataSetChanged.
 */
public class PrenatalKonwledgeAdapter extends PrenatalStoryAdapter {

    public PrenatalKonwledgeAdapter(Context context, List<HashMap<String, String>> listData) {
        super(context, listData);
    }
}
