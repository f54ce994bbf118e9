/*
 * Calls hidden methods on TextView and InputMethodManager by name through reflection. Each helper
 * returns quietly on a null target or an empty method name. It looks the method up among those
 * declared directly on that class, including non-public ones, makes it accessible and invokes it.
 * Any lookup or invocation failure is only printed, so the call becomes a no-op.
 */
package com.lanravo.publish;

import android.text.style.SuggestionSpan;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanravo.utils.ToolString;

import java.lang.reflect.Method;

public class Reflector {
    public static void invokeSetExtracting(TextView tv, String method, ExtractedTextRequest request) {
        if (tv == null || ToolString.isEmpty(method))
            return;
        try {
            Class c = TextView.class;
            Method m = c.getDeclaredMethod(method, ExtractedTextRequest.class);
            // getDeclaredMethod throws NoSuchMethodException instead of returning null and ignores
            // inherited methods, so a missing name ends in the catch block.
            if (m != null) {
                m.setAccessible(true);
                m.invoke(tv, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void invokeResetErrorChangedFlag(TextView tv, String method) {
        if (tv == null || ToolString.isEmpty(method))
            return;
        try {
            Class c = TextView.class;
            Method m = c.getDeclaredMethod(method);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(tv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void invokeHideErrorIfUnchanged(TextView tv, String method) {
        if (tv == null || ToolString.isEmpty(method))
            return;
        try {
            Class c = TextView.class;
            Method m = c.getDeclaredMethod(method);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(tv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void invokeRegisterSuggestionSpansForNotification(InputMethodManager imm, String method, SuggestionSpan[] spans) {
        if (imm == null || ToolString.isEmpty(method))
            return;
        try {
            Class c = InputMethodManager.class;
            Method m = c.getDeclaredMethod(method, SuggestionSpan[].class);
            if (m != null) {
                m.setAccessible(true);
                // The array is wrapped in an Object[] so invoke passes it as the single parameter
                // instead of spreading its elements as separate arguments.
                m.invoke(imm, new Object[]{spans});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void invokeSetUpdateCursorAnchorInfoMode(InputMethodManager imm, String method, int filter) {
        if (imm == null || ToolString.isEmpty(method))
            return;
        try {
            Class c = InputMethodManager.class;
            // Lookup is by the primitive int type; invoke then unboxes the autoboxed filter value.
            Method m = c.getDeclaredMethod(method, int.class);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(imm, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
