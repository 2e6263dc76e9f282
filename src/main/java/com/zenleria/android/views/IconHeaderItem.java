/*
 * Builds one entry of a navigation bar: an icon with a colored indicator bar below it and a label
 * beside it, all inside a RelativeLayout that is the item's only child. The five-argument
 * constructor stores the icon resources, label and click listener, then init builds the child
 * views. Focus changes are routed through onFocusChange, which calls highlight or unhighlight only
 * while the NavBarFragment found by tag is expanded. The owner calls showLabel/hideLabel and
 * select/unselect to reveal the label and the indicator bar.
 */
package com.zenleria.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenleria.android.R;
import com.zenleria.android.fragments.NavBarFragment;
import com.zenleria.android.utils.Utils;

/**
 * An {@link IconHeaderItem} is a list item in a {@link NavBarFragment}
 */
public class IconHeaderItem extends LinearLayout implements View.OnFocusChangeListener {

    /**
     * Marker stored in both icon resource fields until a constructor assigns real drawable ids.
     */
    public static final int ICON_NONE = -1;

    public IconHeaderItem(Context context) {
        super(context);
    }

    public IconHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor calls init, so only items built here get their icon, indicator and
     * label views. The field initializers declared below still run before this body, so the ids
     * and label assigned here replace the ICON_NONE and empty-string defaults.
     */
    public IconHeaderItem(Context context, int iconSelected, int iconDefault, String label, OnClickListener listener) {
        super(context);
        mIconResIdFocus = iconSelected;
        mIconResIdUnfocus = iconDefault;
        mLabel = label;
        // One generated id serves both as the view's own id and as the value getViewId returns.
        mViewId = generateViewId();
        mClickListener = listener;
        setId(mViewId);
        init();
    }

    /**
     * Resource ID for highlighted icon
     */
    private int mIconResIdFocus = ICON_NONE;

    /**
     * Resource ID for dark icon
     */
    private int mIconResIdUnfocus = ICON_NONE;

    /**
     * A click callback to provide click event handling for this item.
     */
    private OnClickListener mClickListener;

    /**
     * Label text for item
     */
    private String mLabel = "";

    /**
     * Node view id
     */
    private int mViewId;

    /**
     * Node's parent container
     */
    private RelativeLayout mContainer;

    /**
     * Node's icon image view
     */
    private ImageView mIconView;

    /**
     * Node's text view for display label
     */
    private TextView mLabelView;

    /**
     * Node's selected indicator view
     */
    private View mSelectedView;

    private void init() {

        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(mClickListener);

        // The height of 48 is passed directly in pixels, while the margins below are converted
        // from dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 48);

        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        int padding = Utils.dpToPx(getContext(), 12);

        // The start margin is one and a half times the 12dp padding used on the other three sides.
        layoutParams.setMargins((int) (padding * 1.5), padding, padding, padding);

        setOrientation(HORIZONTAL);
        setLayoutParams(layoutParams);

        //  *****************************
        //
        //  step 1 - adding top container

        //  *****************************
        mContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContainer.setLayoutParams(mLayoutParams);

        //  *****************************
        //
        //  step 2 - adding icon

        //  *****************************

        mIconView = new ImageView(getContext());
        mIconView.setId(generateViewId());
        mContainer.addView(mIconView);

        int iconSize = Utils.dpToPx(getContext(), 12);

        RelativeLayout.LayoutParams mIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Every item starts with its unfocused icon, and highlight and unhighlight swap between
        // the two resources.
        mIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), mIconResIdUnfocus));

        mIconView.setLayoutParams(mIconParams);

        //  *****************************
        //
        //  step 3 - adding selected indicator

        //  *****************************

        mSelectedView = new View(getContext());
        mSelectedView.setId(generateViewId());
        mContainer.addView(mSelectedView);

        // The indicator bar is as wide as the icon, 3dp tall, and sits 10dp below the icon.
        RelativeLayout.LayoutParams mSelectedParams = new RelativeLayout.LayoutParams(iconSize, Utils.dpToPx(getContext(), 3));
        mSelectedParams.topMargin = Utils.dpToPx(getContext(), 10);
        mSelectedParams.addRule(RelativeLayout.BELOW, mIconView.getId());

        mSelectedView.setLayoutParams(mSelectedParams);
        mSelectedView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
        // INVISIBLE keeps the bar's space in the layout, so the first select does not shift the
        // label.
        mSelectedView.setVisibility(View.INVISIBLE);

        //  *****************************
        //
        //  step 4 - adding text

        //  *****************************

        mLabelView = new TextView(getContext());
        mLabelView.setId(generateViewId());
        mContainer.addView(mLabelView);

        RelativeLayout.LayoutParams mTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The label starts 1.2 times the padding after the icon's end edge and is nudged down by
        // 0.22 times the padding to line up with the icon.
        mTextParams.setMarginStart((int) (padding * 1.2));
        mTextParams.addRule(RelativeLayout.END_OF, mIconView.getId());
        mTextParams.topMargin = (int) (padding * 0.22);
        mLabelView.setText(mLabel);

        int nav_text_default = ContextCompat.getColor(getContext(), R.color.nav_text_default);

        mLabelView.setTextColor(nav_text_default);
        mLabelView.setLayoutParams(mTextParams);
        // The label stays hidden until showLabel is called.
        mLabelView.setVisibility(View.INVISIBLE);
        mLabelView.setSingleLine();
        mLabelView.setTextSize(12);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.poppins_bold);
        mLabelView.setTypeface(typeface);

        addView(mContainer);
    }

    /**
     * Gets {@link IconHeaderItem}'s view id
     */
    public int getViewId() {
        return mViewId;
    }

    /**
     * Gets {@link IconHeaderItem}'s label
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Hides {@link IconHeaderItem}'s label
     */
    public void hideLabel() {
        mLabelView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows {@link IconHeaderItem}'s label with fade in animation
     */
    public void showLabel() {
        // Alpha is reset to zero on every call, so the 100ms fade restarts even when the label is
        // already visible.
        mLabelView.setAlpha(0f);
        mLabelView.setVisibility(View.VISIBLE);
        // Clearing the listener drops any callback left on this view's shared animator by an
        // earlier animation.
        mLabelView
                .animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(null);
    }

    /**
     * Highlights {@link IconHeaderItem}'s icon and label
     */
    public void highlight() {
        mIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), mIconResIdFocus));
        mIconView.setAlpha(1f);
        // These scales are absolute, not relative to the current size.
        mIconView.setScaleX(1.1f);
        mIconView.setScaleY(1.1f);

        int white = ContextCompat.getColor(getContext(), R.color.white);

        mLabelView.setTextColor(white);
        mLabelView.setScaleX(1.03f);
        mLabelView.setScaleY(1.03f);
    }

    /**
     * Unhighlights {@link IconHeaderItem}'s icon and label
     */
    public void unhighlight() {
        mIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), mIconResIdUnfocus));
        mIconView.setAlpha(0.7f);
        // The unfocused icon is drawn at about 0.91 of its natural size, while highlight sets it
        // to 1.1, so focus changes its size by a factor of about 1.21.
        mIconView.setScaleX(1f / 1.1f);
        mIconView.setScaleY(1f / 1.1f);

        int nav_text_default = ContextCompat.getColor(getContext(), R.color.nav_text_default);

        mLabelView.setTextColor(nav_text_default);
        mLabelView.setScaleX(1f / 1.03f);
        mLabelView.setScaleY(1f / 1.03f);
    }

    /**
     * Displays {@link IconHeaderItem}'s selected view indicator
     */
    public void select() {
        mSelectedView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides {@link IconHeaderItem}'s selected view indicator
     */
    public void unselect() {
        // GONE, unlike the INVISIBLE state set in init, removes the bar's space, so the layout can
        // shift after an unselect.
        mSelectedView.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View _v, boolean _hasFocus) {

        // The cast requires the item to be created with a FragmentActivity context.
        FragmentManager supportFragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();

        NavBarFragment mNavBarFragment = (NavBarFragment) supportFragmentManager.findFragmentByTag("NavBarFragment");

        if (mNavBarFragment != null) {
            // While the nav bar is collapsed, focus changes leave the icon and label as they are.
            if (mNavBarFragment.isExpanded()) {
                if (_hasFocus) {
                    highlight();
                } else {
                    unhighlight();
                }
            }
        }

    }
}
