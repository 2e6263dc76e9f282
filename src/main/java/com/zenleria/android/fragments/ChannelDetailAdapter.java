/*
 * Binds a list of lrn strings to tiles whose image, title and click action come from a network
 * lookup for each row. Each bind records the lrn on its holder, starts a thread that calls
 * LsAPI.checkTypeAndQuery, and on success reads the model that matches the lrn's content type.
 * From that model it gathers an image URL, a title, a playable or a series pair, and a
 * PlaybackActivity intent. The result is applied on the UI thread only if the activity is alive
 * and the holder still shows that lrn. In grid mode, tiles with nothing to open are collapsed to
 * zero size, and failed lookups are collapsed in either mode.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.zenleria.android.utils.Utils;

import java.util.List;

public class ChannelDetailAdapter extends RecyclerView.Adapter<ChannelDetailAdapter.LibrarySelectionViewHolder> {

    private final List<String> items;
    /**
     * Receives a tile's lrn and focus state each time that tile gains or loses focus.
     */
    private final OnFocusChangeListener focusChangeListener;
    /**
     * Taken from the parent in onCreateViewHolder and used later by Glide and for the focus
     * border. It is overwritten by each new holder.
     */
    private Context context;
    /**
     * The constructor always replaces the true default. The value chooses between collapsing empty
     * tiles (grid) and restoring the inflated size (list).
     */
    private boolean isGridLayout = true;
    private final OnItemClickListener onItemClickListener;
    /**
     * Read when a row's result is applied, not when the row is bound. A change therefore affects
     * rows whose lookups finish afterwards, and rows already shown keep their title visibility
     * until they are bound again.
     */
    boolean showTextView = true;
    private final Activity activity;


    public ChannelDetailAdapter(List<String> items, Activity activity, OnFocusChangeListener listener, OnItemClickListener onItemClickListener, boolean isGridLayout) {
        this.items = items;
        this.focusChangeListener = listener;
        this.isGridLayout = isGridLayout;
        this.onItemClickListener = onItemClickListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public LibrarySelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_content_view, parent, false);
        context = parent.getContext();
        return new LibrarySelectionViewHolder(view);
    }

    void showTextView(boolean showTextView) {
        this.showTextView = showTextView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LibrarySelectionViewHolder holder, int position) {
        String lrn = items.get(position);
        // The lrn is recorded before the lookup starts so the asynchronous callbacks can tell
        // whether this holder has since been recycled for another row.
        holder.boundLrn = lrn;
        ImageView imageView = holder.itemView.findViewById(R.id.my_library_view);
        TextView textView = holder.itemView.findViewById(R.id.title_view);
        // The lookup runs on a new thread for each bind. All view changes after a success are
        // run on the UI thread through the activity, whether the row is attached yet or not,
        // and are skipped once the holder has been bound to another lrn.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new listener object is made for each bind, so its fields belong to this one
                // lrn.
                LsAPI.getInstance().checkTypeAndQuery(lrn, new LsNetworkListener() {
                    /**
                     * These fields belong to this row's lookup. A successful response resets them
                     * and then fills them in, and the Runnable run on the UI thread reads them later.
                     */
                    Pair<String, String> seriesData;
                    String imageUrl = "", title = "";
                    LsPlayable playable = null;

                    @Override
                    public void onResponseSuccess() {
                        imageUrl = "";
                        title = "";
                        playable = null;
                        seriesData = new Pair<>("", "");
                        // The intent is built for every type, but only the playable types add a
                        // "Playable" extra. Series, season and miniseries rows leave it without
                        // one and carry their identity in seriesData instead.
                        Intent intent = new Intent(activity, PlaybackActivity.class);
                        intent.putExtra("from", LsEndpoint.View.LIBRARY);
                        // The type is derived from the lrn itself and decides which LsAPI getter
                        // is read after the query.
                        LsAPI.CONTENT_TYPE contentType = LsAPI.convertLrnToType(lrn);

                        // Handle the response success based on the content type
                        switch (contentType) {
                            case EPISODE:
                                // Handle the episode content
                                LsEpisode episode = LsAPI.getInstance().getEpisode(lrn);
                                imageUrl = episode.getBackground();
                                title = episode.getTitle();
                                playable = episode;
                                intent.putExtra("Playable", episode);
                                // Only season and miniseries episodes get an "EpisodeNumber"
                                // extra. Any other episode gets only the Playable.
                                if(episode.isSeasonEpisode()){
                                    intent.putExtra("EpisodeNumber", episode.getNumber());
                                }else if(episode.isMiniseriesEpisode()){
                                    intent.putExtra("EpisodeNumber",episode.getNumber());
                                }
                                break;

                            case BSV_METADATA:
                                // Handle the BSV metadata content
                                LsBsvMetadata bsvMetadata = LsAPI.getInstance().getBsvMetadata(lrn);
                                imageUrl = bsvMetadata.getImage();
                                title = bsvMetadata.getName();
                                playable = bsvMetadata;
                                intent.putExtra("Playable", bsvMetadata);
                                break;

                            case ETH_METADATA:
                                // Handle the ETH metadata content
                                LsEthMetadata ethMetadata = LsAPI.getInstance().getEthMetadata(lrn);
                                imageUrl = ethMetadata.getImage();
                                title = ethMetadata.getName();
                                playable = ethMetadata;
                                intent.putExtra("Playable", ethMetadata);
                                break;

                            case FEATURE:
                                // Handle the feature content
                                LsFeature feature = LsAPI.getInstance().getFeature(lrn);
                                imageUrl = feature.getBackground();
                                title = feature.getTitle();
                                playable = feature;
                                intent.putExtra("Playable", playable);
                                break;

                            case MINISERIES:
                                // Handle the miniseries content
                                LsMiniSeries miniseries = LsAPI.getInstance().getMiniseries(lrn);
                                imageUrl = miniseries.getBackground();
                                title = miniseries.getTitle();
                                // Series-like rows store a kind constant from
                                // ContentDetailFragment together with the model's own lrn, and
                                // leave playable null.
                                seriesData = new Pair<>(ContentDetailFragment.MINISERIES, miniseries.getLRN());
                                break;

                            case SEASON:
                                // Handle the season content
                                LsSeason season = LsAPI.getInstance().getSeason(lrn);
                                imageUrl = season.getBackground();
                                title = season.getTitle();
                                seriesData = new Pair<>(ContentDetailFragment.SEASON, season.getLRN());
                                break;

                            case SERIES:
                                // Handle the series content
                                LsSeries series = LsAPI.getInstance().getSeries(lrn);
                                imageUrl = series.getBackground();
                                title = series.getTitle();
                                seriesData = new Pair<>(ContentDetailFragment.SERIES, series.getLRN());
                                break;

                            case STREAM:
                                // Handle the stream content
                                LsStream stream = LsAPI.getInstance().getStream(lrn);
                                imageUrl = stream.getBackground();
                                title = stream.getTitle();
                                playable = stream;
                                intent.putExtra("Playable", playable);
                                break;

                            // An unrecognized type leaves every field at its reset value, so in
                            // grid mode the tile is collapsed as having nothing to open.
                            default:
                                // Handle unknown or unsupported content types
                                break;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The holder may have been rebound while the lookup ran. For
                                // example, a holder bound to A and then to B drops A's late result
                                // here.
                                if (activity.isDestroyed() || !lrn.equals(holder.boundLrn)) {
                                    return;
                                }
                                // In list mode, empty entries are not collapsed, and a row only gets
                                // its inflated size back. Only the grid hides empty entries.
                                if(isGridLayout){
                                    // Collapse items that have neither series data nor a playable link
                                    if(seriesData.first.isEmpty() && (playable == null || playable.getLink() == null ||  (playable.getLink() != null && playable.getLink().isEmpty()))){
                                        holder.itemView.setVisibility(View.GONE);
                                        holder.itemView.findViewById(R.id.frame_layout).setVisibility(View.GONE);
                                        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                        // Setting the size to zero as well as GONE keeps the grid
                                        // from leaving a gap for the tile.
                                        layoutParams.height = 0;
                                        layoutParams.width = 0;
                                        holder.itemView.setLayoutParams(layoutParams);
                                    }else {
                                        holder.itemView.setVisibility(View.VISIBLE);
                                        holder.itemView.findViewById(R.id.frame_layout).setVisibility(View.VISIBLE);
                                        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                        // Shown grid tiles get an explicit 195dp width and a
                                        // wrapping height, because a recycled holder may still
                                        // carry the zero size from an earlier collapse.
                                        layoutParams.width = Utils.dpToPx(activity, 195);
                                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        holder.itemView.setLayoutParams(layoutParams);
                                    }
                                }else {
                                    holder.itemView.setVisibility(View.VISIBLE);
                                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                    // Restoring the inflated size saved in the holder undoes any
                                    // zero size left on this recycled holder by an earlier error
                                    // collapse.
                                    layoutParams.width = holder.initialWidth;
                                    layoutParams.height = holder.initialHeight;
                                    holder.itemView.setLayoutParams(layoutParams);
                                }
                                // The click gives the owner the lrn, the prepared intent and
                                // seriesData; the adapter itself starts nothing.
                                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClicked(lrn, intent, seriesData));
                                // centerCrop fills the tile's image view. The context is the one
                                // saved in onCreateViewHolder.
                                Glide.with(context)
                                        .load(imageUrl)
                                        .centerCrop()
                                        .into(imageView);

                                textView.setText(title);

                                if (showTextView) {
                                    textView.setVisibility(View.VISIBLE);
                                } else {
                                    textView.setVisibility(View.GONE);
                                }
                            }
                        });


                    }

                    @Override
                    public void onResponseError(String s) {
                        activity.runOnUiThread(() -> {
                            // The error path checks only that the holder still shows this lrn
                            // before collapsing it.
                            if (!lrn.equals(holder.boundLrn)) {
                                return;
                            }
                            // Hide the item when its content could not be loaded
                            holder.itemView.setVisibility(View.GONE);
                            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                            // The size is zeroed in both grid and list mode, and only a later
                            // successful bind of this holder restores it.
                            layoutParams.height = 0;
                            layoutParams.width = 0;
                            holder.itemView.setLayoutParams(layoutParams);
                        });
                    }
                });
            }
        }).start();
        // The listener is set on every bind, so the reported lrn follows the holder's current row.
        // The cast relies on the root of library_content_view being a LinearLayout.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinearLayout linearLayout = (LinearLayout) v;
                // Assuming the FrameLayout is the first child of the LinearLayout
                FrameLayout frameLayout = (FrameLayout) linearLayout.getChildAt(0);
                // The listener is told before the border changes, both when focus is gained and
                // when it is lost.
                focusChangeListener.onFocusChange(lrn, hasFocus);
                if (hasFocus) {
                    // Give the FrameLayout a border while focused
                    frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    // Remove the border from the FrameLayout
                    frameLayout.setBackground(null);
                }

            }
        });


    }

    public interface OnFocusChangeListener {
        void onFocusChange(String lrn, boolean hasFocus);
    }

    public interface OnItemClickListener {
        void onItemClicked(String lrn, Intent intent, Pair<String, String> pair);
    }

    public class LibrarySelectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the lrn most recently bound to this holder. The lookup callbacks compare against
         * it on the UI thread to discard stale results.
         */
        String boundLrn;
        final int initialWidth;
        final int initialHeight;

        public LibrarySelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            // Read from the freshly inflated layout params before any bind can zero them, so list
            // mode can restore the original size.
            initialWidth = itemView.getLayoutParams().width;
            initialHeight = itemView.getLayoutParams().height;
        }

    }
}
