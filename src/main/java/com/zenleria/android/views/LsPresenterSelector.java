package com.zenleria.android.views;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;

import java.util.ArrayList;

/**
 * Gives each row its own presenter: the one at the row's id, which is the row's position.
 */
public class LsPresenterSelector extends PresenterSelector {

    private final ArrayList<LsListRowPresenter> mPresenters;

    public LsPresenterSelector(ArrayList<LsListRowPresenter> presenters) {
        mPresenters = presenters;
    }

    @Override
    public Presenter getPresenter(Object item) {
        return mPresenters.get((int) ((Row) item).getId());
    }

    @Override
    public Presenter[] getPresenters() {
        return mPresenters.toArray(new Presenter[0]);
    }
}
