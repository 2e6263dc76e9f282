/*
 * Stand-in for androidx.tvprovider's PreviewProgram (androidx.tvprovider is served here at no version).
 * Only what ZenleriaTVApplication uses: a program of its preview channel, written with
 * android.media.tv.TvContract.PreviewPrograms' column names.
 */
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;

public final class PreviewProgram extends BaseProgram {

    private PreviewProgram(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseProgram.Builder<Builder> {

        public Builder setChannelId(long channelId) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setWeight(int weight) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_WEIGHT, weight);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(this);
        }
    }
}
