/*
 * Binds a list of channel resource strings to the same card layout used for artwork. Each string
 * is resolved to an LsChannel through LsAPI during binding, and the card shows the channel's
 * banner and username. A click passes that channel to a listener, and focus toggles a border on
 * the card's frame. The context used for Glide and the border comes from the parent in
 * onCreateViewHolder.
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
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.model.LsChannel;

import java.util.ArrayList;

public class LibraryFollowingsSelectionAdapter extends RecyclerView.Adapter<LibraryFollowingsSelectionAdapter.LibrarySelectionViewHolder> {
  /**
   * Holds resource strings, not channels. Each one is resolved through LsAPI only when its row is
   * bound.
   */
  private final ArrayList<String> resourceSubscriptions;
  private OnChannelClickedListener onChannelClickedListener;
  private Context context;
  private Activity activity;

  public LibraryFollowingsSelectionAdapter(ArrayList<String> resourceSubscriptions, Activity activity, OnChannelClickedListener onChannelClickedListener) {
    this.resourceSubscriptions = resourceSubscriptions;
    this.activity = activity;
    this.onChannelClickedListener = onChannelClickedListener;
  }

  @NonNull
  @Override
  public LibrarySelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_content_view, parent, false);
    context = parent.getContext();
    return new LibrarySelectionViewHolder(inflatedView);
  }

  @Override
  public int getItemCount() {
    return resourceSubscriptions.size();
  }

  @Override
  public void onBindViewHolder(@NonNull LibrarySelectionViewHolder holder, int position) {
    String resource = resourceSubscriptions.get(position);

    ImageView imageView = holder.itemView.findViewById(R.id.my_library_view);
    TextView channelTitle = holder.itemView.findViewById(R.id.title_view);

    // The lookup happens on every bind, and the channel it returns is captured by this row's click
    // listener.
    LsChannel channel = LsAPI.getInstance().getChannel(resource);
    String authorTitle = channel.getUsername();

    // Unlike the artwork adapter, there is no placeholder, error image or size override, only
    // center-crop.
    Glide.with(context).load(channel.getBanner()).centerCrop().into(imageView);
    channelTitle.setText(authorTitle);

    holder.itemView.setOnClickListener(view -> onChannelClickedListener.onChannelClicked(channel));
    holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Same card structure as the artwork adapter: a LinearLayout whose first child is the
        // bordered FrameLayout.
        LinearLayout layout = (LinearLayout) v;
        FrameLayout frameLayout = (FrameLayout) layout.getChildAt(0);

        if (hasFocus) {
          frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
        } else {
          frameLayout.setBackground(null);
        }
      }
    });
  }

  interface OnChannelClickedListener {
    void onChannelClicked(LsChannel channel);
  }

  public class LibrarySelectionViewHolder extends RecyclerView.ViewHolder {
    public LibrarySelectionViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
