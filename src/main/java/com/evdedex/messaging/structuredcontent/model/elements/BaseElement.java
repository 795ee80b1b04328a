/*
 * Root of the structured-content model, shared by UI elements and actions. It holds the element
 * type, read from the JSON 'type' key or passed in, and four border flags the rendering side can
 * switch off. Visitors reach subclasses through accept.
 */
package com.evdedex.messaging.structuredcontent.model.elements;

import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;
import com.evdedex.messaging.structuredcontent.visitor.Visitable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>BaseElement</h1>
 * <p>
 * Abstract base class representing a) UI element (such as Choice, Image, Text) b) action (such as Reply Action, Link Action...)
 */
public abstract class BaseElement implements Visitable {
    protected String mType;

    public BaseElement(String type) {
        mType = type;
    }

    public BaseElement(JSONObject jsonObject) throws JSONException {
        // 'type' is mandatory: getString throws JSONException, so no element or action can be
        // built from JSON without it.
        mType = jsonObject.getString("type");
    }

    public abstract void accept(ElementVisitor elementVisitor);

    public String getType() {
        return mType;
    }

    @Override
    public abstract String toString();

    // Display settings
    public boolean mAllowBorderBottom = true;
    public boolean mAllowBorderLeft   = true;
    public boolean mAllowBorderTop    = true;
    public boolean mAllowBorderRight  = true;

    /**
     * Overwrites all four flags together, since there is no per-side setter, though the public
     * fields can also be set directly.
     */
    public void setAllowedBorders(boolean bottomSide, boolean leftSide, boolean topSide, boolean rightSide) {
        mAllowBorderBottom = bottomSide;
        mAllowBorderLeft = leftSide;
        mAllowBorderTop = topSide;
        mAllowBorderRight = rightSide;
    }
}
