package com.ui.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Locale;

import unnamed.TextJson;

/**
 * A text sticker: the text is laid out with its font, colour, stroke, shadow, spacing, alignment
 * and underline, and its box is the laid-out text's size (recomputed by resizeText after each
 * change). getTextJson gives back every property, with the matrix, as the TextJson the editor
 * saves.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout layout;
    private Drawable drawable;

    private String text = "";
    private String fontName;
    private float fontSize;
    private int textColor = Color.BLACK;
    private float shadowRadius = 0f;
    private int shadowColor = Color.BLACK;
    private int strokeWidth = 0;
    private float letterSpacing = 0f;
    private float lineSpacingAdd = 0f;
    private float lineSpacingMult = 1f;
    private float textScaleY = 1f;
    private int textAlign = Layout.Alignment.ALIGN_CENTER.ordinal();
    private boolean underline = false;
    private int textStyle = 0;

    public TextSticker(Context context) {
        textPaint.setColor(textColor);
        if (context != null) {
            textPaint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    /** "hello big world" becomes "Hello Big World". */
    public static String capitalize(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            out.append(startOfWord ? Character.toUpperCase(c) : c);
            startOfWord = Character.isWhitespace(c);
        }
        return out.toString();
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setShadow(float radius, int color) {
        this.shadowRadius = radius;
        this.shadowColor = color;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = Math.max(0, width);
    }

    public void setLetterSpacing(float spacing) {
        this.letterSpacing = spacing;
    }

    public void setLineSpacing(float add, float multiplier) {
        this.lineSpacingAdd = add;
        this.lineSpacingMult = multiplier;
    }

    /** Horizontal and vertical stretch of the glyphs. */
    public void setTextScale(float scaleX, float scaleY) {
        textPaint.setTextScaleX(scaleX);
        this.textScaleY = scaleY;
    }

    /** An ordinal of Layout.Alignment: 0 normal, 1 opposite, 2 centre. */
    public void setTextAlign(int align) {
        this.textAlign = align;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /** 1 upper case, 2 lower case, 3 capitalised, 0 as typed; the text itself is set styled. */
    public void setTextStyle(Integer style) {
        this.textStyle = style == null ? 0 : style;
    }

    public void setFont(String fontName, Typeface typeface) {
        this.fontName = fontName;
        textPaint.setTypeface(typeface);
    }

    /** The size as the template stores it; the paint's pixel size is set apart. */
    public void setFontSize(float size) {
        this.fontSize = size;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /** Lays the text out again with the current settings and takes its size as the box. */
    public void resizeText() {
        applyPaint();
        float lineWidth = 1;
        for (String line : text.split("\n", -1)) {
            lineWidth = Math.max(lineWidth, Layout.getDesiredWidth(line, textPaint));
        }
        int pad = strokeWidth + Math.round(shadowRadius);
        Layout.Alignment[] aligns = Layout.Alignment.values();
        Layout.Alignment align = textAlign >= 0 && textAlign < 3 ? aligns[textAlign] : Layout.Alignment.ALIGN_CENTER;
        layout = new StaticLayout(text, textPaint, (int) Math.ceil(lineWidth), align, lineSpacingMult, lineSpacingAdd, false);
        width = layout.getWidth() + 2 * pad;
        height = layout.getHeight() * textScaleY + 2 * pad;
    }

    private void applyPaint() {
        textPaint.setColor(textColor);
        textPaint.setAlpha(getAlpha255());
        textPaint.setUnderlineText(underline);
        textPaint.setLetterSpacing(letterSpacing);
        textPaint.setStyle(strokeWidth > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        textPaint.setStrokeWidth(strokeWidth);
        if (shadowRadius > 0) {
            textPaint.setShadowLayer(shadowRadius, shadowRadius / 2f, shadowRadius / 2f, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        applyPaint();
        int pad = strokeWidth + Math.round(shadowRadius);
        canvas.save();
        canvas.concat(getMatrix());
        canvas.translate(pad, pad);
        canvas.scale(1f, textScaleY);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Everything needed to build this sticker again, with the matrix as its placement. */
    public TextJson getTextJson() {
        TextJson json = new TextJson(getId());
        json.setText(text);
        json.setFontName(fontName);
        json.setSize(fontSize);
        json.setColor(toHex(textColor));
        json.setShadowColor(toHex(shadowColor));
        json.setShadowDistance(shadowRadius);
        json.setLatter_spacing(letterSpacing);
        json.setLine_spacing(lineSpacingAdd);
        json.setTextAlign(textAlign);
        json.setUnderline(underline);
        json.setTextStyle(textStyle);
        json.setAngle((double) getCurrentAngle());
        json.setOpacity(getOpacity());
        json.setStickerVisible(isVisible());
        json.setStickerLock(isLocked());
        json.setReEdited(true);
        float[] values = new float[9];
        getMatrix().getValues(values);
        json.setValues(values);
        return json;
    }

    /** getTextJson with another text. */
    public TextJson toTextJson(String text) {
        TextJson json = getTextJson();
        json.setText(text);
        return json;
    }

    private static String toHex(int color) {
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }
}
