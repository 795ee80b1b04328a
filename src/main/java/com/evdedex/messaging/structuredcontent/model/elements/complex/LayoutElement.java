/*
 * Builds a container from a JSON array of child objects, parsing each through ElementParser into
 * the mElements list, which subclasses reuse by naming a different array key. The superclass reads
 * the common fields first, then each array entry is parsed, so every child is fully built before
 * this constructor returns.
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.parsers.ElementParser;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>LayoutElement</h1>
 * <p>
 * A "vertical" or "horizontal" layout (see getType()) holding the elements of its "elements" array.
 * Elements the parser cannot read are left out.
 */
public class LayoutElement extends SimpleElement {

    /**
     * Protected so that subclasses such as QuickRepliesElement read the same list; the initializer
     * runs after super() returns, so the list exists before the loop fills it.
     */
    protected List<SimpleElement> mElements = new ArrayList<>();

    public LayoutElement(JSONObject jsonObject) throws JSONException {
        this(jsonObject, "elements");
    }

    protected LayoutElement(JSONObject jsonObject, String elementsKey) throws JSONException {
        super(jsonObject);
        // getJSONArray throws if the key is missing, an empty array gives an empty layout, and
        // getJSONObject(i) throws on an entry that is not an object.
        JSONArray elements = jsonObject.getJSONArray(elementsKey);
        for (int i = 0; i < elements.length(); i++) {
            SimpleElement element = ElementParser.parse(elements.getJSONObject(i));
            if (element != null) {
                mElements.add(element);
            }
        }
    }

    public List<SimpleElement> getElements() {
        // Returns the live list, so changes a caller makes show in the element.
        return mElements;
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        elementVisitor.visit(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mType + ": " + mElements + ")";
    }
}
