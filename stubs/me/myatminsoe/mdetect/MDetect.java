package me.myatminsoe.mdetect;

import android.content.Context;
import android.text.TextPaint;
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
        TextPaint paint = new TextView(context).getPaint();
        unicode = paint.measureText("\u1000") == paint.measureText("\u1000\u1039\u1000");
    }
}
