package me.myatminsoe.mdetect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the MDetect library, which no registry serves: init measures whether the device
 * draws Burmese as Unicode (a stacked consonant takes no more room than one alone) and keeps the
 * answer.
 */
public final class MDetect {

    public static final MDetect INSTANCE = new MDetect();

    private boolean unicode = true;

    private MDetect() {
    }

    public void init(Context context) {
        TextView textView = new TextView(context);
        unicode = width(textView, "\u1000") == width(textView, "\u1000\u1039\u1000");
    }

    private static int width(TextView textView, String text) {
        textView.setText(text);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return textView.getMeasuredWidth();
    }
}
