/*
 * Reads a carousel's pages through LayoutElement's "elements" constructor and differs only in the
 * visitor overload it calls.
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>CarouselElement</h1>
 * <p>
 * A carousel: {"type":"carousel","elements":[page, ...]}; each page is one element.
 */
public class CarouselElement extends LayoutElement {

    public CarouselElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        // Without this override the inherited accept would call visit(LayoutElement).
        elementVisitor.visit(this);
    }
}
