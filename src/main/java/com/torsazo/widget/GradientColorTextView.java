/*
 * Paints a TextView's text with a horizontal LinearGradient. setColor stores a copy of the colours
 * and invalidates the view. onDraw rebuilds the shader on every draw from the current text width,
 * so changed text gets a gradient that spans its new width.
 */
package com.torsazo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose text is painted with a left-to-right gradient across the text's width. Without
 * colours (or before setColor) it draws like a plain TextView.
 */
public class GradientColorTextView extends AppCompatTextView {
    private int[] colors;

    public GradientColorTextView(Context context) {
        super(context);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置渐变色，从左到右。一个颜色时为纯色，null 或空数组时去掉渐变。
     */
    public void setColor(int[] colors) {
        // A LinearGradient built from a colour array needs at least two colours, so a single
        // colour is doubled, which draws the text solid.
        if (colors != null && colors.length == 1) {
            colors = new int[]{colors[0], colors[0]};
        }
        // The array is cloned so later changes to the caller's array cannot change the gradient.
        this.colors = colors != null && colors.length > 0 ? colors.clone() : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors == null) {
            getPaint().setShader(null);
        } else {
            CharSequence text = getText();
            float textWidth = text == null ? 0 : getPaint().measureText(text.toString());
            // The gradient starts where the text starts, after the left padding and any left
            // drawable. With text 120px wide and a compound padding of 16px, it runs from x=16 to
            // x=136.
            float start = getCompoundPaddingLeft();
            // 至少 1px，避免起止点重合
            float end = start + Math.max(textWidth, 1f);
            getPaint().setShader(new LinearGradient(start, 0, end, 0, colors, null,
                    Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
