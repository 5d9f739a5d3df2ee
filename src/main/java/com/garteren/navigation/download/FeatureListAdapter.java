/*
 * Backs the map download list with rows built from Feature objects. The constructor first checks
 * the key ring and then refreshes the FeatureListModel, taking its feature list and redrawing, or
 * showing a dialog if the refresh fails. getView fills a recycled row with the name and a
 * description built from size and license state, then alterView sets the icon, status text,
 * progress views and download button for the feature's status. A button click can pause a
 * download, cancel a queued one, or check the connection and start a download, registering the
 * feature version first if it has no key ring item. The model's loading list marks rows waiting on
 * a server reply, and notifyDataSetChanged redraws the rows after each change.
 */
package com.garteren.navigation.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.Resolution;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.GetDeviceAttributesTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.view.FallBackBitmap;
import com.garteren.navigation.view.FileBitmapCache;
import com.garteren.navigation.view.HierarchicalBitmapCache;
import com.garteren.navigation.view.ImageDownloader;
import com.garteren.navigation.view.MemoryBitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows come from the features field, not from ArrayAdapter's own storage, so getCount, getItem
 * and getItemId are overridden to read that list.
 */
public class FeatureListAdapter extends ArrayAdapter<Feature>
{
	/**
	 * Holds the child views of one inflated download_list_item row. getView stores it as the row's
	 * tag so a recycled row skips the findViewById calls.
	 */
	private static class ViewHolder
	{
		public TextView text;
		public TextView description;
		public ImageView downloadButton;
		public TextView progressDescription;
		public TextView stateDescription;
		public ProgressBar downloadProgressBar;
		public ProgressBar loadingProgressBar;
		public ImageView icon;

		public ViewHolder(View view)
		{
			text = (TextView)view.findViewById(R.id.featureName);
			description = (TextView)view.findViewById(R.id.productDescription);
			downloadButton = (ImageView)view.findViewById(R.id.downloadButton);
			progressDescription = (TextView)view.findViewById(R.id.progressDescription);
			stateDescription = (TextView)view.findViewById(R.id.stateDescription);
			downloadProgressBar = (ProgressBar)view.findViewById(R.id.downloadProgressBar);
			loadingProgressBar = (ProgressBar)view.findViewById(R.id.loadingProgressBar);
			icon = (ImageView)view.findViewById(R.id.featureIcon);
		}
	}

	private static final String TAG = "FeatureListAdapter";
	/**
	 * Empty until the model refresh succeeds, so getCount returns 0 before then. A refresh
	 * replaces the whole list instead of changing it in place.
	 */
	private List<Feature> features;
	final DownloadListActivity downloadListActivity;
	private final FeatureListModel model;
	/**
	 * Key ring items keyed by feature version id, filled lazily in getView. A null lookup result
	 * is stored too, but get returns null for it, so that lookup is repeated on the next draw.
	 */
	private SparseArray<KeyRingItem> keyRingItems = new SparseArray<>();
	private final ImageDownloader imageDownloader;

	public FeatureListAdapter(DownloadListActivity downloadListActivity, int textViewResourceId, FeatureListModel model, int fallBackId)
	{
		super(downloadListActivity, textViewResourceId);
		this.downloadListActivity = downloadListActivity;
		this.model = model;
		features = new ArrayList<>();

		// One folder on the SD card path serves both the file bitmap cache and the fallback
		// bitmap.
		String imageCacheFolder = Kernel.getInstance().getSdCardPath() + "/download/cache/";
		// Icons are looked up through a memory cache and a file cache stored in the folder above.
		HierarchicalBitmapCache cache = new HierarchicalBitmapCache(
				new MemoryBitmapCache(),
				new FileBitmapCache(imageCacheFolder)
		);
		FallBackBitmap fallBackBitmap = new FallBackBitmap(downloadListActivity.getResources(), fallBackId, imageCacheFolder);
		imageDownloader = new ImageDownloader(cache, fallBackBitmap);

		// The list fills asynchronously: until one of the callbacks below runs, features stays
		// empty and no rows are shown.
		fetchContent();
	}

	/**
	* Erneuerung der Angaben aus dem Download Server nach dem Aktuallisieren des KeyRings
	*/
 	private void fetchContent()
	{
		// Both outcomes call refreshModel, so a failed key ring check still loads the list. The
		// check only decides what happens first.
		KeyRingValidator.check(new WebServiceCallback<List<Integer>>()
		{
			@Override
			public void onSuccess(Object caller, List<Integer> responses) throws WebServiceTaskException
			{
				refreshModel();
			}

			@Override
			public void onError(WebServiceTaskException exception)
			{
				refreshModel();
			}
		});
	}

	/**
	 * Erneuerung des Modells
	 */
	private void refreshModel()
	{
		// On success the feature list is replaced and the rows redrawn. On error a dialog is
		// shown, and features keeps its previous content.
		model.refresh(new WebServiceCallback<List<Feature>>()
		{
			@Override
			public void onSuccess(Object caller, List<Feature> responses)
			{
				// Prüfung, ob das Gerät entzogen wurde
				if (responses.isEmpty())
				{
					final Account account = Account.getCurrent();
					if (account != null && !downloadListActivity.hasInstalledMap())
					{
						new GetDeviceAttributesTask(downloadListActivity, account,
							new WebServiceCallback<GetDeviceAttributesTask.DeviceAttributes>()
							{
								@Override
								public void onSuccess(Object caller, GetDeviceAttributesTask.DeviceAttributes status) throws WebServiceTaskException
								{
									if (status.deviceRetracted)
										downloadListActivity.showDeviceRetractedMessage();
								}

								@Override
								public void onError(WebServiceTaskException exception)
								{
								}
							}).execute();
					}
				}

				// The list is read back from the model rather than taken from the responses
				// argument.
				features = model.getFeatures();

				FeatureListAdapter.this.notifyDataSetChanged();
				// The automatic updater starts only after the feature list is in place.
				if (AutoFeatureUpdater.allowed())
					AutoFeatureUpdater.start(model);
			}

			@Override
			public void onError(WebServiceTaskException exception)
			{
				com.garteren.navigation.segin.Log.e(TAG, "An error occured in the fetchContent() method: " + exception.getMessage(), exception);

				final Kernel kernel = Kernel.getInstance();
				final Activity currentActivity = kernel.getCurrentActivity();
				// While the current activity is paused only the log entry above is written, and no
				// dialog is shown.
				if (kernel.isCurrentActivityPaused())
					return;

				// The dialog is built on the kernel's current activity, but whether it is shown
				// depends on downloadListActivity not finishing.
				final AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(currentActivity);
				dlgAlert.setMessage(exception.getUserHint(currentActivity));
				dlgAlert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				dlgAlert.setCancelable(false);
				if (!downloadListActivity.isFinishing())
					dlgAlert.create().show();
			}
		});
	}

	@Override
	public int getCount()
	{
		return features.size();
	}

	@Override
	public Feature getItem(int position)
	{
		return features.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// A null entry at this position yields id 0 instead of throwing.
		Feature feature = features.get(position);
		return feature == null ? 0 : feature.getFeatureId();
	}

	/**
	 * Linear scan in list order: returns the first feature that has a version with this id, or
	 * null if none has.
	 */
	public Feature getFeatureByFeatureVersionId(int id)
	{
		for (Feature feature : features)
		{
			if (feature.hasFeatureVersionWithId(id))
				return feature;
		}
		return null;
	}

	/**
	 * Builds the icon request from a fixed base address, the feature version id and the screen
	 * resolution's id. The meta_file_id parameter is fixed.
	 */
	private static String getIconUrl(FeatureVersion anyFeatureVersion, Resolution r)
	{
		final String baseUrl = "https://mapdownload.example/";
		return 	baseUrl	+	"DownloadServer/rest/downloadService/downloadMeta?feature_version_id="
						+		anyFeatureVersion.getFeatureVersionId()
						+		"&meta_file_id=1&resolution=" + r.getId();
	}

	/**
	 * Expects a valid position and a feature with at least one feature version, since
	 * getAnyFeatureVersion is dereferenced right away.
	 */
	public void alterView(final ViewHolder holder, final int position)
	{
		final Feature feature = features.get(position);
		final Resolution resolution = Resolution.fromContext(downloadListActivity);
		final String url = getIconUrl(feature.getAnyFeatureVersion(), resolution);
		imageDownloader.download(url, holder.icon);

		// Reset to default
		holder.downloadButton.setOnClickListener(null);
		holder.downloadButton.setClickable(true);
		holder.downloadButton.setEnabled(true);
		holder.downloadButton.setAlpha(255);

		switch (feature.getStatus())
		{
			// Installed rows get no listener, so clicks on the reset button do nothing.
			case Installed:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_ok);
				holder.stateDescription.setText(R.string.dlg_downloader_installed);
				holder.description.setVisibility(View.VISIBLE);
				holder.progressDescription.setVisibility(View.GONE);
				holder.downloadProgressBar.setVisibility(View.GONE);
				break;
			case ToBeIntegrated:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_qeue);
				holder.stateDescription.setText(R.string.dlg_downloader_to_be_integrated);
				holder.description.setVisibility(View.GONE);
				holder.progressDescription.setVisibility(View.VISIBLE);
				holder.downloadProgressBar.setVisibility(View.VISIBLE);
				setDownloadButtonOnClickListener(feature, holder.downloadButton, position);
				setProgressViews(feature.getFeatureVersionWithAnActiveOrPausedDownloadStatus(), holder.progressDescription, holder.downloadProgressBar);
				break;
			case Downloading:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_pause);
				holder.stateDescription.setText(R.string.dlg_downloader_loading);
				holder.description.setVisibility(View.GONE);
				holder.progressDescription.setVisibility(View.VISIBLE);
				holder.downloadProgressBar.setVisibility(View.VISIBLE);
				setDownloadButtonOnClickListener(feature, holder.downloadButton, position);
				setProgressViews(feature.getFeatureVersionWithAnActiveOrPausedDownloadStatus(), holder.progressDescription, holder.downloadProgressBar);
				break;
			// Block progress decides the layout. A queued version with progress above 0 shows the
			// progress bar, while 0 or no version shows the description and hides the bars.
			case Queued:
				final FeatureVersion queuedFeatureVersion = feature.getFeatureVersionWithAnActiveOrPausedDownloadStatus();
				int progress = 0;
				if (queuedFeatureVersion != null)
					progress = (int)Application.getFeatureDBAccess().getBlockProgress(queuedFeatureVersion.getFeatureVersionId());
				if (progress > 0)
				{
					holder.downloadButton.setImageResource(R.drawable.menue_download_map_qeue);
					holder.stateDescription.setText(R.string.dlg_downloader_queued);
					holder.description.setVisibility(View.GONE);
					holder.progressDescription.setVisibility(View.VISIBLE);
					holder.downloadProgressBar.setVisibility(View.VISIBLE);
					setProgressViews(queuedFeatureVersion, holder.progressDescription, holder.downloadProgressBar);
				}
				else
				{
					holder.downloadButton.setImageResource(R.drawable.menue_download_map_qeue);
					holder.stateDescription.setText(R.string.dlg_downloader_queued);
					holder.description.setVisibility(View.VISIBLE);
					holder.progressDescription.setVisibility(View.GONE);
					holder.downloadProgressBar.setVisibility(View.GONE);
				}
				break;
			case Disconnected:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_pause);
				holder.stateDescription.setText(R.string.dlg_downloader_disconnected);
				holder.description.setVisibility(View.GONE);
				holder.progressDescription.setVisibility(View.VISIBLE);
				holder.downloadProgressBar.setVisibility(View.VISIBLE);
				setDownloadButtonOnClickListener(feature, holder.downloadButton, position);
				setProgressViews(feature.getFeatureVersionWithAnActiveOrPausedDownloadStatus(), holder.progressDescription, holder.downloadProgressBar);
				break;
			// No listener is attached and setProgressViews is not called. The progress views are
			// made visible with the values the row already had.
			case NoConnection:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_pause);
				holder.downloadButton.setClickable(true);
				holder.downloadButton.setEnabled(true);
				holder.stateDescription.setText(R.string.dlg_downloader_no_connection);
				holder.description.setVisibility(View.VISIBLE);
				holder.progressDescription.setVisibility(View.VISIBLE);
				holder.downloadProgressBar.setVisibility(View.VISIBLE);
				break;
			case Paused:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_play);
				holder.stateDescription.setText(R.string.dlg_downloader_paused);
				holder.description.setVisibility(View.GONE);
				holder.progressDescription.setVisibility(View.VISIBLE);
				holder.downloadProgressBar.setVisibility(View.VISIBLE);
				setProgressViews(feature.getFeatureVersionWithAnActiveOrPausedDownloadStatus(), holder.progressDescription, holder.downloadProgressBar);
				setDownloadButtonOnClickListener(feature, holder.downloadButton, position);
				break;
			// Appends the superseding version's name after a space unless it is null or the
			// literal text "null" in any case.
			case Updatable:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_update);
				String superseded = downloadListActivity.getResources().getString(R.string.dlg_downloader_superseded);
				String versionName = feature.getSupersedingFeatureVersion().getVersionName();
				if ((versionName != null) && (!versionName.equalsIgnoreCase("null")))
					superseded += " " + versionName;
				holder.stateDescription.setText(superseded);
				holder.description.setVisibility(View.VISIBLE);
				holder.progressDescription.setVisibility(View.GONE);
				holder.downloadProgressBar.setVisibility(View.GONE);
				setDownloadButtonOnClickListener(feature, holder.downloadButton, position);
				break;
			// The button is greyed out: disabled, not clickable, and alpha 50 out of 255 (about
			// 20% opacity). The next bind restores it through the reset above.
			case NoMoreLicenses:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_add);
				holder.downloadButton.setClickable(false);
				holder.downloadButton.setEnabled(false);
				holder.downloadButton.setAlpha(50);
				holder.stateDescription.setText(R.string.dlg_downloader_no_more_licenses);
				holder.description.setVisibility(View.VISIBLE);
				holder.progressDescription.setVisibility(View.GONE);
				holder.downloadProgressBar.setVisibility(View.GONE);
				break;
			case NoLicenseAvailable:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_add);
				holder.downloadButton.setClickable(false);
				holder.downloadButton.setEnabled(false);
				holder.downloadButton.setAlpha(50);
				holder.stateDescription.setText(R.string.dlg_downloader_no_license_available);
				holder.description.setVisibility(View.VISIBLE);
				holder.progressDescription.setVisibility(View.GONE);
				holder.downloadProgressBar.setVisibility(View.GONE);
				break;
			// Every other status is drawn as not installed, and a click can start a download.
			default:
				holder.downloadButton.setImageResource(R.drawable.menue_download_map_add);
				holder.stateDescription.setText(R.string.dlg_downloader_not_installed);
				holder.description.setVisibility(View.VISIBLE);
				holder.progressDescription.setVisibility(View.GONE);
				holder.downloadProgressBar.setVisibility(View.GONE);
				setDownloadButtonOnClickListener(feature, holder.downloadButton, position);
				break;
		}
		// Applied after the switch, whatever the status. While the model marks this feature as
		// loading, the spinner takes the button's place.
		if (model.isLoading(feature.getFeatureId()))
		{
			holder.downloadButton.setVisibility(ImageView.INVISIBLE);
			holder.loadingProgressBar.setVisibility(ProgressBar.VISIBLE);
		}
		else
		{
			holder.downloadButton.setVisibility(ImageView.VISIBLE);
			holder.loadingProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}
	}

	/**
	 * The listener keeps the feature and position from bind time, but reads the feature's status
	 * at click time, so it sees status changes that happened after the row was drawn.
	 */
	private View.OnClickListener getOnClickLister(final Feature feature, final int position)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A click on a feature in one of these four statuses does nothing.
				if (feature.getStatus() == Feature.Status.Installed || feature.getStatus() == Feature.Status.ToBeIntegrated ||
					feature.getStatus() == Feature.Status.NoMoreLicenses || feature.getStatus() == Feature.Status.NoLicenseAvailable)
				{
					return;
				}
				if (feature.getStatus() == Feature.Status.Queued)
				{
					final FeatureVersion featureVersion = feature.getFeatureVersionWithAnActiveOrPausedDownloadStatus();
					if (featureVersion == null)
					{
						Log.i("FeatureListAdapter", "feature.getStatus() == Queued and featureVersion is null, possible raceCondition");
						return;
					}
					// If some blocks are already downloaded the download is paused and kept. With
					// no progress the version is removed instead.
					int progress = (int)Application.getFeatureDBAccess().getBlockProgress(featureVersion.getFeatureVersionId());
					if (progress > 0)
					{
						model.addInLoadingFeatureList(feature.getFeatureId(), true);
						model.pauseDownload(featureVersion);
						FeatureListAdapter.this.notifyDataSetChanged();
					}
					else
					{
						//No download progress yet: the feature version is disintegrated, deleted
						//and its status is set back to "Unknown"
						FeatureDisintegrator disintegrator = new FeatureDisintegrator(downloadListActivity, new DownloadFolder(
							new File(Kernel.getInstance().getDownloadFolder()), false));
						// Failures are only printed. The delete step below runs even if
						// disintegration threw.
						try
						{
							// The installed version takes priority over the queued one, both here
							// and in the delete step below.
							if (feature.getInstalledFeatureVersion() != null)
								disintegrator.disintegrate(feature.getInstalledFeatureVersion());
							else
								disintegrator.disintegrate(featureVersion);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							//status of feature version will be set back to "Unknown"
							FeatureVersion fv = feature.getInstalledFeatureVersion() != null ? feature.getInstalledFeatureVersion() : featureVersion;
							// The version is deleted from the folder, its status set back to
							// Unknown, and then its database records are removed.
							disintegrator.delete(fv);
							fv.setStatus(FeatureVersion.DownloadStatus.Unknown);
							FeatureDBAccess featureDBAccess = new FeatureDBAccess();
							featureDBAccess.cascadedDelete(fv);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						FeatureListAdapter.this.notifyDataSetChanged();
					}
				}
				// Every status not returned above, Queued included, reaches this step. A feature
				// with a Downloading version is paused, otherwise a download start is attempted.
				final FeatureVersion downloadingFeatureVersion = feature.getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus.Downloading);
				if (downloadingFeatureVersion != null)
				{
					// Marking the feature as loading before the pause makes the redraw show the
					// spinner in place of the button.
					model.addInLoadingFeatureList(feature.getFeatureId(), true);
					model.pauseDownload(downloadingFeatureVersion);
					FeatureListAdapter.this.notifyDataSetChanged();
				}
				else
				{
					boolean useOnlyWLAN = Application.forceWLANForDownloads();
					boolean isWLANAllowByRI = Application.isWLANAllowedByRI();
					if (!Application.connectionIsValid(useOnlyWLAN, isWLANAllowByRI))
					{
						int stringId;
						// The WLAN-specific message is used only when WLAN is forced and RI does
						// not allow WLAN. Any other invalid connection gets the general message.
						if (useOnlyWLAN && !isWLANAllowByRI)
							stringId = R.string.dlg_download_error_no_connection_wlan_disabled_by_ri;
						else
							stringId = R.string.dlg_download_error_no_connection;
						final AlertDialog dialog = new AlertDialog.Builder(downloadListActivity).
							setMessage(stringId).
							setCancelable(false).
							setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface d, int id)
								{
									d.dismiss();
								}
							}).create();
						if (!downloadListActivity.isFinishing())
							dialog.show();
					}
					else
						onStartDownloadClicked(feature, position);
				}
			}
		};
	}

	/**
	 * Returns true when the model reports enough space for the version. Otherwise it shows a
	 * disk-full dialog, unless the activity is finishing, and returns false.
	 */
	private boolean checkAvailableSpace(FeatureVersion fv)
	{
		boolean ok = false;
		if (!model.checkAvailableSpace(fv, 0))
		{
			final AlertDialog dialog = AlertDialogFactory.createAlertDialog(
				downloadListActivity,
				R.string.popup_app_diskFull_title,
				R.string.dlg_download_start_diskFull_message,
				false);
			if (!downloadListActivity.isFinishing())
				dialog.show();
		}
		else
			ok = true;
		return ok;
	}

	/**
	 * Picks the version to download in order. A Paused version resumes without a license.
	 * Otherwise the superseding version uses its registered license. Otherwise the user picks a
	 * version and license from the downloadable ones, and cancelling does nothing.
	 */
	private void onStartDownloadClicked(Feature feature, int position)
	{
		FeatureVersion featureVersion = feature.getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus.Paused);
		if (featureVersion != null)
		{
			registerFeatureVersionAndStartDownload(position, featureVersion, null);
		}
		else
		{
			FeatureVersion f = feature.getSupersedingFeatureVersion();
			if (f != null)
			{
				registerFeatureVersionAndStartDownload(position, f, f.getRegisteredLicense());
			}
			else
			{
				List<FeatureVersion> fVs = feature.getDownloadableFeatureVersions();
				// With no downloadable version the click only logs an error and leaves the row
				// unchanged.
				if (fVs.isEmpty())
				{
					Log.e("FeatureListAdapter", "onStartDownloadClicked and no Downloadable FeatureVersion found");
					return;
				}

				final AmbiguousLicenseHandler ambiguousHandler = new AmbiguousLicenseHandler(downloadListActivity);
				ambiguousHandler.onAmbiguousVersion(fVs,
						new AmbiguousLicenseHandler.AmbiguousLicenseHandlerCallback()
						{
							@Override
							public void licenseSelected(License license, FeatureVersion featureVersion)
							{
								registerFeatureVersionAndStartDownload(position, featureVersion, license);
							}

							@Override
							public void onUserCanceled()
							{
								// ignore
							}
						});
			}
		}
	}

	/**
	 * Looks up a key ring item for this device, today's date and the version id. Without one, the
	 * version is registered with the server before downloading. With one, the download starts at
	 * once.
	 */
	private void registerFeatureVersionAndStartDownload(final int position, final FeatureVersion featureVersion, final License selectedLicense)
	{
		final int featureId = featureVersion.getFeatureAttributes().id;
		final int currentDate = Utils.getCurrentDate();
		KeyRingItem keyRingItem = Kernel.getInstance().getKeyRingManager().getKeyRingItemByFeatureVersionId(
			Utils.getDeviceId(), currentDate, featureVersion.getFeatureVersionId());
		boolean register = keyRingItem == null;
		if (register)
		{
			// The loading flag and the redraw come before the request, so the spinner shows while
			// registration runs.
			model.addInLoadingFeatureList(featureId, true);
			notifyDataSetChanged();
			model.requestRegistrationForFeature(featureVersion, selectedLicense, new FeatureRegistrar.FeatureRegistrarCallback()
			{
				@Override
				public void onProgress(Object caller, FeatureVersion featureVersion, KeyRingItem itemkeyRingItem, int featuresProcessed, int totalCount)
				{
					if (Application.downloadEssentials())
					{
						Application.setEssentialsDownloaded();
						AutoEssentialsLoader.startWithoutUI(model);
					}
					if (checkAvailableSpace(featureVersion))
						model.startDownload(featureVersion);
					model.addInLoadingFeatureList(featureId, false);
				}

				@Override
				public void onFinished(final List<WebServiceTaskException> errors)
				{
					FeatureListAdapter.this.notifyDataSetChanged();
				}

				// The loading flag is cleared and the row redrawn first, so the button comes back
				// even when no dialog follows.
				@Override
				public void onError(final FeatureVersion fv, WebServiceTaskException e)
				{
					model.addInLoadingFeatureList(featureId, false);
					FeatureListAdapter.this.notifyDataSetChanged();
					final Kernel kernel = Kernel.getInstance();
					final Activity currentActivity = kernel.getCurrentActivity();
					if (kernel.isCurrentActivityPaused())
					{
						Log.e(TAG, "An error occured in background: " + e.getMessage(), e);
						return;
					}

					String detailMessage;
					// A disk-full cause gets the disk-full text from resources. Any other error
					// gets the exception's own user hint.
					if (e.getCause() instanceof DiskFullException)
						detailMessage = currentActivity.getResources().getString(R.string.popup_app_diskFull_message);
					else
						detailMessage = e.getUserHint(downloadListActivity);

					String featureName = featureVersion.getFeatureAttributes().name;
					// A version without a name is reported with the preinstalled-feature label.
					if (featureName == null)
						featureName = downloadListActivity.getResources().getString(R.string.dlg_download_preinstalled_feature);

					// The feature name is inserted into the could-not-register template, and the
					// detail message is appended after a space.
					String errorMessage = String.format(
						currentActivity.getResources().getString(R.string.dlg_download_error_could_not_register),
						featureName);

					AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
					builder.setCancelable(false).setTitle(R.string.popup_activity_warning).setMessage(
						errorMessage + " " + detailMessage).setPositiveButton(R.string.general_ok,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
							}
						});

					if (!downloadListActivity.isFinishing())
						builder.create().show();
				}

				@Override
				public void onCanceled()
				{
					// A cancelled registration clears the loading flag, so the button reappears on
					// the redraw.
					model.addInLoadingFeatureList(featureId, false);
					FeatureListAdapter.this.notifyDataSetChanged();
				}
			});
		}
		else
		{
			// The existing key ring item is attached to the version, so the download starts
			// without registering.
			featureVersion.setKeyRingItem(keyRingItem);

			if (checkAvailableSpace(featureVersion))
			{
				model.startDownload(featureVersion);
				FeatureListAdapter.this.notifyDataSetChanged();
			}
		}
	}

	private void setDownloadButtonOnClickListener(Feature feature, ImageView downloadButton, int position)
	{
		downloadButton.setOnClickListener(getOnClickLister(feature, position));
	}

	/**
	 * The bar's maximum is the version size and its progress is the stored block progress, both as
	 * int. Expects a non-null version, because getFeatureVersionId is called on it directly.
	 */
	private void setProgressViews(FeatureVersion featureVersion, TextView progressDescription, ProgressBar downloadProgressBar)
	{
		long progress = Application.getFeatureDBAccess().getBlockProgress(featureVersion.getFeatureVersionId());
		downloadProgressBar.setMax(featureVersion.getSize());
		downloadProgressBar.setProgress((int)progress);
		progressDescription.setVisibility(View.VISIBLE);
		// The progress text is built from the same progress value and size as the bar.
		String progressText = DownloadService.getProgressText((int)progress, featureVersion.getSize());
		progressDescription.setText(progressText);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;

		// With an empty feature list no row view is returned.
		if (features.isEmpty())
			return null;

		ViewHolder holder = null;

		// A new row is inflated and given a holder only when the list offers no view to reuse. A
		// reused view already carries its holder as its tag.
		if (vi == null)
		{
			LayoutInflater inflater = LayoutInflater.from(downloadListActivity);
			vi = inflater.inflate(R.layout.download_list_item, null, true);

			holder = new ViewHolder(vi);
			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)vi.getTag();
		}

		Feature feature = features.get(position);

		String name = feature.getName();
		if (name == null)
		{
			name = downloadListActivity.getResources().getString(R.string.dlg_download_preinstalled_feature);
			// Only the first character of the fallback label is made upper case, so the label must
			// not be empty.
			name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}

		String infos = feature.getDescription();
		if (infos == null)
			infos = downloadListActivity.getResources().getString(R.string.dlg_download_no_description);

		Feature.Status status = feature.getStatus();
		// These two statuses need an installed version, since it is dereferenced without a null
		// check.
		if (status == Feature.Status.Installed || status == Feature.Status.Updatable)
		{
			FeatureVersion installedFeatureVersion = feature.getInstalledFeatureVersion();
			int featureVersionId = installedFeatureVersion.getFeatureVersionId();
			int currentDate = Utils.getCurrentDate();
			String versionName = installedFeatureVersion.getVersionName();
			if ((versionName != null) && (!versionName.equalsIgnoreCase("null")))
				infos += (infos.isEmpty() ? "" : ". ") + versionName;

			//Delivering KeyRingItem and KeyRingItem status
			final KeyRingItem keyRingItem;
			{
				KeyRingItem temp = keyRingItems.get(featureVersionId);
				if (temp == null)
				{
					temp = Kernel.getInstance().getKeyRingManager().getKeyRingItemByFeatureVersionId(
						Utils.getDeviceId(), currentDate, featureVersionId);
					keyRingItems.put(featureVersionId, temp);
				}
				keyRingItem = temp;
			}

			if (keyRingItem != null)
			{
				if (keyRingItem.hasExpirationDate())
				{
					int expireDate = keyRingItem.getExpireDate();
					// The difference is divided by 3600 and by 24, so the dates count seconds. A
					// difference of 172800 gives 2.0 days, 129600 gives 1.5 and prints 1 after the
					// int cast, and -43200 gives -0.5 and prints 0.
					double remainingDays = ((double)expireDate - currentDate) / 3600 / 24;
					// Each license suffix is added only when the installed version's size is above
					// 0.
					if (installedFeatureVersion.getSize() > 0)
						infos += " (" + String.format(
							downloadListActivity.getResources().getString(R.string.dlg_download_license_status_days_left),
							((int)remainingDays)) + ", " + Utils.getRoundedMegaBytes(installedFeatureVersion.getSize()) + ") ";
				}
				else
				{
					if (installedFeatureVersion.getSize() > 0)
						infos += " (" + downloadListActivity.getResources().getString(
							R.string.dlg_download_license_status_unlimited) + ", " + Utils.getRoundedMegaBytes(
							installedFeatureVersion.getSize()) + ") ";
				}
			}
			else
			{
				if (installedFeatureVersion.getSize() > 0)
					infos += " (" + downloadListActivity.getResources().getString(
						R.string.dlg_download_license_status_expired) + ", " + Utils.getRoundedMegaBytes(
						installedFeatureVersion.getSize()) + ") ";
			}
		}
		else
		{
			// Features without an installed version show only the size of any one of their
			// versions, if that size is above 0.
			if (feature.getAnyFeatureVersion().getSize() > 0)
				infos += " (" + Utils.getRoundedMegaBytes(feature.getAnyFeatureVersion().getSize()) + ") ";
		}

		holder.text.setText(name);
		holder.description.setText(infos);

		// The name and description are set first, and alterView then sets the status-dependent
		// views and the download button for this position.
		alterView(holder, position);

		return vi;
	}
}
