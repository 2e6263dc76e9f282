/*
 * RecyclerView adapter that shows RSS feed entries as cards. Each bind starts a background parse
 * of the entry's URL. The result is posted to the UI thread, where the image, title and click
 * listener are applied only if the holder still shows the same entry. The holder view's tag holds
 * the bound entry and is what that check compares. Focus draws a border on the card's first child.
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
import com.zenleria.android.network.model.LsRssFeed;
import com.zenleria.android.utils.RSSFeed;
import com.zenleria.android.utils.RSSParserUtil;
import com.zenleria.android.utils.Utils;

import java.util.ArrayList;

public class LibraryRSSSelectionAdapter extends RecyclerView.Adapter<LibraryRSSSelectionAdapter.LibrarySelectionViewHolder> {
    /**
     * Held by reference; changes to the list need a matching notify call to show.
     */
    private final ArrayList<LsRssFeed> feeds;
    private Activity activity;
    private onRssFeedClickedListener onRssFeedClickedListener;
    /**
     * Set in onCreateViewHolder and read by the Glide call in the parse callback.
     */
    private Context context;

    public LibraryRSSSelectionAdapter(ArrayList<LsRssFeed> feeds, Activity activity, onRssFeedClickedListener onRssFeedClickedListener) {
        this.feeds = feeds;
        this.activity = activity;
        this.onRssFeedClickedListener = onRssFeedClickedListener;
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
        LsRssFeed boundFeed = feeds.get(position);
        String feedUrl = boundFeed.getUrl();
        // Tagging before the parse starts lets the callback compare by identity; a later bind
        // replaces the tag.
        holder.itemView.setTag(boundFeed);
        ImageView imageView = holder.itemView.findViewById(R.id.my_library_view);
        TextView textView = holder.itemView.findViewById(R.id.title_view);

        // A parse is started on every bind, including rebinding the same entry after scrolling.
        RSSParserUtil.parseRSSFeedInBackground(feedUrl, new RSSParserUtil.RssParserCallback() {
            @Override
            public void onRssParsed(RSSFeed feed) {
                // Views may only be changed on the UI thread, so the result is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The views and position were captured at bind time. The result is dropped
                        // if the holder has since been rebound to another feed.
                        if (holder.itemView.getTag() != boundFeed) {
                            // The check compares references, so an equal but distinct entry object
                            // also counts as a mismatch.
                            return;
                        }
                        String imageUrl = feed.getImageUrl();
                        String title = feed.getTitle();
                        // Placeholder and error both use the default RSS image; the bitmap is
                        // sized to 190 by 110 dp in pixels before cropping.
                        Glide.with(context).load(imageUrl).placeholder(R.drawable.rss_default_image)
                                .error(R.drawable.rss_default_image)
                                .override(Utils.dpToPx(activity, 190), Utils.dpToPx(activity, 110)).centerCrop().into(imageView);
                        textView.setText(title);
                        // Attached only here, after a parse, and passes the bound entry rather
                        // than the parsed feed.
                        holder.itemView.setOnClickListener(view -> onRssFeedClickedListener.onRssFeedClicked(boundFeed));
                    }
                });
            }
        });
        // Set at bind time, unlike the click listener, so the border works before the parse
        // finishes.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Assumes a LinearLayout root whose first child is a FrameLayout.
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
     * Receives the LsRssFeed entry of the clicked card.
     */
    interface onRssFeedClickedListener {
        void onRssFeedClicked(LsRssFeed rssFeed);
    }

    public class LibrarySelectionViewHolder extends RecyclerView.ViewHolder {
        public LibrarySelectionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
