// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// TourModelJNI. The tour model keeps the folder of the tour files: the one it is made with, or for the kernel's own
// model the "bcr" folder of the kernel's sdcard path (where the program saves tour files). It lists the tour files
// (*.bcr) in that folder, by name, as read at its last reload (at first use, if none yet), each a tour loaded from
// its file (see ShadowSeginTourJNI).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.TourModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
		return EngineStore.get(model, "bcrPath", bcrFolder().getPath());
	}

	/** The folder where the program saves tour files: "bcr" in the kernel's sdcard path. */
	static File bcrFolder() {
		return new File(EngineStore.get(ShadowKernelJNI.getInstance(), "sdcardPath", ""), "bcr");
	}

	@Implementation
	protected static void reload(long model) {
		EngineStore.clear(model, "tours");
		final File[] files = new File(getBcrPath(model)).listFiles((folder, name) -> name.toLowerCase(Locale.ROOT).endsWith(".bcr"));
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				final long tour = ShadowSeginTourJNI.newSeginTour(file.getAbsolutePath());
				ShadowSeginTourJNI.load(tour, file);
				EngineStore.add(model, "tours", tour);
			}
		}
		EngineStore.set(model, "loaded", true);
	}

	private static List<Object> tours(long model) {
		if (!EngineStore.get(model, "loaded", false)) {
			reload(model);
		}
		return EngineStore.items(model, "tours");
	}

	@Implementation
	protected static int count(long model) {
		return tours(model).size();
	}

	@Implementation
	protected static long at(long model, int position) {
		return position >= 0 && position < count(model) ? (Long) tours(model).get(position) : 0;
	}

	@Implementation
	protected static int getPositionByFileName(long model, String fileName) {
		for (int i = 0; i < count(model); i++) {
			if (new File(ShadowSeginTourJNI.getFileName(at(model, i))).equals(new File(fileName).getAbsoluteFile())) {
				return i;
			}
		}
		return -1;
	}

	@Implementation
	protected static void deleteByFileName(long model, String fileName) {
		new File(fileName).delete();
		reload(model);
	}
}
