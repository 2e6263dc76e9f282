/*
 * Shows one channel's chat in a RecyclerView. The constructor takes the stored messages from
 * LsAPI, puts a null entry at index 0 so that row 0 shows a welcome text, registers the adapter as
 * a chat listener and subscribes to the channel. Messages arriving through onNewMessage are
 * appended to the same list. Each view holder sizes its avatar, margins and text as fractions of
 * the screen width given to the constructor. The context field is set only in onCreateViewHolder,
 * and both the ViewHolder constructor and binding read fonts, strings and drawables from it.
 */
package com.zenleria.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenleria.android.R;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsChatListener;
import com.zenleria.android.network.model.LsMessage;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> implements LsChatListener {
    private static final String TAG = "ChatAdapter";
    private Context context;
    private int SCREEN_WIDTH;
    /**
     * Display order of the rows: index 0 holds the null welcome placeholder, so the fetched
     * message at index i is shown at position i + 1.
     */
    ArrayList<LsMessage> mChats;

    // provide a suitable constructor
    public ChatAdapter(final String channelId, final int screenWidth) {
        mChats = LsAPI.getInstance().getMessages(channelId);
        // Position 0 always renders the welcome text and never reads mChats.get(0). The entry put
        // first keeps getItemCount() one above the fetched message count.
        mChats.add(0, null); // add empty chat to offset welcome message
        LsAPI.getInstance().addChatListener(channelId, this);
        LsAPI.getInstance().subscribeToChat(channelId);
        SCREEN_WIDTH = screenWidth;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ChatAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Log.d(TAG, "onCreateViewHolder");
        // Stored here because the ViewHolder constructor created on the next lines, and every
        // later bind, read resources through this field.
        context = parent.getContext();
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_message, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder");

        // Skips positions past the end of the list. For example, with 3 entries, position 3
        // returns without touching the holder.
        if (mChats.size() < position + 1) {
            return;
        }

        // The welcome row clears the username and the avatar, since a recycled holder may still
        // show a previous message's values.
        if (position == 0) {
            holder.mUsername.setText("");
            holder.mMessage.setText(context.getString(R.string.chat_welcome));
            holder.mAvatarImage.setImageDrawable(null);
        } else {
            LsMessage chatMessage = mChats.get(position);
            // A null or empty username becomes "User", and a null or empty message body gets
            // filler text, so no row renders blank.
            String username = chatMessage.getUsername() == null || chatMessage.getUsername().isEmpty() ? "User" : chatMessage.getUsername();
            String message = chatMessage.getMessage() == null || chatMessage.getMessage().isEmpty() ? "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua." : chatMessage.getMessage();

            holder.mUsername.setText(username);
            holder.mMessage.setText(message);

            // Only the last row, the newest message, starts its username marquee, after 2000 ms.
            // Every other row clears the selection, so a recycled holder stops scrolling.
            if (position + 1 == mChats.size()) {
                holder.mUsername.postDelayed(() -> holder.mUsername.setSelected(true), 2000);
            } else {
                holder.mUsername.setSelected(false);
            }

            // Without an avatar URL the default avatar is set at once. Otherwise Glide loads the
            // URL and falls back to the same drawable on error.
            if (chatMessage.getAvatarUrl() == null || chatMessage.getAvatarUrl().isEmpty()) {
                holder.mAvatarImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_avatar, null));
            } else {
                Glide
                        .with(context)
                        .load(chatMessage.getAvatarUrl())
                        .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_avatar, null))
                        .into(holder.mAvatarImage);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mChats.size();
    }

    @Override
    public void onNewMessage(final LsMessage message, final int index) {
        // Appends after all existing entries, keeping the welcome placeholder at index 0.
        // getItemCount grows by one with each call.
        mChats.add(message);
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mAvatar;
        public LinearLayout mMessageContainer;
        public LinearLayout mMessageHeader;
        public ImageView mAvatarImage;
        public TextView mUsername;
        public TextView mMessage;

        public ViewHolder(LinearLayout parentView) {
            super(parentView);

            mAvatar = parentView.findViewById(R.id.avatar);
            mMessageContainer = parentView.findViewById(R.id.message_container);
            mMessageHeader = parentView.findViewById(R.id.message_header);
            mAvatarImage = parentView.findViewById(R.id.avatar_image);
            mUsername = parentView.findViewById(R.id.username);
            mMessage = parentView.findViewById(R.id.message);

            /* Static views */
            mUsername.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold)));
            // Sizes are in sp, so they follow the user's font scale.
            mUsername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

            mMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_reg)));
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);

            /* Dynamic Views */
            mUsername.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mUsername.setSingleLine();
            // The username marquee scrolls once each time the row is selected.
            mUsername.setMarqueeRepeatLimit(1);

            // With SCREEN_WIDTH 1920, the avatar is capped at 48 px and the card radius is 24 px,
            // half of that side, so the avatar is clipped to a circle.
            mAvatarImage.setMaxWidth((int) (SCREEN_WIDTH * .025));
            mAvatarImage.setMaxHeight((int) (SCREEN_WIDTH * .025));
            mAvatar.setRadius((int) (SCREEN_WIDTH * .0125));

            /* LayoutParams */
            LinearLayout.LayoutParams avatarLayout = (LinearLayout.LayoutParams) mAvatar.getLayoutParams();
            // All three avatar margins are 1.2% of the width, for example 23 px at 1920.
            avatarLayout.leftMargin = (int) (SCREEN_WIDTH * .012);
            avatarLayout.topMargin = (int) (SCREEN_WIDTH * .012);
            avatarLayout.rightMargin = (int) (SCREEN_WIDTH * .012);

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mMessageContainer.getLayoutParams();
            layout.topMargin = (int) (SCREEN_WIDTH * .005);
            layout.rightMargin = (int) (SCREEN_WIDTH * .010);
            layout.bottomMargin = (int) (SCREEN_WIDTH * .010);

            LinearLayout.LayoutParams usernameLayout = (LinearLayout.LayoutParams) mUsername.getLayoutParams();
            usernameLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Caps the username at 6.5% of the screen width, for example 124 px at 1920. Longer
            // names rely on the marquee set above.
            mUsername.setMaxWidth((int) (SCREEN_WIDTH * .065));

            LinearLayout.LayoutParams messageLayout = (LinearLayout.LayoutParams) mMessage.getLayoutParams();
            // Leaves a gap between the username header and the message body, 9 px at a width of
            // 1920.
            messageLayout.topMargin = (int) (SCREEN_WIDTH * .005);
        }
    }
}
