/*
 * Reads a text colour and a word from layout attributes in the constructor, keeps the word as the
 * content description, and on each draw paints it at 12sp over the image, shrunk to fit the padded
 * width.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 写着字的图片按钮：在占位图上写出它的 contentDescription（颜色 android:textColor），让人看得出它做什么；
 * 这个字先取布局给的 android:text，代码换图时用 setContentDescription 一并换字；
 * 它仍是 ImageView/ImageButton，代码的强转、换图和隐藏照旧，字随它一起换位和隐藏
 */
public class WordImageView extends ImageButton {

    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means the theme's image button style is not applied.
        super(context, attrs, 0);
        setFocusable(false); // 和 ImageView 一样不抢焦点，放在列表行里行照样能点
        // Values come back in ATTRS order, so index 0 is the colour, defaulting to black, and
        // index 1 the word.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setColor(a.getColor(0, Color.BLACK));
        CharSequence word = a.getText(1);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        // A description already given in the layout takes precedence over the text attribute.
        if (word != null && getContentDescription() == null) {
            setContentDescription(word);
        }
    }

    @Override
    public void setContentDescription(CharSequence word) {
        super.setContentDescription(word);
        invalidate(); // 换字后重画
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null) {
            return;
        }
        String text = word.toString();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(size);
        float room = getWidth() - getPaddingLeft() - getPaddingRight();
        float width = paint.measureText(text);
        if (width > room && width > 0) {
            // Scales the size by room over text width; a 120 px word in 80 px of room drops to two
            // thirds of 12sp.
            paint.setTextSize(size * room / width);
        }
        Paint.FontMetrics m = paint.getFontMetrics();
        // Ascent is negative, so this baseline centres the glyph box vertically; with height 100,
        // ascent -11 and descent 3 it is (100 + 11 - 3) / 2 = 54.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - m.ascent - m.descent) / 2f, paint);
    }
}
