// Stand-in for SpannableText's ITextListener (com.johnwa.spannabletext): a link in the text was
// tapped.
package com.johnwa.spannabletext;

public interface ITextListener {

    void onClickText(String url);
}
