/*
 * Maps structured-content JSON objects to element models by their "type" string, and checks
 * whether a layout object has no children. Both static methods read "type" first. A missing key or
 * other JSON error is logged, after which parse returns null and the emptiness check answers
 * false.
 */
package com.evdedex.messaging.structuredcontent.parsers;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.LayoutElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementParser {

    public static final String TAG = ElementParser.class.getSimpleName();

    /**
     * Only "vertical" and "horizontal" layouts can count as empty, and only when their "elements"
     * array has length zero. Any other type, a non-empty array or a missing "elements" key gives
     * false.
     */
    public static boolean isStructuredContentEmpty(JSONObject jsonObject) {
        try {

            String type = jsonObject.getString("type");
            if(("vertical".equals(type) || "horizontal".equals(type))) {
                JSONArray elementsJson = jsonObject.getJSONArray("elements");
                if (elementsJson.length() == 0) {
                    return true;
                }
            }

        } catch (JSONException e) {
            LPMobileLog.w(TAG, "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: " + jsonObject);
        }


        return false;
    }

    /**
     * Returns a new model for each recognised type, or null for an unknown type or malformed JSON,
     * so callers must null-check the result. jsonObject must be non-null, since only JSONException
     * is caught here.
     */
    public static SimpleElement parse(JSONObject jsonObject) {
        try {
            SimpleElement element;
            String type = jsonObject.getString("type");
            switch (type) {
                // Both layout directions share LayoutElement, which receives the whole object
                // including its "type".
                case "vertical":
                    element = new LayoutElement(jsonObject);
                    break;
                case "horizontal":
                    element = new LayoutElement(jsonObject);
                    break;
                case "text":
                    element = new TextElement(jsonObject);
                    break;
                case "button":
                    element = new ButtonElement(jsonObject);
                    break;
                case "image":
                    element = new ImageElement(jsonObject);
                    break;
                case "map":
                    element = new MapElement(jsonObject);
                    break;
                case "carousel":
                    element = new CarouselElement(jsonObject);
                    break;
                case "quickReplies":
                    element = new QuickRepliesElement(jsonObject);
                    break;
                // Unknown types return null without logging, unlike JSON errors.
                default:
                    return null;
            }
            return element;
        } catch (JSONException e) {
            LPMobileLog.w(TAG, "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: " + jsonObject);
            return null;
        }
    }
}
