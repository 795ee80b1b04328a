/*
 * Parses a button's JSON into a title and an ElementStyle, passing the whole object to the
 * ActionableElement constructor first. accept hands the button to an ElementVisitor.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ButtonElement</h1>
 * <p>
 * A button: {"type":"button","title":"...","style":{...},"click":{...}}.
 */
public class ButtonElement extends ActionableElement {

    private String mTitle;
    private ElementStyle mStyle;

    public ButtonElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // A missing title throws JSONException and the button is not built. A missing style only
        // gives ElementStyle's defaults, because optJSONObject yields null.
        mTitle = jsonObject.getString("title");
        mStyle = new ElementStyle(jsonObject.optJSONObject("style"));
    }

    public String getTitle() {
        return mTitle;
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
        return getClass().getSimpleName() + "(" + mTitle + ")";
    }
}
