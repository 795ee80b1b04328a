/*
 * Holds a webview element that carries nothing beyond what its parent reads from the JSON; its
 * only own behavior is routing a visitor to the matching overload.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>WebViewElement</h1>
 * <p>
 * A webview element; visitors may build it, ElementParser does not produce it.
 */
public class WebViewElement extends ActionableElement {

    public WebViewElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        // Passing this with its own static type is what selects visit(WebViewElement) at compile
        // time.
        elementVisitor.visit(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
