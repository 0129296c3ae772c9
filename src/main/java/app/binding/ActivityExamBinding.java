/*
 * Wraps an already-inflated exam screen layout and hands out typed, non-null references to its
 * views, so callers never repeat lookups by id. Instances come only from bind, which inflate calls
 * after building the view tree from R.layout.activity_exam. bind looks up every required view in a
 * fixed order and stops at the first absent one, raising an exception that names that view's
 * resource. The toolbar child is wrapped in its own ToolbarTimerBinding. The root RelativeLayout
 * is stored twice, as the private root returned by getRoot and as the public contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomButton;
import com.selvitec.main.widget.CustomTextView;
import com.selvitec.main.widget.ImageRadioButton;

public final class ActivityExamBinding {
  /**
   * Returned by getRoot; it is the same object as contentLayout, because bind passes the one root
   * view for both parameters.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomButton btnNext;

  @NonNull
  public final CustomButton btnStart;

  @NonNull
  public final CardView cvInstructions;

  @NonNull
  public final CardView cvQuestions;

  /**
   * Never looked up by id: bind casts the root view itself to RelativeLayout, so this is identical
   * to getRoot().
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ConstraintLayout layoutResult;

  /**
   * Bound from the view with id svInstructions; questionsScroll below comes from svQuestions.
   */
  @NonNull
  public final ScrollView instructionsScroll;

  @NonNull
  public final ScrollView questionsScroll;

  /**
   * Bound from id tvHome even though it is typed as a CustomButton; scoreCardButton (tvScoreCard)
   * and tryAgainButton (tvTryAgain) follow the same pattern.
   */
  @NonNull
  public final CustomButton homeButton;

  @NonNull
  public final CustomTextView instructionsTitle;

  @NonNull
  public final CustomTextView instructionsMessage;

  @NonNull
  public final RelativeLayout layoutExam;

  @NonNull
  public final RelativeLayout layoutExamFooter;

  @NonNull
  public final LinearLayout layoutQuestion;

  @NonNull
  public final CustomTextView questionText;

  @NonNull
  public final LinearLayout layoutOptions;

  @NonNull
  public final RelativeLayout layoutBannerAd;

  @NonNull
  public final RelativeLayout layoutBannerAdMob;

  @NonNull
  public final LinearLayout layoutBannerFB;

  @NonNull
  public final FlexboxLayout layoutButtons;

  @NonNull
  public final ImageRadioButton irbOption1;

  @NonNull
  public final ImageRadioButton irbOption2;

  @NonNull
  public final ImageRadioButton irbOption3;

  @NonNull
  public final ImageRadioButton irbOption4;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivBubble;

  @NonNull
  public final ImageView ivCharacter;

  @NonNull
  public final ImageView ivQueSign;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  /**
   * Bound from id middleOf1And2, not from an id matching this field's name.
   */
  @NonNull
  public final View middleDivider;

  /**
   * A nested binding, not a raw view: bind finds the child with id toolbar and hands it to
   * ToolbarTimerBinding.bind.
   */
  @NonNull
  public final ToolbarTimerBinding toolbar;

  @NonNull
  public final CustomTextView resultTitle;

  @NonNull
  public final CustomTextView resultMessage;

  @NonNull
  public final TextView rightCountText;

  @NonNull
  public final TextView wrongCountText;

  @NonNull
  public final CustomButton scoreCardButton;

  @NonNull
  public final CustomButton tryAgainButton;

  @NonNull
  public final View bubbleView;

  /**
   * Private, so only bind creates instances. The parameter order differs from the field
   * declaration order, so the argument list in bind must follow this signature position by
   * position; swapping two same-typed arguments such as the three guidelines would compile but
   * bind the wrong views.
   */
  private ActivityExamBinding(@NonNull RelativeLayout rootView, @NonNull CustomButton btnNext,
      @NonNull CustomButton btnStart, @NonNull CardView cvInstructions,
      @NonNull CardView cvQuestions, @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull Guideline guideline3, @NonNull ImageRadioButton irbOption1,
      @NonNull ImageRadioButton irbOption2, @NonNull ImageRadioButton irbOption3,
      @NonNull ImageRadioButton irbOption4, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivBubble, @NonNull ImageView ivCharacter, @NonNull ImageView ivQueSign,
      @NonNull RelativeLayout layoutBannerAd, @NonNull RelativeLayout layoutBannerAdMob,
      @NonNull LinearLayout layoutBannerFB, @NonNull FlexboxLayout layoutButtons,
      @NonNull RelativeLayout layoutExam, @NonNull RelativeLayout layoutExamFooter,
      @NonNull LinearLayout layoutOptions, @NonNull LinearLayout layoutQuestion,
      @NonNull ConstraintLayout layoutResult, @NonNull RelativeLayout contentLayout,
      @NonNull View middleDivider, @NonNull ScrollView instructionsScroll,
      @NonNull ScrollView questionsScroll, @NonNull ToolbarTimerBinding toolbar,
      @NonNull CustomButton homeButton, @NonNull CustomTextView instructionsTitle,
      @NonNull CustomTextView instructionsMessage, @NonNull CustomTextView questionText,
      @NonNull CustomTextView resultMessage, @NonNull CustomTextView resultTitle,
      @NonNull TextView rightCountText, @NonNull CustomButton scoreCardButton,
      @NonNull CustomButton tryAgainButton, @NonNull TextView wrongCountText,
      @NonNull View bubbleView) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnStart = btnStart;
    this.cvInstructions = cvInstructions;
    this.cvQuestions = cvQuestions;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.irbOption1 = irbOption1;
    this.irbOption2 = irbOption2;
    this.irbOption3 = irbOption3;
    this.irbOption4 = irbOption4;
    this.ivBookmark = ivBookmark;
    this.ivBubble = ivBubble;
    this.ivCharacter = ivCharacter;
    this.ivQueSign = ivQueSign;
    this.layoutBannerAd = layoutBannerAd;
    this.layoutBannerAdMob = layoutBannerAdMob;
    this.layoutBannerFB = layoutBannerFB;
    this.layoutButtons = layoutButtons;
    this.layoutExam = layoutExam;
    this.layoutExamFooter = layoutExamFooter;
    this.layoutOptions = layoutOptions;
    this.layoutQuestion = layoutQuestion;
    this.layoutResult = layoutResult;
    this.contentLayout = contentLayout;
    this.middleDivider = middleDivider;
    this.instructionsScroll = instructionsScroll;
    this.questionsScroll = questionsScroll;
    this.toolbar = toolbar;
    this.homeButton = homeButton;
    this.instructionsTitle = instructionsTitle;
    this.instructionsMessage = instructionsMessage;
    this.questionText = questionText;
    this.resultMessage = resultMessage;
    this.resultTitle = resultTitle;
    this.rightCountText = rightCountText;
    this.scoreCardButton = scoreCardButton;
    this.tryAgainButton = tryAgainButton;
    this.wrongCountText = wrongCountText;
    this.bubbleView = bubbleView;
  }

  /**
   * Gives the RelativeLayout that was inflated or passed to bind, for use as an activity's content
   * view.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent while leaving attachment to the explicit step below.
    View root = inflater.inflate(R.layout.activity_exam, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the new root whether or not it was attached, so a layout missing a required
    // id fails here before the caller receives anything.
    return bind(root);
  }

  /**
   * Also usable on a root that was inflated elsewhere. That root must be a RelativeLayout, because
   * the casts near the end of the lookups require it.
   */
  @NonNull
  public static ActivityExamBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break from any check jumps past the return to the lines after this block, with id still
    // holding the lookup that failed. Those trailing lines therefore run only on failure. For
    // example, if btnNext and btnStart are found but cvInstructions is not, id equals
    // R.id.cvInstructions at the break, and no later lookup is tried.
    missingId: {
      id = R.id.btnNext;
      CustomButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnStart;
      CustomButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.cvInstructions;
      CardView cvInstructions = ViewBindings.findChildViewById(rootView, id);
      if (cvInstructions == null) {
        break missingId;
      }

      id = R.id.cvQuestions;
      CardView cvQuestions = ViewBindings.findChildViewById(rootView, id);
      if (cvQuestions == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.irbOption1;
      ImageRadioButton irbOption1 = ViewBindings.findChildViewById(rootView, id);
      if (irbOption1 == null) {
        break missingId;
      }

      id = R.id.irbOption2;
      ImageRadioButton irbOption2 = ViewBindings.findChildViewById(rootView, id);
      if (irbOption2 == null) {
        break missingId;
      }

      id = R.id.irbOption3;
      ImageRadioButton irbOption3 = ViewBindings.findChildViewById(rootView, id);
      if (irbOption3 == null) {
        break missingId;
      }

      id = R.id.irbOption4;
      ImageRadioButton irbOption4 = ViewBindings.findChildViewById(rootView, id);
      if (irbOption4 == null) {
        break missingId;
      }

      id = R.id.ivBookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.ivBubble;
      ImageView ivBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivBubble == null) {
        break missingId;
      }

      id = R.id.ivCharacter;
      ImageView ivCharacter = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacter == null) {
        break missingId;
      }

      id = R.id.ivQueSign;
      ImageView ivQueSign = ViewBindings.findChildViewById(rootView, id);
      if (ivQueSign == null) {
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
      FlexboxLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layoutExam;
      RelativeLayout layoutExam = ViewBindings.findChildViewById(rootView, id);
      if (layoutExam == null) {
        break missingId;
      }

      id = R.id.layoutExamFooter;
      RelativeLayout layoutExamFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutExamFooter == null) {
        break missingId;
      }

      id = R.id.layoutOptions;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.layoutQuestion;
      LinearLayout layoutQuestion = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestion == null) {
        break missingId;
      }

      id = R.id.layoutResult;
      ConstraintLayout layoutResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutResult == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a RelativeLayout raises
      // ClassCastException here instead of the missing-view message.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.middleOf1And2;
      View middleDivider = ViewBindings.findChildViewById(rootView, id);
      if (middleDivider == null) {
        break missingId;
      }

      id = R.id.svInstructions;
      ScrollView instructionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (instructionsScroll == null) {
        break missingId;
      }

      id = R.id.svQuestions;
      ScrollView questionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (questionsScroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Held as a plain View first because it is only a container; its typed children are resolved
      // by the nested binding on the next step.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a real view.
      ToolbarTimerBinding binding_toolbar = ToolbarTimerBinding.bind(toolbar);

      id = R.id.tvHome;
      CustomButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.tvInstructions;
      CustomTextView instructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (instructionsTitle == null) {
        break missingId;
      }

      id = R.id.tvInstructionsMessage;
      CustomTextView instructionsMessage = ViewBindings.findChildViewById(rootView, id);
      if (instructionsMessage == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      CustomTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.tvResultMessage;
      CustomTextView resultMessage = ViewBindings.findChildViewById(rootView, id);
      if (resultMessage == null) {
        break missingId;
      }

      id = R.id.tvResultTitle;
      CustomTextView resultTitle = ViewBindings.findChildViewById(rootView, id);
      if (resultTitle == null) {
        break missingId;
      }

      id = R.id.tvRightCount;
      TextView rightCountText = ViewBindings.findChildViewById(rootView, id);
      if (rightCountText == null) {
        break missingId;
      }

      id = R.id.tvScoreCard;
      CustomButton scoreCardButton = ViewBindings.findChildViewById(rootView, id);
      if (scoreCardButton == null) {
        break missingId;
      }

      id = R.id.tvTryAgain;
      CustomButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      id = R.id.tvWrongCount;
      TextView wrongCountText = ViewBindings.findChildViewById(rootView, id);
      if (wrongCountText == null) {
        break missingId;
      }

      id = R.id.viewBubble;
      View bubbleView = ViewBindings.findChildViewById(rootView, id);
      if (bubbleView == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through contentLayout, as a named field, so both
      // refer to one view.
      return new ActivityExamBinding((RelativeLayout) rootView, btnNext, btnStart, cvInstructions,
          cvQuestions, guideline1, guideline2, guideline3, irbOption1, irbOption2, irbOption3,
          irbOption4, ivBookmark, ivBubble, ivCharacter, ivQueSign, layoutBannerAd,
          layoutBannerAdMob, layoutBannerFB, layoutButtons, layoutExam, layoutExamFooter,
          layoutOptions, layoutQuestion, layoutResult, contentLayout, middleDivider,
          instructionsScroll, questionsScroll, binding_toolbar, homeButton, instructionsTitle,
          instructionsMessage, questionText, resultMessage, resultTitle, rightCountText,
          scoreCardButton, tryAgainButton, wrongCountText, bubbleView);
    }
    // Reached only by a break. getResourceName turns the recorded int id into a readable name of
    // the form package:id/entry, so a missing tvQuestion is reported as something ending in
    // ":id/tvQuestion".
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the resource name; no partially filled binding
    // is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
