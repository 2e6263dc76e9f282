/*
 * Stand-in for androidx.tvprovider's BaseProgram (androidx.tvprovider is served here at no version):
 * the program columns that PreviewProgram and WatchNextProgram share, as ZenleriaTVApplication sets
 * them, under android.media.tv.TvContract's column names.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * In androidx.tvprovider BaseProgram is public and offers getters such as getTitle; this stub is
 * package-private and its values can be read only through toContentValues.
 */
abstract class BaseProgram {
    final ContentValues mValues;

    BaseProgram(Builder<?> builder) {
        mValues = new ContentValues(builder.mValues);
    }

    public ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    @SuppressWarnings("unchecked")
    abstract static class Builder<T extends Builder<T>> {
        final ContentValues mValues = new ContentValues();

        public T setType(int type) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return (T) this;
        }

        public T setTitle(String title) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return (T) this;
        }

        public T setDescription(String description) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return (T) this;
        }

        public T setPosterArtUri(Uri posterArtUri) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, posterArtUri == null ? null : posterArtUri.toString());
            return (T) this;
        }

        public T setIntentUri(Uri intentUri) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intentUri == null ? null : intentUri.toString());
            return (T) this;
        }

        public T setInternalProviderId(String internalProviderId) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return (T) this;
        }

        public T setContentId(String contentId) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, contentId);
            return (T) this;
        }

        public T setDurationMillis(int durationMillis) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, durationMillis);
            return (T) this;
        }

        public T setLastPlaybackPositionMillis(int lastPlaybackPositionMillis) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, lastPlaybackPositionMillis);
            return (T) this;
        }

        public T setEpisodeNumber(int episodeNumber) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, String.valueOf(episodeNumber));
            return (T) this;
        }

        public T setSeasonNumber(int seasonNumber) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER, String.valueOf(seasonNumber));
            return (T) this;
        }

        public T setSeasonTitle(String seasonTitle) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_SEASON_TITLE, seasonTitle);
            return (T) this;
        }

        public T setLive(boolean live) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_LIVE, live ? 1 : 0);
            return (T) this;
        }
    }
}
