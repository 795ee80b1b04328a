package com.evdedex.api.response.model;

import org.json.JSONObject;

/**
 * Off-hours delay of a conversation: {"tillWhen":<epoch ms when the brand answers again>}.
 */
public class Delay {

    public long tillWhen;

    public Delay(JSONObject json) {
        tillWhen = json.optLong("tillWhen", -1);
    }
}
