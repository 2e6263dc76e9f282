/*
 * Item task the rows fragment runs once the chosen item's view holder exists. It selects and
 * focuses that item, then shows row 0's grid again if it was hidden, reaching the fragment through
 * the key listener that created it.
 */
package com.zenleria.android.fragments;

import android.view.View;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import com.zenleria.android.network.model.LsSeries;

class LibraryFragmentSelectRowTask extends Presenter.ViewHolderTask {

    // the outer class
    final LibraryFragmentKeyListener keyListener;

    LibraryFragmentSelectRowTask(LibraryFragmentKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void run(Presenter.ViewHolder holder) {
        super.run(holder);

        holder.view.setSelected(true);
        holder.view.requestFocus();
        // Make the first row's grid visible again if it was hidden
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) keyListener.fragment.getRowsSupportFragment().findRowViewHolderByPosition(0);
        // Row 0 may have no view holder, in which case nothing is shown.
        if (vh != null && vh.getGridView() != null && vh.getGridView().getVisibility() != View.VISIBLE) {
            // For a series, a grid still at full alpha is zeroed first, so it becomes visible yet
            // transparent; a grid already faded keeps its alpha.
            if (vh.getGridView().getAlpha() == 1.0f && keyListener.fragment.mCurrContext.item instanceof LsSeries) {
                vh.getGridView().setAlpha(0.0f);
            }
            vh.getGridView().setVisibility(View.VISIBLE);
        }
    }

}
