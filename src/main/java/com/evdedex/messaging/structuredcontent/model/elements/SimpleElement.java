package com.evdedex.messaging.structuredcontent.model.elements;

import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>SimpleElement</h1>
 * <p>
 * Simple element refers to a UI component that has no assigned actions (such as Image, Text).
 */
public abstract class SimpleElement extends BaseElement {

    protected boolean mRtl;
    protected String mTooltip;

    public SimpleElement(String type) {
        super(type);
    }

    public SimpleElement(JSONObject jsonMessage) throws JSONException {
        super(jsonMessage);

        mTooltip = jsonMessage.optString("tooltip");
        mRtl = jsonMessage.optBoolean("rtl");
    }

    @Override
    public abstract void accept(ElementVisitor elementVisitor);

    public String getTooltip() {
        return mTooltip;
    }

    public boolean isRtl() {
        return mRtl;
    }

    public void setRtl(boolean rtl) {
        this.mRtl = rtl;
    }

    /**
     *
     * @param tooltip hint text for ui component
     */
    public void setTooltip(String tooltip) {
        this.mTooltip = tooltip;
    }
}
