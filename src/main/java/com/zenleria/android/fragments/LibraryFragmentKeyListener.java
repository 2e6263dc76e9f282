/*
 * Handles remote key presses on the library rows, moving focus between rows of the rows fragment
 * and keeping the fragment's shared cursor state (mCurrRow, mCurrIndex, mChangeRows, mLastKeyCode)
 * in step with what is focused. Back reselects a column in row 0 or the current row through
 * LibraryFragmentSelectRowTask, or calls loadContext when already at the start. Up and down look
 * up the neighbouring row's view holder, focus its grid and, in some contexts, carry the column
 * over through selectColumn. Only ACTION_DOWN events are acted on.
 */
package com.zenleria.android.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;

import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.views.LsListRowPresenter;

// KeyListener for the Library Fragment
class LibraryFragmentKeyListener implements View.OnKeyListener {

    // the outer class
    final LibraryFragment fragment;

    LibraryFragmentKeyListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed on key down only; its key-up reaches the final return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back button goes to next view back, within a row; focuses current row
            AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Click at half volume; the same effect is played for each row move below.
            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
            // Rewinding applies when the cursor is past column 0 or below row 0 and an item is in
            // context; row 0, column 0 goes to loadContext instead.
            if ((fragment.mCurrIndex > 0 || fragment.mCurrRow > 0) && fragment.mCurrContext.item != null) {
                // Column to select after rewinding; 0 unless the season rule below applies.
                int index = 0;

                /*
                Inside a series with a current episode, go back to the position
                of that episode's season
                 */
                if (fragment.mCurrIndex == 0 && fragment.mCurrContext.item instanceof LsSeries && fragment.mCurrEpisode != null) {
                    // Season numbers are taken as 1-based, so season 3 gives column index 2.
                    index = fragment.mAPI.getSeason(fragment.mCurrEpisode.getAssociatedSeason()).getNumber() - 1;
                }
                ListRowPresenter.SelectItemViewHolderTask task = new ListRowPresenter.SelectItemViewHolderTask(index);
                // The item task runs once the item at index has a view holder; it selects and
                // focuses it and re-shows row 0's grid.
                task.setItemTask(new LibraryFragmentSelectRowTask(this));
                // Column 0, channels and mini-series rewind to row 0; other contexts stay in
                // mCurrRow and only move the column.
                if (fragment.mCurrIndex == 0 || fragment.mCurrContext.item instanceof LsChannel || fragment.mCurrContext.item instanceof LsMiniSeries) {
                    fragment.getRowsSupportFragment().setSelectedPosition(0, false, task);
                    fragment.mCurrIndex = index;
                } else {
                    fragment.getRowsSupportFragment().setSelectedPosition((int) fragment.mCurrRow, false, task);
                    fragment.mCurrIndex = index;
                }
            } else {
                // We're already at the top object of a row, follow our standard back pressed behavior
                fragment.loadContext();
            }
            // Returning true consumes Back, so no other back handling gets this event.
            return true;
        } else if (fragment.mCurrRow >= 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Navigation keys act only while a row is current and its view holder exists; a null
            // holder leaves the key unconsumed.
            ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().findRowViewHolderByPosition((int) fragment.mCurrRow);
            if (vh != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // No click at row 0, where only the channel branch below moves anything,
                    // playing its own.
                    if (fragment.mCurrRow != 0) {
                        AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
                        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
                    }
                    // Up from row 0 of a channel leaves the rows for the channel info body: the
                    // follow button fades in over 250 ms and takes focus, and mFocusFollow marks
                    // that state.
                    if (fragment.mCurrContext != null && fragment.mCurrContext.item instanceof LsChannel && fragment.mCurrRow == 0) {
                        // We're at our Channel Info row, begin entering channel info body
                        AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
                        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
                        fragment.animateFromBottom();
                        fragment.mFocusFollow = true;
                        fragment.mFollowButton.setAlpha(0.0f);
                        fragment.mFollowButton.setVisibility(View.VISIBLE);
                        fragment.mFollowButton.animate().alpha(1.0f).setDuration(250).start();
                        fragment.mFollowButton.requestFocus();
                        return true;
                    } else {
                        // Standard behavior, move up one row
                        fragment.mChangeRows = true;
                        // mLastKeyCode lets a pending grid fade restore full alpha when up follows
                        // down.
                        fragment.mLastKeyCode = keyCode;
                        // The pre-decrement moves mCurrRow up before lookup but leaves row 0 as
                        // is; e.g. row 2 looks up row 1.
                        ListRowPresenter.ViewHolder tempVh =
                                (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().findRowViewHolderByPosition((int) (fragment.mCurrRow > 0 ? --fragment.mCurrRow : fragment.mCurrRow));
                        // Taken before selectColumn, which may clamp mCurrIndex, and reused by the
                        // posted retry.
                        int index = fragment.mCurrIndex;
                        // findRowViewHolderByPosition gives null when the row has no view holder.
                        if (tempVh != null) {
                            // If the row exists, do it
                            tempVh.getGridView().setVisibility(View.VISIBLE);
                            // Made visible before focusing, since a hidden view cannot take focus.
                            tempVh.getGridView().requestFocus();
                            // In other contexts the new row keeps whatever item its grid had
                            // selected.
                            if (fragment.mLiveTvShowing || fragment.mAllChannelsShowing || fragment.mCurrContext.item instanceof LsChannel ||
                                    (fragment.mCurrContext.item instanceof LsMiniSeries && fragment.getRowsSupportFragment().getAdapter().size() > 1)) {
                                // Keep the same column selected in the new row
                                selectColumn(tempVh, index);
                            }
                            // Fading applies only when the presenter reports a header; the cast
                            // requires an LsListRowPresenter.
                            if (((LsListRowPresenter) tempVh.getListRowPresenter()).shouldShowHeader()) {
                                // Fade the header in if it is hidden
                                if (tempVh.getHeaderViewHolder().view.getVisibility() != View.VISIBLE || tempVh.getHeaderViewHolder().view.getAlpha() == 0.0f) {
                                    // Alpha is zeroed first so the 200 ms fade starts transparent
                                    // even when the header was merely GONE.
                                    tempVh.getHeaderViewHolder().view.setAlpha(0.0f);
                                    ((LsListRowPresenter) fragment.mPresenters.get(0)).showHeader();
                                    tempVh.getHeaderViewHolder().view.setVisibility(View.VISIBLE);
                                    tempVh.getHeaderViewHolder().view.animate().alpha(1.0f).setDuration(200).start();
                                }
                            }
                            // Consumed so default focus search does not move focus again.
                            return true;
                        } else {
                            // If the row doesn't exist, refocus the row that did exist with our index
                            fragment.getView().post(() -> {
                                // Runs after this key handling ends, selecting the stored column
                                // in the row mCurrRow now names.
                                fragment.getRowsSupportFragment().setSelectedPosition((int) fragment.mCurrRow, false, new ListRowPresenter.SelectItemViewHolderTask(index));
                            });
                        }
                    }
                    // Reached only when the row had no view holder; the key is then left
                    // unconsumed.
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Called even when the move below is refused, e.g. on a one-row list.
                    if (fragment.mCurrRow == 0) {
                        fragment.followUnlock();
                    }
                    // Moves only when a next row exists and the rows fragment's selection agrees
                    // with mCurrRow; with 3 rows, rows 0 and 1 can move down, row 2 cannot.
                    if (fragment.mCurrRow < fragment.getRowsSupportFragment().getAdapter().size() - 1 &&
                            fragment.mCurrRow == fragment.getRowsSupportFragment().getSelectedPosition()) {
                        fragment.mChangeRows = true;
                        AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
                        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
                        HorizontalGridView gridView = vh.getGridView();
                        // The 50 ms fade of the row being left starts after this handler; its
                        // listener restores alpha only if up is the last key by then.
                        gridView.post(() -> gridView.animate().alpha(0).setDuration(50).setListener(new LibraryFragmentGridFadeListener(this, gridView)));
                        fragment.mLastKeyCode = keyCode;
                        // Hide the row title of the row we're leaving
                        vh.getHeaderViewHolder().view.setVisibility(View.GONE);
                        // The pre-increment advances mCurrRow before lookup, so it changes even
                        // when the next row has no view holder.
                        ListRowPresenter.ViewHolder tempVh =
                                (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().findRowViewHolderByPosition((int) ++fragment.mCurrRow);
                        int index = fragment.mCurrIndex;
                        if (tempVh != null) {
                            tempVh.getGridView().setVisibility(View.VISIBLE);
                            tempVh.getGridView().requestFocus();
                            if (fragment.mLiveTvShowing || fragment.mAllChannelsShowing || fragment.mCurrContext.item instanceof LsChannel ||
                                    (fragment.mCurrContext.item instanceof LsMiniSeries && fragment.getRowsSupportFragment().getAdapter().size() > 1)) {
                                // Keep the same column selected in the new row
                                selectColumn(tempVh, index);
                            }
                            return true;
                        } else {
                            // As for up, the stored column is reselected in the new row once
                            // handling returns.
                            fragment.getView().post(() -> {
                                fragment.getRowsSupportFragment().setSelectedPosition((int) fragment.mCurrRow, false, new ListRowPresenter.SelectItemViewHolderTask(index));
                            });
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Sideways moves stay in the row; the key is left to the grid itself.
                    fragment.mChangeRows = false;
                    break;
                }
                default: {
                    // Other keys are not consumed.
                    return false;
                }
                }
            }
        }
        return false;
    }

    /**
     * Focuses and selects the child at index in the row's grid, or its last child when the row is
     * shorter, and then keeps mCurrIndex on that last child.
     */
    private void selectColumn(ListRowPresenter.ViewHolder rowVh, int index) {
        // getChildCount counts attached child views; e.g. 3 children and index 5 focuses child 2
        // and sets mCurrIndex to 2.
        if (rowVh.getGridView().getChildCount() > index) {
            rowVh.getGridView().getChildAt(index).requestFocus();
            rowVh.getGridView().getChildAt(index).setSelected(true);
        } else {
            // Hit the end of the list, place focus on the last index
            fragment.mCurrIndex = rowVh.getGridView().getChildCount() - 1;
            rowVh.getGridView().getChildAt(fragment.mCurrIndex).requestFocus();
            rowVh.getGridView().getChildAt(fragment.mCurrIndex).setSelected(true);
        }
    }

}
