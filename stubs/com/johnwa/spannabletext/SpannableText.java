// Stand-in for SpannableText (com.johnwa.spannabletext): shows a text in a TextView with every
// occurrence of two target phrases as a link (in the given colour, underlined or not); tapping
// one hands its url to the listener.
package com.johnwa.spannabletext;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableText {

    private final Context mContext;
    private final ITextListener mListener;
    private String mText = "";
    private String[] mTargets = {};
    private String[] mUrls = {};
    private int mColor = Color.BLUE;
    private boolean mUnderline = true;

    public SpannableText(Context context, ITextListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setParam(String text, String target1, String target2, String url1, String url2) {
        mText = text == null ? "" : text;
        mTargets = new String[]{target1, target2};
        mUrls = new String[]{url1, url2};
    }

    /** colorRes: a colour resource. */
    public void setTargetStyle(int colorRes, boolean underline) {
        mColor = mContext.getColor(colorRes);
        mUnderline = underline;
    }

    public void setTextView(TextView textView) {
        SpannableString spannable = new SpannableString(mText);
        for (int i = 0; i < mTargets.length; i++) {
            String target = mTargets[i];
            if (target == null || target.isEmpty()) {
                continue;
            }
            String url = mUrls[i];
            for (int at = mText.indexOf(target); at >= 0; at = mText.indexOf(target, at + target.length())) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mListener.onClickText(url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(mColor);
                        ds.setUnderlineText(mUnderline);
                    }
                }, at, at + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
