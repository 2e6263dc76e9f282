/*
 * Callback that receives a new chat message and the chat's current size.
 */
package com.zenleria.android.network;

import com.zenleria.android.network.model.LsMessage;

public interface LsChatListener {
  void onNewMessage(LsMessage message, int chatSize);
}
