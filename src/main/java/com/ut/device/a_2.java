/*
 * Wraps a single private static call that passes a Context to c.a and returns its string result.
 */
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.device.c;

public class a_2 {
    private static String a(Context context) {
        return c.a(context);
    }
}
