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
import com.zenleria.android.network.LsNetworkListener;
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
 * The FeaturedCardPresenter class handles the creation and binding of
 * cards in a Leanback view.
 * <p>
 * FeaturedCardPresenter handles the visual representation and regulation of cards.
 * This class extends the Presenter Class.
 */

public class FeaturedCardPresenter extends Presenter {

    /**
     * A log label
     */
    private static final String TAG = "CardPresenter";
    /**
     * Background colors for a card: white while selected, the transparent-background color
     * otherwise.
     */
    private int sSelectedBackgroundColor;
    private int sDefaultBackgroundColor;
    /**
     * A card height
     */
    private int CARD_HEIGHT;
    /**
     * A card width
     */
    private int CARD_WIDTH;
    /**
     * The drawable used when a card lacks an image.
     */
    private Drawable mDefaultCardImage;
    /**
     * While true, card selection is swallowed. setSelected neither recolors the card nor changes
     * its state, and only notifies mSelectListener.
     */
    private boolean preventInitialSelection;
    private boolean showChannelLogo;
    /**
     * Next id given to a created card view. It goes up by one per view holder until resetIndex
     * sets it back to 0, so ids can repeat after a reset.
     */
    private int index = 0;

    private boolean showTitles;

    /**
     * Object listens to callbacks
     */
    private SelectListener mSelectListener;

    /**
     * Constructor requires display and card sizing
     * information.
     *
     * @param displayMetrics -   Dimensions from the size of the device reported by the Leanback library
     * @param displayScale   -   A double representing the size of the card scaled with respect to the size of the screen from zero to one
     */
    public FeaturedCardPresenter(DisplayMetrics displayMetrics, double displayScale, Context context, boolean withTitles) {
        // Integer division runs before scaling. With heightPixels 1080 and scale 0.9, 1080 / 5 =
        // 216, then 216 * 0.9 = 194.4, stored as 194.
        CARD_HEIGHT = (int) ((displayMetrics.heightPixels / 5) * displayScale);
        CARD_WIDTH = (int) ((displayMetrics.widthPixels / 5) * displayScale);
        showTitles = withTitles;

        sDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent_background);
        sSelectedBackgroundColor = ContextCompat.getColor(context, R.color.white);
        mDefaultCardImage = ContextCompat.getDrawable(context, R.drawable.movie);
    }

    /**
     * Constructor requires display and card sizing
     * information. Takes instructions to show the channel logo on the bottom of the card
     *
     * @param displayMetrics -   Dimensions from the size of the device reported by the Leanback library
     * @param displayScale   -   A double representing the size of the card scaled with respect to the size of the screen from zero to one
     */
    public FeaturedCardPresenter(DisplayMetrics displayMetrics, double displayScale, Context context, boolean withTitles, boolean channel) {
        // Same sizing as the first constructor. Only this constructor sets showChannelLogo; the
        // others leave it false.
        CARD_HEIGHT = (int) ((displayMetrics.heightPixels / 5) * displayScale);
        CARD_WIDTH = (int) ((displayMetrics.widthPixels / 5) * displayScale);
        showTitles = withTitles;
        showChannelLogo = channel;

        sDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent_background);
        sSelectedBackgroundColor = ContextCompat.getColor(context, R.color.white);
        mDefaultCardImage = ContextCompat.getDrawable(context, R.drawable.movie);
    }

    /**
     * Constructor requires display and card sizing
     * information.
     *
     * @param displayMetrics -   Dimensions from the size of the device reported by the Leanback library
     */
    public FeaturedCardPresenter(DisplayMetrics displayMetrics, Context context, boolean withTitles) {
        // Unscaled: a 1920 x 1080 display gives 384 x 216 cards.
        CARD_HEIGHT = displayMetrics.heightPixels / 5;
        CARD_WIDTH = displayMetrics.widthPixels / 5;
        showTitles = withTitles;

        sDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent_background);
        sSelectedBackgroundColor = ContextCompat.getColor(context, R.color.white);
        mDefaultCardImage = ContextCompat.getDrawable(context, R.drawable.movie);
    }

    /**
     * This method colors cards as they get selected or deselected.
     *
     * @param card       - An ImageCardView from the Leanback Library
     * @param isSelected - Indicates whether a card is selected or not
     */
    private void updateCardBackgroundColor(ImageCardView card, boolean isSelected) {
        int color = isSelected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        if (showTitles) {
            ViewGroup infoFieldParent = card.findViewById(R.id.info_field);
            TextView tv = (TextView) infoFieldParent.getChildAt(0);
            // Posted so the marquee settings apply on a later UI-thread pass. Child 0 of the info
            // field must be a TextView. A repeat limit of -1 makes the marquee scroll without end.
            tv.post(() -> {
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setSingleLine();
                tv.setMarqueeRepeatLimit(-1);
            });
        }

        if (showChannelLogo) {

            // The card's parent is the FrameLayout built in onCreateViewHolder. It is still null
            // during the call made there, so the logo background is only set on later selection
            // changes. Its last child is the logo ImageView at index 4.
            FrameLayout parent = (FrameLayout) card.getParent();
            if (parent != null) {
                ImageView channelImage = (ImageView) parent.getChildAt(parent.getChildCount() - 1);

                if (isSelected) {
                    channelImage.setBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.white));
                } else {
                    channelImage.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.logo_background));
                }

            }

        }

        card.setBackgroundColor(color);
    }

    public boolean isLocked() {
        return preventInitialSelection;
    }

    public void lock() {
        preventInitialSelection = true;
    }

    public void unlock() {
        preventInitialSelection = false;
    }

    public void resetIndex() {
        index = 0;
    }

    /**
     * Dependency injects a SelectListener into the Card Presenter
     *
     * @param listener - A new SelectListener
     */
    public void setListener(SelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(new ContextThemeWrapper(parent.getContext(), R.style.CustomImageCardTheme)) {
            @Override
            public void setSelected(boolean selected) {
                // While locked, both select and deselect calls notify the listener. The card keeps
                // its previous background and selected state.
                if (preventInitialSelection) {
                    if (mSelectListener != null) {
                        mSelectListener.onSelect();
                    }
                } else {
                    updateCardBackgroundColor(this, selected);
                    super.setSelected(selected);
                }
            }
        };
        cardView.setId(index++);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        cardView.setBackgroundColor(sDefaultBackgroundColor);
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setInfoVisibility(View.GONE);
        cardView.getMainImageView().setPadding(5,5,5,showChannelLogo ? 0 : 5);

        // The card has no parent yet, so only the title marquee and the default background apply
        // here.
        updateCardBackgroundColor(cardView, false);

        FrameLayout frameLayout = new FrameLayout(parent.getContext());

        if (showChannelLogo) {
            // Extra height leaves room below the image: with CARD_HEIGHT 216 this is 216 + 21 + 10
            // = 247 px. Without a logo, no params are set here.
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CARD_HEIGHT + CARD_HEIGHT / 10 + 10));
        }

        /** creating live badge **/
        Drawable liveBadge = parent.getContext().getDrawable(R.drawable.live);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setImageDrawable(liveBadge);
        // The badge is drawn at 1/12 of the drawable's intrinsic size and placed near the image
        // bottom. For an intrinsic height of 600 and CARD_HEIGHT 216, it is 50 px tall with a top
        // margin of 216 - 60 = 156.
        FrameLayout.LayoutParams liveParams = new FrameLayout.LayoutParams(liveBadge.getIntrinsicWidth() / 12, liveBadge.getIntrinsicHeight() / 12);
        liveParams.topMargin = CARD_HEIGHT - liveBadge.getIntrinsicHeight() / 10;
        liveParams.leftMargin = 6;
        imageView.setLayoutParams(liveParams);
        imageView.setVisibility(View.GONE);

        // The addView order fixes the child indices that binding relies on: 0 card, 1 live badge,
        // 2 progress bar, 3 protected badge, 4 channel logo when shown. Reordering breaks the
        // casts in onBindViewHolder, handleBadge and updateCardBackgroundColor.
        frameLayout.addView(cardView);
        frameLayout.addView(imageView);

        /** creating progress bar **/
        View progressView = new View(parent.getContext());
        progressView.setPadding(5, 5, 5, 5);

        // Full width is CARD_WIDTH - 10, matching the 5 px left margin; handleBadge narrows it to
        // the watched fraction. The bar sits 3 px above the bottom of the image.
        FrameLayout.LayoutParams progressLayout = new FrameLayout.LayoutParams(CARD_WIDTH - 10, Utils.dpToPx(parent.getContext(), 3));
        progressLayout.topMargin = CARD_HEIGHT - Utils.dpToPx(parent.getContext(), 3) - 3;

        progressLayout.leftMargin = 5;

        progressView.setLayoutParams(progressLayout);
        progressView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.primary));
        progressView.setVisibility(View.GONE);
        frameLayout.addView(progressView);

        /** creating protected badge **/
        Drawable protectedBadge = parent.getContext().getDrawable(R.drawable.protected_badge);
        ImageView protectedIndicator = new ImageView(parent.getContext());
        protectedIndicator.setImageDrawable(protectedBadge);

        // Badge size is 5% of the drawable's intrinsic size. Both margins use 5% of the card
        // height, e.g. 10 px for CARD_HEIGHT 216.
        FrameLayout.LayoutParams protectedLayout = new FrameLayout.LayoutParams((int) (protectedBadge.getIntrinsicWidth() * 0.05), (int) (protectedBadge.getIntrinsicHeight() * 0.05));
        protectedLayout.topMargin = (int) (CARD_HEIGHT * 0.05);
        protectedLayout.leftMargin = (int) (CARD_HEIGHT * 0.05);

        protectedIndicator.setLayoutParams(protectedLayout);
        protectedIndicator.setVisibility(View.GONE);

        frameLayout.addView(protectedIndicator);

        /** creating channel logo, the last child, placed directly under the image **/
        if (showChannelLogo) {
            ImageView logoView = new ImageView(parent.getContext());
            frameLayout.addView(logoView);
            ((FrameLayout.LayoutParams) logoView.getLayoutParams()).topMargin = CARD_HEIGHT;
            logoView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.logo_background));
            logoView.setVisibility(View.GONE);
        }

        return new ViewHolder(frameLayout);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        FrameLayout parent = (FrameLayout) viewHolder.view;
        ImageCardView cardView = (ImageCardView) parent.getChildAt(0);

        String mainImageURL;

        // A String item is a key resolved through LsAPI. If nothing is found, or the item was
        // null, the method returns without touching the card.
        if (item instanceof String) {
            item = LsAPI.getInstance().getItem((String) item);
        }

        parent.setTag(item);

        if (item == null) {
            return;
        }

        if (item instanceof LsFeedItem) {
            LsFeedItem mStream = (LsFeedItem) item;

            cardView.setTitleText(mStream.getTitle());
            mainImageURL = mStream.getBanner();
            parent.getChildAt(2).setVisibility(View.GONE);

            // Only an LsVideo changes the live badge here; other feed items keep whatever
            // visibility the badge already had.
            if (mStream instanceof LsVideo) {
                if (((LsVideo) mStream).isLive()) {
                    ((ImageView) parent.getChildAt(1)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) parent.getChildAt(1)).setVisibility(View.GONE);
                }
            }

        } else if (item instanceof LsChannel) {
            LsChannel mChannel = (LsChannel) item;
            LsItem mChannelBackground;
            // A channel wrapping exactly one item key that resolves takes that item's badge and
            // title. Any other channel shows its username and hides the live badge.
            if (mChannel.getAllContent().size() == 1 && mChannel.getAllContent().get(0) instanceof String && (mChannelBackground = LsAPI.getInstance().getItem((String) mChannel.getAllContent().get(0))) != null) {
                handleBadge(mChannelBackground, parent);
                cardView.setTitleText(mChannelBackground.getTitle());
            } else {
                ((ImageView) parent.getChildAt(1)).setVisibility(View.GONE);
                cardView.setTitleText(mChannel.getUsername());
            }

            // The background is used when non-empty; otherwise the banner is used, which may
            // itself be null or empty.
            mainImageURL = mChannel.getBackground() != null && !mChannel.getBackground().isEmpty() ? mChannel.getBackground() : mChannel.getBanner();

        } else if (item instanceof LsItem) {
            LsItem mItem = (LsItem) item;

            cardView.setTitleText(mItem.getTitle());
            mainImageURL = mItem.getBackground();
            handleBadge(mItem, parent);

        } else {
            // Unknown item types fall through to the default card image below.
            mainImageURL = "";
        }

        /**
         * If a card should display the channel logo
         */
        try {
            if (showChannelLogo) {

                if (item instanceof LsFeature) {

                    final String channelLrn = ((LsFeature) item).getAssociatedChannel();
                    final Object boundItem = item;

                    // queryChannel answers asynchronously. The result is read back from LsAPI by
                    // LRN and applied on the view's UI thread via post.
                    LsAPI.getInstance().queryChannel(channelLrn, new LsNetworkListener() {
                        @Override
                        public void onResponseSuccess() {

                            viewHolder.view.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (parent.getTag() != boundItem) {
                                        return;
                                    }

                                    LsChannel channel = LsAPI.getInstance().getChannel(channelLrn);
                                    String channelLogo = channel.getAvatar();

                                    ImageView channelImage = (ImageView) parent.getChildAt(parent.getChildCount() - 1);
                                    channelImage.setVisibility(View.VISIBLE);

                                    if (channelLogo != null && !channelLogo.isEmpty()) {

                                        Glide.with(viewHolder.view.getContext())
                                                .load(channelLogo)
                                                .dontTransform()
                                                .fitCenter()
                                                .override((int) (CARD_WIDTH / 3.5), (int) (CARD_HEIGHT / 3.5))
                                                .into(channelImage);
                                    }

                                }
                            });

                        }

                        // Errors are ignored, so the logo set synchronously below stays.
                        @Override
                        public void onResponseError(String error) {

                        }
                    });
                }

                String logoUrl;
                logoUrl = ((LsItem) item).getLogo();
                ImageView channelImage = (ImageView) parent.getChildAt(parent.getChildCount() - 1);
                channelImage.setVisibility(View.VISIBLE);

                if (logoUrl != null && !logoUrl.isEmpty()) {

                    // The logo is bounded to about 1/3.5 of the card: a 345 x 194 card gives 98 x
                    // 55.
                    Glide.with(viewHolder.view.getContext())
                            .load(logoUrl)
                            .dontTransform()
                            .fitCenter()
                            .override((int) (CARD_WIDTH / 3.5), (int) (CARD_HEIGHT / 3.5))
                            .into(channelImage);
                }

            }

            /**
             * Showing protected badge
             */
            ImageView protectedIndicator = (ImageView) parent.getChildAt(3);

            // An ACL containing "protected" shows the badge; anything else hides it.
            if (((LsItem) item).getACL().contains("protected")) {
                protectedIndicator.setVisibility(View.VISIBLE);
            } else {
                protectedIndicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // items that are not an LsItem have no logo or ACL
        }

        /** special case for ArtMode-LRN **/
        if (item instanceof LsFeature) {
            final String featureLRN = ((LsFeature) item).getLRN();
            // Features whose LRN ends with "sample_lrn" show a bundled drawable instead of a
            // remote image, and the return skips the default load below. getLRN must not return
            // null here, since this check is outside the try.
            if (featureLRN.endsWith("sample_lrn")) {
                Glide.with(viewHolder.view.getContext())
                        .load(AppCompatResources.getDrawable(viewHolder.view.getContext(), R.drawable.start_artmode_icon))
                        .dontTransform()
                        .centerCrop()
                        .override(CARD_WIDTH, CARD_HEIGHT)
                        .into(cardView.getMainImageView());
                return;
            }
        }

        // A null or empty URL loads the default drawable directly. The same drawable also stands
        // in while loading and on failure.
        Glide.with(viewHolder.view.getContext())
                .load(mainImageURL == null || mainImageURL.isEmpty() ? mDefaultCardImage : mainImageURL)
                .dontTransform()
                .centerCrop()
                .error(mDefaultCardImage)
                .placeholder(mDefaultCardImage)
                .override(CARD_WIDTH, CARD_HEIGHT)
                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clears the images so a recycled card shows nothing from its previous item. Badge and
        // progress visibility are only reset on the next bind.
        ImageCardView cardView = (ImageCardView) ((FrameLayout) viewHolder.view).getChildAt(0);
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    /**
     * Sets the live badge (child 1) and progress bar (child 2) for one item. A live stream shows
     * the coming image before its availability window, the ended image after it and the live
     * image inside it, each sized like the live badge in onCreateViewHolder.
     */
    private void handleBadge(LsItem content, FrameLayout parent) {
        ImageView liveIcon = (ImageView) parent.getChildAt(1);
        if (content instanceof LsStream) {
            parent.getChildAt(2).setVisibility(View.GONE);
            if (((LsStream) content).getType().equals(LsStream.Type.LIVE)) {
                Drawable badge = liveIcon.getContext().getDrawable(content.beforeAvails() ? R.drawable.coming : content.afterAvails() ? R.drawable.ended : R.drawable.live);
                liveIcon.setImageDrawable(badge);
                FrameLayout.LayoutParams liveParams = new FrameLayout.LayoutParams(badge.getIntrinsicWidth() / 12, badge.getIntrinsicHeight() / 12);
                liveParams.topMargin = CARD_HEIGHT - badge.getIntrinsicHeight() / 10;
                liveParams.leftMargin = 6;
                liveIcon.setLayoutParams(liveParams);

                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.GONE);
            }
        } else {
            liveIcon.setVisibility(View.GONE);
            View progressView = parent.getChildAt(2);
            /** showing progress bar **/
            if (content instanceof LsPlayable) {
                final LsPlayhead mPlayhead = LsAPI.getInstance().getPlayhead(content.getLRN());
                if (mPlayhead != null) {

                    final double mDuration = mPlayhead.getDuration();
                    final double mStartTime = mPlayhead.getStartTime();

                    // Bar width is the watched fraction of CARD_WIDTH - 10: a start of 30 out of
                    // 120 with CARD_WIDTH 345 gives 0.25 * 335 = 83 px. A start and duration of 0
                    // give NaN, which casts to a width of 0. A start past the duration hides the
                    // bar.
                    if (mStartTime <= mDuration) {

                        progressView.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams lv1 = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                        lv1.width = (int) (mStartTime / mDuration * (CARD_WIDTH - 10));
                        progressView.setLayoutParams(lv1);

                    } else {
                        progressView.setVisibility(View.GONE);
                    }
                } else {
                    progressView.setVisibility(View.GONE);
                }
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Notified on each selection change made while the presenter is locked.
     */
    public interface SelectListener {
        void onSelect();
    }
}
