/*
 * Implements LsNetworkListener with empty success and error callbacks, so a request given this
 * listener changes nothing in the fragment when it completes.
 */
package com.zenleria.android.fragments;

import com.zenleria.android.network.LsNetworkListener;

class MainFragmentNetworkListener implements LsNetworkListener {

    final MainFragment fragment;

    MainFragmentNetworkListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponseSuccess() {

    }

    @Override
    public void onResponseError(String message) {

    }
}
