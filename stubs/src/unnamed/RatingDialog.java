// Stand-in for the rating dialog library (codemybrainsout-style RatingDialog and its Builder): a plain
// dialog with the icon, title and a star bar. A rating at or above the threshold goes to the submit
// listener (or opens the store URL); a lower one opens the feedback form, whose text goes to the feedback listener. The two
// buttons call the negative listener (or close) and close. Colours are colour resource ids.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class RatingDialog extends Dialog {
    private final Builder builder;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showRating();
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    private Button button(String text, int colorRes) {
        Button button = new Button(getContext());
        button.setText(text);
        if (colorRes != 0) {
            button.setTextColor(color(colorRes));
        }
        return button;
    }

    private void showRating() {
        LinearLayout layout = column();
        if (builder.icon != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(builder.icon);
            layout.addView(icon);
        }
        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        if (builder.titleColor != 0) {
            title.setTextColor(color(builder.titleColor));
        }
        layout.addView(title);
        RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getContext());
        Button negative = button(builder.negativeText, builder.negativeColor);
        Button neutral = button(builder.neutralText, builder.neutralColor);
        buttons.addView(negative);
        buttons.addView(neutral);
        layout.addView(buttons);
        setContentView(layout);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (builder.ratingChangedListener != null) {
                    builder.ratingChangedListener.onRatingChanged(rating, rating >= builder.threshold);
                }
                if (rating >= builder.threshold) {
                    if (builder.submitListener != null) {
                        builder.submitListener.onSubmit(RatingDialog.this, rating, true);
                    } else {
                        if (builder.storeUrl != null) {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.storeUrl))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        dismiss();
                    }
                } else {
                    showFeedback();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.negativeListener != null) {
                    builder.negativeListener.onNegative(RatingDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showFeedback() {
        LinearLayout layout = column();
        TextView title = new TextView(getContext());
        title.setText(builder.feedbackTitle);
        if (builder.descriptionColor != 0) {
            title.setTextColor(color(builder.descriptionColor));
        }
        layout.addView(title);
        final EditText feedback = new EditText(getContext());
        feedback.setHint(builder.feedbackHint);
        feedback.setMinLines(3);
        layout.addView(feedback, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getContext());
        Button submit = button(builder.submitText, builder.feedbackColor);
        Button cancel = button(builder.cancelText, 0);
        buttons.addView(submit);
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    feedback.setError(builder.feedbackHint);
                    return;
                }
                if (builder.feedbackListener != null) {
                    builder.feedbackListener.onFeedback(text);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        private float threshold = 1f;
        private String title, negativeText, neutralText, feedbackTitle, feedbackHint, submitText, cancelText, storeUrl;
        private int titleColor, negativeColor, neutralColor, descriptionColor, feedbackColor;
        private OnSubmitListener submitListener;
        private OnNegativeListener negativeListener;
        private OnRatingChangedListener ratingChangedListener;
        private OnFeedbackListener feedbackListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNeutralText(String text) {
            this.neutralText = text;
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            this.negativeColor = colorRes;
            return this;
        }

        public Builder setNeutralColor(int colorRes) {
            this.neutralColor = colorRes;
            return this;
        }

        public Builder setDescriptionColor(int colorRes) {
            this.descriptionColor = colorRes;
            return this;
        }

        public Builder setFeedbackTitle(String text) {
            this.feedbackTitle = text;
            return this;
        }

        public Builder setFeedbackHint(String text) {
            this.feedbackHint = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setFeedbackColor(int colorRes) {
            this.feedbackColor = colorRes;
            return this;
        }

        public Builder setStoreUrl(String url) {
            this.storeUrl = url;
            return this;
        }

        public Builder setOnRatingSubmitListener(OnSubmitListener listener) {
            this.submitListener = listener;
            return this;
        }

        public Builder setOnNegativeListener(OnNegativeListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnRatingChangedListener(OnRatingChangedListener listener) {
            this.ratingChangedListener = listener;
            return this;
        }

        public Builder setOnFeedbackListener(OnFeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        public RatingDialog create() {
            return new RatingDialog(this);
        }

        public interface OnSubmitListener {
            void onSubmit(RatingDialog dialog, float rating, boolean thresholdCleared);
        }

        public interface OnNegativeListener {
            void onNegative(RatingDialog dialog);
        }

        public interface OnRatingChangedListener {
            void onRatingChanged(float rating, boolean thresholdCleared);
        }

        public interface OnFeedbackListener {
            void onFeedback(String feedback);
        }
    }
}
