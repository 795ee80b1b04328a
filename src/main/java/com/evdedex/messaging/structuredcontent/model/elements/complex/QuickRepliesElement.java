/*
 * Reads quick-reply buttons from the "replies" array through LayoutElement's keyed constructor and
 * adds a row width that is kept positive.
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>QuickRepliesElement</h1>
 * <p>
 * Quick reply buttons: {"type":"quickReplies","itemsPerRow":n,"replies":[button, ...]}.
 */
public class QuickRepliesElement extends LayoutElement {

    private static final int DEFAULT_ITEMS_PER_ROW = 8;

    private int mItemsPerRow;

    public QuickRepliesElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject, "replies");
        // optInt gives 8 when the key is missing or not a number; a value of 0 or below, for
        // example -2, is also replaced by 8, while 3 stays 3.
        mItemsPerRow = jsonObject.optInt("itemsPerRow", DEFAULT_ITEMS_PER_ROW);
        if (mItemsPerRow <= 0) {
            mItemsPerRow = DEFAULT_ITEMS_PER_ROW;
        }
    }

    public List getElementList() {
        // Returns the same list as getElements, without a type argument.
        return mElements;
    }

    /**
     * @return the buttons per row, always above 0
     */
    public int getItemsPerRow() {
        return mItemsPerRow;
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        elementVisitor.visit(this);
    }
}
