/*
 * Lists discovered UPnP devices as grid items, each showing the device's first icon as a logo, a
 * fixed file image and the device's friendly name. A click passes the device at the holder's
 * current position to the listener, and focus draws a border around the item's frame.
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
import com.zenleria.android.network.model.UPnPDevice;

import java.util.ArrayList;

public class UPnPSelectionAdapter extends RecyclerView.Adapter<UPnPSelectionAdapter.ArtworkSelectionViewHolder> {
    private final ArrayList<UPnPDevice> devices;

    private Activity activity;


    interface onUPnPClickedListener {
        void onUPnPClicked(UPnPDevice device);
    }

    private onUPnPClickedListener onUPnPClickedListener;

    public UPnPSelectionAdapter(ArrayList<UPnPDevice> devices, Activity activity, onUPnPClickedListener onUPnPClickedListener) {
        this.devices = devices;
        this.activity = activity;
        this.onUPnPClickedListener = onUPnPClickedListener;
    }

    /**
     * Captured in onCreateViewHolder; RecyclerView creates a holder before binding one, so the
     * Glide calls in onBindViewHolder have it set.
     */
    private Context context;

    @NonNull
    @Override
    public ArtworkSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_content_view, parent, false);
        this.context = parent.getContext();
        return new ArtworkSelectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ArtworkSelectionViewHolder holder, int position) {
        final UPnPDevice upnpDevice = devices.get(position);
        ImageView imageView = holder.itemView.findViewById(R.id.my_library_view);
        TextView itemTitle = holder.itemView.findViewById(R.id.title_view);
        ImageView logoImgView = holder.itemView.findViewById(R.id.logo);
        String url = "";
        // Only a device with at least one icon makes the logo visible and gets a logo URL;
        // otherwise the URL stays empty.
        if (upnpDevice.iconList.size() > 0) {
            logoImgView.setVisibility(View.VISIBLE);
            // The icon's URL is appended directly to the device's base URL.
            url = upnpDevice.getURLBase() + upnpDevice.iconList.get(0).getUrl();
        }
        String title = upnpDevice.getFriendlyName();

        Glide.with(context).load(url).fitCenter().into(logoImgView);
        Glide.with(context).load(R.drawable.file_icon).fitCenter().into(imageView);

        itemTitle.setText(title);
        // The holder's current adapter position is read when the click happens, so the device is looked up
        // at click time.
        holder.itemView.setOnClickListener(view -> {
            // Reading the position at click time keeps the lookup right after items move; a holder
            // that is no longer bound reports NO_POSITION and the click is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onUPnPClickedListener.onUPnPClicked(devices.get(currentPosition));
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The item layout's root must be a LinearLayout whose first child is a
                // FrameLayout; the border is drawn on that frame.
                FrameLayout frameLayout = (FrameLayout) ((LinearLayout) v).getChildAt(0);
                if (hasFocus) {
                    frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    frameLayout.setBackground(null);

                }
            }
        });

    }


    public class ArtworkSelectionViewHolder extends RecyclerView.ViewHolder {
        public ArtworkSelectionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
