/*
 * RecyclerView adapter that shows the items of one parsed RSS feed as cards in the
 * library_content_view layout, each with a Glide-loaded banner and a title. The item list is read
 * from the feed once, in the constructor. Clicking a card passes its item to the listener given to
 * the constructor, and focusing a card draws a border on the card's first child.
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
import com.zenleria.android.utils.RSSFeed;
import com.zenleria.android.utils.RSSItem;

import java.util.List;

public class LibraryRSSDetailAdapter extends RecyclerView.Adapter<LibraryRSSDetailAdapter.LibrarySelectionViewHolder> {
    private final RSSFeed mainFeed;
    private final List<RSSItem> feeds;
    private Activity activity;
    private onRssFeedClickedListener rssFeedClickedListener;
    /**
     * Set from the parent in onCreateViewHolder and used when binding for Glide and drawables;
     * RecyclerView creates a holder before binding it.
     */
    private Context context;

    public LibraryRSSDetailAdapter(RSSFeed feed, Activity activity, onRssFeedClickedListener rssFeedClickedListener) {
        this.mainFeed = feed;
        // getItemCount calls size on this list, so getItems must return a list.
        this.feeds = mainFeed.getItems();
        this.activity = activity;
        this.rssFeedClickedListener = rssFeedClickedListener;
    }

    @NonNull
    @Override
    public LibrarySelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rssView = inflater.inflate(R.layout.library_content_view, parent, false);
        context = parent.getContext();
        LibrarySelectionViewHolder librarySelectionViewHolder = new LibrarySelectionViewHolder(rssView);
        return librarySelectionViewHolder;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LibrarySelectionViewHolder holder, int position) {
        RSSItem feed = feeds.get(position);
        ImageView imageView = holder.itemView.findViewById(R.id.my_library_view);
        TextView textView = holder.itemView.findViewById(R.id.title_view);
        String imageUrl = feed.getBanner();
        String title = feed.getTitle();
        // centerCrop scales the banner to fill the image view, trimming the overflow.
        Glide.with(context).load(imageUrl).centerCrop().into(imageView);
        textView.setText(title);
        // Listeners are replaced on each bind, so a recycled card reports the item it now shows.
        holder.itemView.setOnClickListener(view -> rssFeedClickedListener.onRssFeedClicked(feed));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Assumes the layout root is a LinearLayout whose first child is a FrameLayout;
                // the border goes on that frame and is cleared when focus leaves.
                FrameLayout roundedLayout = (FrameLayout) ((LinearLayout) view).getChildAt(0);
                if (hasFocus) {
                    roundedLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    roundedLayout.setBackground(null);
                }
            }
        });
    }

    /**
     * Receives the RSSItem of the clicked card.
     */
    interface onRssFeedClickedListener {
        void onRssFeedClicked(RSSItem rssItem);
    }

    public class LibrarySelectionViewHolder extends RecyclerView.ViewHolder {
        public LibrarySelectionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
