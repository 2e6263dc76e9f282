/*
 * Configures Leanback list rows: the constructors set an initial grid alpha, turn off shadows and,
 * when requested, install an LsRowHeaderPresenter. Every row's grid is set to that alpha both when
 * the row is created and each time it is bound. showHeader and hideHeader forward to the header
 * presenter if one exists.
 */
package com.zenleria.android.views;

import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * A list row presenter adapted to the app's needs
 */

public class LsListRowPresenter extends ListRowPresenter {
    LsRowHeaderPresenter headerPresenter;
    boolean showHeader;
    float mDefaultAlpha;

    public LsListRowPresenter(int focusPosition, boolean shouldShowHeader, float defaultAlpha) {
        // focusPosition is passed to ListRowPresenter as its focus zoom factor.
        super(focusPosition);
        showHeader = shouldShowHeader;

        if (shouldShowHeader) {
            headerPresenter = new LsRowHeaderPresenter();
            // When headers are off, headerPresenter stays null, and showHeader and hideHeader do
            // nothing.
            setHeaderPresenter(headerPresenter);
        }

        mDefaultAlpha = defaultAlpha;
        setShadowEnabled(false);
    }

    public LsListRowPresenter(int focusPosition, boolean shouldShowHeader, float defaultAlpha, boolean shouldShowNewIcon) {
        super(focusPosition);
        showHeader = shouldShowHeader;

        if (shouldShowHeader) {
            headerPresenter = new LsRowHeaderPresenter();
            // The new-icon flag is set before the header presenter is installed.
            headerPresenter.shouldShowNewIcon = shouldShowNewIcon;
            setHeaderPresenter(headerPresenter);
        }

        mDefaultAlpha = defaultAlpha;
        setShadowEnabled(false);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        RowPresenter.ViewHolder holder = super.createRowViewHolder(parent);
        ListRowPresenter.ViewHolder viewHolder = (ListRowPresenter.ViewHolder) holder;
        HorizontalGridView gridView = viewHolder.getGridView();
        gridView.setAlpha(mDefaultAlpha);
        return holder;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) holder;
        // Resetting alpha on every bind means a recycled row always starts at the default alpha.
        rowViewHolder.getGridView().setAlpha(mDefaultAlpha);
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        // Returning false turns off Leanback's default dimming of rows by selection level.
        return false;
    }

    public boolean shouldShowHeader() {
        return showHeader;
    }

    public void showHeader() {
        if (headerPresenter != null) {
            headerPresenter.show();
        }
    }

    public void hideHeader() {
        if (headerPresenter != null) {
            headerPresenter.hide();
        }
    }
}
