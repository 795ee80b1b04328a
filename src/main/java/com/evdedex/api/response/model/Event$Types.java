/*
 * Event kinds recognized by Event. The JSON "type" must match a name exactly.
 */
package com.evdedex.api.response.model;

public enum Event$Types {
    AcceptStatusEvent,
    ChatStateEvent,
    ContentEvent,
    RichContentEvent;
}
