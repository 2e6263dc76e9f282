package com.zenleria.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.zenleria.android.R;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.model.LsChannel;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsFeedItem;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsPlayable;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.LsStream;
import com.zenleria.android.network.model.LsVideo;
import com.zenleria.android.utils.Utils;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * Each card is a FrameLayout holding an ImageCardView together with a live badge,
 * a progress bar, a protected badge and, optionally, a channel logo.
 */
public class CardPresenter extends Presenter {
    /**
     * CardPresenter tag for logging
     */
    private static final String TAG = "CardPresenter";
    /**
     * default background color for the card
     */
    private int sDefaultBackgroundColor;
    /**
     * background color for the card when selected
     */
    private int sSelectedBackgroundColor;
    /**
     * default logo image placeholder for the card
     */
    private Drawable mDefaultCardImage;
    /**
     * ImageCardView's height in px
     */
    private int CARD_HEIGHT;
    /**
     * ImageCardView's width in px
     */
    private int CARD_WIDTH;
    /**
     * Dynamic view id's
     */
    private int index = 0;
    /**
     * Flags to prevent initial selection
     */
    private boolean preventInitialSelection;
    /**
     * Flags to show or hide channel title
     */
    private boolean showTitles;
    /**
     * Flags to show or hide channel logo
     */
    private boolean showChannelLogo;
    /**
     * CardPresenter select listener
     */
    private SelectListener mSelectListener;

    /**
     * Resizable Card constructor
     *
     * @param metrics        DisplayMetrics of the screen
     * @param percentage     scale factor applied to the card size
     * @param context        the current context
     * @param entityTitles   flag to show or hide channel titles
     * @param showChannelLogo flag to show or hide channel logo
     */
    public CardPresenter(DisplayMetrics metrics, double percentage, Context context, boolean entityTitles, boolean showChannelLogo) {
        // Integer division runs before scaling, so the screen is cut into fifths first: 1080 px
        // high at 0.8 gives 1080 / 5 = 216, then 216 * 0.8 = 172.8, truncated to 172.
        CARD_HEIGHT = (int) (metrics.heightPixels / 5 * percentage);
        CARD_WIDTH = (int) (metrics.widthPixels / 5 * percentage);
        showTitles = entityTitles;
        this.showChannelLogo = showChannelLogo;
        sDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent_background);
        sSelectedBackgroundColor = ContextCompat.getColor(context, R.color.white);
        mDefaultCardImage = ContextCompat.getDrawable(context, R.drawable.movie);
    }

    /**
     * Resizable Card constructor
     *
     * @param metrics        DisplayMetrics of the screen
     * @param percentage     scale factor applied to the card size
     * @param context        the current context
     * @param entityTitles   flag to show or hide channel titles
     */
    public CardPresenter(DisplayMetrics metrics, double percentage, Context context, boolean entityTitles) {
        // Same sizing as the five-argument constructor. showChannelLogo keeps its default false
        // here, so cards built this way never get the logo view.
        CARD_HEIGHT = (int) (metrics.heightPixels / 5 * percentage);
        CARD_WIDTH = (int) (metrics.widthPixels / 5 * percentage);
        showTitles = entityTitles;
        sDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent_background);
        sSelectedBackgroundColor = ContextCompat.getColor(context, R.color.white);
        mDefaultCardImage = ContextCompat.getDrawable(context, R.drawable.movie);
    }

    /**
     * Default card
     *
     * @param metrics      DisplayMetrics of the screen
     * @param context      the current context
     * @param entityTitles flag to show or hide channel title
     */
    public CardPresenter(DisplayMetrics metrics, Context context, boolean entityTitles) {
        // Unscaled fifth of the screen: a 1920 x 1080 display gives 384 x 216 px cards.
        // showChannelLogo stays false.
        CARD_HEIGHT = metrics.heightPixels / 5;
        CARD_WIDTH = metrics.widthPixels / 5;
        showTitles = entityTitles;
        sDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent_background);
        sSelectedBackgroundColor = ContextCompat.getColor(context, R.color.white);
        mDefaultCardImage = ContextCompat.getDrawable(context, R.drawable.movie);
    }

    /**
     * Updates the card's background color and the channel logo colors accordingly.
     * If this CardPresenter has been created with the showTitles flag, then
     * the title is set up to marquee.
     *
     * @param view       card view
     * @param isSelected flag to update card accordingly
     */
    private void updateCardBackgroundColor(ImageCardView view, boolean isSelected) {
        int color = isSelected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        if (showTitles) {
            // The title is taken as the first child of leanback's info_field container.
            final TextView title = (TextView) ((ViewGroup) view.findViewById(androidx.leanback.R.id.info_field)).getChildAt(0);
            // The marquee setup is posted to the view's message queue rather than applied right
            // away.
            title.post(() -> {
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                title.setSingleLine();
                // A repeat limit of -1 makes the marquee scroll indefinitely.
                title.setMarqueeRepeatLimit(-1);
            });
        }

        if(showChannelLogo){
            // When called from onCreateViewHolder the card is not yet added to its FrameLayout, so
            // the parent is null and only the card background and title are updated.
            FrameLayout frameLayout = (FrameLayout) view.getParent();
            if(frameLayout != null){
                // The channel logo must be the last child of the frame; this only holds when
                // showChannelLogo added it in onCreateViewHolder.
                ImageView channelLogo = (ImageView) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
                channelLogo.setBackgroundColor(isSelected ? ContextCompat.getColor(view.getContext(), R.color.white) : ContextCompat.getColor(frameLayout.getContext(), R.color.logo_background));
                channelLogo.setColorFilter(isSelected ? ContextCompat.getColor(view.getContext(), android.R.color.black) : ContextCompat.getColor(frameLayout.getContext(), R.color.white));
            }
        }
        view.setBackgroundColor(color);
    }

    /**
     * Check if List is locked
     * @return whether the list is locked against selection
     */
    public boolean isLocked() {
        return preventInitialSelection;
    }

    /**
     * Lock List
     */
    public void lock() {
        this.preventInitialSelection = true;
    }

    /**
     * Unlock List
     */
    public void unlock() {
        this.preventInitialSelection = false;
    }

    /**
     * Reset index
     */
    public void resetIndex(){
        this.index = 0;
    }

    /**
     * Select Listener setter
     * @param listener listener notified on selection while locked
     */
    public void setListener(SelectListener listener) {
        this.mSelectListener = listener;
    }

    // BEGIN Presenter implementation

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflate custom ImageCard view.
        ImageCardView card = new ImageCardView(
                new ContextThemeWrapper(parent.getContext(), R.style.CustomImageCardTheme)) {
            // While the presenter is locked, selection changes never reach
            // updateCardBackgroundColor or super.setSelected. The listener is told instead, so the
            // card keeps its unselected look.
            @Override
            public void setSelected(boolean selected) {
                // While the list is locked, notify the listener instead of
                // updating the selection state.
                if (preventInitialSelection) {
                    if (mSelectListener != null) {
                        mSelectListener.onSelect();
                    }
                    return;
                }
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        // Ids count up per presenter instance. resetIndex() restarts them at 0, so cards created
        // after a reset can repeat earlier ids.
        card.setId(index++);

        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setBackgroundColor(sDefaultBackgroundColor);
        card.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        card.setInfoVisibility(View.GONE);
        // The bottom padding is dropped when a logo strip sits directly below the image.
        card.getMainImageView().setPadding(5, 5, 5, showChannelLogo ? 0 : 5);

        // Runs before the card has a parent, so the logo colors are not touched here.
        updateCardBackgroundColor(card, false);

        FrameLayout frameLayout = new FrameLayout(parent.getContext());

        if(showChannelLogo){
            // Frame height = image + 10 px + logo strip. For a 216 px card that is 216 + 10 +
            // (int)(216 / 3.5) = 216 + 10 + 61 = 287.
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CARD_HEIGHT + 10 + (int) (CARD_HEIGHT / 3.5)));
        }

        /*
          Live Badge
         */
        ImageView liveBadge = new ImageView(parent.getContext());
        Drawable drawableLive = parent.getContext().getDrawable(R.drawable.live);
        liveBadge.setImageDrawable(drawableLive);
        // The badge is drawn at 1/12 of its intrinsic size and lifted by 1/10 of it above the
        // image bottom. For a 240 px drawable it is 20 px high with a top margin of 216 - 24 =
        // 192.
        FrameLayout.LayoutParams liveLayout = new FrameLayout.LayoutParams(drawableLive.getIntrinsicWidth() / 12, drawableLive.getIntrinsicHeight() / 12);
        liveLayout.topMargin = (CARD_HEIGHT - (drawableLive.getIntrinsicHeight() / 10));
        liveLayout.leftMargin = 6;
        liveBadge.setLayoutParams(liveLayout);
        liveBadge.setVisibility(View.GONE);

        // Child order is fixed: 0 card, 1 live badge, 2 progress bar, 3 protected badge, 4
        // optional channel logo. onBindViewHolder and handleBadge look the views up by these
        // indices.
        frameLayout.addView(card);
        frameLayout.addView(liveBadge);

        /*
          Progress Bar
         */
        View progressbar = new View(parent.getContext());
        progressbar.setPadding(5,5,5,5);
        // The width CARD_WIDTH - 10 matches the 5 px left and right image padding. handleBadge
        // scales this width by playback progress.
        FrameLayout.LayoutParams progressbarLayout = new FrameLayout.LayoutParams(CARD_WIDTH - 10, Utils.dpToPx(parent.getContext(), 3));
        // The bar sits 3 px above the bottom edge of the image area.
        progressbarLayout.topMargin = (CARD_HEIGHT - Utils.dpToPx(parent.getContext(), 3)) - 3;
        progressbarLayout.leftMargin = 5;
        progressbar.setLayoutParams(progressbarLayout);
        progressbar.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.primary));
        progressbar.setVisibility(View.GONE);

        frameLayout.addView(progressbar);

        /*
          Protected View
         */
        ImageView protectedView = new ImageView(parent.getContext());
        Drawable protectedIcon = parent.getContext().getDrawable(R.drawable.protected_badge);
        protectedView.setImageDrawable(protectedIcon);
        // The protected badge is shown at 5% of its intrinsic size and inset by 5% of the card
        // height from the top and left.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) (protectedIcon.getIntrinsicWidth() * .05), (int) (protectedIcon.getIntrinsicHeight() * .05));
        layout.topMargin = (int) (CARD_HEIGHT * .05);
        layout.leftMargin = (int) (CARD_HEIGHT * .05);
        protectedView.setLayoutParams(layout);
        protectedView.setVisibility(View.GONE);

        frameLayout.addView(protectedView);

        /*
          Channel Logo
         */
        if(showChannelLogo){
            ImageView logoView = new ImageView(parent.getContext());
            // The view is added before its layout params are read, because addView supplies the
            // FrameLayout params that are cast and changed below.
            frameLayout.addView(logoView);
            FrameLayout.LayoutParams logoLayout = (FrameLayout.LayoutParams) logoView.getLayoutParams();
            // A top margin of CARD_HEIGHT places the logo directly under the image.
            logoLayout.topMargin = CARD_HEIGHT;
            logoView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.logo_background));
            logoView.setVisibility(View.GONE);
        }

        return new Presenter.ViewHolder(frameLayout);
    }

    /**
     * Binds the data from an item object to the Card object.
     * Card imagery is loaded using the glide image library. In the case of a
     * null or empty image resource, the card is set to display a placeholder.
     *
     * @param viewHolder Card ViewHolder to bind data to
     * @param data       object containing data to bind to card view
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Object data) {
        FrameLayout frameLayout = (FrameLayout) viewHolder.view;
        final ImageCardView imageCardView = (ImageCardView) frameLayout.getChildAt(0);

        String thumbnailUrl = "";
        String channelLogoUrl = "";

        // A String is treated as an item id and resolved through LsAPI. If nothing is found, the
        // method returns before any view is touched.
        if (data instanceof String) {
            data = LsAPI.getInstance().getItem((String) data);
        }

        if (data == null) {
            return;
        }

        if (data instanceof LsFeedItem) {
            LsFeedItem media = (LsFeedItem) data;
            imageCardView.setTitleText(media.getTitle());
            thumbnailUrl = media.getBanner();
            frameLayout.getChildAt(2).setVisibility(View.GONE);
            // For feed items the live badge is only toggled for LsVideo; other feed items leave
            // child 1 as it was.
            if (media instanceof LsVideo) {
                if (((LsVideo) media).isLive()) {
                    ((ImageView) frameLayout.getChildAt(1)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) frameLayout.getChildAt(1)).setVisibility(View.GONE);
                }
            }
        } else if (data instanceof LsChannel) {
            LsChannel channel = (LsChannel) data;

            // A channel whose content is exactly one id is shown as that single item, with its
            // badge, title and banner. Otherwise the channel's own username and banner are used.
            if (channel.getAllContent().size() == 1 && channel.getAllContent().get(0) instanceof String) {
                LsItem item = LsAPI.getInstance().getItem((String) channel.getAllContent().get(0));
                if (item != null) {
                    handleBadge(item, frameLayout);
                    imageCardView.setTitleText(item.getTitle());
                    thumbnailUrl = item.getBanner();
                } else {
                    ((ImageView) frameLayout.getChildAt(1)).setVisibility(View.GONE);
                    imageCardView.setTitleText(channel.getUsername());
                    thumbnailUrl = channel.getBanner();
                }
            } else {
                ((ImageView) frameLayout.getChildAt(1)).setVisibility(View.GONE);
                imageCardView.setTitleText(channel.getUsername());
                thumbnailUrl = channel.getBanner();
            }

        } else if (data instanceof LsItem) {
            LsItem item = (LsItem) data;
            imageCardView.setTitleText(item.getTitle());
            thumbnailUrl = item.getBanner();

            handleBadge(item, frameLayout);
        }

        // Any exception in this block, such as a failed cast when data is not an LsItem, ends the
        // block silently. Views not yet updated keep their previous state, and the image load
        // below still runs.
        try {
            if(showChannelLogo){
                channelLogoUrl = ((LsItem) data).getLogo();
            }
            ImageView protectedIconView = (ImageView) frameLayout.getChildAt(3);
            if (((LsItem) data).getACL().contains("protected")) {
                protectedIconView.setImageDrawable(ContextCompat.getDrawable(protectedIconView.getContext(), R.drawable.protected_badge));
                protectedIconView.setVisibility(View.VISIBLE);
            } else {
                protectedIconView.setVisibility(View.GONE);
            }

            if(showChannelLogo){
                ImageView channelLogo = (ImageView) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
                channelLogo.setVisibility(View.VISIBLE);
                if(channelLogoUrl != null && !channelLogoUrl.isEmpty()){
                    Glide.with(viewHolder.view.getContext())
                            .load(channelLogoUrl)
                            .dontTransform()
                            .fitCenter()
                            .override((int) (CARD_WIDTH / 3.5), (int) (CARD_HEIGHT / 3.5))
                            .into(channelLogo);
                } else {
                    Glide.with(viewHolder.view.getContext()).clear(channelLogo);
                }
            } else {
                // Without a channel logo the last child is the protected badge view, so the 360
                // drawable is shown in that slot.
                if (data instanceof LsFeature) {
                    if (((LsFeature) data).getHint().contains("equirectangular") || ((LsFeature) data).getHint().contains("stereoscopic")) {
                        ImageView imageView = (ImageView) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.image_360));
                    }
                }
            }
        } catch (Exception ex) {
        }

        /*
          Sample items show the art mode icon
         */
        if (data instanceof LsFeature && ((LsFeature) data).getLRN().endsWith("sample_lrn")) {
            // Items whose LRN ends with "sample_lrn" show the art mode icon instead of a thumbnail
            // and skip the thumbnail load.
            Glide.with(viewHolder.view.getContext())
                    .load(AppCompatResources.getDrawable(viewHolder.view.getContext(), R.drawable.start_artmode_icon))
                    .dontTransform()
                    .centerCrop()
                    .override(CARD_WIDTH, CARD_HEIGHT)
                    .into(imageCardView.getMainImageView());
            return;
        } else {
            Glide.with(viewHolder.view.getContext())
                    .load(thumbnailUrl == null || thumbnailUrl.isEmpty() ? mDefaultCardImage : thumbnailUrl)
                    .dontTransform()
                    .centerCrop()
                    .error(mDefaultCardImage)
                    .placeholder(mDefaultCardImage)
                    .override(CARD_WIDTH, CARD_HEIGHT)
                    .into(imageCardView.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Both images are cleared so a recycled card does not show the previous item's art.
        ImageCardView cardView = (ImageCardView) ((FrameLayout) viewHolder.view).getChildAt(0);
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    // END Presenter implementation

    /**
     * Handle Card live badge and progress bar based on item type
     * @param item: LsItem
     * @param frameLayout: usually the parent Frame Layout
     */
    private void handleBadge(LsItem item, FrameLayout frameLayout) {
        // Child 1 is the live badge: coming before a live stream's avails, ended after them and
        // live in between.
        ImageView imageView = (ImageView) frameLayout.getChildAt(1);
        if (item instanceof LsStream) {
            frameLayout.getChildAt(2).setVisibility(View.GONE);
            if (((LsStream) item).getType().equals(LsStream.Type.LIVE)) {
                Drawable drawable = imageView.getContext().getDrawable(item.beforeAvails() ? R.drawable.coming : item.afterAvails() ? R.drawable.ended : R.drawable.live);
                imageView.setImageDrawable(drawable);
                // Same 1/12 sizing and 1/10 lift as the live badge in onCreateViewHolder, so
                // the swapped drawables line up.
                FrameLayout.LayoutParams liveLayout = new FrameLayout.LayoutParams(drawable.getIntrinsicWidth() / 12, drawable.getIntrinsicHeight() / 12);
                liveLayout.topMargin = (CARD_HEIGHT - drawable.getIntrinsicHeight() / 10);
                liveLayout.leftMargin = 6;
                imageView.setLayoutParams(liveLayout);

                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
            View progressBar = frameLayout.getChildAt(2);
            if (item instanceof LsPlayable) {
                LsPlayhead lsPlayhead = LsAPI.getInstance().getPlayhead(item.getLRN());
                if (lsPlayhead != null) {
                    double duration = lsPlayhead.getDuration();
                    double startTime = lsPlayhead.getStartTime();
                    // The bar width is the fraction watched of CARD_WIDTH - 10. Starting at 30 s
                    // of 120 s with a 384 px card gives 0.25 * 374 = 93 px. A zero duration with
                    // zero start time gives NaN, which the int cast turns into 0.
                    if (startTime <= duration) {
                        progressBar.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                        layout.width = (int) ((startTime / duration) * (CARD_WIDTH - 10));
                        progressBar.setLayoutParams(layout);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     *  Select listener to Lock the list before the user has selected an item
     */
    public interface SelectListener {
        /**
         * Called instead of changing selection while the presenter is locked.
         */
        void onSelect();
    }
}
