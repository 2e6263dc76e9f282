/*
 * Binds a list of purchases to RecyclerView cards. Each bind passes the purchase's lrn to
 * LsAPI.checkTypeAndQuery, and on success moves to the UI thread. There it fetches the content
 * object of the type LsAPI.convertLrnToType derives from the lrn. That object supplies the card's
 * image, its title and the LsPlayable put into a PlaybackActivity intent that a click starts. A
 * card whose playable has no link is collapsed. The Context captured in onCreateViewHolder is
 * reused by the Glide load and the focus listener.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.User;
import com.zenleria.android.utils.Utils;

import java.util.List;

public class LibrarySelectionAdapter extends RecyclerView.Adapter<LibrarySelectionAdapter.LibrarySelectionViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder; RecyclerView creates a holder before binding it,
     * so it is set by the time the success callback and focus listener read it.
     */
    private Context context;
    private final Activity activity;
    /**
     * Read inside each success callback, so a change made through showTextView only affects cards
     * whose query completes or is rebound afterwards.
     */
    boolean showTextView = true;
    /**
     * These three values are shared by every binding rather than kept per card; each success
     * callback resets them and the switch fills them, so they hold only the card processed last.
     */
    String imageUrl = "";
    String title = "";
    LsPlayable playable = null;
    /**
     * Backing list; its size is the item count and each adapter position reads one purchase. The
     * reference is stored as given, not copied.
     */
    private final List<User.Purchase> purchases;

    public LibrarySelectionAdapter(List<User.Purchase> purchases, Activity activity) {
        this.purchases = purchases;
        this.activity = activity;
    }

    @NonNull
    @Override
    public LibrarySelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_content_view, parent, false);
        context = parent.getContext();
        return new LibrarySelectionViewHolder(mView);
    }

    /**
     * Only stores the flag and triggers no rebind, so cards already bound keep their title
     * visibility until they are bound again.
     */
    void showTextView(boolean flag) {
        this.showTextView = flag;
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LibrarySelectionViewHolder holder, int position) {
        String lrn = purchases.get(position).getMetaDataLrn();
        ImageView mImageView;
        mImageView = holder.itemView.findViewById(R.id.my_library_view);
        TextView mTextView = holder.itemView.findViewById(R.id.title_view);

        // Each bind starts a new query and fills the views only when it succeeds, so a recycled
        // holder shows its previous image and title until then.
        LsAPI.getInstance().checkTypeAndQuery(lrn, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                // All view changes are posted through the activity to the UI thread, since Android
                // views may only be touched there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so that a content type with no case below leaves playable
                        // null and the card hidden, instead of reusing the previous card's image,
                        // title and playable.
                        imageUrl = "";
                        title = "";
                        playable = null;

                        Intent intent = new Intent(activity, PlaybackActivity.class);
                        intent.putExtra("from", LsEndpoint.View.LIBRARY);

                        // Each case fetches the object of the derived type from LsAPI and takes
                        // that type's own image field (banner, image or background) and its title
                        // or name.
                        LsAPI.CONTENT_TYPE contentType = LsAPI.convertLrnToType(lrn);
                        switch (contentType) {
                            case EPISODE:
                                LsEpisode episode = LsAPI.getInstance().getEpisode(lrn);
                                imageUrl = episode.getBanner();
                                title = episode.getTitle();
                                playable = (LsPlayable) episode;
                                intent.putExtra("Playable", episode);
                                // Season and miniseries episodes both get an EpisodeNumber extra;
                                // any other episode gets only the Playable extra.
                                if (episode.isSeasonEpisode()) {
                                    intent.putExtra("EpisodeNumber", episode.getNumber());
                                } else if (episode.isMiniseriesEpisode()) {
                                    intent.putExtra("EpisodeNumber", episode.getNumber());
                                }
                                break;
                            case ETH_METADATA:
                                LsEthMetadata eth_metadata = LsAPI.getInstance().getEthMetadata(lrn);
                                imageUrl = eth_metadata.getImage();
                                title = eth_metadata.getName();
                                playable = eth_metadata;
                                intent.putExtra("Playable", eth_metadata);
                                break;
                            case BSV_METADATA:
                                LsBsvMetadata bsv_metadata = LsAPI.getInstance().getBsvMetadata(lrn);
                                imageUrl = bsv_metadata.getImage();
                                title = bsv_metadata.getName();
                                playable = bsv_metadata;
                                intent.putExtra("Playable", bsv_metadata);
                                break;
                            case FEATURE:
                                LsFeature feature = LsAPI.getInstance().getFeature(lrn);
                                imageUrl = feature.getBackground();
                                title = feature.getTitle();
                                playable = (LsPlayable) feature;
                                intent.putExtra("Playable", playable);
                                break;
                            case STREAM:
                                LsStream stream = LsAPI.getInstance().getStream(lrn);
                                imageUrl = stream.getBackground();
                                title = stream.getTitle();
                                playable = (LsPlayable) stream;
                                intent.putExtra("Playable", playable);
                                break;
                        }

                        // A card is hidden when there is no playable or its link is null or empty;
                        // e.g. a STREAM whose getLink() returns "" takes this branch.
                        if (playable == null || playable.getLink() == null || (playable.getLink() != null && playable.getLink().isEmpty())) {
                            holder.itemView.setVisibility(View.GONE);
                            // The size is zeroed along with the visibility, and the else branch
                            // restores it, because holders are recycled and may carry a collapsed
                            // size from an earlier bind.
                            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                            params.height = 0;
                            params.width = 0;
                            holder.itemView.setLayoutParams(params);
                        } else {
                            holder.itemView.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                            // Restores the visible size: 195 dp converted to pixels by
                            // Utils.dpToPx for the width, with the height wrapping its content.
                            params.width = Utils.dpToPx(activity, 195.0);
                            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            holder.itemView.setLayoutParams(params);
                        }

                        // Set on every successful bind, replacing any earlier listener; request
                        // code 1 identifies the PlaybackActivity result in the activity.
                        holder.itemView.setOnClickListener(v -> activity.startActivityForResult(intent, 1));

                        // Loads whatever imageUrl the switch set, which stays empty when no case
                        // matched.
                        Glide.with(context)
                                .load(imageUrl)
                                .centerCrop()
                                .into(mImageView);
                        mTextView.setText(title);

                        if (showTextView) {
                            mTextView.setVisibility(View.VISIBLE);
                        } else {
                            mTextView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onResponseError(String error) {
                // On error the card is only made GONE; unlike the success path, its layout params
                // are left unchanged.
                holder.itemView.setVisibility(View.GONE);
            }
        });

        // add focus listener to the library selection view
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Expects the item view to be a LinearLayout whose first child is a FrameLayout;
                // the border drawable goes on that frame while focused and is removed when focus
                // leaves.
                FrameLayout layout = (FrameLayout) ((LinearLayout) v).getChildAt(0);

                if (hasFocus) {
                    layout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    layout.setBackground(null);
                }
            }
        });
    }

    /**
     * Holds no view references; onBindViewHolder looks up the image and title views by id on each
     * bind.
     */
    public class LibrarySelectionViewHolder extends RecyclerView.ViewHolder{

        public LibrarySelectionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
