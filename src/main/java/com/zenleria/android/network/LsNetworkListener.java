package com.zenleria.android.network;

public interface LsNetworkListener {
  /**
   * Callback function called when the request succeeds
   */
  void onResponseSuccess();

  /**
   * Callback function called when the request fails
   *
   * @param error error message
   */
  void onResponseError(final String error);

}
