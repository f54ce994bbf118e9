package com.lanravo.MaMaHelp;

/**
 * The fifth tab of MainTab ("我的"): the logged-in user's own home page. MainTab starts it without
 * a uid, so MineActivity shows the page of Login.getUid.
 */
public class MineTab extends MineActivity {
}
