/*
 * Runs downloads of feature versions as an Android service, driven by intents whose extras say
 * whether to start, pause or register a reply Messenger. Each started version gets a
 * FeatureDownloader and a notification, both keyed by its feature version id. The id stays in
 * currentlyDownloading until the downloader reports finish, error or stop through its callback.
 * Progress updates refresh the notification from the stored block progress. If a messenger is set,
 * progress and results are also forwarded as Messages whose codes and Bundle keys
 * DownloadMessageHandler reads. Binding can also supply the messenger, and unbinding clears it.
 */
package com.garteren.navigation.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownloadService  extends Service {

    /**
     * Bundle keys shared with DownloadMessageHandler, which reads the same constants.
     */
    public static final String BUNDLE_DOWNLOAD_PROGRESS_CURRENT = "current";
    public static final String BUNDLE_DOWNLOAD_PROGRESS_TOTAL = "total";
    public static final String BUNDLE_DOWNLOAD_PROGRESS_ID = "featureVersionId";
    public static final String BUNDLE_DOWNLOAD_ERROR = "error";

    /**
     * Message codes put in Message.what; DownloadMessageHandler switches on them, so each must
     * stay distinct.
     */
    public static final int MSG_DOWNLOAD_STOPPED = 5464652;
    public static final int MSG_DOWNLOAD_ERROR = 5464653;
    public static final int MSG_DOWNLOAD_PROGRESS = 5464654;
    public static final int MSG_DOWNLOAD_FINISHED = 5464655;

    /**
     * Notification builders by feature version id; the id is also the notification id, so each
     * update replaces the same notification.
     */
    private SparseArray<NotificationCompat.Builder> mBuilders = new SparseArray<NotificationCompat.Builder>();
    /**
     * Running downloaders by feature version id, used by onPauseDownload to reach the one to stop.
     */
    private SparseArray<FeatureDownloader> downloaders = new SparseArray<FeatureDownloader>();
    /**
     * Single reply target for all downloads; the last intent or bind carrying a messenger replaces
     * it, and while it is null no messages are sent.
     */
    private Messenger messenger = null;
    private FeatureDBAccess db = Application.getFeatureDBAccess();
    /**
     * Ids with a download in progress; the set blocks a second start of the same id and is cleared
     * by the finish, error and stop callbacks.
     */
    private Set<Integer> currentlyDownloading = new HashSet<Integer>();

    public void onCreate(){
        super.onCreate();
    }

    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system restart the service with a null intent, which this check
        // skips.
        if(intent != null){
            Bundle bundle = intent.getExtras();

            if(bundle == null)
                throw new RuntimeException("DownloadService was started without any extras (parameters)");

            if(bundle.containsKey("messenger"))
                messenger = (Messenger) bundle.get("messenger");

            // Only the key's presence is checked, so an extra set to false still starts a
            // download.
            if(bundle.containsKey("startDownload")){
                FeatureVersion featureVersion = (FeatureVersion) bundle.getParcelable("featureVersion");

                if(featureVersion == null)
                    throw new IllegalArgumentException("startDownload requires a featureVersion parameter");
                else
                    onStartDownload(featureVersion);
            }

            // Checked independently of the start branch, so an intent carrying both keys starts
            // the download and then pauses it.
            if(bundle.containsKey("pauseDownload")){
                FeatureVersion featureVersion = (FeatureVersion) bundle.getParcelable("featureVersion");

                if(featureVersion == null)
                    throw new IllegalArgumentException("pauseDownload requires a featureVersion parameter");
                else
                    onPauseDownload(featureVersion);
            }
        }
        return START_STICKY;
    }


    private void onPauseDownload(FeatureVersion featureVersion){
        if(featureVersion == null)
            Log.w("DownloadService.onPauseDownload", "No featureVersion found to pause");
        else{

            // Stops only a download still registered as running; ids already finished, failed or
            // stopped are ignored.
            if(currentlyDownloading.contains(featureVersion.getFeatureVersionId()))
                downloaders.get(featureVersion.getFeatureVersionId()).stop();
        }
    }


    private void onStartDownload(final FeatureVersion featureVersion){

        // A repeated start for an id that is already running does nothing.
        if(!currentlyDownloading.contains(featureVersion.getFeatureVersionId())){

            final int featureVersionId = featureVersion.getFeatureVersionId();

            // The builder must exist before the downloader runs, because every callback below
            // looks it up by id.
            createNotificationBuilder(featureVersionId, featureVersion.getFeatureAttributes().name);
            currentlyDownloading.add(featureVersionId);

            // The callbacks close over featureVersion and featureVersionId, so each downloader
            // reports only for its own version.
            final FeatureDownloader downloader = new FeatureDownloader(
                    this,
                    featureVersion,
                    new DownloadFolder(
                            new File(Kernel.getInstance().getDownloadFolder()),
                            true
                    ),
                    new ProgressCallBack(){

                        public void onProgress(int current, int total) {
                            DownloadService.this.onProgress(featureVersion, current, total);
                        }

                        public void onFinished() {
                            // The bar is filled by using the size as both maximum and progress; a
                            // size of 120 gives setProgress(120, 120, false).
                            int totalMB = featureVersion.getSize();
                            NotificationCompat.Builder builder = mBuilders.get(featureVersionId);

                            builder = builder
                                    .setOngoing(false)
                                    .setProgress(totalMB, totalMB, false)
                                    .setContentTitle(getResources().getString(R.string.notification_download_finished) + ": " + featureVersion.getFeatureAttributes().name)
                                    .setContentText(getResources().getText(R.string.notification_download_finished));

                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(featureVersionId, builder.build());

                            // Removing the id from both collections lets a later start of the same
                            // version begin a new download.
                            currentlyDownloading.remove(featureVersionId);
                            downloaders.remove(featureVersionId);
                            sendFinishedMsg(featureVersion);
                        }

                        public void onError(Exception exception) {
                            // Reports only while the id is registered, so an error arriving after
                            // finish or stop, or a repeated error, updates no notification and
                            // sends no message.
                            if(currentlyDownloading.contains(featureVersionId)){
                                NotificationCompat.Builder builder = mBuilders.get(featureVersionId);
                                builder = builder
                                        .setOngoing(false)
                                        .setContentText(getResources().getText(R.string.notification_download_error));

                                NotificationManager mNotificationManager =
                                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.notify(featureVersionId, builder.build());

                                currentlyDownloading.remove(featureVersionId);
                                downloaders.remove(featureVersionId);
                                sendErrorMsg(featureVersion, exception);
                            }
                        }

                        // Makes the notification dismissable with the stopped text, then
                        // unregisters the id so it can be started again.
                        public void onStop() {
                            NotificationCompat.Builder builder = mBuilders.get(featureVersionId);
                            builder = builder
                                    .setOngoing(false)
                                    .setContentText(getResources().getText(R.string.notification_download_stopped));

                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(featureVersionId, builder.build());

                            currentlyDownloading.remove(featureVersionId);
                            downloaders.remove(featureVersionId);
                            sendStoppedMsg(featureVersion);
                        }
                    }
            );

            // Stored under the same id that currentlyDownloading holds, so onPauseDownload can
            // reach it.
            downloaders.append(featureVersionId, downloader);
            downloader.download();
        }
    }

    private void sendStoppedMsg(FeatureVersion featureVersion) {
        if(messenger != null){
            // Message.obtain takes a message from the system pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = DownloadService.MSG_DOWNLOAD_STOPPED;

            Bundle data = new Bundle();
            data.putInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getFeatureVersionId());
            msg.setData(data);

            try {
                // A RemoteException from send is logged and the message is dropped; the download
                // state stays unchanged.
                messenger.send(msg);
            } catch (RemoteException e) {
                Log.i("error","error");
            }

        }
    }

    public void sendFinishedMsg(FeatureVersion featureVersion){
        if(messenger != null){
            Message msg = Message.obtain();
            msg.what = DownloadService.MSG_DOWNLOAD_FINISHED;

            Bundle data = new Bundle();
            data.putInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getFeatureVersionId());
            msg.setData(data);

            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                Log.i("error","error");
            }

        }
    }

    public void sendErrorMsg(FeatureVersion featureVersion, Exception exception) {
        if(messenger != null){
            Message msg = Message.obtain();
            msg.what = DownloadService.MSG_DOWNLOAD_ERROR;

            Bundle data = new Bundle();
            data.putInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getFeatureVersionId());
            // Exception is Serializable, so it goes into the Bundle whole and
            // DownloadMessageHandler casts it back.
            data.putSerializable(DownloadService.BUNDLE_DOWNLOAD_ERROR, exception);
            msg.setData(data);

            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                Log.i("error","error");
            }

        }
    }

    /**
     * The notification uses the block progress stored in the database for this id and the
     * version's size. The current and total arguments are only forwarded to the messenger.
     */
    public void onProgress(FeatureVersion featureVersion, int current, int total){
        int progressMB = (int) (db.getBlockProgress(featureVersion.getFeatureVersionId()));
        int totalMB = featureVersion.getSize();

        NotificationCompat.Builder builder = mBuilders.get(featureVersion.getFeatureVersionId());
        // With a stored progress of 30 and a size of 120, the bar is a quarter full and the text
        // reads 25%.
        builder.setProgress(totalMB, progressMB, false);
        builder.setContentText(getProgressText(progressMB, totalMB));
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(featureVersion.getFeatureVersionId(), builder.build());


        if(messenger != null){
            Message msg = Message.obtain();
            msg.what = MSG_DOWNLOAD_PROGRESS;

            Bundle data = new Bundle();
            data.putInt(BUNDLE_DOWNLOAD_PROGRESS_CURRENT, current);
            data.putInt(BUNDLE_DOWNLOAD_PROGRESS_TOTAL, total);
            data.putInt(BUNDLE_DOWNLOAD_PROGRESS_ID, featureVersion.getFeatureVersionId());
            msg.setData(data);

            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                Log.i("error","error");
            }
        }

    }

    /**
     * Ongoing keeps the user from swiping the notification away until a finish, error or stop
     * callback clears that flag; put replaces any builder left from an earlier run of the same id.
     */
    private void createNotificationBuilder(int featureVersionId, String featureName){
        // With request code 0, an empty intent and FLAG_CANCEL_CURRENT, each call cancels the
        // pending intent made by the previous call before creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(Application.getContext(), 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder =  new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.av_download)
                .setContentTitle(getResources().getString(R.string.dlg_download_downloading) + ": " + featureName)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        mBuilders.put(featureVersionId, builder);
    }

    /**
     * The percent is computed in float and truncated by the int cast, so 50 of 200 gives 0.25 *
     * 100 = 25. With a totalMB of 0 the division yields NaN or infinity, which the cast turns into
     * 0 or Integer.MAX_VALUE.
     */
    public static String getProgressText(int progressMB, int totalMB){
        int percent = (int)(((float) progressMB / (float) totalMB) * 100);
        return ""+percent+"% ("+Utils.getRoundedMegaBytes(progressMB)+" / "+Utils.getRoundedMegaBytes(totalMB)+") ";
    }

    /**
     * Lets a client in the same process get the service instance from the IBinder that onBind
     * returns; getService is package-private.
     */
    public class DownloadServiceBinder extends Binder {
        DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind intent without extras throws here, as it does in onStartCommand.
        Bundle bundle = intent.getExtras();

        if(bundle == null)
            throw new RuntimeException("DownloadService was started without any extras (parameters)");

        if(bundle.containsKey("messenger"))
            messenger = (Messenger) bundle.get("messenger");

        return new DownloadServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After unbinding, progress and results are not sent until a new intent supplies a
        // messenger; returning true asks the system to call onRebind when clients bind again.
        messenger = null;
        return true;
    }
}
