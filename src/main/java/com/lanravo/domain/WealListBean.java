/*
 * Wraps a list of WealBean items under the list field.
 */
package com.lanravo.domain;

import com.lanravo.base.domain.WealBean;

import java.util.ArrayList;

public class WealListBean {
	public ArrayList<WealBean> list;
}
