package com.evdedex.messaging.structuredcontent.parsers;

/**
 * Declares no members and holds no state or behaviour of its own.
 */
public class ElementType {
}
