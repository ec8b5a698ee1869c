// Stand-in for the tooltip library (ViHtarb-style Tooltip and its Builder): a plain popup that shows the
// given text in a rounded dark box beside the anchor view and calls the dismiss listener when it closes.
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TooltipBuilder {
    private final PopupWindow popup;

    private TooltipBuilder(final Builder builder) {
        TextView text = new TextView(builder.anchor.getContext());
        text.setText(builder.text);
        text.setTextColor(Color.WHITE);
        int pad = (int) (8 * builder.anchor.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0333333);
        background.setCornerRadius(builder.cornerRadius);
        text.setBackground(background);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(builder.cancelable);
        popup.setFocusable(builder.cancelable);
        if (builder.dismissOnClick) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss();
                }
            }
        });
        if (builder.gravity == Gravity.TOP) {
            text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(builder.anchor, 0, -(builder.anchor.getHeight() + text.getMeasuredHeight()));
        } else {
            // Any gravity but TOP lands below the anchor here, START and END included, whereas the
            // tooltip library places START and END tooltips beside the anchor.
            popup.showAsDropDown(builder.anchor);
        }
    }

    public static class Builder {
        private final View anchor;
        private boolean cancelable;
        private boolean dismissOnClick;
        private float cornerRadius;
        private int gravity = Gravity.BOTTOM;
        private TooltipListener dismissListener;
        private CharSequence text;

        /** styleRes is the tooltip's style; this stand-in draws its own plain box. */
        public Builder(View anchor, int styleRes) {
            this.anchor = anchor;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        /** A Gravity value; the tooltip shows below the anchor unless it is Gravity.TOP. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOnDismissListener(TooltipListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public TooltipBuilder show() {
            return new TooltipBuilder(this);
        }
    }
}
