/*
 * Stand-in for the GuideView library, which no registry reachable here serves: a dimmed layer over
 * the whole screen with a title and a text about the target view; a touch anywhere dismisses it
 * and tells the listener. Only what the app calls.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the GuideView library, which highlights the target view, this stub never draws or points
 * at the target; it only hands the target to the listener on dismiss.
 */
public class GuideView extends FrameLayout {

    public enum DismissType { anywhere }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final TextView title;
    private final TextView content;
    private View targetView;
    private GuideListener guideListener;

    private GuideView(Context context) {
        super(context);
        setBackgroundColor(0xB0000000);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(32, 32, 32, 32);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        card.addView(title);
        card.addView(content);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (guideListener != null) {
            guideListener.onDismiss(targetView);
        }
    }

    public static class Builder {
        private final GuideView guideView;

        public Builder(Context context) {
            guideView = new GuideView(context);
        }

        public Builder setTitle(String text) {
            guideView.title.setText(text);
            return this;
        }

        public Builder setContentText(String text) {
            guideView.content.setText(text);
            return this;
        }

        /**
         * The argument is ignored in this stub, so a touch anywhere always dismisses, whereas the
         * library dismisses according to the type given.
         */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setTargetView(View view) {
            guideView.targetView = view;
            return this;
        }

        public Builder setContentTextSize(int size) {
            guideView.content.setTextSize(size);
            return this;
        }

        public Builder setTitleTextSize(int size) {
            guideView.title.setTextSize(size);
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            guideView.guideListener = listener;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
