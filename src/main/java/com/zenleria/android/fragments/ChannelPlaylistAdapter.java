/*
 * Builds a vertical list of playlist rows, each showing a title and a horizontal strip of content
 * tiles. onBindViewHolder turns a row position into a title through keyList, looks up that title's
 * playlist identifier in items, and inflates one tile per entry of the playlist's content.
 * inflateView then queries each entry on a background thread and, once the response arrives, fills
 * the tile's image, title and click intent on the UI thread. Tile focus changes go to
 * focusChangeListener and tile clicks go to onItemClickListener. The dpadDownOnRecyclerView flag
 * links the tiles' key listener to the focus handler that scrolls the list back to its top.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenleria.android.R;
import com.zenleria.android.activities.PlaybackActivity;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.LsBsvMetadata;
import com.zenleria.android.network.model.LsEpisode;
import com.zenleria.android.network.model.LsEthMetadata;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsMiniSeries;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsSeason;
import com.zenleria.android.network.model.LsSeries;
import com.zenleria.android.network.model.LsStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

public class ChannelPlaylistAdapter extends RecyclerView.Adapter<ChannelPlaylistAdapter.ChannelPlaylistViewHolder> {
    /**
     * Maps row titles to playlist identifiers: keys are shown as row titles and values are passed
     * to LsAPI.getPlaylist.
     */
    private final HashMap<String, String> items;
    private final ChannelDetailAdapter.OnFocusChangeListener focusChangeListener ;
    private final ChannelDetailAdapter.OnItemClickListener onItemClickListener ;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; tile inflation, Glide and the focus drawable all depend on it.
     */
    private Context context;
    /**
     * Set to true when DPAD_UP is pressed on a tile, and cleared by the focus handler after the
     * first row scrolls the list back to its top.
     */
    boolean dpadDownOnRecyclerView = false;
    /**
     * Read each time a tile finishes loading: true shows the tile title, false (the initial value)
     * hides it with GONE.
     */
    boolean showTextView = false;
    RecyclerView recyclerView;
    private final Activity activity;
    /**
     * imageUrl, title, playable and seriesData are scratch state shared by every tile; each tile's
     * success callback resets them before filling them, so they only hold the last loaded tile's
     * values.
     */
    String imageUrl = "";
    String title = "";
    LsPlayable playable = null;
    Pair<String, String> seriesData;
    /**
     * Snapshot of the map's keys taken in the constructor, giving each position one key in HashMap
     * iteration order.
     */
    ArrayList<String> keyList;

    public ChannelPlaylistAdapter(
        HashMap<String, String> items,
        RecyclerView recyclerView,
        Activity activity,
        ChannelDetailAdapter.OnFocusChangeListener focusChangeListener,
        ChannelDetailAdapter.OnItemClickListener onItemClickListener
    ) {
        this.items = items;
        this.keyList = new ArrayList<>(items.keySet());
        this.focusChangeListener = focusChangeListener;
        this.onItemClickListener = onItemClickListener;
        this.recyclerView = recyclerView ;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ChannelPlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_playlist_view, parent, false);
        this.context = parent.getContext();
        return new ChannelPlaylistViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelPlaylistViewHolder holder, int position) {
        // The position picks a title key, and the key picks the playlist identifier whose content
        // fills this row.
        String key = keyList.get(position);
        String lrn = items.get(key);
        imageUrl = "";
        HorizontalScrollView contentRecyclerView = holder.itemView.findViewById(R.id.content_recycler_view);
        LinearLayout contentHolderParent = holder.itemView.findViewById(R.id.content_holder_parent);
        TextView titleView = holder.itemView.findViewById(R.id.title_view);
        // Recycled holders keep the tiles of their previous binding; without clearing, tiles from
        // earlier rows would pile up in this strip.
        contentHolderParent.removeAllViews();
        // Each content identifier of the playlist becomes one tile, added in the order the
        // playlist returns them.
        LsAPI.getInstance().getPlaylist(lrn).getContent().forEach(new Consumer<String>() {
            @Override
            public void accept(String lrn) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.library_playlist_content_view, null, false);
                // Marks the first row's view with "0", which the tile focus handler checks before
                // scrolling to the top; other rows clear the tag because a recycled view may still
                // carry it.
                if (position == 0) {
                    holder.itemView.setTag("0");
                } else {
                    holder.itemView.setTag(null);
                }
                contentView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only records the key press; returning false leaves the DPAD_UP move
                        // itself to normal focus navigation.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && v instanceof LinearLayout) {
                            dpadDownOnRecyclerView = true;
                        }
                        return false;
                    }
                });
                // The tile is added at once and its image, title and click action are filled in
                // later when the query responds.
                inflateView(lrn, contentView, holder.itemView);
                contentHolderParent.addView(contentView);
            }
        });
        titleView.setText(key);
    }

    public class ChannelPlaylistViewHolder extends RecyclerView.ViewHolder {
        public ChannelPlaylistViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * lrn identifies the tile's content, itemView is the tile and bindingItemView is the row view
     * whose tag marks the first row. The query runs on a new thread per tile, while the focus
     * listener is attached immediately, before any content has loaded.
     */
    public void inflateView(String lrn, View itemView, View bindingItemView) {
        ImageView imageView = itemView.findViewById(R.id.my_library_view) ;
        TextView textView = itemView.findViewById(R.id.title_view);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LsAPI.getInstance().checkTypeAndQuery(lrn, new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        // Posting to the tile view runs all view updates on the UI thread,
                        // whichever thread delivers the response.
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting first keeps values from a previously loaded tile out
                                // of this one, since each branch below sets only some fields.
                                imageUrl = "";
                                title = "";
                                playable = null;
                                seriesData = new Pair<>("", "");
                                Intent intent = new Intent(activity, PlaybackActivity.class);

                                intent.putExtra("from", LsEndpoint.View.LIBRARY);
                                // Playable types (episode, stream, ETH metadata, BSV metadata,
                                // feature) put a "Playable" extra in the intent. Container types
                                // (miniseries, series, season) instead set seriesData to a kind
                                // constant and the container's LRN, leaving the intent with only
                                // "from". A type matching no case leaves the title and image
                                // empty.
                                LsAPI.CONTENT_TYPE type = LsAPI.convertLrnToType(lrn);
                                switch (type) {
                                    case EPISODE:
                                        LsEpisode lsEpisode = LsAPI.getInstance().getEpisode(lrn);
                                        imageUrl = lsEpisode.getBackground();
                                        title = lsEpisode.getTitle();
                                        playable = lsEpisode;
                                        intent.putExtra("Playable", lsEpisode);
                                        // The episode number is added only for season or
                                        // miniseries episodes; other episodes carry just the
                                        // Playable extra.
                                        if (lsEpisode.isSeasonEpisode()) {
                                            intent.putExtra("EpisodeNumber", lsEpisode.getNumber());
                                        } else if (lsEpisode.isMiniseriesEpisode()) {
                                            intent.putExtra("EpisodeNumber", lsEpisode.getNumber());
                                        }
                                        break;
                                    case STREAM:
                                        LsStream lsStream = LsAPI.getInstance().getStream(lrn);
                                        imageUrl = lsStream.getBackground();
                                        title = lsStream.getTitle();
                                        playable = lsStream;
                                        intent.putExtra("Playable", playable);
                                        break;
                                    case ETH_METADATA:
                                        LsEthMetadata lsEthMetadata = LsAPI.getInstance().getEthMetadata(lrn);
                                        imageUrl = lsEthMetadata.getImage();
                                        title = lsEthMetadata.getName();
                                        playable = lsEthMetadata;
                                        intent.putExtra("Playable", lsEthMetadata);
                                        break;
                                    case BSV_METADATA:
                                        LsBsvMetadata lsBsvMetadata = LsAPI.getInstance().getBsvMetadata(lrn);
                                        imageUrl = lsBsvMetadata.getImage();
                                        title = lsBsvMetadata.getName();
                                        playable = lsBsvMetadata;
                                        intent.putExtra("Playable", lsBsvMetadata);
                                        break;
                                    case FEATURE:
                                        LsFeature lsFeature = LsAPI.getInstance().getFeature(lrn);
                                        imageUrl = lsFeature.getBackground();
                                        title = lsFeature.getTitle();
                                        playable = lsFeature;
                                        intent.putExtra("Playable", playable);
                                        break;
                                    case MINISERIES:
                                        LsMiniSeries lsMiniSeries = LsAPI.getInstance().getMiniseries(lrn);
                                        imageUrl = lsMiniSeries.getBackground();
                                        title = lsMiniSeries.getTitle();
                                        seriesData = new Pair<>(ContentDetailFragment.MINISERIES, lsMiniSeries.getLRN());
                                        break;
                                    case SERIES:
                                        LsSeries lsSeries = LsAPI.getInstance().getSeries(lrn);
                                        imageUrl = lsSeries.getBackground();
                                        title = lsSeries.getTitle();
                                        seriesData = new Pair<>(ContentDetailFragment.SERIES, lsSeries.getLRN());
                                        break;
                                    case SEASON:
                                        LsSeason lsSeason = LsAPI.getInstance().getSeason(lrn);
                                        imageUrl = lsSeason.getBackground();
                                        title = lsSeason.getTitle();
                                        seriesData = new Pair<>(ContentDetailFragment.SEASON, lsSeason.getLRN());
                                        break;
                                }
                                // A local copy keeps this tile's series data in the click lambda
                                // after the shared field is reassigned for the next tile.
                                Pair<String, String> itemSeriesData = seriesData;
                                itemView.setOnClickListener(view -> {
                                    onItemClickListener.onItemClicked(lrn, intent, itemSeriesData);
                                });
                                Log.d("shit", "title" + title + " image "+imageUrl);
                                // centerCrop scales the image to fill the tile's image view,
                                // cropping any overflow.
                                Glide.with(context)
                                    .load(imageUrl)
                                    .centerCrop()
                                    .into(imageView) ;
                                textView.setText(title);
                                // The title view is laid out only when showTextView is set; GONE
                                // also frees its space.
                                if (showTextView) {
                                    textView.setVisibility(View.VISIBLE);
                                } else {
                                    textView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseError(String message) {
                        // A failed query hides the tile and shrinks it to zero width and height,
                        // so it leaves no gap in the horizontal strip.
                        itemView.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        layoutParams.height = 0;
                        layoutParams.width = 0;
                        itemView.setLayoutParams(layoutParams);
                    }
                });
            }
        }).start();
        // The casts require the tile's root to be a LinearLayout whose first child is a
        // FrameLayout. focusChangeListener is told of both gaining and losing focus.
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                LinearLayout layout = (LinearLayout) view;
                FrameLayout frameLayout = (FrameLayout) layout.getChildAt(0);
                focusChangeListener.onFocusChange(lrn, b);
                if (b) {
                    // The scroll runs only when a first-row tile gains focus after a DPAD_UP and
                    // the list can still scroll up. For example, moving up from row two to row one
                    // while the list is scrolled down scrolls to position 0, refocuses this tile
                    // and clears the flag.
                    if (bindingItemView.getTag() == "0") {
                        if (dpadDownOnRecyclerView && recyclerView.canScrollVertically(-1)) {
                            // Dpad up on the first row: scroll the list back to its top
                            recyclerView.smoothScrollToPosition(0);
                            itemView.requestFocus();
                            dpadDownOnRecyclerView = false;
                        }
                    }
                    // The border background marks the focused tile and is removed again when focus
                    // leaves.
                    frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    frameLayout.setBackground(null);
                }
            }
        });
    }
}
