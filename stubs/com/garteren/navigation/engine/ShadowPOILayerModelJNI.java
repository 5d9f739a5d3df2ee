// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// POILayerModelJNI. The POI layers are those of the engine's maps, not a model's: each new model lists the layers that
// the store holds for the kernel ("poiLayers" and "poiLayerImages", arrays of the layers' names and image names; none
// unless put in), keeps which of them are shown on the map ("poiLayerActive" + index) and the one selected.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.POILayerModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = POILayerModelJNI.class, isInAndroidSdk = false)
public class ShadowPOILayerModelJNI {

	@Implementation
	protected static long newPOILayerModel(String isoCode) {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static int count(long model) {
		return layers("poiLayers").length;
	}

	@Implementation
	protected static String getPOILayer(long model, int index) {
		return index >= 0 && index < count(model) ? layers("poiLayers")[index] : "";
	}

	@Implementation
	protected static String getPOILayerImage(long model, int index) {
		final String[] images = layers("poiLayerImages");
		return index >= 0 && index < images.length ? images[index] : "";
	}

	@Implementation
	protected static void activatePOILayer(long model, int index, boolean activate) {
		EngineStore.set(kernel(), "poiLayerActive" + index, activate);
	}

	@Implementation
	protected static int getSelected(long model) {
		return EngineStore.get(model, "selected", 0);
	}

	@Implementation
	protected static void select(long model, int index) {
		EngineStore.set(model, "selected", index);
	}

	private static String[] layers(String name) {
		return EngineStore.get(kernel(), name, new String[0]);
	}

	private static long kernel() {
		return EngineStore.handle(0, "Kernel");
	}
}
