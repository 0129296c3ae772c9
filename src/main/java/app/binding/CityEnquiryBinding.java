/*
 * Binds the city enquiry screen's layout to typed fields: two buttons, six text inputs each with
 * its own TextInputLayout, three banner containers, a button row, a scroll view and a nested
 * toolbar binding. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind looks up each child by id in a fixed order and stops at the first missing one with an
 * exception naming it. A returned instance therefore has every field filled, and the fields never
 * change afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selvitec.gujarat.gujarati.R;

/**
 * The constructor is private, so instances come only from bind or inflate, after every lookup has
 * succeeded.
 */
public final class CityEnquiryBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button resetButton;

    @NonNull
    public final Button sendButton;

    /**
     * Each EditText is found separately from the TextInputLayout with the matching til id below.
     * bind does not check that one sits inside the other.
     */
    @NonNull
    public final EditText cityEdit;

    @NonNull
    public final EditText emailEdit;

    @NonNull
    public final EditText messageEdit;

    @NonNull
    public final EditText mobileEdit;

    @NonNull
    public final EditText nameEdit;

    @NonNull
    public final EditText stateEdit;

    /**
     * The declared type of each banner field must match the view type in the layout XML.
     * findChildViewById is generic and unchecked, so a mismatch throws ClassCastException at the
     * assignment in bind.
     */
    @NonNull
    public final RelativeLayout bannerAdLayout;

    @NonNull
    public final RelativeLayout bannerAdMobLayout;

    @NonNull
    public final LinearLayout bannerFbLayout;

    @NonNull
    public final LinearLayout buttonsLayout;

    /**
     * This holds the same object as rootView. bind casts the root rather than looking up a child.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextInputLayout cityLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout messageLayout;

    @NonNull
    public final TextInputLayout mobileLayout;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputLayout stateLayout;

    /**
     * This is a nested binding built from the child view with id toolbar. It is the last lookup in
     * bind.
     */
    @NonNull
    public final ToolbarInfoBinding toolbarBinding;

    private CityEnquiryBinding(@NonNull RelativeLayout rootView, @NonNull Button resetButton,
                               @NonNull Button sendButton, @NonNull EditText cityEdit,
                               @NonNull EditText emailEdit, @NonNull EditText messageEdit,
                               @NonNull EditText mobileEdit, @NonNull EditText nameEdit,
                               @NonNull EditText stateEdit, @NonNull RelativeLayout bannerAdLayout,
                               @NonNull RelativeLayout bannerAdMobLayout,
                               @NonNull LinearLayout bannerFbLayout,
                               @NonNull LinearLayout buttonsLayout,
                               @NonNull RelativeLayout rootLayout, @NonNull ScrollView scrollView,
                               @NonNull TextInputLayout cityLayout,
                               @NonNull TextInputLayout emailLayout,
                               @NonNull TextInputLayout messageLayout,
                               @NonNull TextInputLayout mobileLayout,
                               @NonNull TextInputLayout nameLayout,
                               @NonNull TextInputLayout stateLayout,
                               @NonNull ToolbarInfoBinding toolbarBinding) {
        this.rootView = rootView;
        this.resetButton = resetButton;
        this.sendButton = sendButton;
        this.cityEdit = cityEdit;
        this.emailEdit = emailEdit;
        this.messageEdit = messageEdit;
        this.mobileEdit = mobileEdit;
        this.nameEdit = nameEdit;
        this.stateEdit = stateEdit;
        this.bannerAdLayout = bannerAdLayout;
        this.bannerAdMobLayout = bannerAdMobLayout;
        this.bannerFbLayout = bannerFbLayout;
        this.buttonsLayout = buttonsLayout;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.cityLayout = cityLayout;
        this.emailLayout = emailLayout;
        this.messageLayout = messageLayout;
        this.mobileLayout = mobileLayout;
        this.nameLayout = nameLayout;
        this.stateLayout = stateLayout;
        this.toolbarBinding = toolbarBinding;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach step. Because there is no parent, the root's own
     * layout attributes are not turned into layout params.
     */
    @NonNull
    public static CityEnquiryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent set to true needs a non-null parent. Otherwise addView is called on null.
     */
    @NonNull
    public static CityEnquiryBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with false even when attaching, then adds the root by hand. This way bind
        // receives the layout's own root; an inflate call that attaches would return the parent
        // instead. The parent is still passed so the root gets layout params that suit it.
        View root = inflater.inflate(R.layout.activity_city_enquiry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the children in a fixed order: buttons, edit texts, banner and button layouts, scroll
     * view, input layouts, and toolbar last. Each lookup is nested inside the success of the one
     * before, so the first null ends the chain and skips all later lookups.
     */
    @NonNull
    public static CityEnquiryBinding bind(@NonNull View rootView) {
        // viewId is updated before each lookup, so after a failure it holds the id that was not
        // found. For example, if btnReset is found but btnSend is not, viewId is R.id.btnSend when
        // control leaves the chain.
        int viewId = R.id.btnReset;
        Button resetButton = ViewBindings.findChildViewById(rootView, R.id.btnReset);
        if (resetButton != null) {
            viewId = R.id.btnSend;
            Button sendButton = ViewBindings.findChildViewById(rootView, R.id.btnSend);
            if (sendButton != null) {
                viewId = R.id.edtCity;
                EditText cityEdit = ViewBindings.findChildViewById(rootView, R.id.edtCity);
                if (cityEdit != null) {
                    viewId = R.id.edtEmail;
                    EditText emailEdit = ViewBindings.findChildViewById(rootView, R.id.edtEmail);
                    if (emailEdit != null) {
                        viewId = R.id.edtMessage;
                        EditText messageEdit = ViewBindings.findChildViewById(rootView, R.id.edtMessage);
                        if (messageEdit != null) {
                            viewId = R.id.edtMobile;
                            EditText mobileEdit = ViewBindings.findChildViewById(rootView, R.id.edtMobile);
                            if (mobileEdit != null) {
                                viewId = R.id.edtName;
                                EditText nameEdit = ViewBindings.findChildViewById(rootView, R.id.edtName);
                                if (nameEdit != null) {
                                    viewId = R.id.edtState;
                                    EditText stateEdit = ViewBindings.findChildViewById(rootView, R.id.edtState);
                                    if (stateEdit != null) {
                                        viewId = R.id.layoutBannerAd;
                                        RelativeLayout bannerAdLayout = ViewBindings.findChildViewById(rootView, R.id.layoutBannerAd);
                                        if (bannerAdLayout != null) {
                                            viewId = R.id.layoutBannerAdMob;
                                            RelativeLayout bannerAdMobLayout = ViewBindings.findChildViewById(rootView, R.id.layoutBannerAdMob);
                                            if (bannerAdMobLayout != null) {
                                                viewId = R.id.layoutBannerFB;
                                                LinearLayout bannerFbLayout = ViewBindings.findChildViewById(rootView, R.id.layoutBannerFB);
                                                if (bannerFbLayout != null) {
                                                    viewId = R.id.layoutButtons;
                                                    LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.layoutButtons);
                                                    if (buttonsLayout != null) {
                                                        // This is a cast, not a lookup, so it can't fail the
                                                        // null chain. A root that is not a RelativeLayout
                                                        // throws ClassCastException here.
                                                        RelativeLayout rootLayout = (RelativeLayout) rootView;
                                                        viewId = R.id.scrollView;
                                                        ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
                                                        if (scrollView != null) {
                                                            viewId = R.id.tilCity;
                                                            TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, R.id.tilCity);
                                                            if (cityLayout != null) {
                                                                viewId = R.id.tilEmail;
                                                                TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, R.id.tilEmail);
                                                                if (emailLayout != null) {
                                                                    viewId = R.id.tilMessage;
                                                                    TextInputLayout messageLayout = ViewBindings.findChildViewById(rootView, R.id.tilMessage);
                                                                    if (messageLayout != null) {
                                                                        viewId = R.id.tilMobile;
                                                                        TextInputLayout mobileLayout = ViewBindings.findChildViewById(rootView, R.id.tilMobile);
                                                                        if (mobileLayout != null) {
                                                                            viewId = R.id.tilName;
                                                                            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, R.id.tilName);
                                                                            if (nameLayout != null) {
                                                                                viewId = R.id.tilState;
                                                                                TextInputLayout stateLayout = ViewBindings.findChildViewById(rootView, R.id.tilState);
                                                                                if (stateLayout != null) {
                                                                                    viewId = R.id.toolbar;
                                                                                    // Fetched as a plain View because it only feeds
                                                                                    // ToolbarInfoBinding.bind, which builds the typed
                                                                                    // toolbar fields from it.
                                                                                    View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                                                                    if (toolbar != null) {
                                                                                        ToolbarInfoBinding toolbarBinding = ToolbarInfoBinding.bind(toolbar);
                                                                                        // The root is cast again here for the rootView slot,
                                                                                        // so rootView and rootLayout are one object.
                                                                                        return new CityEnquiryBinding((RelativeLayout) rootView, resetButton,
                                                                                                sendButton, cityEdit, emailEdit, messageEdit, mobileEdit,
                                                                                                nameEdit, stateEdit, bannerAdLayout, bannerAdMobLayout,
                                                                                                bannerFbLayout, buttonsLayout, rootLayout, scrollView,
                                                                                                cityLayout, emailLayout, messageLayout, mobileLayout, nameLayout,
                                                                                                stateLayout, toolbarBinding);
                                                                                    }
                                                                                } } } } } } } } } } } } } } } } } } }
        // Reached only when some lookup above returned null. getResourceName turns the stored id
        // into its package:type/entry form, such as the entry edtCity when that field was missing.
        String resourceName = rootView.getResources().getResourceName(viewId);
        // The missing view is reported as a NullPointerException whose message ends with that
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
