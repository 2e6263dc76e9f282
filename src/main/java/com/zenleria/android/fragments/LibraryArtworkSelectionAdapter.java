/*
 * Binds a list of LsFeature items to cards that show a banner and a title. A click passes the
 * feature to a listener, and focus draws a border around the card. The context used by Glide and
 * by the border drawable is taken from the parent in onCreateViewHolder, which runs before any
 * bind. The feature list is held by reference and read on every bind and click.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Context;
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
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.utils.Utils;

import java.util.ArrayList;

public class LibraryArtworkSelectionAdapter extends RecyclerView.Adapter<LibraryArtworkSelectionAdapter.ArtworkSelectionViewHolder> {

  private final ArrayList<LsFeature> feeds;
  private onArtworkFeedClickedListener onArtworkFeedClickedListener;
  /**
   * Taken from the parent in onCreateViewHolder, then used by Glide loads and focus drawables
   * during binding.
   */
  private Context context;
  private Activity activity;

  public LibraryArtworkSelectionAdapter(ArrayList<LsFeature> feeds, Activity activity, onArtworkFeedClickedListener onArtworkFeedClickedListener) {
    this.feeds = feeds;
    this.activity = activity;
    this.onArtworkFeedClickedListener = onArtworkFeedClickedListener;
  }

  @NonNull
  @Override
  public ArtworkSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_content_view, parent, false);
    context = parent.getContext();
    return new ArtworkSelectionViewHolder(inflatedView);
  }

  @Override
  public int getItemCount() {
    return feeds.size();
  }

  @Override
  public void onBindViewHolder(@NonNull ArtworkSelectionViewHolder holder, int position) {
    LsFeature feed = feeds.get(position);

    ImageView imageView = holder.itemView.findViewById(R.id.my_library_view);
    TextView channelTitle = holder.itemView.findViewById(R.id.title_view);
    String bannerUrl = feed.getBanner();

    String imageTitle = feed.getTitle();
    // Shows rss_default_image while loading and when the load fails. The image is sized to 190 by
    // 110 dp, converted to pixels for the activity, and center-cropped to fill the view.
    Glide.with(context).load(bannerUrl).placeholder(R.drawable.rss_default_image).error(R.drawable.rss_default_image).override(Utils.dpToPx(activity, 190), Utils.dpToPx(activity, 110)).centerCrop().into(imageView);
    channelTitle.setText(imageTitle);

    // The lambda reads the list at the position captured when the item was bound.
    holder.itemView.setOnClickListener(view -> onArtworkFeedClickedListener.onArtworkClicked(feeds.get(position)));
    holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean focused) {
        // Relies on the card layout having a LinearLayout root whose first child is the
        // FrameLayout that carries the border.
        LinearLayout layout = (LinearLayout) view;
        FrameLayout frameLayout = (FrameLayout) layout.getChildAt(0);

        if (focused) {
          frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
        } else {
          frameLayout.setBackground(null);
        }
      }
    });
  }

  interface onArtworkFeedClickedListener {
    void onArtworkClicked(LsFeature artwork);
  }

  public class ArtworkSelectionViewHolder extends RecyclerView.ViewHolder {
    public ArtworkSelectionViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
