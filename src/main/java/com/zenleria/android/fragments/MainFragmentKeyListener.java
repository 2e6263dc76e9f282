/*
 * Handles remote key presses for MainFragment, reading and changing its shared navigation state:
 * mCurrRow, mCurrIndex, mChangeRows, mLastKeyCode and the current context item. BACK either moves
 * the selection back through a selection task or asks the fragment to reload its context. DPAD_UP
 * and DPAD_DOWN move mCurrRow by one and carry the column over through selectColumn for channel,
 * live TV and multi-row miniseries views. When the target row has no view holder yet, they fall
 * back to a posted setSelectedPosition. Returning true consumes the key; returning false leaves it
 * to default focus handling.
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

class MainFragmentKeyListener implements View.OnKeyListener {

    final MainFragment fragment;

    MainFragmentKeyListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Only the key down of BACK is handled here, and it is always consumed by the return true
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);

            // BACK resets the selection only when away from the first item of the first row and a
            // context item exists; otherwise the fragment reloads its context.
            if ((fragment.mCurrIndex > 0 || fragment.mCurrRow > 0) && fragment.mCurrContext.item != null) {
                int index;
                // For a series at index 0 with a current episode, the target column is that
                // episode's season number minus one, so season 3 selects index 2; every other case
                // selects index 0.
                if (fragment.mCurrIndex == 0 && fragment.mCurrContext.item instanceof LsSeries && fragment.mCurrEpisode != null) {
                    index = fragment.mAPI.getSeason(fragment.mCurrEpisode.getAssociatedSeason()).getNumber() - 1;
                } else {
                    index = 0;
                }
                // Create selection task to use
                ListRowPresenter.SelectItemViewHolderTask task = new ListRowPresenter.SelectItemViewHolderTask(index);

                // Set task for when item is selected
                task.setItemTask(new MainFragmentSelectTask(this));

                // Set selected position
                if (fragment.mCurrIndex == 0 || fragment.mCurrContext.item instanceof LsChannel || fragment.mCurrContext.item instanceof LsMiniSeries){
                    // At index 0, or for a channel or miniseries, the selection returns to row 0
                    // and the task selects the column there.
                    fragment.getRowsSupportFragment().setSelectedPosition(0, false, task);
                    // mCurrIndex takes the column the task selects, so later up and down moves
                    // carry that column.
                    fragment.mCurrIndex = index;
                } else {
                    // Other content stays on the current row and only the column is moved.
                    fragment.getRowsSupportFragment().setSelectedPosition((int) fragment.mCurrRow, false, task);
                    fragment.mCurrIndex = index;
                }
            } else {
                fragment.loadContext();
            }
            return true;
        }

        // Arrow keys are handled only on key down, and only while mCurrRow is not negative;
        // otherwise every key falls through to return false.
        if (fragment.mCurrRow >= 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Get current row
            ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().findRowViewHolderByPosition((int) fragment.mCurrRow);
            // If the current row has no view holder, the key is left unhandled.
            if (vh != null) {
                // Process key event
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Play click unless on the first row
                        if (fragment.mCurrRow != 0) {
                            AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
                            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
                        }

                        // On row 0 of a channel, up leaves the rows and focuses the follow button,
                        // fading it in over 250 ms and setting mFocusFollow. The click above skips
                        // row 0, so it is played here.
                        if (fragment.mCurrContext != null && fragment.mCurrContext.item instanceof LsChannel && fragment.mCurrRow == 0) {
                            AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
                            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
                            fragment.animateFromBottom();
                            fragment.mFocusFollow = true;
                            fragment.mFollowButton.setAlpha(0f);
                            fragment.mFollowButton.setVisibility(View.VISIBLE);
                            fragment.mFollowButton.animate().alpha(1f).setDuration(250).start();
                            fragment.mFollowButton.requestFocus();
                            return true;
                        }

                        // These record the row move for other listeners; MainFragmentFadeListener
                        // checks mLastKeyCode to decide whether to restore a faded row.
                        fragment.mChangeRows = true;
                        fragment.mLastKeyCode = keyCode;

                        // Navigate up unless already on the first row
                        ListRowPresenter.ViewHolder uvh = (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().findRowViewHolderByPosition((int) (fragment.mCurrRow > 0 ? --fragment.mCurrRow : fragment.mCurrRow));
                        // The item index carries over to the new row, clamped to its last child if needed.
                        int uIndex = fragment.mCurrIndex;

                        // When the row above already has a view holder, its grid is shown and
                        // focused directly and the key is consumed.
                        if (uvh != null) {
                            uvh.getGridView().setVisibility(View.VISIBLE);
                            uvh.getGridView().requestFocus();

                            // The column carries over only for live TV, all channels, channel
                            // items and miniseries with more than one row; e.g. at mCurrIndex 4,
                            // moving up to a row with 3 children selects child 2.
                            if (fragment.mLiveTvShowing || fragment.mAllChannelsShowing || fragment.mCurrContext.item instanceof LsChannel || ((fragment.mCurrContext.item instanceof LsMiniSeries) && !(fragment.getRowsSupportFragment().getAdapter().size() <= 1))) {
                                selectColumn(uvh);
                            }

                            // Ensure header is shown
                            if (((LsListRowPresenter) uvh.getListRowPresenter()).shouldShowHeader() && (uvh.getHeaderViewHolder().view.getVisibility() != View.VISIBLE || uvh.getHeaderViewHolder().view.getAlpha() == 0f)) {
                                // A header that was hidden or fully transparent starts at alpha 0
                                // and fades in over 200 ms; showHeader is called on the first
                                // presenter in mPresenters.
                                uvh.getHeaderViewHolder().view.setAlpha(0f);
                                ((LsListRowPresenter) fragment.mPresenters.get(0)).showHeader();
                                uvh.getHeaderViewHolder().view.setVisibility(View.VISIBLE);
                                uvh.getHeaderViewHolder().view.animate().alpha(1f).setDuration(200).start();
                            }
                            return true;
                        } else {
                            // Wait until next frame to attempt to set selected position
                            fragment.getView().post(() -> fragment.getRowsSupportFragment().setSelectedPosition((int) fragment.mCurrRow, false, new ListRowPresenter.SelectItemViewHolderTask(uIndex)));
                        }
                        // Without a view holder, only the posted selection is scheduled, and the
                        // key falls through to return false.
                        break;
                    // Horizontal moves stay within the row and clear mChangeRows; they return
                    // false so the grid moves the selection itself.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Reset row change flag
                        fragment.mChangeRows = false;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Ensure focus follow forces unlock when navigating down a row
                        if (fragment.mCurrRow == 0) {
                            fragment.followUnlock();
                        }

                        // Check for last row
                        if (fragment.mCurrRow < fragment.getRowsSupportFragment().getAdapter().size() - 1 && fragment.mCurrRow == fragment.getRowsSupportFragment().getSelectedPosition()) {
                            // A move happens only when a row below exists and the rows fragment
                            // agrees on the current row; e.g. with 4 rows, mCurrRow 3 stays put
                            // and the key falls through.
                            fragment.mChangeRows = true;

                            AudioManager am = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
                            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);

                            // Fade out the current row
                            HorizontalGridView gridView = vh.getGridView();
                            // The old row fades to alpha 0 in 50 ms on its next frame;
                            // MainFragmentFadeListener puts it back only if up was pressed in the
                            // meantime.
                            gridView.post(() -> gridView.animate().alpha(0f).setDuration(50).setListener(new MainFragmentFadeListener(this, gridView)));
                            fragment.mLastKeyCode = keyCode;

                            // Hide the header
                            vh.getHeaderViewHolder().view.setVisibility(View.GONE);

                            // Navigate down
                            ListRowPresenter.ViewHolder dvh = (ListRowPresenter.ViewHolder) fragment.getRowsSupportFragment().findRowViewHolderByPosition((int) ++fragment.mCurrRow);
                            // Copied into a local because the posted lambda below may only capture
                            // effectively final values.
                            int dIndex = fragment.mCurrIndex;

                            if (dvh != null) {
                                dvh.getGridView().setVisibility(View.VISIBLE);
                                dvh.getGridView().requestFocus();

                                // Uses the same column carry-over condition as the up move.
                                if (fragment.mLiveTvShowing || fragment.mAllChannelsShowing || fragment.mCurrContext.item instanceof LsChannel || ((fragment.mCurrContext.item instanceof LsMiniSeries) && !(fragment.getRowsSupportFragment().getAdapter().size() <= 1))) {
                                    selectColumn(dvh);
                                }
                                return true;
                            } else {
                                // Wait until next frame to attempt to set selected position
                                fragment.getView().post(() -> fragment.getRowsSupportFragment().setSelectedPosition((int) fragment.mCurrRow, false, new ListRowPresenter.SelectItemViewHolderTask(dIndex)));
                            }
                        }
                        break;
                }
            }
        }
        // Keys not consumed above return false so the views' default handling applies.
        return false;
    }

    /**
     * Focuses and selects the child at mCurrIndex in the row's grid, or its last child when the
     * row is shorter.
     */
    private void selectColumn(ListRowPresenter.ViewHolder rowVh) {
        // Counts only the children the grid currently has attached, and the clamped value is
        // stored in mCurrIndex; e.g. 5 on a row with 2 children becomes 1 and stays 1 for the next
        // move.
        if (rowVh.getGridView().getChildCount() > fragment.mCurrIndex) {
            rowVh.getGridView().getChildAt(fragment.mCurrIndex).requestFocus();
            rowVh.getGridView().getChildAt(fragment.mCurrIndex).setSelected(true);
        } else {
            int newIndex = rowVh.getGridView().getChildCount() - 1;
            fragment.mCurrIndex = newIndex;
            rowVh.getGridView().getChildAt(fragment.mCurrIndex).requestFocus();
            rowVh.getGridView().getChildAt(fragment.mCurrIndex).setSelected(true);
        }
    }
}
