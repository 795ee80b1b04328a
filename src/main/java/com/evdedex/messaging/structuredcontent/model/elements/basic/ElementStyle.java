/*
 * Reads each style key separately in the constructor and keeps the values for getters, with a
 * fallback per key. Text color, border color and radius stay null when absent, while size and
 * background have non-null defaults.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * <h1>ElementStyle</h1>
 * <p>
 * The "style" object of an element: {"color","bold","italic","size","background-color",
 * "border-color","border-radius"}. Colors are "#RRGGBB" strings; a missing or bad color is null.
 */
public class ElementStyle {

    public enum TextSize {
        small,
        medium,
        large
    }

    private Integer mTextColor;
    private boolean mBold;
    private boolean mItalic;
    /**
     * Stays small when "size" is absent or not one of the enum names.
     */
    private TextSize mSize = TextSize.small;
    /**
     * White unless a valid "background-color" is given, so getBackgroundColor never returns null.
     */
    private int mBackgroundColor = Color.WHITE;
    private Integer mBorderColor;
    private Integer mBorderRadius;

    /**
     * @param style - the style object; null gives the defaults
     */
    public ElementStyle(JSONObject style) {
        if (style == null) {
            return;
        }
        mTextColor = parseColor(style.optString("color"));
        mBold = style.optBoolean("bold");
        mItalic = style.optBoolean("italic");
        // Matching is exact and case-sensitive, e.g. "large" sets large, but "Large" keeps small.
        for (TextSize size : TextSize.values()) {
            if (size.name().equals(style.optString("size"))) {
                mSize = size;
            }
        }
        Integer backgroundColor = parseColor(style.optString("background-color"));
        if (backgroundColor != null) {
            mBackgroundColor = backgroundColor;
        }
        mBorderColor = parseColor(style.optString("border-color"));
        // Checked with has so that a missing radius stays null; a present but non-numeric value
        // becomes 0 through optInt.
        if (style.has("border-radius")) {
            mBorderRadius = style.optInt("border-radius");
        }
    }

    private static Integer parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    public Integer getTextColor() {
        return mTextColor;
    }

    public boolean isBold() {
        return mBold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public TextSize getSize() {
        return mSize;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public Integer getBorderColor() {
        return mBorderColor;
    }

    public Integer getBorderRadius() {
        return mBorderRadius;
    }
}
