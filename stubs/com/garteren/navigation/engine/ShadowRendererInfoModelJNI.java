// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// RendererInfoModelJNI. The map designs are the engine's, not a model's: each new model lists the designs that the
// store holds for the kernel ("mapDesigns", an array of names; none unless put in) and the one selected (the first
// until another is).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.RendererInfoModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RendererInfoModelJNI.class, isInAndroidSdk = false)
public class ShadowRendererInfoModelJNI {

	@Implementation
	protected static long newRendererInfoModel() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static int count(long model) {
		return designs().length;
	}

	@Implementation
	protected static String getRendererInfo(long model, int index) {
		return index >= 0 && index < count(model) ? designs()[index] : "";
	}

	@Implementation
	protected static int getSelected(long model) {
		return EngineStore.get(kernel(), "selectedMapDesign", 0);
	}

	@Implementation
	protected static void select(long model, int index) {
		EngineStore.set(kernel(), "selectedMapDesign", index);
	}

	private static String[] designs() {
		return EngineStore.get(kernel(), "mapDesigns", new String[0]);
	}

	private static long kernel() {
		return EngineStore.handle(0, "Kernel");
	}
}
