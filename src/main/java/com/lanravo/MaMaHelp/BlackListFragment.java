/*
 * Empty Fragment subclass with no members or view of its own.
 */
package com.lanravo.MaMaHelp;

import android.support.v4.app.Fragment;

public class BlackListFragment extends Fragment {

}
