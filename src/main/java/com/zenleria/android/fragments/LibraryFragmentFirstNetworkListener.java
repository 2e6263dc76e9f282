/*
 * Network callback whose success and error handlers both do nothing, so any request given it has
 * its response ignored; it only holds the library fragment.
 */
package com.zenleria.android.fragments;

import com.zenleria.android.network.LsNetworkListener;

class LibraryFragmentFirstNetworkListener implements LsNetworkListener {

    // the outer class
    final LibraryFragment fragment;

    LibraryFragmentFirstNetworkListener(LibraryFragment fragment) {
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
