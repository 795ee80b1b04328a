/*
 * Opens a map location when a navigation action is clicked. Latitude and longitude are kept as the
 * raw strings from the JSON and are only combined into a geo URI inside the click listener. That
 * listener starts a view intent only if some app can handle it.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>NavigateAction</h1>
 * <p>
 * Class is used for parsing and handling a navigation action.
 */
public class NavigateAction extends BaseAction {

    public static final String TAG = "NavigateAction";

    // lon
    String mLongitude;

    // lat
    String mLatitude;

    public NavigateAction(String type, String name, String longitude, String latitude) {
        super(type, name);

        mLongitude = longitude;
        mLatitude = latitude;
    }

    public NavigateAction(JSONObject jsonAction) throws JSONException {
        super(jsonAction);

        // Both 'lo' and 'la' are required: getString throws JSONException when either is missing,
        // and the strings are not checked as numbers.
        mLongitude = jsonAction.getString("lo");
        mLatitude = jsonAction.getString("la");
    }

    @Override
    public OnActionClickListener getOnClickListener(final Context context, String brandId) {
        return new OnActionClickListener() {
            @Override
            public void onClick() {
                LPMobileLog.d(TAG, "onClick: navigate to La,Lo: " + mLatitude + "," + mLongitude);
                // For example, la "32.1" and lo "34.8" give geo:32.1,34.8?q=32.1,34.8, with
                // latitude first in both places.
                final Uri gmmIntentUri = Uri.parse("geo:" + mLatitude + "," + mLongitude + "?q=" + mLatitude + "," + mLongitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // When no app can handle geo URIs, the click does nothing, not even a log line.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        };
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // do nothing
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(\n";
    }
}
