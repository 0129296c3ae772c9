/*
 * Feeds a RecyclerView from a list of Question entries, where each entry's own view type decides
 * whether its row shows a question or a native ad. Question rows show the number and text, the
 * answer, an optional sign picture looked up by drawable name, and a bookmark icon. A tap on the
 * bookmark reports the row position and the opposite of the current flag to the BookmarkListener;
 * the adapter itself changes no entry and refreshes no row. Ad rows wait for their first layout
 * pass, ask the ConsentManager whether ads may be requested, then load one native ad with an ad
 * unit id read from SessionManager and show it in a TemplateView.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Question;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import app.support.ConsentManager;
import app.support.SessionManager;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;

public final class QuestionListAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose entries are all cast to Question; the caller's list is stored as given, so
     * the same entries drive view types, binding and bookmark clicks, and changes the caller makes
     * show up after it notifies the adapter.
     */
    private final ArrayList questionList;
    
    private final int languageId;
    private final Context context;
    
    private final BookmarkListener listener;
    private final ConsentManager consentManager;
    /**
     * Set only when an ad row loads, and replaced by a new SessionManager on each load; all ad
     * holders of this adapter share this one field.
     */
    private SessionManager sessionManager;
    
    /**
     * Context, list, listener and consent manager are checked for null here and fail at
     * construction; languageId is stored without a check.
     */
    public QuestionListAdapter(Context context, int languageId, ArrayList questionList, BookmarkListener listener, ConsentManager googleMobileAdsConsentManager) {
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
        // The entry decides its row kind: in onCreateViewHolder a value of 1 or 2 gives an ad row
        // and any other value a question row, e.g. 0 gives a question row.
        return ((Question) questionList.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (position >= 0) {
            // Ad holders get nothing on bind: their ad is requested only from the layout listener
            // set in their constructor, so a recycled ad row keeps whatever ad it already shows.
            if (holder instanceof AdViewHolder) {
            } else if (holder instanceof QuestionViewHolder) {
                QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                Object obj = questionList.get(position);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                questionViewHolder.bind((Question) obj);
            }
        }
        
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        Intrinsics.checkNotNullParameter(parent, "parent");
        // View types 1 and 2 are native ad rows, anything else is a question row
        if (viewType != 1) {
            // Types 1 and 2 inflate the same ad layout; as RecyclerView pools holders by view
            // type, the two numbers still keep separate pools.
            if (viewType != 2) {
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_sign_question_list_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
                return new QuestionViewHolder(inflate);
            } else {
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_native_ad_qb_admob_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
                return new AdViewHolder(inflate);
            }
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_native_ad_qb_admob_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
            return new AdViewHolder(inflate);
        }
        
    }

    /**
     * Callback for bookmark taps: pos is the adapter position of the row and isBookmarked the
     * state asked for, which is the inverse of the entry's current flag.
     */
    public interface BookmarkListener {
        void onQuestionListBookmarkToggled(int pos, boolean isBookmarked);
    }

    /**
     * Holds the views of one question row and serves as the click listener for both the bookmark
     * icon and the row layout.
     */
    private final class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView questionText;
        private TextView answerText;
        private ImageView questionSign;
        private ImageView bookmarkIcon;
        private LinearLayout questionLayout;
    
        public QuestionViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View textview = itemView.findViewById(R.id.tvQuestion);
            Intrinsics.checkNotNullExpressionValue(textview, "findViewById(...)");
            questionText = (TextView) textview;
            View textviewans = itemView.findViewById(R.id.tvAnswer);
            Intrinsics.checkNotNullExpressionValue(textviewans, "findViewById(...)");
            answerText = (TextView) textviewans;
            View imageviewsign = itemView.findViewById(R.id.ivQueSign);
            Intrinsics.checkNotNullExpressionValue(imageviewsign, "findViewById(...)");
            questionSign = (ImageView) imageviewsign;
            View imageviewbookmark = itemView.findViewById(R.id.ivBookmark);
            Intrinsics.checkNotNullExpressionValue(imageviewbookmark, "findViewById(...)");
            bookmarkIcon = (ImageView) imageviewbookmark;
            View linearlayout = itemView.findViewById(R.id.layoutNoSignQuestion);
            Intrinsics.checkNotNullExpressionValue(linearlayout, "findViewById(...)");
            questionLayout = (LinearLayout) linearlayout;
            // Both views route to onClick, which checks the view id, so only the bookmark icon
            // produces a listener callback.
            bookmarkIcon.setOnClickListener(this);
            questionLayout.setOnClickListener(this);
        }
        
        public final void bind(Question question) {
            Intrinsics.checkNotNullParameter(question, "question");
            // Shows number and text joined by ". ", e.g. number 7 and text "Stop?" give "7.
            // Stop?".
            questionText.setText(question.getQuesNo() + ". " + question.getQuestion());
            answerText.setText(question.getAnswer());
            
            // The image field holds a drawable resource name, not a URL. A null or empty name, or
            // one matched against "NULL", hides the sign.
            if (question.getQuestionImageUrl() == null || Intrinsics.areEqual(question.getQuestionImageUrl(), "")) {
                questionSign.setVisibility(View.GONE);
            } else {
                String questionImageUrl = question.getQuestionImageUrl();
                Intrinsics.checkNotNull(questionImageUrl);
                if (StringsKt.equals(questionImageUrl, "NULL", true)) {
                    questionSign.setVisibility(View.GONE);
                } else {
                    questionSign.setVisibility(View.VISIBLE);
                    
                    // getIdentifier looks the name up among this package's drawable resources and
                    // returns 0 when no drawable has that name.
                    questionSign.setImageResource(context.getResources().getIdentifier(question.getQuestionImageUrl(), "drawable", context.getPackageName()));
                }
            }
            // The icon is set on every bind, since a recycled row would otherwise keep the
            // bookmark state of the entry it showed before.
            bookmarkIcon.setImageResource(question.isBookmarked() ? R.drawable.ic_bookmark_highlighted : R.drawable.ic_bookmark_default);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            if (v.getId() == R.id.ivBookmark) {
                // getAdapterPosition returns NO_POSITION while the row has no current place in the
                // adapter; skipping then keeps the list from being read at that index.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                    // The new state is the inverse of the flag read at click time from the list
                    // entry at the current position, not from the Question last bound.
                    listener.onQuestionListBookmarkToggled(getAdapterPosition(), !((Question) questionList.get(getAdapterPosition())).isBookmarked());
                }
            }
        }
    }

    /**
     * Holder for an ad row; it requests at most one native ad in its lifetime, because loadAd is
     * only reached from a layout listener that removes itself on its first call.
     */
    final class AdViewHolder extends RecyclerView.ViewHolder {
        private TemplateView templateView;
    
        public AdViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.unifiedAD);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            templateView = (TemplateView) findViewById;
            // Loads the ad once the view has been laid out, and only if ads may be requested
            templateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before the consent check, so later layouts never ask
                    // again; if ads may not be requested at that first layout, this row stays
                    // without an ad.
                    getTemplateView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (consentManager.canRequestAds()) {
                        loadAd();
                    }
                }
            });
        }

        private final void loadAd() {
            // Overwrites the adapter's shared sessionManager field with a fresh instance on each
            // load, then reads the native ad unit id from it.
            sessionManager = new SessionManager(context);
            String adUnitId = sessionManager.getNativeAdUnitId();

            // Each native ad the loader delivers goes to applyNativeAd; the AdListener overrides
            // no method, so load events get only its default behaviour.
            AdLoader loader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd((ad) -> applyNativeAd(ad))
                .withAdListener(new AdListener() {
                }).build();
            Intrinsics.checkNotNullExpressionValue(loader, "build(...)");

            // Sends a default request; the ad arrives later, through the forNativeAd callback.
            loader.loadAd(new AdRequest.Builder().build());
        }

        private final void applyNativeAd(NativeAd nativeAd) {
            Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
            // Styles the template with the app's white colour as main background, then hands it
            // the ad to display.
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(androidx.core.content.ContextCompat.getColor(context, R.color.appColorWhite)))
                .build();
            templateView.setStyles(styles);
            templateView.setNativeAd(nativeAd);
        }

        /**
         * Used by the layout listener to reach the view it was registered on, so it can remove
         * itself.
         */
        public final TemplateView getTemplateView() {
            return templateView;
        }
    }
}
