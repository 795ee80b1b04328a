/*
 * Reads a map location from its JSON object as two doubles under the keys "la" and "lo", and
 * passes itself to a visitor through accept.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>MapElement</h1>
 * <p>
 * A map location: {"type":"map","la":lat,"lo":lon,"click":{...}}.
 */
public class MapElement extends ActionableElement {

    private double mLatitude;
    private double mLongitude;

    public MapElement(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // getDouble throws JSONException when either key is missing or not a number, so both
        // coordinates are required, and any value is kept as given.
        mLatitude = jsonObject.getDouble("la");
        mLongitude = jsonObject.getDouble("lo");
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        elementVisitor.visit(this);
    }

    @Override
    public String toString() {
        // Prints, for example, MapElement(32.1,34.8) for la 32.1 and lo 34.8.
        return getClass().getSimpleName() + "(" + mLatitude + "," + mLongitude + ")";
    }
}
