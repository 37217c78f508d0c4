/*
 * ClickableSpan that paints its text background in one of two colors, switching to the visited
 * color after the first click, and passes clicks on to a listener.
 */
package com.iflytek.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    private View.OnClickListener clickListener;
    private View view;
    private String normalColor;
    private String visitedColor;
    private boolean visited;

    public LinkSpan(View.OnClickListener clickListener, View view, String normalColor, String visitedColor) {
        this.clickListener = clickListener;
        this.view = view;
        this.normalColor = normalColor;
        this.visitedColor = visitedColor;
    }

    public void updateDrawState(TextPaint paint) {
        try {
            // This sets the background color, not the text color; an unparsable color string
            // leaves the paint's bgColor as it was.
            paint.bgColor = this.visited?Color.parseColor(this.visitedColor):Color.parseColor(this.normalColor);
        } catch (Exception e) {
        }

        paint.setUnderlineText(false);
    }

    public void onClick(View widget) {
        this.visited = true;
        if (this.clickListener != null) {
            // The listener gets the view supplied at construction, not the clicked widget.
            this.clickListener.onClick(this.view);
        }
    }
}
