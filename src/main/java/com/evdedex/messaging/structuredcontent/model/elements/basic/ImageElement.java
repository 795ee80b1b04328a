/*
 * Reads an image element from its JSON object, keeping a required url and an optional caption, and
 * hands itself to a visitor through accept so that the visitor's ImageElement overload runs.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ImageElement</h1>
 * <p>
 * An image: {"type":"image","url":"...","caption":"...","click":{...}}.
 */
public class ImageElement extends ActionableElement {

    private String mUrl;
    private String mCaption;

    public ImageElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // getString throws JSONException when "url" is absent, so an image without one fails to
        // construct.
        mUrl = jsonObject.getString("url");
        // optString gives an empty string, not null, when "caption" is absent.
        mCaption = jsonObject.optString("caption");
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCaption() {
        return mCaption;
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        elementVisitor.visit(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mUrl + ")";
    }
}
