/*
 * Deprecated callback whose three methods each carry an int flag naming the request.
 */
package com.lanravo.base;

import java.util.Map;

@Deprecated
public interface LmbRequestCallBack {
	void onStart(int flag);

	void onFault(int flag, String errorno, String errormsg);

	void onSuccess(int flag, String info, Map<String, String> map, String content);
}
