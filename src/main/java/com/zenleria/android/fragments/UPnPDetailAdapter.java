/*
 * Feeds a RecyclerView with UPnP files and folders, showing a thumbnail and a cleaned-up title for
 * each and passing clicks to a listener. The list passed to the constructor is kept by reference.
 * addFile and addFiles append to that list and notify the RecyclerView of the new positions, so
 * the grid can grow while discovery is still running.
 */
package com.zenleria.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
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
import com.zenleria.android.utils.UPnPDiscovery;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UPnPDetailAdapter extends RecyclerView.Adapter<UPnPDetailAdapter.LibrarySelectionViewHolder> {

    /**
     * Every change to the grid goes through this caller-owned list, so code that keeps the same
     * list sees each addition.
     */
    private final ArrayList<UPnPDiscovery.File> files;
    private FileClickedListener onFileClickedListener;
    /**
     * Set in onCreateViewHolder from the parent view. Binding always follows the creation of a
     * holder, so it is set by the time Glide and the focus drawable use it.
     */
    private Context context;


    public UPnPDetailAdapter(ArrayList<UPnPDiscovery.File> files, Activity context, FileClickedListener onFileClickedListener) {
        this.files = files;
        this.onFileClickedListener = onFileClickedListener;
    }

    @NonNull
    @NotNull
    @Override
    public LibrarySelectionViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.library_content_view, parent, false);
        context = parent.getContext();
        return new LibrarySelectionViewHolder(view);
    }

    /**
     * Skips an entry when the list already holds one of the same kind, file or folder, with an
     * equal title. A folder and a file both titled "Music" are both kept, but a second "Music"
     * folder is dropped. The flag is an AtomicBoolean because the lambda cannot assign a local
     * variable. Each call scans the whole list.
     */
    public void addFile(UPnPDiscovery.File newFile) {
        AtomicBoolean isFound = new AtomicBoolean(false);
        files.forEach((UPnPDiscovery.File item) -> {
            if (item.isDir() == newFile.isDir()) {
                if (item.getTitle().equals(newFile.getTitle())) {
                    isFound.set(true);
                }
            }
        });
        if (!isFound.get()) {
            files.add(newFile);
            notifyItemInserted(files.size() - 1);
        }
    }
    public void addFiles(ArrayList<UPnPDiscovery.File> newFiles) {
        // Nothing is deduplicated here. With 5 existing items and 3 new ones, the insertion is
        // reported at position 5 with a count of 3.
        files.addAll(newFiles);
        notifyItemRangeInserted(files.size() - newFiles.size(), newFiles.size());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull LibrarySelectionViewHolder holder, int position) {
        UPnPDiscovery.File f = files.get(position);
        ImageView image = holder.itemView.findViewById(R.id.my_library_view);
        TextView titleTextView = holder.itemView.findViewById(R.id.title_view);
        // HTML entities are decoded first. Any leftover "&amp" text then becomes "&", and every
        // ";" is dropped, so "A;B" displays as "AB".
        String titleText = Html.fromHtml(f.getTitle()).toString();
        titleText = titleText.replace("&amp",
                "&").replace(";", "");
        // An empty image string falls back to the bundled file icon.
        Glide.with(context).load(f.getImage().isEmpty() ? R.drawable.file_icon : f.getImage()).centerCrop().into(image);
        titleTextView.setText(titleText);
        holder.itemView.setOnClickListener(item -> {
            onFileClickedListener.onFileClicked(f);
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The item root must be a LinearLayout whose first child is a FrameLayout. The
                // border is drawn on that child only while the item has focus.
                FrameLayout l = (FrameLayout) ((LinearLayout) v).getChildAt(0);
                if (hasFocus) {
                    l.setBackground(ContextCompat.getDrawable(context, R.drawable.default_border_background));
                } else {
                    l.setBackground(null);
                }
            }
        });
    }

    public class LibrarySelectionViewHolder extends RecyclerView.ViewHolder {

        public LibrarySelectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    interface FileClickedListener {
        void onFileClicked(UPnPDiscovery.File f);
    }
}
