/*
 * Lists the questions of a finished exam for review, each list entry's view type choosing between
 * a native ad row (type 1) and a review row. A review row shows the question text, an optional
 * sign picture, the option the user chose and, when that was wrong or missing, the correct option,
 * each as text or as a picture depending on whether the option's type is "Sign". The entry's
 * status picks the case and the status icon, and answer numbers are 1-based indexes into the
 * question's option list. Bookmark taps go to ReviewBookmarkListener with the position and the
 * wanted state; ad rows load one native ad after their first layout if consent allows.
 */
package app.question;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Option;
import com.selvitec.main.model.Question;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import app.support.ConsentManager;
import app.support.SessionManager;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;

public final class ReviewAdapter extends RecyclerView.Adapter {
    
    /**
     * Raw list whose entries are all cast to Question; besides the bound Question, bind also reads
     * the entry at getAdapterPosition() for answer numbers, so both must refer to the same entry.
     */
    private final ArrayList questionList;
    
    private final int languageId;
    
    private final Context context;
    
    private final ReviewBookmarkListener listener;
    private final ConsentManager consentManager;
    /**
     * Set only when an ad row loads, replaced on every load, and shared by all ad holders of this
     * adapter.
     */
    private SessionManager sessionManager;

    
    /**
     * Context, list, listener and consent manager are checked for null here; languageId is stored
     * without a check.
     */
    public ReviewAdapter(Context context, int languageId, ArrayList questionList, ReviewBookmarkListener listener, ConsentManager googleMobileAdsConsentManager) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(questionList, "questionList");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(googleMobileAdsConsentManager, "googleMobileAdsConsentManager");
        this.context = context;
        this.languageId = languageId;
        this.questionList = questionList;
        this.listener = listener;
        this.consentManager = googleMobileAdsConsentManager;
    }
    
    @Override
    public int getItemCount() {
        return questionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry decides the row kind: 1 gives an ad row and every other value a review row, so
        // type 2, an ad row in QuestionListAdapter, becomes a review row here.
        return ((Question) questionList.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (position >= 0) {
            // Ad holders are not bound: their ad is requested once from the layout listener in
            // their constructor, so a recycled ad row keeps the ad it already shows.
            if (holder instanceof ReviewAdViewHolder) {
            } else if (holder instanceof ReviewViewHolder) {
                ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
                Object obj = questionList.get(position);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                reviewViewHolder.bind((Question) obj);
            }
        }
        
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // View type 1 is a native ad row, anything else is a reviewed question
        if (viewType == 1) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_native_ad_review_exam_admob_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
            return new ReviewAdViewHolder(inflate);
        }
            View inflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_review_exam_list_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(...)");
            return new ReviewViewHolder(inflate2);
    }

    /**
     * Callback for bookmark taps: pos is the adapter position and isBookmarked the inverse of the
     * entry's current flag; the adapter neither changes the entry nor refreshes the row.
     */
    public interface ReviewBookmarkListener {
        void onBookmarkToggled(int pos, boolean isBookmarked);
    }

    /**
     * Holds one review row: question text and sign, the user's answer as text or picture, a
     * correct-answer block with its own text or picture, a status icon and a bookmark icon.
     */
    private final class ReviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView questionText;
        private TextView yourAnswerText;
        private TextView yourAnswerLabel;
        private TextView rightAnswerText;
        private ImageView questionSign;
        private ImageView statusIcon;
        private ImageView yourAnswerImage;
        private ImageView rightAnswerImage;
        private ImageView bookmarkIcon;
        private RelativeLayout rightAnswerLayout;
        private RelativeLayout questionLayout;
        private LinearLayout yourAnswerImageLayout;
        private LinearLayout rightAnswerImageLayout;
    
        public ReviewViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View textview = itemView.findViewById(R.id.tvQuestion);
            Intrinsics.checkNotNullExpressionValue(textview, "findViewById(...)");
            questionText = (TextView) textview;
            View textviewyourans = itemView.findViewById(R.id.tvYourAnswer);
            Intrinsics.checkNotNullExpressionValue(textviewyourans, "findViewById(...)");
            yourAnswerText = (TextView) textviewyourans;
            View textviewyouransstr = itemView.findViewById(R.id.tvYourAnswerStr);
            Intrinsics.checkNotNullExpressionValue(textviewyouransstr, "findViewById(...)");
            yourAnswerLabel = (TextView) textviewyouransstr;
            View textviewrightans = itemView.findViewById(R.id.tvRightAnswer);
            Intrinsics.checkNotNullExpressionValue(textviewrightans, "findViewById(...)");
            rightAnswerText = (TextView) textviewrightans;
            View imageviewsign = itemView.findViewById(R.id.ivQueSign);
            Intrinsics.checkNotNullExpressionValue(imageviewsign, "findViewById(...)");
            questionSign = (ImageView) imageviewsign;
            View imageviewstatus = itemView.findViewById(R.id.ivStatus);
            Intrinsics.checkNotNullExpressionValue(imageviewstatus, "findViewById(...)");
            statusIcon = (ImageView) imageviewstatus;
            View imageviewyourans = itemView.findViewById(R.id.ivYourAnsImage);
            Intrinsics.checkNotNullExpressionValue(imageviewyourans, "findViewById(...)");
            yourAnswerImage = (ImageView) imageviewyourans;
            View imageviewrightans = itemView.findViewById(R.id.ivRightAnsImage);
            Intrinsics.checkNotNullExpressionValue(imageviewrightans, "findViewById(...)");
            rightAnswerImage = (ImageView) imageviewrightans;
            View imageviewbookmark = itemView.findViewById(R.id.ivBookmark);
            Intrinsics.checkNotNullExpressionValue(imageviewbookmark, "findViewById(...)");
            bookmarkIcon = (ImageView) imageviewbookmark;
            View linearlayoutrightans = itemView.findViewById(R.id.layoutRightAnswer);
            Intrinsics.checkNotNullExpressionValue(linearlayoutrightans, "findViewById(...)");
            rightAnswerLayout = (RelativeLayout) linearlayoutrightans;
            View layoutquestion = itemView.findViewById(R.id.layoutQuestion);
            Intrinsics.checkNotNullExpressionValue(layoutquestion, "findViewById(...)");
            questionLayout = (RelativeLayout) layoutquestion;
            View layoutyourans = itemView.findViewById(R.id.layoutYourAnsImage);
            Intrinsics.checkNotNullExpressionValue(layoutyourans, "findViewById(...)");
            yourAnswerImageLayout = (LinearLayout) layoutyourans;
            View layoutrightans = itemView.findViewById(R.id.layoutRightAnsImage);
            Intrinsics.checkNotNullExpressionValue(layoutrightans, "findViewById(...)");
            rightAnswerImageLayout = (LinearLayout) layoutrightans;
            bookmarkIcon.setOnClickListener(this);
            // Both views route to onClick, which checks the view id, so only the bookmark icon
            // produces a listener callback.
            questionLayout.setOnClickListener(this);
        }
        
        public final void bind(Question question) {
            Intrinsics.checkNotNullParameter(question, "question");
            // The question is formatted through the que_sort_ string resource with the question
            // text as argument; unlike the question list, no number is prefixed here.
            questionText.setText(context.getString(R.string.que_sort_, question.getQuestion()));
            
            // The image field is a drawable resource name. A null or empty name, or one matched
            // against "NULL", hides the sign.
            if (question.getQuestionImageUrl() == null || Intrinsics.areEqual(question.getQuestionImageUrl(), "")) {
                questionSign.setVisibility(View.GONE);
            } else {
                String questionImageUrl = question.getQuestionImageUrl();
                Intrinsics.checkNotNull(questionImageUrl);
                if (StringsKt.equals(questionImageUrl, "NULL", true)) {
                    questionSign.setVisibility(View.GONE);
                } else {
                    questionSign.setVisibility(View.VISIBLE);
                    
                    // getIdentifier searches this package's drawable resources by name and returns
                    // 0 when none matches.
                    questionSign.setImageResource(context.getResources().getIdentifier(question.getQuestionImageUrl(), "drawable", context.getPackageName()));
                }
            }
            
            // Status 1: answered right, 2: answered wrong, 3: not answered
            if (questionList.size() > 0 && question.getOptionList().size() > 0) {
                // Only a picture answer colours the label; every other row gets the plain colour
                // back, as a recycled row may carry an earlier one.
                yourAnswerLabel.setTextColor(context.getResources().getColor(R.color.ans_text_color));
                if (question.getStatus() == 1) {
                    // Option numbers start at 1: answer number 3 reads index 2. A number of 0, or
                    // one above the option count, throws IndexOutOfBoundsException. The number
                    // comes from the list entry at getAdapterPosition(), while the options come from question.
                    String yourOptionType = ((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getMyAnsNo() - 1)).getOptionType();
                    // checkNotNull throws a NullPointerException if the chosen option has no type,
                    // so every option a user can pick must carry one.
                    Intrinsics.checkNotNull(yourOptionType);
                    // A type equal to "Sign", case ignored, selects the picture form: the answer
                    // text is hidden and the picture is looked up by the option's image name.
                    if (StringsKt.equals(yourOptionType, "Sign", true)) {
                        yourAnswerText.setVisibility(View.GONE);
                        yourAnswerImageLayout.setVisibility(View.VISIBLE);
                        
                        yourAnswerImage.setImageResource(context.getResources().getIdentifier(((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getMyAnsNo() - 1)).getOptionImageUrl(), "drawable", context.getPackageName()));
                        
                        // For a right picture answer the label turns green; for a right text
                        // answer the answer text itself turns green instead, while the label keeps
                        // the plain colour set above.
                        yourAnswerLabel.setTextColor(context.getResources().getColor(R.color.review_right_green));
                    } else {
                        yourAnswerText.setVisibility(View.VISIBLE);
                        yourAnswerImageLayout.setVisibility(View.GONE);
                        
                        TextView textView = yourAnswerText;
                        Context context2 = context;
                        ArrayList optionList = question.getOptionList();
                        Intrinsics.checkNotNull(optionList);
                        // your_ans_ wraps the chosen option's text, e.g. answer number 2 reads the
                        // option at index 1 and shows its text inside that string.
                        textView.setText(context2.getString(R.string.your_ans_, ((Option) optionList.get(((Question) questionList.get(getAdapterPosition())).getMyAnsNo() - 1)).getOption()));
                        
                        yourAnswerText.setTextColor(context.getResources().getColor(R.color.review_right_green));
                    }
                    // A right answer needs no separate correct-answer block, so it is hidden; a
                    // recycled row coming from a wrong or skipped entry would otherwise still show
                    // one.
                    rightAnswerLayout.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.ic_right_answer);
                    
                } else if (question.getStatus() == 2) {
                    // Wrong answer: the chosen option is found by the same 1-based answer number,
                    // which must lie between 1 and the option count or the lookup throws.
                    String yourOptionType = ((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getMyAnsNo() - 1)).getOptionType();
                    Intrinsics.checkNotNull(yourOptionType);
                    if (StringsKt.equals(yourOptionType, "Sign", true)) {
                        yourAnswerText.setVisibility(View.GONE);
                        yourAnswerImageLayout.setVisibility(View.VISIBLE);
                        
                        yourAnswerImage.setImageResource(context.getResources().getIdentifier(((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getMyAnsNo() - 1)).getOptionImageUrl(), "drawable", context.getPackageName()));
                        
                        yourAnswerLabel.setTextColor(context.getResources().getColor(R.color.ans_text_color));
                    } else {
                        yourAnswerText.setVisibility(View.VISIBLE);
                        yourAnswerImageLayout.setVisibility(View.GONE);
                        
                        yourAnswerText.setText(context.getString(R.string.your_ans_, ((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getMyAnsNo() - 1)).getOption()));
                        
                        // The wrong text answer gets the plain colour, overwriting any green left
                        // from a right answer this row showed before.
                        yourAnswerText.setTextColor(context.getResources().getColor(R.color.ans_text_color));
                    }
                    // Wrong and skipped entries both show the correct-answer block, filled below
                    // from the correct answer number.
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    
                    // The correct answer number is 1-based too: number 1 reads index 0, and 0 or a
                    // number above the option count throws IndexOutOfBoundsException.
                    String rightOptionType = ((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getCorrectAnswerNo() - 1)).getOptionType();
                    Intrinsics.checkNotNull(rightOptionType);
                    // Same "Sign" test as for the chosen answer: a picture option shows the image
                    // block and hides the text, a text option does the reverse.
                    if (StringsKt.equals(rightOptionType, "Sign", true)) {
                        rightAnswerImageLayout.setVisibility(View.VISIBLE);
                        rightAnswerText.setVisibility(View.GONE);
                        
                        rightAnswerImage.setImageResource(context.getResources().getIdentifier(((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getCorrectAnswerNo() - 1)).getOptionImageUrl(), "drawable", context.getPackageName()));
                    } else {
                        rightAnswerImageLayout.setVisibility(View.GONE);
                        rightAnswerText.setVisibility(View.VISIBLE);
                        
                        rightAnswerText.setText(context.getString(R.string.right_ans_, ((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getCorrectAnswerNo() - 1)).getOption()));
                    }
                    
                    // The wrong-answer icon replaces whatever status icon a recycled row carried.
                    statusIcon.setImageResource(R.drawable.ic_wrong_answer);
                } else if (question.getStatus() == 3) {
                    // Skipped question: the user's answer number is not read at all, so it need
                    // not be a valid option number; the text shows the not_answered string inside
                    // your_ans_.
                    yourAnswerText.setVisibility(View.VISIBLE);
                    yourAnswerImageLayout.setVisibility(View.GONE);
                    
                    yourAnswerText.setText(context.getString(R.string.your_ans_, context.getString(R.string.not_answered)));
                    
                    yourAnswerText.setTextColor(context.getResources().getColor(R.color.ans_text_color));
                    
                    
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    
                    // The correct option still needs a type here, as checkNotNull throws on a
                    // missing one, and its number must be between 1 and the option count.
                    String rightOptionType = ((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getCorrectAnswerNo() - 1)).getOptionType();
                    Intrinsics.checkNotNull(rightOptionType);
                    if (StringsKt.equals(rightOptionType, "Sign", true)) {
                        rightAnswerImageLayout.setVisibility(View.VISIBLE);
                        rightAnswerText.setVisibility(View.GONE);
                        
                        rightAnswerImage.setImageResource(context.getResources().getIdentifier(((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getCorrectAnswerNo() - 1)).getOptionImageUrl(), "drawable", context.getPackageName()));
                    } else {
                        rightAnswerImageLayout.setVisibility(View.GONE);
                        rightAnswerText.setVisibility(View.VISIBLE);
                        
                        rightAnswerText.setText(context.getString(R.string.right_ans_, ((Option) question.getOptionList().get(((Question) questionList.get(getAdapterPosition())).getCorrectAnswerNo() - 1)).getOption()));
                    }
                    
                    // The not-answered icon marks status 3; statuses 1 and 2 set their own icons
                    // above.
                    statusIcon.setImageResource(R.drawable.ic_not_answered);
                }
                
            }

            // Set on every bind, since a recycled row would otherwise keep the previous entry's
            // bookmark state.
            bookmarkIcon.setImageResource(question.isBookmarked() ? R.drawable.ic_bookmark_highlighted : R.drawable.ic_bookmark_default);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            if (v.getId() == R.id.ivBookmark) {
                // NO_POSITION means the row has no current place in the adapter; skipping then
                // keeps the list from being read at that index.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The new state is the inverse of the flag read at click time from the list
                    // entry at the current position.
                    listener.onBookmarkToggled(getAdapterPosition(), !((Question) questionList.get(getAdapterPosition())).isBookmarked());
                }
            }
        }
    }

    /**
     * Holder for an ad row; it requests at most one native ad in its lifetime, because loadAd is
     * only called from a layout listener that removes itself on first use.
     */
    final class ReviewAdViewHolder extends RecyclerView.ViewHolder {
        private TemplateView templateView;
    
        public ReviewAdViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.unifiedAD);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            templateView = (TemplateView) findViewById;
            // Loads the ad once the view has been laid out, and only if ads may be requested
            templateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before the consent check, so if ads may not be
                    // requested at the first layout this row never asks again and stays without an
                    // ad.
                    getTemplateView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (consentManager.canRequestAds()) {
                        loadAd();
                    }
                }
            });
        }
        private final void loadAd() {
            // Overwrites the adapter's shared sessionManager with a new instance, then reads the
            // native ad unit id from it.
            sessionManager = new SessionManager(context);
            String adUnitId = sessionManager.getNativeAdUnitId();

            // Each native ad the loader delivers is passed to applyNativeAd; the AdListener
            // overrides no method, so load events get only its default behaviour.
            AdLoader loader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(this::applyNativeAd)
                .withAdListener(new AdListener() {
                }).build();
            Intrinsics.checkNotNullExpressionValue(loader, "build(...)");

            // Sends a default request; the ad arrives later through the forNativeAd callback, not
            // as a return value.
            loader.loadAd(new AdRequest.Builder().build());
        }

        private final void applyNativeAd(NativeAd nativeAd) {
            Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
            // Styles the template with the app's white colour as main background, then gives it
            // the ad to display.
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(androidx.core.content.ContextCompat.getColor(context, R.color.appColorWhite)))
                .build();
            templateView.setStyles(styles);
            templateView.setNativeAd(nativeAd);
        }

        /**
         * Lets the layout listener reach the view it was registered on, so it can remove itself
         * there.
         */
        public final TemplateView getTemplateView() {
            return templateView;
        }
    }
}
