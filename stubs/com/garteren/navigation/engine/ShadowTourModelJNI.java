// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// TourModelJNI. The tour model keeps the folder of the tour files: the one it is made with, or for the kernel's own
// model the "bcr" folder of the kernel's sdcard path (where the program saves tour files). It reads no tour file.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.TourModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(value = TourModelJNI.class, isInAndroidSdk = false)
public class ShadowTourModelJNI {

	@Implementation
	protected static long newTourModel(String bcrPath) {
		final long model = EngineStore.newHandle();
		EngineStore.set(model, "bcrPath", bcrPath);
		return model;
	}

	@Implementation
	protected static String getBcrPath(long model) {
		final String sdcard = EngineStore.get(ShadowKernelJNI.getInstance(), "sdcardPath", "");
		return EngineStore.get(model, "bcrPath", new File(sdcard, "bcr").getPath());
	}
}
