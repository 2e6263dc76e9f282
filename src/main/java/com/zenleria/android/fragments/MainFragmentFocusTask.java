/*
 * Focuses the selected item of the first row in the fragment's rows fragment after the loading
 * transition; it does nothing while that row or its selected item has no view holder yet.
 */
package com.zenleria.android.fragments;

class MainFragmentFocusTask implements Runnable {

    final MainFragmentTransitionListener listener;

    MainFragmentFocusTask(MainFragmentTransitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.fragment.getRowsSupportFragment().getRowViewHolder(0) != null && listener.fragment.getRowsSupportFragment().getRowViewHolder(0).getSelectedItemViewHolder() != null) {
            listener.fragment.getRowsSupportFragment().getRowViewHolder(0).getSelectedItemViewHolder().view.requestFocus();
        }
    }
}
