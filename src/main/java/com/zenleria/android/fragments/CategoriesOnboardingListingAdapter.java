/*
 * RecyclerView adapter showing one row per category, with its banner image, or the background
 * image when the banner is null or empty. A like marker is visible when the category's id is in
 * selectedList. Clicks go to the listener, then the row is rebound and refocused, so changes the
 * listener makes to the shared selectedList show at once. The focused row gets a border drawable
 * as its foreground.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenleria.android.R;
import com.zenleria.android.databinding.SingleCategoriesListingViewBinding;
import com.zenleria.android.network.model.LsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing categories during onboarding, marking the selected ones.
 */
public class CategoriesOnboardingListingAdapter extends RecyclerView.Adapter<CategoriesOnboardingListingAdapter.PurchaseItem> {

    /**
     * Read by reference, so getItemCount sees changes the caller makes; the caller must notify the
     * adapter of them.
     */
    private final List<LsCategory> categories;
    /**
     * Shared with the caller; the adapter only reads it, through contains, which matches ids by
     * equals.
     */
    private final ArrayList<String> selectedList;
    private final Activity activity;
    private final OnCategoryClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder and used by Glide and the focus drawable; it is
     * null until the first holder exists.
     */
    private Context context;


    /**
     * Instantiates a new categories adapter.
     *
     * @param categories              the categories to list
     * @param selectedList            ids of the selected categories
     * @param activity                the hosting activity
     * @param onPurchaseClickListener called when a category is clicked
     */
    public CategoriesOnboardingListingAdapter(List<LsCategory> categories, ArrayList<String> selectedList, Activity activity, OnCategoryClickListener onPurchaseClickListener) {
        this.categories = categories;
        this.selectedList = selectedList;
        this.activity = activity;
        this.listener = onPurchaseClickListener;
    }


    @Override
    public PurchaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        SingleCategoriesListingViewBinding binding = SingleCategoriesListingViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        context = parent.getContext();
        return new PurchaseItem(binding.getRoot());
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoriesOnboardingListingAdapter.PurchaseItem holder, int position) {
        // Binds again to the stored root view on each bind, because the holder keeps no binding.
        SingleCategoriesListingViewBinding binding = SingleCategoriesListingViewBinding.bind(holder.itemView);
        LsCategory itemModel = categories.get(position);

        if(selectedList.contains(itemModel.getId())){
            binding.viewLike.setVisibility(View.VISIBLE);
        }else {
            binding.viewLike.setVisibility(View.GONE);
        }
        // The click handler captures the position at bind time; notifyItemChanged rebinds that row
        // so the marker follows the updated selectedList, and requestFocus keeps the focus on it.
        holder.itemView.setOnClickListener(v -> {
            listener.onCategoryClick(itemModel);
            notifyItemChanged(position);
            holder.itemView.requestFocus();
        });

        // An empty banner counts as missing: banner "" with background "b" loads "b".
        String imageUrl = itemModel.getBanner() != null && !itemModel.getBanner().isEmpty() ? itemModel.getBanner() : itemModel.getBackground();
        Glide.with(context)
                .load(imageUrl)
                .centerCrop()
                .into(binding.image);

        // Set on every bind, replacing the earlier listener; the border goes on parent_view inside
        // this row and is removed when focus leaves.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FrameLayout frameLayout = v.findViewById(R.id.parent_view);
                if (hasFocus) {
                    frameLayout.setForeground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    frameLayout.setForeground(null);
                }
            }
        });

    }

    /**
     * The type Purchase item.
     */
    public static class PurchaseItem extends RecyclerView.ViewHolder {

        /**
         * Instantiates a new Purchase item.
         *
         * @param itemView the item view
         */
        public PurchaseItem(View itemView) {
            // Keeps only itemView; onBindViewHolder looks up the child views through the binding.
            super(itemView);

        }


    }


    /**
     * Called on the main thread before the adapter refreshes the clicked row.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(LsCategory lsCategory);
    }
}
