/*
 * Stand-in for androidx.tvprovider's Channel (androidx.tvprovider is served here at no version).
 * Only what ZenleriaTVApplication uses: a channel row of Android's TV provider, written with
 * android.media.tv.TvContract.Channels' column names.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;

/**
 * Unlike androidx.tvprovider's Channel, which also has getters such as getId and a fromCursor
 * factory, this stub reads back only the display name.
 */
public final class Channel {
    private final ContentValues mValues;

    private Channel(Builder builder) {
        mValues = new ContentValues(builder.mValues);
    }

    public String getDisplayName() {
        return mValues.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME);
    }

    public ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    public static final class Builder {
        private final ContentValues mValues = new ContentValues();

        public Builder setType(String type) {
            mValues.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            mValues.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setAppLinkIntent(Intent intent) {
            mValues.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Builder setAppLinkColor(int color) {
            mValues.put(TvContract.Channels.COLUMN_APP_LINK_COLOR, color);
            return this;
        }

        public Channel build() {
            return new Channel(this);
        }
    }
}
