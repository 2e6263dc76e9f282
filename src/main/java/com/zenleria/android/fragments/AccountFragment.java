/*
 * Shows either a two-step sign-in form or, when a user is already logged in, an account overview
 * with subscription details, privacy and terms links, log-out and employee-only toggles.
 * onCreateView picks the layout by login state and keeps the container it is given;
 * onActivityCreated then wires the matching screen by searching that container. The form moves
 * between an identifier step and a password step through mEmailForm and the stored mCurrEmail and
 * mCurrPassword. Login and device-code sign-in results arrive through network listeners, which
 * post their view work. Each exit to another screen is a fragment transaction that removes this
 * fragment, adds the next one and, on commit, logs a navigation event and counts a page view.
 */
package com.zenleria.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.activities.MainActivity;
import com.zenleria.android.activities.WebViewActivity;
import com.zenleria.android.data.LsEndpoint;
import com.zenleria.android.data.LsLagerClient;
import com.zenleria.android.data.LsLogin;
import com.zenleria.android.data.LsNavigation;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsGoogleOAuth;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.model.OAuthUserCode;
import com.zenleria.android.network.model.User;
import com.zenleria.android.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AccountFragment extends Fragment {
    private static final String TAG = "AccountFragment";

    /**
     * Single edit box reused for both form steps; handleLogin and handleBack switch its input type
     * between email and password and swap its text.
     */
    EditText mForm;
    /**
     * Holds the container passed to onCreateView, not the inflated view; setup searches it for
     * views, and the Google code overlay is added to and removed from it.
     */
    private ViewGroup mRootView;
    private View mGoogleCodeView;
    private TextView mLabel;
    private TextView mFormLabel;
    private LsAPI mAPI;
    /**
     * mEmailForm is true on the identifier step and false on the password step; handleLogin and
     * handleBack branch on it.
     */
    private boolean mEmailForm = true, mUsernameForm = false,
            mPasswordForm = false;
    /**
     * Identifier entered on the first step, kept so that the login call can send it and handleBack
     * can put it back in the box; cleared in onDestroy along with the other two.
     */
    private String mCurrEmail = "";
    private String mCurrUsername = "";
    private String mCurrPassword = "";
    private LinearLayout mNavbarContainer;
    /**
     * HOME, CHANNELS, LIVETV and LIBRARY serve as boolean keys in the bundle given to
     * showDiscover; LOGIN and LOGOUT are passed to LsLogin when those events are logged.
     */
    public static final String HOME = "home";
    public static final String CHANNELS = "channels";
    public static final String LIVETV = "live-tv";
    public static final String LIBRARY = "my-library";
    public static final String LOGIN = "log-in";
    public static final String ACTION = "action";
    public static final String LOGOUT = "log-out";
    public static final String REGISTER = "register";

    private TextView mPrivacyTerms;
    private TextView mLogOut;
    private ImageButton mProtectedToggle;
    private ImageButton mPremiumToggle;
    private ImageButton mStagingToggle;
    private LinearLayout mProtectedToggleContainer;
    private LinearLayout mPremiumToggleContainer;
    private LinearLayout mStagingToggleContainer;
    private Button mBack;
    private Button mSubmit;
    private Button mGoogle;

    /**
     * Loading overlay views, looked up in the activity rather than in this fragment's layout;
     * handleLogin shows them during login and showOnboarding hides the container.
     */
    FrameLayout mLoadingContainer;
    TextView mLoadingMessage;
    ProgressBar mLoadingSpinner;
    VideoView mLoadingVideo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Log.d(TAG, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
        // The navbar container belongs to the activity; it is a focus target for left presses on
        // the form and is shown or hidden when the navbar fragment is added or removed.
        mNavbarContainer = (LinearLayout) getActivity()
                .findViewById(R.id.navbar_fragment_container);
        mAPI = LsAPI.getInstance();

        // Repeats the login check made in onCreateView so that the setup method matches the layout
        // that was inflated.
        if (ZenleriaTVApplication.getInstance().isLoggedIn()) {
            // if logged in go straight to account overview
            setupAccountOverview(mRootView);
        } else {
            setupForm(mRootView);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        // Kept so that views of the inflated layout can be found through the container once the
        // layout has been added to it.
        mRootView = container;

        if (ZenleriaTVApplication.getInstance().isLoggedIn()) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.account, container, false);
        }
        return inflater.inflate(R.layout.login_register_forms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // make sure the form container is visible
        requireActivity().findViewById(R.id.form_container).setVisibility(View.VISIBLE);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered with this fragment as lifecycle owner, so the dispatcher uses it only while
        // the fragment is started and drops it when the fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // When the Google code overlay is attached, back dismisses it first; otherwise
                // handleBack either steps the form back or, on the identifier step or the account
                // overview (where mEmailForm stays true), goes to the launch screen.
                if (mGoogleCodeView != null && mGoogleCodeView.getParent() != null) {
                    hideCode();
                } else {
                    // Handle the back button event
                    handleBack();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Credentials entered on the form are not kept past the fragment's life.
        mCurrEmail = "";
        mCurrPassword = "";
        mCurrUsername = "";

        // Each guard is needed because only the views of the screen that was set up are assigned:
        // mPrivacyTerms and mLogOut come from the account overview, mBack and mSubmit from the
        // form.
        if (mPrivacyTerms != null) {
            mPrivacyTerms.setOnFocusChangeListener(null);
            mPrivacyTerms.setOnClickListener(null);
        }
        if (mLogOut != null) {
            mLogOut.setOnFocusChangeListener(null);
            mLogOut.setOnClickListener(null);
        }
        if (mBack != null) {
            mBack.setOnFocusChangeListener(null);
            mBack.setOnClickListener(null);
        }
        if (mSubmit != null) {
            mSubmit.setOnFocusChangeListener(null);
            mSubmit.setOnClickListener(null);
        }
    }


    /**
     * Answers by the current login state, not by which layout was inflated, so it reports ACCOUNT
     * as soon as a login succeeds.
     */
    public LsEndpoint.View getCurrView() {
        if (ZenleriaTVApplication.getInstance().isLoggedIn()) {
            return LsEndpoint.View.ACCOUNT;
        }
        return LsEndpoint.View.LOGIN;
    }

    /**
     * Fills the overview from the logged-in user and picks the licence text: the capitalized
     * subscription interval when a subscription exists, otherwise the employee string for
     * employees, otherwise the none string. It then wires focus fonts, links, log-out and, for
     * employees, three toggles.
     */
    private void setupAccountOverview(View rView) {
        final User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
        ((TextView) rView.findViewById(R.id.first_name))
                .setText(loggedInUser.getFirstName());
        ((TextView) rView.findViewById(R.id.last_name))
                .setText(loggedInUser.getLastName());
        ((TextView) rView.findViewById(R.id.username))
                .setText(loggedInUser.getUsername());
        ((TextView) rView.findViewById(R.id.email))
                .setText(loggedInUser.getEmail());

        TextView licenseView = rView.findViewById(R.id.license);
        TextView expirationLabelView = rView.findViewById(R.id.expiration_label);
        TextView expirationView = rView.findViewById(R.id.expiration);

        if (loggedInUser.getSubscription() != null) {
            //custom title
            String subscription = loggedInUser.getSubscriptionInterval();

            // Example: "MONTHLY" becomes "Monthly". The empty check stops substring from failing
            // on a blank value; a null interval is passed to setText as is.
            if (subscription != null && !subscription.isEmpty()) {
                subscription = subscription.substring(0, 1).toUpperCase() + subscription.substring(1).toLowerCase();
            }
            licenseView.setText(subscription);

            // expiration date
            if (loggedInUser.getSubscriptionEnd() != null && loggedInUser.getSubscriptionInterval() != null) {
                expirationLabelView.setVisibility(View.VISIBLE);
                expirationView.setVisibility(View.VISIBLE);
                // The input must carry milliseconds and a zone offset such as "+00:00" or "Z".
                // After parsing, the same formatter is switched to two-digit month, day and year,
                // so the output is formatted in the zone set on the next line rather than the
                // device zone.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                sf.setTimeZone(TimeZone.getTimeZone("ETC"));
                try {
                    Date date = sf.parse(loggedInUser.getSubscriptionEnd());
                    sf.applyPattern("MM/dd/yy");
                    String output = sf.format(date);
                    // Only the first letter is raised here and the rest is left as given, so an
                    // interval of "MONTHLY" shows as "(MONTHLY)" after the date, while the licence
                    // field shows "Monthly".
                    String subscriptionInterval = loggedInUser.getSubscriptionInterval().substring(0, 1).toUpperCase()
                            + loggedInUser.getSubscriptionInterval().substring(1);
                    expirationView.setText(output.concat(" (" + subscriptionInterval + ")"));
                } catch (ParseException e) {
                    // On a parse failure the expiration views stay visible with whatever text the
                    // layout holds.
                    e.printStackTrace();
                }
            }
        } else if (loggedInUser.isEmployee()) {
            licenseView.setText(getString(R.string.employee));
            expirationLabelView.setVisibility(View.GONE);
            expirationView.setVisibility(View.GONE);
        } else {
            licenseView.setText(getString(R.string.none));
            expirationLabelView.setVisibility(View.GONE);
            expirationView.setVisibility(View.GONE);
        }

        mPrivacyTerms = rView.findViewById(R.id.privacy_terms);
        // Focus is shown by switching between bold and regular fonts loaded from assets on each
        // focus change.
        mPrivacyTerms.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                mPrivacyTerms.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_bold)));
            } else {
                mPrivacyTerms.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_reg)));
            }
        });
        mPrivacyTerms.setOnClickListener((view) -> {
            setupPrivacyAndTerms();
        });
        // Pressing up on this first item keeps focus on it.
        mPrivacyTerms.setNextFocusUpId(mPrivacyTerms.getId());

        mLogOut = rView.findViewById(R.id.logout);
        mLogOut.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                mLogOut.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_bold)));
            } else {
                mLogOut.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_reg)));
            }
        });
        // Logs the log-out event, logs out through the API, refreshes the activity's staging label
        // and then replaces this fragment with the launch screen.
        mLogOut.setOnClickListener((view) -> {
            //Log log out event
            LsLagerClient.getInstance().log(new LsLogin(LOGOUT), true);
            LsAPI.getInstance().logout();
            ((MainActivity) getActivity()).setStagingLabel();
            showLaunch();
        });

        mProtectedToggleContainer = rView.findViewById(R.id.protected_toggle_container);
        mPremiumToggleContainer = rView.findViewById(R.id.premium_toggle_container);
        mStagingToggleContainer = rView.findViewById(R.id.staging_toggle_container);

        mProtectedToggle = rView.findViewById(R.id.protected_toggle);
        mPremiumToggle = rView.findViewById(R.id.premium_toggle);
        mStagingToggle = rView.findViewById(R.id.staging_toggle);

        // The three toggles are wired only for employees; for anyone else their containers are
        // hidden and log-out becomes the bottom of the focus chain.
        if (ZenleriaTVApplication.getInstance().getLoggedInUser().isEmployee()){

            boolean employeeProtectedAccess = ZenleriaTVApplication.getInstance().getHasProtectedAccess();
            boolean employeePremiumAccess = ZenleriaTVApplication.getInstance().getHasPremiumAccess();
            boolean useStaging = ZenleriaTVApplication.getInstance().getUseStaging();

            // The initial drawables use the non-hover variants because none of the toggles has
            // focus yet.
            mProtectedToggle.setImageDrawable(employeeProtectedAccess ? getContext().getDrawable(R.drawable.on) : getContext().getDrawable(R.drawable.off));
            mPremiumToggle.setImageDrawable(employeePremiumAccess ? getContext().getDrawable(R.drawable.on) : getContext().getDrawable(R.drawable.off));
            mStagingToggle.setImageDrawable(useStaging ? getContext().getDrawable(R.drawable.on) : getContext().getDrawable(R.drawable.off));

            // Each click flips the flag held by the application, reads it back, announces the new
            // state in a toast and shows the hover variant, since the clicked button has focus.
            mProtectedToggle.setOnClickListener((view) -> {
                ZenleriaTVApplication.getInstance().toggleEmployeeProtectedAccess();
                boolean protectedAccess = ZenleriaTVApplication.getInstance().getHasProtectedAccess();
                Toast.makeText(getContext(), protectedAccess ? R.string.show_protected_toast : R.string.hide_protected_toast, Toast.LENGTH_SHORT).show();
                mProtectedToggle.setImageDrawable(protectedAccess ? getContext().getDrawable(R.drawable.on_hover) : getContext().getDrawable(R.drawable.off_hover));
            });

            mPremiumToggle.setOnClickListener((view) -> {
                ZenleriaTVApplication.getInstance().toggleEmployeePremiumAccess();
                boolean premiumAccess = ZenleriaTVApplication.getInstance().getHasPremiumAccess();
                Toast.makeText(getContext(), premiumAccess ? R.string.enable_premium_toast : R.string.disable_premium_toast, Toast.LENGTH_SHORT).show();
                mPremiumToggle.setImageDrawable(premiumAccess ? getContext().getDrawable(R.drawable.on_hover) : getContext().getDrawable(R.drawable.off_hover));
            });

            mStagingToggle.setOnClickListener((view) -> {
                ZenleriaTVApplication.getInstance().toggleEmployeeUseStaging();
                boolean useStaging1 = ZenleriaTVApplication.getInstance().getUseStaging();
                Toast.makeText(getContext(), useStaging1 ? R.string.enable_use_staging_toast : R.string.disable_use_staging_toast, Toast.LENGTH_SHORT).show();
                mStagingToggle.setImageDrawable(useStaging1 ? getContext().getDrawable(R.drawable.on_hover) : getContext().getDrawable(R.drawable.off_hover));
                ((MainActivity)getActivity()).setStagingLabel();
            });

            // Handle focus changes
            mProtectedToggle.setOnFocusChangeListener((v, hasFocus) -> {
                // Reads the flag on every focus change so that the drawable follows any click made
                // since setup, using hover variants while focused.
                boolean protectedAccess = ZenleriaTVApplication.getInstance().getHasProtectedAccess();
                if (hasFocus) {
                    if (protectedAccess) {
                        mProtectedToggle.setImageDrawable(getContext().getDrawable(R.drawable.on_hover));
                    } else
                    mProtectedToggle.setImageDrawable(getContext().getDrawable(R.drawable.off_hover));
                } else {
                    if (protectedAccess) {
                        mProtectedToggle.setImageDrawable(getContext().getDrawable(R.drawable.on));
                    } else
                    mProtectedToggle.setImageDrawable(getContext().getDrawable(R.drawable.off));
                }
            });

            mPremiumToggle.setOnFocusChangeListener((v, hasFocus) -> {
                boolean premiumAccess = ZenleriaTVApplication.getInstance().getHasPremiumAccess();
                if (hasFocus) {
                    if (premiumAccess) {
                        mPremiumToggle.setImageDrawable(getContext().getDrawable(R.drawable.on_hover));
                    } else
                    mPremiumToggle.setImageDrawable(getContext().getDrawable(R.drawable.off_hover));
                } else {
                    if (premiumAccess) {
                        mPremiumToggle.setImageDrawable(getContext().getDrawable(R.drawable.on));
                    } else
                    mPremiumToggle.setImageDrawable(getContext().getDrawable(R.drawable.off));
                }
            });

            mStagingToggle.setOnFocusChangeListener((v, hasFocus) -> {
                boolean useStaging2 = ZenleriaTVApplication.getInstance().getUseStaging();
                if (hasFocus) {
                    if (useStaging2) {
                        mStagingToggle.setImageDrawable(getContext().getDrawable(R.drawable.on_hover));
                    } else
                    mStagingToggle.setImageDrawable(getContext().getDrawable(R.drawable.off_hover));
                } else {
                    if (useStaging2) {
                        mStagingToggle.setImageDrawable(getContext().getDrawable(R.drawable.on));
                    } else
                    mStagingToggle.setImageDrawable(getContext().getDrawable(R.drawable.off));
                }
            });

            // Builds a vertical chain: log-out, protected, premium, staging. Down on staging stays
            // put, making it the bottom.
            mLogOut.setNextFocusDownId(mProtectedToggle.getId());
            mProtectedToggle.setNextFocusDownId(mPremiumToggle.getId());
            mProtectedToggle.setNextFocusUpId(mLogOut.getId());
            mPremiumToggle.setNextFocusDownId(mStagingToggle.getId());
            mPremiumToggle.setNextFocusUpId(mProtectedToggle.getId());
            mStagingToggle.setNextFocusDownId(mStagingToggle.getId());
            mStagingToggle.setNextFocusUpId(mPremiumToggle.getId());
        } else {
            mProtectedToggleContainer.setVisibility(View.GONE);
            mPremiumToggleContainer.setVisibility(View.GONE);
            mStagingToggleContainer.setVisibility(View.GONE);

            // Without toggles, down on log-out stays on log-out.
            mLogOut.setNextFocusDownId(mLogOut.getId());
        }
        // Starts focus on the privacy and terms entry, the top of the chain.
        mPrivacyTerms.requestFocus();
    }

    /**
     * Swaps the fragment's own view contents in place rather than using a transaction, so the
     * fragment stays; getView() must be a ViewGroup. Inflating with attachToRoot true returns that
     * same root, so the lookups below search the whole fragment view.
     */
    private void setupPrivacyAndTerms(){
        LayoutInflater inflater = getLayoutInflater();
        ((ViewGroup) getView()).removeAllViews();
        final View privacyTermsView = inflater.inflate(R.layout.privacy_terms, ((ViewGroup) getView()), true);

        // set up privacy link
        TextView privacy = privacyTermsView.findViewById(R.id.privacy);
        // The link text must occur in the layout's text; indexOf returns -1 if it does not, and
        // the span range would then start at a negative index.
        String privacyText = privacy.getText().toString();
        SpannableString ss = new SpannableString(privacyText);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent action;
                action = new Intent(getActivity(),
                        WebViewActivity.class);
                action.putExtra("WEB_URL",
                        "https://vrsite.example/privacy");
                startActivity(action);
            }
        };
        String privacyLink = "vrsite.example/privacy";
        // The span covers the link text only; for example, link text of length 22 found at index
        // 10 gives the range 10 to 32, which is clickable, underlined and white.
        int privacyIndex = privacyText.indexOf(privacyLink);
        int privacyEndIndex = privacyIndex + privacyLink.length();
        ss.setSpan(clickableSpan2, privacyIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), privacyIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), privacyIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setText(ss);
        // Without LinkMovementMethod, clicks on the TextView would not reach the ClickableSpan.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        // set up terms link
        TextView terms = privacyTermsView.findViewById(R.id.terms);
        String termsText = terms.getText().toString();
        SpannableString tt = new SpannableString(termsText);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // intent for web view
                Intent action;
                action = new Intent(getActivity(),
                        WebViewActivity.class);
                action.putExtra("WEB_URL",
                        "https://vrsite.example/terms");
                startActivity(action);
            }
        };
        String termsLink = "vrsite.example/terms";
        // Same span scheme as the privacy line, applied to the terms link within its own text.
        int termsIndex = termsText.indexOf(termsLink);
        int termsEndIndex = termsIndex + termsLink.length();
        tt.setSpan(clickableSpan1, termsIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tt.setSpan(new UnderlineSpan(), termsIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tt.setSpan(new ForegroundColorSpan(Color.WHITE), termsIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(tt);

        terms.setMovementMethod(LinkMovementMethod.getInstance());

        Button back = privacyTermsView.findViewById(R.id.back);
        // Focus is shown by switching the background between white and grey.
        back.setOnFocusChangeListener((v, hasFocus) -> {
           if (hasFocus){
               back.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
           } else {
               back.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
           }
        });
        // Returns to the overview by clearing the root, inflating the account layout back into it
        // and running setupAccountOverview on the returned root, which re-registers all listeners
        // and replaces the view fields.
        back.setOnClickListener((view) -> {
            ((ViewGroup) getView()).removeAllViews();
            setupAccountOverview(inflater.inflate(R.layout.account, ((ViewGroup) getView()), true));
        });
        // Keeps focus on back in every direction except up, which goes to the terms text so its
        // link stays reachable.
        back.setNextFocusDownId(R.id.back);
        back.setNextFocusUpId(R.id.terms);
        back.setNextFocusRightId(R.id.back);
        back.setNextFocusLeftId(R.id.back);

        back.requestFocus();
    }

    /**
     * Wires the sign-in form: the Google device-code button at the top, the edit box below it, and
     * back and submit in a row beneath. It starts on the identifier step with email input, focus
     * in the box and the soft keyboard requested.
     */
    private void setupForm(View rView) {
        mLoadingContainer = getActivity().findViewById(R.id.loading_container);
        mLoadingVideo = getActivity().findViewById(R.id.loading_video);
        mLoadingSpinner = getActivity().findViewById(R.id.loading_spinner);
        mLoadingMessage = getActivity().findViewById(R.id.loading_message);

        mLabel = rView.findViewById(R.id.label);

        // The focus state is shown by swapping between the focused and normal background
        // drawables.
        mGoogle = rView.findViewById(R.id.form_google);

        mGoogle.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                mGoogle.setBackground(getActivity().getDrawable(R.drawable.btn_google_signin_dark_focus_web));
            } else {
                mGoogle.setBackground(getActivity().getDrawable(R.drawable.btn_google_signin_dark_normal_web));
            }
        });

        mGoogle.setOnClickListener((view) -> {
            showGoogleCode();
        });

        mBack = rView.findViewById(R.id.back_button);
        mBack.setOnClickListener((view) -> {
            handleBack();
        });

        mSubmit = rView.findViewById(R.id.submit_button);

        mForm = rView.findViewById(R.id.form_box);
        // Focus is requested before showKeyboard, because the input method shows input only for a
        // focused view.
        mForm.requestFocus();
        mForm.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        showKeyboard();

        mForm.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                // show form board
                mForm.setBackgroundColor(getResources().getColor(R.color.dark_grey_with_transparency));
            } else {
                // hide form board
                mForm.setBackgroundColor(getResources().getColor(R.color.darker_grey));
            }
        });


        // Google is the top of the form: up, left and right stay on it, and down moves to the edit
        // box.
        mGoogle.setNextFocusUpId(mGoogle.getId());
        mGoogle.setNextFocusDownId(mForm.getId());
        mGoogle.setNextFocusLeftId(mGoogle.getId());
        mGoogle.setNextFocusRightId(mGoogle.getId());

        mForm.setNextFocusDownId(mSubmit.getId());
        mForm.setNextFocusUpId(mGoogle.getId());
        // Left from the edit box and from back leaves the form for the navbar container; right
        // from the box and down or right from submit stay put.
        mForm.setNextFocusLeftId(mNavbarContainer.getId());
        mForm.setNextFocusRightId(mForm.getId());

        mBack.setNextFocusUpId(mForm.getId());
        mBack.setNextFocusRightId(mSubmit.getId());
        mBack.setNextFocusDownId(mBack.getId());
        mBack.setNextFocusLeftId(mNavbarContainer.getId());

        mSubmit.setNextFocusLeftId(mBack.getId());
        mSubmit.setNextFocusUpId(mForm.getId());
        mSubmit.setNextFocusDownId(mSubmit.getId());
        mSubmit.setNextFocusRightId(mSubmit.getId());

        mFormLabel = rView.findViewById(R.id.form_label);

        // when clicking that button do this stuff:
        mSubmit.setOnClickListener((view) -> {
            handleLogin();
        });

    }

    /**
     * The implicit request lets the system decline, for example when a hardware keyboard is in
     * use.
     */
    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mForm, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Two-step handler. On the identifier step a non-empty value is stored and the same box is
     * reset for the password; on the password step the loading overlay is shown and the stored
     * identifier and typed password are sent to the API.
     */
    private void handleLogin() {
        if (mEmailForm) {
            String email = mForm.getText().toString();

            // An empty identifier shows an error on the box and keeps the form on the identifier
            // step; the keyboard is hidden so the error is visible, and focus returns to the box.
            if (email.isEmpty()) {
                mForm.setError(getString(R.string.empty_id));
                Utils.hideKeyboard(getContext(), getView());
                mForm.requestFocus();
                return;
            }

            mCurrEmail = email;

            // Display password box
            mFormLabel.setText(getString(R.string.password));
            // The box is cleared and switched to password input so that the identifier is not
            // shown in it while the password is typed.
            mForm.setText("");
            mForm.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mForm.requestFocus();
            showKeyboard();

            // Change button text
            mSubmit.setText(getString(R.string.login));

            // The step changes only after the password view is ready; handleBack sets it back to
            // true.
            mEmailForm = false;
        } else {
            // Display loading
            mLoadingContainer.setAlpha(1.0f);
            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingVideo.setVisibility(View.GONE);
            mLoadingSpinner.setVisibility(View.VISIBLE);
            mLoadingMessage.setText(getString(R.string.logging_in));
            mLoadingMessage.setVisibility(View.VISIBLE);

            // Send login request
            mCurrPassword = mForm.getText().toString();
            Utils.hideKeyboard(getContext(), getView());
            mAPI.login(mCurrEmail, mCurrPassword, new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {

                    // View changes are posted to each view's queue so that they run on the main
                    // thread whatever thread calls the listener.
                    mLoadingMessage.post(() -> mLoadingMessage.setVisibility(View.GONE));
                    mLoadingSpinner.post(() -> mLoadingSpinner.setVisibility(View.GONE));

                    // Points the video at a packaged raw resource; the prepared listener makes it
                    // loop while the next screen loads.
                    String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.tv_loader;
                    mLoadingVideo.post(() -> mLoadingVideo.setVideoURI(Uri.parse(path)));
                    mLoadingVideo.post(() -> mLoadingVideo.setVisibility(View.VISIBLE));

                    mLoadingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                        }
                    });

                    LsLagerClient.getInstance().log(new LsLogin(LOGIN), true);
                    // A user who follows nothing goes to onboarding; anyone else goes to the home
                    // screen without arguments.
                    if (ZenleriaTVApplication.getInstance().getLoggedInUser().getFollowing().isEmpty()) {
                        getActivity().runOnUiThread(() -> showOnboarding());
                    } else {
                        getActivity().runOnUiThread(() -> showHome(false));
                    }

                }

                @Override
                public void onResponseError(String message) {
                    // After a 1000 ms delay the overlay fades out over 200 ms, so the loading
                    // message stays for about 1.2 s before the error appears. The form stays on
                    // the password step, so only the password needs retyping.
                    mLoadingContainer.post(() -> mLoadingContainer.animate()
                            .setStartDelay(1000L)
                            .alpha(0.0f)
                            .setDuration(200L)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mLoadingVideo.setVisibility(View.GONE);
                                    mLoadingContainer.setVisibility(View.GONE);
                                    mLoadingSpinner.setVisibility(View.GONE);
                                    mLoadingMessage.setVisibility(View.GONE);
                                    mForm.setError(getString(R.string.invalid_login));
                                    mForm.requestFocus();
                                    showKeyboard();
                                }
                            }));

                }
            });
        }
    }

    /**
     * On the password step this restores the identifier, email input, label and button text, and
     * drops the typed password. On the identifier step it leaves for the launch screen.
     */
    private void handleBack() {
        if (!mEmailForm) {
            mForm.setText(mCurrEmail);
            mForm.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mFormLabel.setText(getString(R.string.id_label));
            mCurrPassword = "";
            mEmailForm = true;
            mSubmit.setText(getString(R.string.next));
        } else {
            showLaunch();
        }
    }

    /**
     * A bundle with only this flag set makes showDiscover log LIVETV as the referring screen.
     */
    public void showLiveTv() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountFragment.LIVETV, true);
        showDiscover(bundle);
    }

    /**
     * The CHANNELS flag maps to the CHANNELS referring screen in showDiscover's logging.
     */
    public void showChannels() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountFragment.CHANNELS, true);
        showDiscover(bundle);
    }

    /**
     * Replaces this fragment with the onboarding category fragment in the main container and hides
     * the loading overlay and the launch and background containers. No navigation event is logged,
     * and the navbar is not added.
     */
    public  void showOnboarding(){
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        OnboardingCategoryFragment onboardingCategoryFragment = (OnboardingCategoryFragment) fragmentFactory.instantiate(getActivity()
                .getClassLoader(), OnboardingCategoryFragment.class.getName());

        Bundle bundle = new Bundle();

        mLoadingContainer.setVisibility(View.GONE);
        getActivity().findViewById(R.id.launch_container).setVisibility(View.GONE);
        getActivity().findViewById(R.id.background_container).setVisibility(View.GONE);

        onboardingCategoryFragment.setArguments(bundle);

        ft.remove(this);
        ft.add(R.id.main_fragment_container, onboardingCategoryFragment, "OnboardingCategoryFragment");
        ft.commit();
    }

    /**
     * Both cases log HOME as the referring screen. They differ only in whether MainFragment
     * receives arguments: force passes the HOME flag, otherwise it gets none.
     */
    public void showHome(boolean force) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountFragment.HOME, true);
        showDiscover(force ? bundle : null);
    }

    /**
     * Unlike showDiscover, the replacement goes into the form container. On commit it logs
     * navigation from ACCOUNT or SIGNUP, chosen by login state at that moment, paired with HOME,
     * and counts a page view.
     */
    public void showLibraryFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        LibrarySelectionFragment libraryFragment = (LibrarySelectionFragment) fragmentFactory.instantiate(
                getActivity().getClassLoader(), LibrarySelectionFragment.class.getName());

        Bundle bundle = new Bundle();

        libraryFragment.setArguments(bundle);

        // removing local fragment from view
        ft.remove(this);

        // add library selection fragment and commit new transaction
        ft.add(R.id.form_container, libraryFragment, "LibrarySelectionFragment");
        ft.runOnCommit(() -> {
            final LsEndpoint.View referringView = ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT :
                    LsEndpoint.View.SIGNUP;

            LsLagerClient.getInstance().log(new LsNavigation(
                    referringView,
                    LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Same transaction and logging as showLibraryFragment, with LibraryFragment as the
     * replacement.
     */
    public void showArtworkFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        LibraryFragment libraryFragment = (LibraryFragment) fragmentFactory.instantiate(
                getActivity().getClassLoader(), LibraryFragment.class.getName());

        Bundle bundle = new Bundle();

        libraryFragment.setArguments(bundle);

        // removing local fragment from view
        ft.remove(this);

        // add library fragment and commit new transaction
        ft.add(R.id.form_container, libraryFragment, "LibraryFragment");
        ft.runOnCommit(() -> {
            final LsEndpoint.View referringView = ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT :
                    LsEndpoint.View.SIGNUP;

            LsLagerClient.getInstance().log(new LsNavigation(
                    referringView,
                    LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Same transaction and logging as showLibraryFragment, with CategoryListingFragment in the
     * form container.
     */
    public void showCategories() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        CategoryListingFragment categoryListingFragment = (CategoryListingFragment) fragmentFactory.instantiate(
                getActivity().getClassLoader(), CategoryListingFragment.class.getName());

        Bundle bundle = new Bundle();

        categoryListingFragment.setArguments(bundle);

        // removing local fragment from view
        ft.remove(this);

        // add category listing fragment and commit new transaction
        ft.add(R.id.form_container, categoryListingFragment, "CategoryListingFragment");
        ft.runOnCommit(() -> {
            final LsEndpoint.View referringView = ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT :
                    LsEndpoint.View.SIGNUP;

            LsLagerClient.getInstance().log(new LsNavigation(
                    referringView,
                    LsEndpoint.View.HOME), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Replaces this fragment with MainFragment in the main container and adds the navbar in the
     * same transaction if it is missing. On commit it removes any code overlay, logs a navigation
     * event and counts a page view.
     */
    private void showDiscover(Bundle bundle) {

        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        MainFragment mainFragment = (MainFragment) fragmentFactory.instantiate(getActivity()
                .getClassLoader(), MainFragment.class.getName());

        // Null leaves MainFragment without arguments; the commit callback then treats the
        // referring screen as HOME.
        if (bundle != null) {
            mainFragment.setArguments(bundle);
        }

        // removing local fragment from view
        ft.remove((this));

        // add main discovery fragment and commit new transaction
        ft.add(R.id.main_fragment_container, mainFragment, "MainFragment");

        // The lookup by tag stops a second navbar from being added when one is already showing.
        NavBarFragment navBarFragment = (NavBarFragment) fm
                .findFragmentByTag("NavBarFragment");

        // If the navbar is not showing, show it
        if (navBarFragment == null) {
            navBarFragment = (NavBarFragment) fragmentFactory.instantiate(
                    getActivity().getClassLoader(), NavBarFragment.class.getName());
            mNavbarContainer.setVisibility(View.VISIBLE);
            ft.add(mNavbarContainer.getId(), navBarFragment, "NavBarFragment");
        }
        ft.runOnCommit(() -> {
            // Remove the code view in case it was previously added after moving fragment to
            // background
            mRootView.removeView(mGoogleCodeView);
            LsEndpoint.View referringScreen = null;
            if (bundle != null) {
                // Flags are checked in the order LIVETV, CHANNELS, HOME, LIBRARY, so the first one
                // set wins; a bundle with none of them logs a null referring screen.
                referringScreen = bundle.getBoolean(LIVETV) ? LsEndpoint.View.LIVETV :
                        bundle.getBoolean(CHANNELS) ? LsEndpoint.View.CHANNELS :
                                bundle.getBoolean(HOME) ? LsEndpoint.View.HOME :
                                        bundle.getBoolean(LIBRARY) ? LsEndpoint.View.LIBRARY :
                                                null;
            } else {
                referringScreen = LsEndpoint.View.HOME;
            }

            // The login state is read at commit time, so after a successful login this is ACCOUNT.
            final LsEndpoint.View currView = ZenleriaTVApplication.getInstance().isLoggedIn() ? LsEndpoint.View.ACCOUNT :
                    LsEndpoint.View.LOGIN;
            LsLagerClient.getInstance().log(new LsNavigation(referringScreen, currView), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Returns to the launch screen: the navbar is removed and its container hidden if present,
     * this fragment is removed, and LaunchFragment is added to the launch container, which is made
     * visible first.
     */
    private void showLaunch() {
        FragmentManager fm = getFragmentManager();
        FragmentFactory fragmentFactory = fm.getFragmentFactory();
        FragmentTransaction ft = fm.beginTransaction();

        LaunchFragment launchFragment = (LaunchFragment) fragmentFactory.instantiate(getActivity()
                .getClassLoader(), LaunchFragment.class.getName());
        // Custom animations apply only to operations added after this call, so it comes before the
        // removes and the add.
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // removing navbar fragment
        NavBarFragment navBarFragment = (NavBarFragment) fm
                .findFragmentByTag("NavBarFragment");
        if (navBarFragment != null) {
            ft.remove(navBarFragment);
            mNavbarContainer.setVisibility(View.GONE);
        }
        ft.remove(this);

        // add launch fragment and commit new transaction
        FrameLayout launchContainer = (FrameLayout) getActivity()
                .findViewById(R.id.launch_container);
        launchContainer.setVisibility(View.VISIBLE);
        ft.add(launchContainer.getId(), launchFragment, "LaunchFragment");
        ft.runOnCommit(() -> {
            LsLagerClient.getInstance().log(new LsNavigation(
                    LsEndpoint.View.LAUNCH,
                    LsEndpoint.View.ACCOUNT), true);
            ZenleriaTVApplication.getInstance().getSessionManager().incrementPagesViewed();
        });
        ft.commit();
    }

    /**
     * Starts device-code sign-in with Google. The navbar is removed in its own commit, and a code
     * overlay is inflated into the root container. It asks for a user code to display, and a
     * second listener waits for the authorization result.
     */
    private void showGoogleCode() {
        FragmentManager fm = getFragmentManager();
        NavBarFragment navbarFragment = (NavBarFragment) fm
                .findFragmentByTag("NavBarFragment");
        if (navbarFragment != null) {
            fm.beginTransaction().remove(navbarFragment).commit();
            mNavbarContainer.setVisibility(View.GONE);
        }

        // attachToRoot is false so that the overlay view itself is returned and kept; it is then
        // added explicitly. Each call inflates a new overlay, so the alpha left at 0 by hideCode
        // does not carry over.
        mGoogleCodeView = getLayoutInflater().inflate(R.layout.google_code,
                mRootView, false);
        mRootView.addView(mGoogleCodeView);

        mGoogleCodeView.requestFocus();
        // The key listener handles back while the overlay has focus, in addition to the dispatcher
        // callback set in onAttach.
        mGoogleCodeView.setOnKeyListener(((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                hideCode();
                return true;
            }
            return false;
        }));

        final TextView link = (TextView) mGoogleCodeView
                .findViewById(R.id.google_link);
        final TextView code = (TextView) mGoogleCodeView
                .findViewById(R.id.google_code);

        final LsGoogleOAuth oauth = LsGoogleOAuth.getInstance();
        oauth.getUserCode(
                // User code callback
                new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        final OAuthUserCode userCode = oauth.getUserCode();

                        String url = userCode.getVerificationUrl();
                        try {
                            URI uri = new URI(url);
                            // Shows only the host and path; for example, a URL with host H, path
                            // /device and a query is shown as H/device. If the URL cannot be
                            // parsed, the link text stays as in the layout.
                            String refined = uri.getHost() + uri.getPath();
                            link.setText(refined);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        code.setText(userCode.getUserCode());
                    }

                    @Override
                    public void onResponseError(String message) {
                        googleAuthFailed();
                    }
                },
                // Authorization result callback
                new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        // On authorization the home screen is posted to the main thread;
                        // showDiscover's commit callback removes the overlay.
                        mRootView.post(() -> showHome(false));
                    }

                    @Override
                    public void onResponseError(String message) {
                        googleAuthFailed();
                    }
                });
    }

    /**
     * Reuses the overlay's text views for an error message: the title, the visit line and the link
     * text are replaced, the link gets a side margin, and the enter and code rows are hidden. The
     * layout-params cast needs the link's parent to be a LinearLayout.
     */
    private void googleAuthFailed() {
        mGoogleCodeView.post(() -> {
            final TextView signIn = (TextView) mGoogleCodeView
                    .findViewById(R.id.google_sign_in);
            signIn.setText(R.string.error);

            final TextView visit = (TextView) mGoogleCodeView
                    .findViewById(R.id.google_visit);
            visit.setText(R.string.something_went_wrong);

            final TextView link = (TextView) mGoogleCodeView
                    .findViewById(R.id.google_link);
            link.setText(R.string.try_signing_zenleria);
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) link
                    .getLayoutParams();
            params.leftMargin = (int) getResources().getDimension(
                    R.dimen.side_margin);
            link.setLayoutParams(params);

            ((TextView) mGoogleCodeView.findViewById(R.id.google_enter))
                    .setVisibility(View.GONE);
            ((TextView) mGoogleCodeView.findViewById(R.id.google_code))
                    .setVisibility(View.GONE);
        });
    }

    /**
     * Fades the overlay out over 100 ms, then detaches it from the root and moves focus back to
     * the edit box. Until the fade ends, the overlay stays attached, so another back press also
     * reaches hideCode.
     */
    private void hideCode() {
        mGoogleCodeView.animate().alpha(0.0f).setDuration(100L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRootView.removeView(mGoogleCodeView);
                        // so we can navigate with remote
                        mForm.requestFocus();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }
}
