/*
 * Java peer for a managed ShaderFactory. The static block registers this class and its native
 * resize method with the Mono runtime, and the constructor activates the managed counterpart.
 * Android's resize calls go to native n_resize, which returns the Shader.
 */
package crc640081008533100897;

public class GradientEffect_GradientFactory
	extends android.graphics.drawable.ShapeDrawable.ShaderFactory
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_resize:(II)Landroid/graphics/Shader;:GetResize_IIHandler\n" +
			"";
		mono.android.Runtime.register ("LuxuryCard.Droid.Effects.GradientEffect+GradientFactory, LuxuryCard.Android", GradientEffect_GradientFactory.class, __md_methods);
	}


	public GradientEffect_GradientFactory ()
	{
		super ();
		// Activation is skipped when the object is a subclass instance.
		if (getClass () == GradientEffect_GradientFactory.class)
			mono.android.TypeManager.Activate ("LuxuryCard.Droid.Effects.GradientEffect+GradientFactory, LuxuryCard.Android", "", this, new java.lang.Object[] {  });
	}


	public android.graphics.Shader resize (int p0, int p1)
	{
		return n_resize (p0, p1);
	}

	private native android.graphics.Shader n_resize (int p0, int p1);

	/**
	 * Keeps the references passed to monodroidAddReference until monodroidClearReferences empties
	 * it, and is created on the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
