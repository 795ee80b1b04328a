/*
 * Declares one visit overload per element class so that code can act on a parsed element tree
 * without type checks. Each element's accept calls visit(this), and Java picks the overload from
 * the static type of this in that class.
 */
package com.evdedex.messaging.structuredcontent.visitor;

import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.LinkElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.WebViewElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.LayoutElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;

/**
 * Visits each kind of structured content element (e.g. to build its view).
 */
public interface ElementVisitor {

    void visit(TextElement textElement);

    void visit(ButtonElement buttonElement);

    void visit(ImageElement imageElement);

    void visit(MapElement mapElement);

    void visit(LinkElement linkElement);

    void visit(WebViewElement webViewElement);

    /**
     * Subclasses of LayoutElement reach their own overloads below only because each one overrides
     * accept. A new element type needs a new overload here, which every implementation must then
     * supply.
     */
    void visit(LayoutElement layoutElement);

    void visit(CarouselElement carouselElement);

    void visit(QuickRepliesElement quickRepliesElement);
}
