/*
 * Holds one public final reference per view of R.layout.activity_contact_us so callers reach each
 * view without searching for it. inflate inflates that layout and hands the root to bind. bind
 * looks up each child by id in a fixed order, casts the root for layoutRootView, and wraps the
 * toolbar view in a ToolbarInfoBinding before calling the private constructor. Any absent child
 * aborts bind with a NullPointerException naming that id, so a partly filled binding is never
 * returned. getRoot returns the same root that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.selvitec.gujarat.gujarati.R;

public final class ContactUsBinding {
  /**
   * Same object as layoutRootView, since bind casts its argument for both. getRoot exposes it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText edtCity;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final EditText edtMessage;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtPhoneNo;

  @NonNull
  public final ImageView ivFacebook;

  @NonNull
  public final ImageView ivMail;

  @NonNull
  public final RelativeLayout layoutBannerAd;

  @NonNull
  public final RelativeLayout layoutBannerAdMob;

  @NonNull
  public final LinearLayout layoutBannerFB;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final RelativeLayout layoutRootView;

  @NonNull
  public final RelativeLayout layoutOr;

  @NonNull
  public final LinearLayout layoutSocial;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextInputLayout tilCity;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilMessage;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputLayout tilPhoneNo;

  /**
   * A nested binding, not a view: bind finds the view with id R.id.toolbar and passes it to
   * ToolbarInfoBinding.bind to build this.
   */
  @NonNull
  public final ToolbarInfoBinding toolbar;

  @NonNull
  public final TextView tvOr;

  /**
   * Private so that only bind builds an instance. layoutOr comes before layoutRootView here, the
   * reverse of field order; both are RelativeLayout, so swapping them in the call still compiles
   * and binds the wrong views.
   */
  private ContactUsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnReset,
      @NonNull Button btnSend, @NonNull EditText edtCity, @NonNull EditText edtEmail,
      @NonNull EditText edtMessage, @NonNull EditText edtName, @NonNull EditText edtPhoneNo,
      @NonNull ImageView ivFacebook, @NonNull ImageView ivMail,
      @NonNull RelativeLayout layoutBannerAd, @NonNull RelativeLayout layoutBannerAdMob,
      @NonNull LinearLayout layoutBannerFB, @NonNull LinearLayout layoutButtons,
      @NonNull RelativeLayout layoutOr, @NonNull RelativeLayout layoutRootView,
      @NonNull LinearLayout layoutSocial, @NonNull ScrollView scrollView,
      @NonNull TextInputLayout tilCity, @NonNull TextInputLayout tilEmail,
      @NonNull TextInputLayout tilMessage, @NonNull TextInputLayout tilName,
      @NonNull TextInputLayout tilPhoneNo, @NonNull ToolbarInfoBinding toolbar,
      @NonNull TextView tvOr) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnSend = btnSend;
    this.edtCity = edtCity;
    this.edtEmail = edtEmail;
    this.edtMessage = edtMessage;
    this.edtName = edtName;
    this.edtPhoneNo = edtPhoneNo;
    this.ivFacebook = ivFacebook;
    this.ivMail = ivMail;
    this.layoutBannerAd = layoutBannerAd;
    this.layoutBannerAdMob = layoutBannerAdMob;
    this.layoutBannerFB = layoutBannerFB;
    this.layoutButtons = layoutButtons;
    // Fields are assigned by parameter name, so each one gets the argument passed in its own
    // parameter slot.
    this.layoutOr = layoutOr;
    this.layoutRootView = layoutRootView;
    this.layoutSocial = layoutSocial;
    this.scrollView = scrollView;
    this.tilCity = tilCity;
    this.tilEmail = tilEmail;
    this.tilMessage = tilMessage;
    this.tilName = tilName;
    this.tilPhoneNo = tilPhoneNo;
    this.toolbar = toolbar;
    this.tvOr = tvOr;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view bind was given, which after inflate is the layout root rather than any
    // parent.
    return rootView;
  }

  @NonNull
  public static ContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent. attachToParent
    // false keeps the null parent from being touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root instead of parent, which is the
    // view bind must search. parent, when given, is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_contact_us, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactUsBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view id that was not found.
    int id;
    // Each step sets id before its lookup and breaks out of this labelled block on a null result.
    // The code after the block therefore runs only on failure, and success returns from inside.
    // Because lookups run in the order written, if edtCity and tvOr are both absent, the message
    // names edtCity.
    missingId: {
      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.edtCity;
      EditText edtCity = ViewBindings.findChildViewById(rootView, id);
      if (edtCity == null) {
        break missingId;
      }

      id = R.id.edtEmail;
      EditText edtEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtEmail == null) {
        break missingId;
      }

      id = R.id.edtMessage;
      EditText edtMessage = ViewBindings.findChildViewById(rootView, id);
      if (edtMessage == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtPhoneNo;
      EditText edtPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (edtPhoneNo == null) {
        break missingId;
      }

      id = R.id.ivFacebook;
      ImageView ivFacebook = ViewBindings.findChildViewById(rootView, id);
      if (ivFacebook == null) {
        break missingId;
      }

      id = R.id.ivMail;
      ImageView ivMail = ViewBindings.findChildViewById(rootView, id);
      if (ivMail == null) {
        break missingId;
      }

      id = R.id.layoutBannerAd;
      RelativeLayout layoutBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAd == null) {
        break missingId;
      }

      id = R.id.layoutBannerAdMob;
      RelativeLayout layoutBannerAdMob = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAdMob == null) {
        break missingId;
      }

      id = R.id.layoutBannerFB;
      LinearLayout layoutBannerFB = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerFB == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layoutOr;
      RelativeLayout layoutOr = ViewBindings.findChildViewById(rootView, id);
      if (layoutOr == null) {
        break missingId;
      }

      // The root itself fills layoutRootView. It is cast rather than looked up because the lookup
      // searches only the root's children. A root of another type throws ClassCastException here,
      // not the missing-view error.
      RelativeLayout layoutRootView = (RelativeLayout) rootView;

      id = R.id.layoutSocial;
      LinearLayout layoutSocial = ViewBindings.findChildViewById(rootView, id);
      if (layoutSocial == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tilCity;
      TextInputLayout tilCity = ViewBindings.findChildViewById(rootView, id);
      if (tilCity == null) {
        break missingId;
      }

      id = R.id.tilEmail;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.tilMessage;
      TextInputLayout tilMessage = ViewBindings.findChildViewById(rootView, id);
      if (tilMessage == null) {
        break missingId;
      }

      id = R.id.tilName;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.tilPhoneNo;
      TextInputLayout tilPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tilPhoneNo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View, because the field stores the nested binding built from it, not the
      // view.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the tvOr lookup. If ToolbarInfoBinding.bind throws, its exception leaves this
      // method directly and skips the missing-id message below.
      ToolbarInfoBinding binding_toolbar = ToolbarInfoBinding.bind(toolbar);

      id = R.id.tvOr;
      TextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and layoutRootView end up as
      // the same object.
      return new ContactUsBinding((RelativeLayout) rootView, btnReset, btnSend, edtCity, edtEmail,
          edtMessage, edtName, edtPhoneNo, ivFacebook, ivMail, layoutBannerAd, layoutBannerAdMob,
          layoutBannerFB, layoutButtons, layoutOr, layoutRootView, layoutSocial, scrollView, tilCity,
          tilEmail, tilMessage, tilName, tilPhoneNo, binding_toolbar, tvOr);
    }
    // getResourceName maps the int id to its full name, in the form package:id/btnSend, so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
