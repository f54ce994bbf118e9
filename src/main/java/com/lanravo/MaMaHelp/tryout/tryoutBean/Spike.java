/*
 * Holds the current spike round and its items; TryoutIndexController clears and refills the list
 * on each parse.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

public class Spike {
    public String round_id;
    public String round_title;
    public long minustime;
    public int stop_time;
    public List<SpikeItem> list = new ArrayList<SpikeItem>();
}
