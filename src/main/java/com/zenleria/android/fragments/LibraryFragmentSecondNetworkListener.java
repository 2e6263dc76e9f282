/*
 * Network callback whose success and error handlers both do nothing, so a response passed to it is
 * ignored; it only keeps the library fragment.
 */
package com.zenleria.android.fragments;

import com.zenleria.android.network.LsNetworkListener;

class LibraryFragmentSecondNetworkListener implements LsNetworkListener {

    // the outer class
    final LibraryFragment fragment;

    LibraryFragmentSecondNetworkListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponseSuccess() {
        // no-op
    }

    @Override
    public void onResponseError(String msg) {
        // no-op
    }

}
