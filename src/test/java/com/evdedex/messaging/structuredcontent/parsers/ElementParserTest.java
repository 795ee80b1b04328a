/*
 * Checks the structured-content parsers on JSON cards. ElementParser turns a vertical layout into
 * typed elements, and ActionParser treats an action list as all or nothing. The click listeners of
 * link and navigate actions start a view intent only once an activity resolves it under
 * Robolectric. The JSON uses single quotes, which org.json accepts.
 */
package com.evdedex.messaging.structuredcontent.parsers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evdedex.infra.Infra;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.messaging.structuredcontent.model.actions.LinkAction;
import com.evdedex.messaging.structuredcontent.model.actions.NavigateAction;
import com.evdedex.messaging.structuredcontent.model.actions.PublishTextAction;
import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.LayoutElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElementParserTest {

    @Test
    public void layoutParsesEveryElementKindAndDropsUnreadable() throws Exception {
        List<SimpleElement> elements = ((LayoutElement) ElementParser.parse(new JSONObject("{'type':'vertical','elements':["
                + "{'type':'text','text':'Pick a slot','style':{'bold':true}},"
                + "{'type':'image','url':'https://img.test/p.png','click':{'actions':[{'type':'link','uri':'https://spa.test'}]}},"
                + "{'type':'button','title':'Book','click':{'metadata':[{'id':'bk-2'}],'actions':["
                + "  {'type':'link','uri':'https://spa.test/b','android':{'uri':'spa://book'}},{'type':'publishText','text':'book it'}]}},"
                + "{'type':'map','la':51.5072,'lo':-0.1276,'click':{'actions':[{'type':'navigate','la':51.5072,'lo':-0.1276}]}},"
                + "{'type':'carousel','elements':[{'type':'vertical','elements':[{'type':'text','text':'Mon'}]},{'type':'text','text':'Tue'}]},"
                + "{'type':'quickReplies','itemsPerRow':0,'replies':[{'type':'button','title':'Yes'},{'type':'button','title':'No'}]},"
                + "{'type':'sparkle'},{'type':'text'}]}"))).getElements();
        // Eight entries go in: the six known kinds, then an unknown type 'sparkle' and a text with
        // no text. Dropping those two leaves 6, so indices 0 to 5 follow the input order.
        assertEquals(6, elements.size());
        assertTrue(((TextElement) elements.get(0)).getStyle().isBold());
        assertEquals("https://spa.test", ((LinkAction) ((ImageElement) elements.get(1)).getActions().get(0)).getUri());
        ButtonElement button = (ButtonElement) elements.get(2);
        // The publishText action comes first although the JSON lists the link first, so a button's
        // parsed actions are not in JSON order.
        assertTrue(button.getActions().get(0) instanceof PublishTextAction);
        assertEquals("spa://book", ((LinkAction) button.getActions().get(1)).getUri());
        // The click metadata is kept as a JSON array, so the id is read from its first object.
        assertEquals("bk-2", button.getMetadata().getJSONObject(0).getString("id"));
        // The JSON gives lo as the number -0.1276 on the navigate action; the getter returns it as
        // the string "-0.1276".
        assertEquals("-0.1276", ((NavigateAction) ((MapElement) elements.get(3)).getActions().get(0)).getLongitude());
        // The carousel keeps both children, a vertical layout and a text, so index 1 is the Tue
        // text.
        assertEquals("Tue", ((TextElement) ((CarouselElement) elements.get(4)).getElements().get(1)).getText());
        QuickRepliesElement replies = (QuickRepliesElement) elements.get(5);
        assertEquals(2, replies.getElementList().size());
        // itemsPerRow is 0 in the JSON but reads back as 8, so a 0 is not kept as given.
        assertEquals(8, replies.getItemsPerRow());
    }

    @Test
    public void actionParserRejectsWholeListOnBadEntry() throws Exception {
        JSONArray metadata = new JSONArray("[{'id':'m-1'}]");
        // Here la and lo are strings, while the map card above gave numbers; both parse into a
        // NavigateAction.
        List actions = ActionParser.parse(new JSONArray("[{'type':'navigate','la':'1','lo':'2'},{'type':'publishText','text':'hi'}]"), metadata);
        assertTrue(actions.get(0) instanceof NavigateAction && actions.get(1) instanceof PublishTextAction);
        // One entry of the unknown type 'call' makes the whole result null, even though the
        // publishText before it is valid.
        assertNull(ActionParser.parse(new JSONArray("[{'type':'publishText','text':'hi'},{'type':'call'}]"), metadata));
        // A link with no uri is rejected the same way.
        assertNull(ActionParser.parse(new JSONArray("[{'type':'link','name':'no uri'}]"), metadata));
        // a button with such actions keeps its place in the card, without actions
        LayoutElement card = (LayoutElement) ElementParser.parse(new JSONObject("{'type':'vertical','elements':["
                + "{'type':'button','title':'Call us','click':{'actions':[{'type':'call'}]}},{'type':'text','text':'or write'}]}"));
        // The button whose actions were rejected still counts, so both elements remain.
        assertEquals(2, card.getElements().size());
        assertNull(((ButtonElement) card.getElements().get(0)).getActions());
    }

    @Test
    public void linkAndNavigateActionsStartViewIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Infra is initialised with the application before any listener runs.
        Infra.instance.init(app, new InfraInitData("1.0", null));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinkAction link = new LinkAction(new JSONObject("{'type':'link','uri':'https://spa.test/menu'}"));

        // Nothing handles the link yet: no activity is started
        link.getOnClickListener(screen, "br-1").onClick();
        // No activity resolves the https intent yet, so the click starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        Uri geo = Uri.parse("geo:48.85,2.35?q=48.85,2.35");
        for (Uri uri : new Uri[]{Uri.parse("https://spa.test/menu"), geo}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "org.viewer";
            info.activityInfo.name = "org.viewer.View";
            // A resolver is registered for each exact ACTION_VIEW intent: the https link, and the
            // geo uri that the navigate action builds from la 48.85 and lo 2.35.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
        }
        link.getOnClickListener(screen, "br-1").onClick();
        new NavigateAction(new JSONObject("{'type':'navigate','la':'48.85','lo':'2.35'}")).getOnClickListener(screen, "br-1").onClick();

        // Most recent first
        assertEquals(geo, shadowOf(app).getNextStartedActivity().getData());
        // The second call gives the link's intent, which was started before the navigate one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://spa.test/menu", started.getDataString());
    }
}
