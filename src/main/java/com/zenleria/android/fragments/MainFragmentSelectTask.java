/*
 * Runs on the item that a selection task reaches: it marks that item's view selected and focuses
 * it, then makes the grid of row 0 visible if it was not. For a series, a hidden grid still at
 * full alpha is set to alpha 0 first, so it becomes visible while transparent rather than
 * appearing at once.
 */
package com.zenleria.android.fragments;

import android.view.View;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import com.zenleria.android.network.model.LsSeries;

// Create task to use when setting initial selected item
class MainFragmentSelectTask extends Presenter.ViewHolderTask {

    final MainFragmentKeyListener listener;

    MainFragmentSelectTask(MainFragmentKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run(Presenter.ViewHolder holder) {
        // The base run is called before the view is selected and focused.
        super.run(holder);
        holder.view.setSelected(true);
        holder.view.requestFocus();
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) listener.fragment.getRowsSupportFragment().findRowViewHolderByPosition(0);
        if (vh != null && vh.getGridView() != null && vh.getGridView().getVisibility() != View.VISIBLE) {
            if (vh.getGridView().getAlpha() == 1f && listener.fragment.mCurrContext.item instanceof LsSeries) {
                vh.getGridView().setAlpha(0f);
            }
            vh.getGridView().setVisibility(View.VISIBLE);
        }
    }
}
