/*
 * Undoes the integration of downloaded features and removes their folders from disk. A list call
 * first clears the speaker search directories of both the TTS and Ogg engines, then handles each
 * feature in order. Each feature is skipped unless FeatureIntegrator reports it as integrated.
 * Otherwise it is routed by its type to a type-specific teardown in the Kernel singleton and then
 * dropped from the integrated record. delete is separate and only removes files.
 */
package com.garteren.navigation.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.IntegrationFailedException;
import com.garteren.navigation.ri.RIService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.Util;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.models.POILayerModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Deintegrates downloaded features and deletes their folders.
 */
public class FeatureDisintegrator
{
	private DownloadFolder folder;
	private Context context;

	public FeatureDisintegrator(Context context, DownloadFolder folder)
	{
		this.folder = folder;
		this.context = context;
	}

	/**
	 * The speaker directory clears run once, before any feature is handled, so they apply even
	 * when the list is empty.
	 */
	public void disintegrate(List<FeatureVersion> featureVersionList) throws IntegrationFailedException
	{
		Kernel.getInstance().getTTSEngineManager().clearSpeakerSearchDirectories();
		Kernel.getInstance().getOggEngineManager().clearSpeakerSearchDirectories();
		for (FeatureVersion featureVersion : featureVersionList)
		{
			disintegrate(featureVersion);
		}
	}

	public void disintegrate(FeatureVersion featureVersion) throws IntegrationFailedException
	{
		// Features that are not integrated return here, so they are neither torn down nor removed
		// from the integrated record.
		if (!FeatureIntegrator.isFeatureVersionIntegrated(featureVersion))
			return;

		switch (featureVersion.getFeatureAttributes().type)
		{
		case Application:
			disintegrateApplication(featureVersion);
			break;
		case Map:
			disintegrateMap(featureVersion);
			break;
		case SpeakerTTS:
			disintegrateSpeakerTTS(featureVersion);
			break;
		case SpeakerOGG:
			disintegrateSpeakerOGG(featureVersion);
			break;
		case POI:
			disintegratePOI(featureVersion);
			break;
		case POIWarner:
			disintegratePOIWarner(featureVersion);
			break;
		case Traffic:
			disintegrateTraffic(featureVersion);
			break;
		case RI:
			disintegrateRI(featureVersion);
			break;
		}

		// This runs for every integrated feature, including the Application type, which does
		// nothing, and any type the switch does not list.
		FeatureIntegrator.removeIntegratedFeatureVersion(featureVersion);
	}

	private void disintegrateRI(FeatureVersion featureVersion)
	{
		RIService.disable();
	}

	private void disintegrateTraffic(FeatureVersion featureVersion)
	{
		Kernel.getInstance().getTrafficInfoService().disable();
		// Rerouting is only forced when the kernel is initialized and not in tracking mode.
		if (Kernel.getInstance().isInitialized())
		{
			if (!Kernel.getInstance().getNavigationService().isTrackingMode())
				Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}

	}

	private void disintegrateSpeakerTTS(FeatureVersion featureVersion)
	{
		File speakerPath = folder.getFeatureVersionFolder(featureVersion);
		// The engine is re-initialized after its directory is removed, so it picks up the
		// remaining speaker set.
		Kernel.getInstance().getTTSEngineManager().removeSpeakerSearchDirectories(speakerPath);
		Kernel.getInstance().getTTSEngineManager().initEngine(Application.getContext());
	}

	private void disintegrateSpeakerOGG(FeatureVersion featureVersion)
	{
		File speakerPath = folder.getFeatureVersionFolder(featureVersion);
		Kernel.getInstance().getOggEngineManager().removeSpeakerSearchDirectories(speakerPath);
		Kernel.getInstance().getOggEngineManager().initEngine(Application.getContext());
	}

	private void disintegrateMap(FeatureVersion featureVersion)
	{
		// The reroute is requested before the map is removed, while the kernel still has that map.
		if (Kernel.getInstance().isInitialized())
		{
			if (!Kernel.getInstance().getNavigationService().isTrackingMode())
				Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}

		File mapPath = folder.getFeatureVersionFolder(featureVersion);
		Kernel.getInstance().removeMap(mapPath.getAbsolutePath());

		if (Kernel.getInstance().isInitialized())
		{
			try
			{
				// If no map is left, the NoMapException is only logged, and the country list is
				// still refreshed.
				Kernel.getInstance().getMapService().initialize();
			}
			catch (NoMapException e)
			{
				Log.i("MapService", "Last map disintegrated");
			}
			Kernel.getInstance().getCountryModel().updateCountries();
		}
	}

	private void disintegratePOI(FeatureVersion featureVersion)
	{
		Kernel kernel = Kernel.getInstance();

		String poiPath = folder.getFeatureVersionFolder(featureVersion).getPath();
		kernel.removePOIs(poiPath);
		new POILayerModel(Application.getLocaleIsoCode());
	}

	private void disintegratePOIWarner(FeatureVersion featureVersion)
	{
		// A POIWarner feature first gets the full POI teardown, then the warner is deactivated.
		disintegratePOI(featureVersion);
		Kernel.getInstance().deactivatePOIWarner();
	}

	@SuppressLint("DefaultLocale")
	private void disintegrateApplication(FeatureVersion featureVersion) throws IntegrationFailedException
	{
		// Nothing to do for the application feature
	}

	public void delete(FeatureVersion featureVersion) throws IOException
	{
		// The folder is renamed to its path plus the current millisecond time, for example "…/map"
		// becoming "…/map1700000000000". Util.deleteFolder then removes that renamed copy.
		File folderName = folder.getFeatureVersionFolder(featureVersion);
		File target = new File(folderName.getAbsolutePath() + System.currentTimeMillis());
		folderName.renameTo(target);

		Util.deleteFolder(target);
	}

}
