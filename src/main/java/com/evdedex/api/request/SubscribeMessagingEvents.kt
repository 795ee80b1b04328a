/*
 * Builds the request that subscribes to messaging events for one dialog. toJson writes dialogId,
 * conversationId and, when given, fromSeq into the inherited body, then attaches that body to the
 * outgoing JSON under "body".
 */
package com.evdedex.api.request

import com.evdedex.api.response.AbstractResponse
import org.json.JSONObject

class SubscribeMessagingEvents(private val conversationId: String, private val dialogId: String, private val fromSeq: Int?) : AbstractRequest() {

    private val requestType = "ms.SubscribeMessagingEvents"

    override fun getMessageType(): String {
        return requestType
    }

    override fun toJson(json: JSONObject?) {
        body?.put("dialogId", dialogId)
        body?.put("conversationId", conversationId)
        // A null fromSeq leaves the key out.
        fromSeq?.let {
            body?.put("fromSeq", it)
        }

        json?.put("body", body)
    }

    class Response(val json : JSONObject) : AbstractResponse(json) {
        override fun getBody() {
        }
    }
}
