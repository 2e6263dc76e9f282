/*
 * Stand-in for androidx.tvprovider's WatchNextProgram (androidx.tvprovider is served here at no version).
 * Only what ZenleriaTVApplication uses: a Watch Next row, written with
 * android.media.tv.TvContract.WatchNextPrograms' column names.
 */
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;

public final class WatchNextProgram extends BaseProgram {

    private WatchNextProgram(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseProgram.Builder<Builder> {

        public Builder setWatchNextType(int watchNextType) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long lastEngagementTimeUtcMillis) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, lastEngagementTimeUtcMillis);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(this);
        }
    }
}
