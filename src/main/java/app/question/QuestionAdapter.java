/*
 * Feeds a RecyclerView from a list of Question items, where each item's view type picks either a
 * question row or a native ad row. Question rows show the number, a sign image looked up by
 * drawable name, the answer and a bookmark icon. A bookmark tap reports the position and the
 * opposite of the item's current flag through AdapterListener; the adapter itself changes nothing.
 * An ad row waits for its first layout, checks the consent manager, and if allowed loads one
 * native ad into its TemplateView. The holders are inner classes and share the adapter's context,
 * list, listener and consent manager.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ConsentManager;
import app.support.SessionManager;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Question;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Uses the raw adapter type, so holders come in as the base ViewHolder and onBindViewHolder sorts
 * them with instanceof.
 */
public final class QuestionAdapter extends RecyclerView.Adapter {
   private final Context context;
   private final int languageId;
   /**
    * A raw list whose elements are cast to Question on each read. Any other element type throws
    * ClassCastException at getItemViewType or bind.
    */
   private final ArrayList questions;
   private final AdapterListener listener;
   /**
    * Replaced with a new SessionManager each time an ad row starts a load.
    */
   private SessionManager sessionManager;
   private final ConsentManager consentManager;

   /**
    * Every argument except languageId must be non-null, or the Kotlin intrinsics throw at
    * construction. The list is kept by reference, so a caller that changes it must send the
    * matching notify calls before the next layout.
    */
   public QuestionAdapter(Context context, int languageId, ArrayList questionList, AdapterListener listener, final ConsentManager googleMobileAdsConsentManager) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(questionList, "questionList");
      Intrinsics.checkNotNullParameter(listener, "listener");
      Intrinsics.checkNotNullParameter(googleMobileAdsConsentManager, "googleMobileAdsConsentManager");
      this.context = context;
      this.languageId = languageId;
      this.questions = questionList;
      this.listener = listener;
      this.consentManager = googleMobileAdsConsentManager;
   }

   @Override
   public int getItemCount() {
      // Reads the shared list live, so the count follows any change the caller makes to it.
      return this.questions.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Returns the item's own type. In onCreateViewHolder the values 1 and 2 select the ad layout
      // and every other value selects the question layout.
      return ((Question) questions.get(position)).getViewType();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // Negative positions skip binding entirely.
      if (position >= 0) {
         // An ad holder asks for an ad only once, from its first layout. A recycled ad holder
         // bound to another ad position keeps showing the ad it already has.
         if (holder instanceof QuestionAdapter.AdViewHolder) {
            // Ad rows load their content on their own.
         } else if (holder instanceof QuestionAdapter.QuestionViewHolder) {
            final QuestionAdapter.QuestionViewHolder questionHolder = (QuestionAdapter.QuestionViewHolder) holder;
            // The list is read at the bound position, so the list and the adapter's notifications
            // must agree on indexes.
            Object item = this.questions.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "get(...)");
            questionHolder.bind((Question)item);
         }
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      RecyclerView.ViewHolder viewHolder;
      LayoutInflater inflater;
      View viewAt;
      // Case 1 falls through to case 2, so both share the ad layout.
      switch(viewType) {
         case 1:
         case 2:
            inflater = LayoutInflater.from(parent.getContext());
            viewAt = inflater.inflate(R.layout.layout_native_ad_qb_admob_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(viewAt, "inflate(...)");
            viewHolder = new QuestionAdapter.AdViewHolder(viewAt);
            break;
         default:
            inflater = LayoutInflater.from(parent.getContext());
            viewAt = inflater.inflate(R.layout.layout_sign_question_list_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(viewAt, "inflate(...)");
            viewHolder = new QuestionAdapter.QuestionViewHolder(viewAt);
      }

      return viewHolder;
   }

   /**
    * An inner class, so bind and onClick read the adapter's context, questions and listener
    * directly.
    */
   private final class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private TextView questionNoText;
      private TextView answerText;
      private TextView questionNoSubText;
      private TextView answerSubText;
      private ImageView questionSignImage;
      private ImageView bookmarkImage;
      private ImageView questionSignSub1;
      private ImageView questionSignSub2;
      private ImageView questionSignSub3;
      private ImageView bookmarkSubImage;
      private LinearLayout mainLayout;
      private LinearLayout subLayout;

      public QuestionViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         // Each view is checked as soon as it is found, so a layout missing any of these ids
         // throws when the holder is created, not later during binding.
         View view = itemView.findViewById(R.id.tvQueNo);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.questionNoText = (TextView)view;
         view = itemView.findViewById(R.id.tvAnswer);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.answerText = (TextView)view;
         view = itemView.findViewById(R.id.tvQueNoSub);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.questionNoSubText = (TextView)view;
         view = itemView.findViewById(R.id.tvAnswerSub);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.answerSubText = (TextView)view;
         view = itemView.findViewById(R.id.ivQueSign);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.questionSignImage = (ImageView)view;
         view = itemView.findViewById(R.id.ivBookmark);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.bookmarkImage = (ImageView)view;
         view = itemView.findViewById(R.id.ivQueSignSub1);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.questionSignSub1 = (ImageView)view;
         view = itemView.findViewById(R.id.ivQueSignSub2);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.questionSignSub2 = (ImageView)view;
         view = itemView.findViewById(R.id.ivQueSignSub3);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.questionSignSub3 = (ImageView)view;
         view = itemView.findViewById(R.id.ivBookmarkSub);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.bookmarkSubImage = (ImageView)view;
         view = itemView.findViewById(R.id.layoutMain);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.mainLayout = (LinearLayout)view;
         view = itemView.findViewById(R.id.layoutSub);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.subLayout = (LinearLayout)view;
         // Three views share this listener. onClick acts only on the two bookmark ids, so a tap on
         // the main layout reaches the default branch and does nothing.
         this.bookmarkImage.setOnClickListener(this);
         this.bookmarkSubImage.setOnClickListener(this);
         this.mainLayout.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         Intrinsics.checkNotNullParameter(v, "v");
         switch(v.getId()) {
            case R.id.ivBookmark:
            case R.id.ivBookmarkSub:
               // getAdapterPosition returns NO_POSITION, which is -1, while the item is being
               // removed or updates are pending. Without this check, questions.get(-1) would
               // throw.
               if (this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                  // Sends the negated flag. For example, a bookmarked item at position 4 produces
                  // onBookmarkToggled(4, false). The icon changes only after the item is updated
                  // and rebound.
                  listener.onBookmarkToggled(this.getAdapterPosition(), !((Question)questions.get(this.getAdapterPosition())).isBookmarked());
               }
               break;
            default:
         }

      }

      /**
       * Holders are recycled, so each call sets the visibility of both layouts. A holder that last
       * showed the other layout then shows only the correct one.
       */
      public final void bind(Question question) {
         Intrinsics.checkNotNullParameter(question, "question");
         int defaultBookmarkResource = R.drawable.ic_bookmark_default;
         // These questions show three signs instead of one.
         if (question.getQuesId() != 11529 && question.getQuesId() != 11679 && question.getQuesId() != 2165) {
            // Single-sign layout. The number gets a trailing period, so question 7 shows as "7.".
            this.mainLayout.setVisibility(View.VISIBLE);
            this.subLayout.setVisibility(View.GONE);
            this.questionNoText.setText(question.getQuesNo() + ".");
            // getIdentifier resolves the question's image name to a drawable id in this app's
            // package. It returns 0 when no drawable has that name.
            this.questionSignImage.setImageResource(context.getResources().getIdentifier(question.getQuestionImageUrl(),
                    "drawable", context.getPackageName()));
            this.answerText.setText(question.getAnswer());
            // The highlighted icon is used only when the item is bookmarked; otherwise the default
            // resource is used.
            bookmarkImage.setImageResource(question.isBookmarked() ?
                    R.drawable.ic_bookmark_highlighted : defaultBookmarkResource);
         } else {
            // Three-sign layout. The three drawable names are fixed, so every question on this
            // branch shows the same signs and only its number, answer and bookmark state differ.
            this.mainLayout.setVisibility(View.GONE);
            this.subLayout.setVisibility(View.VISIBLE);
            this.questionNoSubText.setText(question.getQuesNo() + ".");
            questionSignSub1.setImageResource(context.getResources().getIdentifier("img40",
                    "drawable", context.getPackageName()));
            questionSignSub2.setImageResource(context.getResources().getIdentifier("img39",
                    "drawable", context.getPackageName()));
            questionSignSub3.setImageResource(context.getResources().getIdentifier("img34",
                    "drawable", context.getPackageName()));
            this.answerSubText.setText(question.getAnswer());
            bookmarkSubImage.setImageResource(question.isBookmarked() ?
                    R.drawable.ic_bookmark_highlighted : defaultBookmarkResource);
         }
      }
   }

   /**
    * An inner class, so it can read the adapter's consent manager and context, and write its
    * sessionManager, when loading.
    */
   final class AdViewHolder extends RecyclerView.ViewHolder {
      private TemplateView adView;

      public AdViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         View view = itemView.findViewById(R.id.unifiedAD);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.adView = (TemplateView)view;
         // Defers the load until the view's first global layout. The listener removes itself
         // before anything else, so the callback runs once per holder. If consent does not allow
         // ads at that moment, this holder never requests one.
         this.adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
               @Override
               public void onGlobalLayout() {
                  AdViewHolder.this.getAdView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  if (consentManager.canRequestAds()) {
                     loadNativeAd();
                  }
               }
            });
      }

      /**
       * Each call builds a SessionManager from the adapter's context, stores it in the shared
       * field, and takes the native ad unit id from it.
       */
      private final void loadNativeAd() {
         sessionManager = new SessionManager(context);

         AdLoader.Builder builder = new AdLoader.Builder(context, sessionManager.getNativeAdUnitId());
         // The loaded ad goes into whichever row this holder is bound to when the callback
         // arrives.
         builder.forNativeAd((nativeAd) -> {
            populateAd(QuestionAdapter.this, AdViewHolder.this, nativeAd);
         })
                 .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                       // The row simply stays without an ad.
                    }
                 })
                 .withNativeAdOptions(new NativeAdOptions.Builder().build());

         AdLoader adLoader = builder.build();
         Intrinsics.checkNotNullExpressionValue(adLoader, "build(...)");
         // Sends a default request with no extra targeting. The result arrives through the
         // callbacks registered above.
         adLoader.loadAd(new AdRequest.Builder().build());
      }

      /**
       * Static, so the adapter and holder are passed in explicitly. The white background style is
       * applied before the ad is set, so the template draws the ad with that style.
       */
      private static final void populateAd(final QuestionAdapter adapter, final AdViewHolder holder, NativeAd nativeAd) {
         Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
         NativeTemplateStyle styles = (new NativeTemplateStyle.Builder()).withMainBackgroundColor(new ColorDrawable(ContextCompat.getColor(adapter.context, R.color.appColorWhite))).build();
         holder.adView.setStyles(styles);
         holder.adView.setNativeAd(nativeAd);
      }

      /**
       * Used by the layout callback to reach the view's tree observer and remove itself.
       */
      public final TemplateView getAdView() {

         return this.adView;
      }
   }

   /**
    * Has a single callback. It receives the adapter position and the bookmark state the user asked
    * for, not the item's current state.
    */
   public interface AdapterListener {

      void onBookmarkToggled(int questionPosition, boolean isQueBookmarked);
   }
}
