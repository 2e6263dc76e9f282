package com.zenleria.android.network;

public interface LsNetworkListenerWithResponse {
  /**
   * Callback function that returns the response data
   *
   * @param data response data
   */
  void onResponseSuccess(Object data);

  /**
   * Callback function called when the request fails
   *
   * @param error error message
   */
  void onResponseError(String error);
}
