/*
 * Subclasses the SDK's PushService unchanged to give the app its own service class.
 */
package com.lanravo.lib_message.getui.services;

import com.igexin.sdk.PushService;

public class GexinPushService extends PushService {
}
