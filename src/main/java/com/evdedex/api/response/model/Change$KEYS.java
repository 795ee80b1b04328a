/*
 * Empty holder class that declares no members.
 */
package com.evdedex.api.response.model;

public class Change$KEYS {
}
