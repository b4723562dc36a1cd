// A small replacement for ShadowView (com.loopeer.shadow), written for this project: it draws no shadow.
package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps the shadow's room around its content but draws neither the shadow nor
 * the rounded corners.
 */
public class ShadowView extends FrameLayout {

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
    }

    // The content is inset by the shadow's margins, as with the real view.
    public void setShadowMargin(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
