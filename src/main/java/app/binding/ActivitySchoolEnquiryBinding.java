/*
 * Holds typed references to the school enquiry form's views so callers reach them without
 * searching the tree. inflate builds the tree from activity_school_enquiry and always passes its
 * root to bind. bind looks each id up below that root in a fixed order and hands the results to
 * the private constructor. The toolbar id is found as a plain View and wrapped by
 * ToolbarInfoBinding.bind, so its inner views are reached through that binding. bind either
 * returns an instance whose fields are all set or throws; it never returns a partial binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;

/**
 * Typed references to the views of activity_school_enquiry. layoutRootView is the root itself;
 * layoutToolbar binds the included info toolbar.
 */
public final class ActivitySchoolEnquiryBinding {
  /**
   * Returned by getRoot. bind passes the same object here and as layoutRootView, so both fields
   * name one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutRootView;

  /**
   * A binding, not a View: reach the toolbar's views through its own fields.
   */
  @NonNull
  public final ToolbarInfoBinding layoutToolbar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView lblState;

  @NonNull
  public final EditText edtState;

  @NonNull
  public final TextView lblCity;

  @NonNull
  public final EditText edtCity;

  @NonNull
  public final TextView lblSchoolName;

  @NonNull
  public final EditText edtSchoolName;

  @NonNull
  public final TextView lblAddress;

  @NonNull
  public final EditText edtAddress;

  @NonNull
  public final TextView lblContactPerson;

  @NonNull
  public final EditText edtContactPerson;

  @NonNull
  public final TextView lblEmail;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final TextView lblMobile;

  @NonNull
  public final EditText edtMobile;

  @NonNull
  public final TextView lblMessage;

  @NonNull
  public final EditText edtMessage;

  @NonNull
  public final CheckBox chkOwner;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSend;

  /**
   * bind requires both containers to exist, so removing either from the layout makes every bind
   * call throw.
   */
  @NonNull
  public final RelativeLayout layoutAdSpace;

  @NonNull
  public final RelativeLayout layoutBannerAdMob;

  /**
   * Called only from bind. Many parameters share a type, such as the TextView and EditText pairs,
   * so the compiler would not catch two swapped arguments; keep this order and the call in bind in
   * step.
   */
  private ActivitySchoolEnquiryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutRootView, @NonNull ToolbarInfoBinding layoutToolbar,
      @NonNull ScrollView scrollView, @NonNull TextView lblState, @NonNull EditText edtState,
      @NonNull TextView lblCity, @NonNull EditText edtCity, @NonNull TextView lblSchoolName,
      @NonNull EditText edtSchoolName, @NonNull TextView lblAddress, @NonNull EditText edtAddress,
      @NonNull TextView lblContactPerson, @NonNull EditText edtContactPerson,
      @NonNull TextView lblEmail, @NonNull EditText edtEmail, @NonNull TextView lblMobile,
      @NonNull EditText edtMobile, @NonNull TextView lblMessage, @NonNull EditText edtMessage,
      @NonNull CheckBox chkOwner, @NonNull Button btnReset, @NonNull Button btnSend,
      @NonNull RelativeLayout layoutAdSpace, @NonNull RelativeLayout layoutBannerAdMob) {
    this.rootView = rootView;
    this.layoutRootView = layoutRootView;
    this.layoutToolbar = layoutToolbar;
    this.scrollView = scrollView;
    this.lblState = lblState;
    this.edtState = edtState;
    this.lblCity = lblCity;
    this.edtCity = edtCity;
    this.lblSchoolName = lblSchoolName;
    this.edtSchoolName = edtSchoolName;
    this.lblAddress = lblAddress;
    this.edtAddress = edtAddress;
    this.lblContactPerson = lblContactPerson;
    this.edtContactPerson = edtContactPerson;
    this.lblEmail = lblEmail;
    this.edtEmail = edtEmail;
    this.lblMobile = lblMobile;
    this.edtMobile = edtMobile;
    this.lblMessage = lblMessage;
    this.edtMessage = edtMessage;
    this.chkOwner = chkOwner;
    this.btnReset = btnReset;
    this.btnSend = btnSend;
    this.layoutAdSpace = layoutAdSpace;
    this.layoutBannerAdMob = layoutBannerAdMob;
  }

  /**
   * Returns the top view of the tree, the same one bind received.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach; the caller places the root itself.
   */
  @NonNull
  public static ActivitySchoolEnquiryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySchoolEnquiryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, inflate would return the parent rather than
    // the layout's root, and bind would then cast the wrong view. The parent, when given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_school_enquiry, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view, or ClassCastException for a view
   * of another type.
   */
  @NonNull
  public static ActivitySchoolEnquiryBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    // Every failed lookup breaks out of this labelled block, skipping the return and landing on
    // the throw below; the only normal exit is the return.
    missingId: {
      // The root is not among its own descendants, so it is cast rather than looked up.
      RelativeLayout layoutRootView = (RelativeLayout) rootView;

      // The toolbar is an included layout: it is looked up as a plain View and handed to
      // ToolbarInfoBinding.bind before the remaining ids are checked.
      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarInfoBinding binding_layoutToolbar = ToolbarInfoBinding.bind(layoutToolbar);

      id = R.id.scrollView;
      // findChildViewById is generic, so the assignment casts the found view to ScrollView.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Lookups run in a fixed order and only the first absent id is reported. If lblState and
      // btnSend were both missing, the message would name lblState, and btnSend would never be
      // searched.
      id = R.id.lblState;
      TextView lblState = ViewBindings.findChildViewById(rootView, id);
      if (lblState == null) {
        break missingId;
      }

      id = R.id.edtState;
      EditText edtState = ViewBindings.findChildViewById(rootView, id);
      if (edtState == null) {
        break missingId;
      }

      id = R.id.lblCity;
      TextView lblCity = ViewBindings.findChildViewById(rootView, id);
      if (lblCity == null) {
        break missingId;
      }

      id = R.id.edtCity;
      EditText edtCity = ViewBindings.findChildViewById(rootView, id);
      if (edtCity == null) {
        break missingId;
      }

      id = R.id.lblSchoolName;
      TextView lblSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (lblSchoolName == null) {
        break missingId;
      }

      id = R.id.edtSchoolName;
      EditText edtSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (edtSchoolName == null) {
        break missingId;
      }

      id = R.id.lblAddress;
      TextView lblAddress = ViewBindings.findChildViewById(rootView, id);
      if (lblAddress == null) {
        break missingId;
      }

      id = R.id.edtAddress;
      EditText edtAddress = ViewBindings.findChildViewById(rootView, id);
      if (edtAddress == null) {
        break missingId;
      }

      id = R.id.lblContactPerson;
      TextView lblContactPerson = ViewBindings.findChildViewById(rootView, id);
      if (lblContactPerson == null) {
        break missingId;
      }

      id = R.id.edtContactPerson;
      EditText edtContactPerson = ViewBindings.findChildViewById(rootView, id);
      if (edtContactPerson == null) {
        break missingId;
      }

      id = R.id.lblEmail;
      TextView lblEmail = ViewBindings.findChildViewById(rootView, id);
      if (lblEmail == null) {
        break missingId;
      }

      id = R.id.edtEmail;
      EditText edtEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtEmail == null) {
        break missingId;
      }

      id = R.id.lblMobile;
      TextView lblMobile = ViewBindings.findChildViewById(rootView, id);
      if (lblMobile == null) {
        break missingId;
      }

      id = R.id.edtMobile;
      EditText edtMobile = ViewBindings.findChildViewById(rootView, id);
      if (edtMobile == null) {
        break missingId;
      }

      id = R.id.lblMessage;
      TextView lblMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblMessage == null) {
        break missingId;
      }

      id = R.id.edtMessage;
      EditText edtMessage = ViewBindings.findChildViewById(rootView, id);
      if (edtMessage == null) {
        break missingId;
      }

      id = R.id.chkOwner;
      CheckBox chkOwner = ViewBindings.findChildViewById(rootView, id);
      if (chkOwner == null) {
        break missingId;
      }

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

      id = R.id.layoutAdSpace;
      RelativeLayout layoutAdSpace = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdSpace == null) {
        break missingId;
      }

      id = R.id.layoutBannerAdMob;
      RelativeLayout layoutBannerAdMob = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAdMob == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The second cast of rootView cannot fail because
      // the same cast already passed above.
      return new ActivitySchoolEnquiryBinding((RelativeLayout) rootView, layoutRootView,
          binding_layoutToolbar, scrollView, lblState, edtState, lblCity, edtCity, lblSchoolName,
          edtSchoolName, lblAddress, edtAddress, lblContactPerson, edtContactPerson, lblEmail,
          edtEmail, lblMobile, edtMobile, lblMessage, edtMessage, chkOwner, btnReset, btnSend,
          layoutAdSpace, layoutBannerAdMob);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing edtEmail reads
    // as ...:id/edtEmail in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
