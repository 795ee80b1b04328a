/*
 * Base class for parsed responses. It reads the status code from the JSON, using 200 when the code
 * is absent and 0 when no JSON is given. Subclasses supply getBody.
 */
package com.evdedex.api.response;

import org.json.JSONObject;

public abstract class AbstractResponse {
	public int     code;

	public AbstractResponse(JSONObject jbuild) {
		if(jbuild==null)
			return;
        jbuild.optString("kind", "resp");
        jbuild.optString("type", "AbstractResponse");
        jbuild.optInt("reqId",-1);
		code  = jbuild.optInt   ("code", 200);
	}

	public abstract Object getBody();
}
