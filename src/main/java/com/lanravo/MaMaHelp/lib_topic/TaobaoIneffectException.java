/*
 * Checked exception that searchMyGoods throws for error codes 44 and 53.
 */
package com.lanravo.MaMaHelp.lib_topic;

class TaobaoIneffectException extends Exception {
	TaobaoIneffectException(String msg) {
		super(msg);
	}
}
