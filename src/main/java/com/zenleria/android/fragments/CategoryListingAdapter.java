/*
 * Turns a list of categories into banner tiles in a RecyclerView, reusing the library item layout
 * with its title hidden. Each tile forwards clicks to the listener given to the constructor and
 * draws a border behind its artwork while it has focus.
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
import com.zenleria.android.network.model.LsCategory;

import java.util.List;

public class CategoryListingAdapter extends RecyclerView.Adapter<CategoryListingAdapter.CategoryListingViewHolder> {

    private final List<LsCategory> categories;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView calls before any bind, and
     * used by Glide and the focus border in onBindViewHolder.
     */
    private Context context;
    private Activity activity;

    public class CategoryListingViewHolder extends RecyclerView.ViewHolder {

        public CategoryListingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The list is kept as passed, and its size and order decide the tiles.
     */
    public CategoryListingAdapter(List<LsCategory> categories, Activity activity, onCategoryClickedListener onCategoryClickedListener) {
        this.categories = categories;
        this.activity = activity;
        this.onCategoryClickedListener = onCategoryClickedListener;
    }

    @NonNull
    @Override
    public CategoryListingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item_view, parent, false);
        context = parent.getContext();
        return new CategoryListingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Receives the category of the tile that was clicked.
     */
    interface onCategoryClickedListener {
        void onCategoryClicked(LsCategory category);
    }

    private onCategoryClickedListener onCategoryClickedListener;

    @Override
    public void onBindViewHolder(@NonNull CategoryListingViewHolder holder, int position) {
        LsCategory category = this.categories.get(position);
        ImageView artworkImageView = holder.itemView.findViewById(R.id.my_library_view);
        holder.itemView.findViewById(R.id.title_view).setVisibility(View.GONE);
        String url = category.getBanner();
        // A null or failing banner URL shows the default background, as the placeholder does while
        // it loads.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_background)
                .error(R.drawable.default_background)
                .into(artworkImageView);
        // Set again on each bind, so a recycled view always reports the category it now shows.
        holder.itemView.setOnClickListener(view -> {
            onCategoryClickedListener.onCategoryClicked(category);
        });
        // The focused tile gets a border drawable behind its artwork; losing focus clears the
        // background to none.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ImageView artworkImageView = view.findViewById(R.id.my_library_view);

                if (b) {
                    artworkImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    artworkImageView.setBackground(null);
                }
            }
        });

    }
}
