package com.zenleria.android.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import java.util.ArrayList;

/**
 * A row header that LsListRowPresenter shows and hides. It keeps the header views it creates so
 * that show() and hide() reach every row using this presenter.
 */
public class LsRowHeaderPresenter extends RowHeaderPresenter {

    boolean shouldShowNewIcon;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Presenter.ViewHolder holder = super.onCreateViewHolder(parent);
        mHeaderViews.add(holder.view);
        return holder;
    }

    public void show() {
        for (View view : mHeaderViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        for (View view : mHeaderViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
