package com.evdedex.messaging.structuredcontent.visitor;

/**
 * Marker interface with no methods, so implementing it imposes nothing.
 */
public interface Visitable {
}
