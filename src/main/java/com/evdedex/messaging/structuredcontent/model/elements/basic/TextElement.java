/*
 * Reads a text element: a required "text" string plus a style object built from the optional
 * "style" key; accept passes it to the visitor's TextElement overload.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>TextElement</h1>
 * <p>
 * A text: {"type":"text","text":"...","style":{...}}.
 */
public class TextElement extends SimpleElement {

    private String mText;
    private ElementStyle mStyle;

    public TextElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // getString throws JSONException if "text" is missing.
        mText = jsonObject.getString("text");
        // optJSONObject yields null when "style" is absent or not an object, and that value goes
        // to ElementStyle as is, so a constructed TextElement always holds an ElementStyle
        // instance.
        mStyle = new ElementStyle(jsonObject.optJSONObject("style"));
    }

    public String getText() {
        return mText;
    }

    public ElementStyle getStyle() {
        return mStyle;
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        elementVisitor.visit(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mText + ")";
    }
}
