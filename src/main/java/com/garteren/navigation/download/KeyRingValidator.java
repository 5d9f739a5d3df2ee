/*
 * Fetches the IDs of licenses registered for the current account, has the kernel's key ring
 * manager delete entries it finds invalid against those IDs, then forwards the outcome to an
 * optional callback. The deletion runs before the caller is told of success, so a successful
 * callback sees an already cleaned key ring.
 */
package com.garteren.navigation.download;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.webInterface.FetchRegisteredLicenseIdsTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Util;

import java.util.List;

public class KeyRingValidator {

    /**
     * callback may be null; the cleanup still happens and only the notification is skipped.
     */
    public static void check(final WebServiceCallback<List<Integer>> callback) {
        final Account account = Account.getCurrent();
        FetchRegisteredLicenseIdsTask fetchRegisteredLicenseIdsTask = new FetchRegisteredLicenseIdsTask(Application.getContext(), account, new WebServiceCallback<List<Integer>>() {
            @Override
            public void onSuccess(Object caller, List<Integer> result) throws WebServiceTaskException {
                // deleteInvalid takes a primitive int array, so the fetched list is converted
                // first.
                final int[] ids = Util.integerListToArray(result);
                Kernel.getInstance().getKeyRingManager().deleteInvalid(ids);
                if (callback != null) {
                    callback.onSuccess(caller, result);
                }
            }

            // On failure the key ring is left untouched and the error is only passed on.
            @Override
            public void onError(WebServiceTaskException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        });
        fetchRegisteredLicenseIdsTask.execute();
    }
}
