/*
 * Pairs a list of week entries, which starts empty rather than null, with an int flag.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PPFetusWeekChangeAllBean {
        public List<PPFetusWeekChange> list = new ArrayList<>();
        public int ishas_bb;
}
