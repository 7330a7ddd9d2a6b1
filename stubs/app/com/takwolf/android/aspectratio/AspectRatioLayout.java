/*
 * Replacement for the aspect-ratio layout library, which no registry here serves: only the
 * members this app calls. A FrameLayout that keeps the width:height ratio set with
 * setAspectRatio (or the layout's app:widthRatio and app:heightRatio), deriving its free side
 * from the fixed one.
 */
package com.takwolf.android.aspectratio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioLayout extends FrameLayout {
    private float widthRatio = 1f;
    private float heightRatio = 1f;

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting ratio may come from the layout, as app:widthRatio and app:heightRatio.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("widthRatio".equals(attrs.getAttributeName(i))) {
                widthRatio = attrs.getAttributeFloatValue(i, widthRatio);
            } else if ("heightRatio".equals(attrs.getAttributeName(i))) {
                heightRatio = attrs.getAttributeFloatValue(i, heightRatio);
            }
        }
    }

    public void setAspectRatio(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = Math.round(height * widthRatio / heightRatio);
        } else {
            height = Math.round(width * heightRatio / widthRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
