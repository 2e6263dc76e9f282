/*
 * Stand-in for androidx.tvprovider's ChannelLogoUtils (androidx.tvprovider is served here at no version).
 * Only what ZenleriaTVApplication uses: it writes the logo as PNG to the channel's logo URI from
 * android.media.tv.TvContract through the ContentResolver.
 */
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelLogoUtils {
    private static final String TAG = "ChannelLogoUtils";

    private ChannelLogoUtils() {
    }

    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            boolean stored = logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return stored;
        } catch (IOException e) {
            Log.d(TAG, "Could not store the logo of channel " + channelId, e);
            return false;
        }
    }
}
