/*
 * Callback interface receiving a message id, with an overload that also carries a boolean result.
 */
package com.amap.panorama.util;

public interface MessageListener {
    public void onMessage(String msgId);

    public void onMessage(String msgId, boolean result);
}
