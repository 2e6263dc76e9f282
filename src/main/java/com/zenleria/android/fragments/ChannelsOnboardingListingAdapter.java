/*
 * Shows channels as circular tiles for onboarding, marking each channel whose LRN appears in
 * selectedChannelsList. A click hands the channel to listener, then rebinds that tile so its mark
 * matches the list as it stands afterward, and gives the tile focus again. Tiles are drawn square,
 * fill with the channel's banner or its background, and get a circular border while focused.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenleria.android.R;
import com.zenleria.android.databinding.ChannelsCircularViewBinding;
import com.zenleria.android.network.model.LsChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelsOnboardingListingAdapter extends RecyclerView.Adapter<ChannelsOnboardingListingAdapter.PurchaseItem> {
    private final List<LsChannel> channels;
    /**
     * The adapter only reads this list; the mark shown after a click depends on its contents when
     * the tile is rebound.
     */
    private final ArrayList<String> selectedChannelsList;
    private final OnChannelClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder; Glide and the focus drawable need it.
     */
    private Context context;
    private final Activity activity;


    public ChannelsOnboardingListingAdapter(List<LsChannel> channels, ArrayList<String> selectedChannelsList, Activity activity, OnChannelClickListener listener) {
        this.channels = channels;
        this.selectedChannelsList = selectedChannelsList;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PurchaseItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChannelsCircularViewBinding binding = ChannelsCircularViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        context = parent.getContext();
        return new PurchaseItem(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseItem holder, int position) {
        ChannelsCircularViewBinding binding = ChannelsCircularViewBinding.bind(holder.itemView);
        LsChannel channel = channels.get(position);
        // INVISIBLE keeps the mark's space, so selecting or clearing a channel does not shift the
        // tile's layout.
        if (selectedChannelsList.contains(channel.getLRN())) {
            binding.viewLike.setVisibility(View.VISIBLE);
        } else {
            binding.viewLike.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(view -> {
            listener.onChannelClick(channel);
            // Rebinding refreshes the selection mark, and requestFocus keeps D-pad focus on the
            // clicked tile.
            notifyItemChanged(position);
            holder.itemView.requestFocus();
        });
        binding.channelName.setText(channel.getUsername());
        String banner = channel.getBanner();
        // A null or empty banner falls back to the channel's background image.
        String image = banner != null && !banner.isEmpty()
            ? banner
            : channel.getBackground();
        Glide.with(context)
            .load(image)
            .centerCrop()
            .into(binding.image);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Height copies width to make the tile square, so a width of 200 gives a height of 200 and
        // the circular frame stays round.
        layoutParams.height = layoutParams.width;
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ImageView imageView = view.findViewById(R.id.image) ;
                if (b) {
                    // The circular border is drawn as a foreground over the image on focus and
                    // removed when focus is lost.
                    imageView.setForeground(ContextCompat.getDrawable(context, R.drawable.default_circluar_border_background));
                } else {
                    imageView.setForeground(null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public interface OnChannelClickListener {
        void onChannelClick(LsChannel channel);

    }

    public static class PurchaseItem extends RecyclerView.ViewHolder {
        public PurchaseItem(@NonNull View itemView) {
            super(itemView);
        }
    }
}
