/*
 * Keeps an ordered queue of program LRNs for one linear stream, where index 0 is the current
 * program. currProgramEndTime holds that program's avails close date. expireCurrentProgram moves
 * to the next program and returns its end time. When that time cannot be resolved, or one or no
 * programs remain, it returns 0 and asks LsAPI to query the stream. On success, the query drops
 * the head when it resolves to the same LRN as the next entry.
 */
package com.zenleria.android.network.model;

import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;

import java.util.ArrayList;

public class LsProgramGuide extends LsItem {

    private String linearStreamLrn;

    /**
     * Unique LRNs in play order; the first entry is the current program.
     */
    private ArrayList<String> programs = new ArrayList<>();

    /**
     * 0 means the end time is unknown.
     */
    private long currProgramEndTime;

    public LsProgramGuide setLinearStreamLrn(final String lrn) {
        this.linearStreamLrn = lrn;
        return this;
    }

    public String getLinearStreamLrn() {
        return this.linearStreamLrn;
    }

    public LsProgramGuide addItem(final String lrn) {
        // If item is first program, set the current program end time.
        if (programs.isEmpty()) {
            // The first LRN must resolve to a playable with a Presentation, since neither result
            // is null-checked here.
            LsPlayable playable = LsAPI.getInstance().getPlayable(lrn);
            currProgramEndTime = playable.getPresentation().getAvailsCloseDate();
        }

        // A repeated LRN is ignored, so the queue keeps the first occurrence.
        if (!programs.contains(lrn)) {
            this.programs.add(lrn);
        }

        return this;
    }

    public ArrayList<String> getItems() {
        // Returns the live list, which the query callbacks below may shorten later.
        return this.programs;
    }

    public long getCurrProgramEndTime() {
        return currProgramEndTime;
    }

    /**
     * Example: with [A, B] and B closing at 5000, A is removed and 5000 is returned; with [A] the
     * list empties and 0 is returned.
     */
    public long expireCurrentProgram() {
        if (programs.isEmpty()) {
            return 0;
        } else {
            programs.remove(0);
            if (!programs.isEmpty()) {
                LsPlayable playable = LsAPI.getInstance().getPlayable(programs.get(0));
                // Without a playable or presentation, the end time cannot be read, so the branch
                // below refreshes the stream instead.
                if (playable != null && playable.getPresentation() != null) {
                    this.currProgramEndTime = playable.getPresentation().getAvailsCloseDate();
                } else {
                    LsAPI.getInstance().queryStream(linearStreamLrn, new LsNetworkListener() {
                        @Override
                        public void onResponseSuccess() {
                            if (programs.size() > 1) {
                                LsPlayable p1 = LsAPI.getInstance().getPlayable(programs.get(0));
                                LsPlayable p2 = LsAPI.getInstance().getPlayable(programs.get(1));
                                // A head that resolves to the same LRN as the next entry is
                                // dropped, so that program is not listed twice.
                                if (p1 != null && p2 != null && p1.getLRN().equals(p2.getLRN())) {
                                    programs.remove(0);
                                }
                            }
                        }

                        @Override
                        public void onResponseError(String error) {

                        }
                    });
                    // Signals to the caller that the next end time is unknown.
                    this.currProgramEndTime = 0;
                }

                // When only one program remains, the stream is queried again to fetch more
                // programs.
                if (programs.size() == 1) {
                    LsAPI.getInstance().queryStream(linearStreamLrn, new LsNetworkListener() {
                        @Override
                        public void onResponseSuccess() {
                            if (programs.size() > 1) {
                                LsPlayable p1 = LsAPI.getInstance().getPlayable(programs.get(0));
                                LsPlayable p2 = LsAPI.getInstance().getPlayable(programs.get(1));
                                if (p1 != null && p2 != null && p1.getLRN().equals(p2.getLRN())) {
                                    programs.remove(0);
                                }
                            }
                        }

                        @Override
                        public void onResponseError(String error) {

                        }
                    });
                }
            } else {
                LsAPI.getInstance().queryStream(linearStreamLrn, new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        if (programs.size() > 1) {
                            LsPlayable p1 = LsAPI.getInstance().getPlayable(programs.get(0));
                            LsPlayable p2 = LsAPI.getInstance().getPlayable(programs.get(1));
                            if (p1 != null && p2 != null && p1.getLRN().equals(p2.getLRN())) {
                                programs.remove(0);
                            }
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                    }
                });
                // An empty queue has no current program, so the end time is 0.
                this.currProgramEndTime = 0;
            }
        }


        return this.currProgramEndTime;
    }

}
