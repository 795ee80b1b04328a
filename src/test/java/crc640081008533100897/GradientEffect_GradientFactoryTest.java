/*
 * Sets the peer as a ShapeDrawable's shader factory and calls both reference methods. The test
 * passes if nothing throws and the drawable hands back the same factory.
 */
package crc640081008533100897;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class GradientEffect_GradientFactoryTest {

    @Test
    public void peerLoadsConstructsAndServesAsShaderFactory() {
        GradientEffect_GradientFactory factory = new GradientEffect_GradientFactory();
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.setShaderFactory(factory);
        assertSame(factory, drawable.getShaderFactory());
        factory.monodroidAddReference(drawable);
        factory.monodroidClearReferences();
    }
}
