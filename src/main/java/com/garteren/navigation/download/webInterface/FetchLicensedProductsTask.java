package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetch list of available Features (grouped to featureVersions) for specific
 * account and ISO639 languageCode. Reports the result or the error through the
 * given {@link WebServiceCallback}.
 * <p>
 * Will concatenate {@link Feature}s with {@link FeatureVersion}s and
 * {@link License}s from JSONArray returned by web-service, which means that one
 * {@link Feature} can have several {@link FeatureVersion}s and one
 * {@link FeatureVersion} can be granted by several {@link License}s.
 */
public class FetchLicensedProductsTask extends FetchStringFromServerTask {
    private static final String FUNCTION_NAME = "base/getLicensedProducts";

    private Account account;

    private List<Feature.Type> featureTypes;

    private String iso_639_1;

    private WebServiceCallback<List<Feature>> callback;

    /**
     * Fetch all licensed features and feature versions for user identified by
     * account
     *
     * @param context  onPreExecute() and onPostExecute() check if context is
     *                 BaseActivity. In this case progress bar of activity is shown during
     *                 retrieval of licensed products
     * @param account  {@link Account} to fetch licensed products for
     * @param featureTypes null if all feature types are needed, otherwise the
     *                 feature types to retrieve
     * @param iso_639_1 ISO639-1 language code to retrieve product names in.
     * @param callback see description of {@link FetchLicensedProductsTask}
     */
    public FetchLicensedProductsTask(final Context context, final Account account, final List<Feature.Type> featureTypes, final String iso_639_1, final WebServiceCallback<List<Feature>> callback) {
        super(context, 50, false);
        this.callback = callback;
        this.featureTypes = featureTypes;
        this.iso_639_1 = iso_639_1;
        this.account = account;
    }

    @Override
    protected void onSuccess(String response) {

        final JSONTokener tokener = new JSONTokener(response);
        try {
            final Object nextValue = tokener.nextValue();
            final SparseArray<Feature> featureMap = new SparseArray<Feature>();

            if (nextValue instanceof JSONArray) {
                final JSONArray jsonLicenseArray = (JSONArray) nextValue;
                for (int i = 0; i < jsonLicenseArray.length(); i++) {
                    JSONObject jsonLicense = jsonLicenseArray.getJSONObject(i);

                    // extract product info from JSON
                    JSONObject jsonProduct = jsonLicense.getJSONObject("product");
                    Product product = new Product(jsonProduct.getInt("id"), jsonProduct.getString("name"), jsonProduct.getString("description"));
                    License license = License.fromJSON(jsonLicense);
                    license.setProduct(product);

                    // extract features from JSON
                    JSONArray jsonFeatureArray = jsonProduct.getJSONArray("features");
                    for (int k = 0; k < jsonFeatureArray.length(); k++) {
                        JSONObject jsonFeature = jsonFeatureArray.getJSONObject(k);

                        JSONObject jsonFeatureVersion = jsonFeature.getJSONObject("version");

                        final FeatureVersion featureVersion = new FeatureVersion(
                                jsonFeatureVersion.getInt("id"),
                                jsonFeatureVersion.getInt("size"),
                                jsonFeatureVersion.getString("masterHash"),
                                jsonFeatureVersion.getInt("versionNumber"),
                                jsonFeatureVersion.getString("versionName"),
                                jsonFeatureVersion.getInt("majorVersionNumber"),
                                jsonFeatureVersion.getString("releaseDate"));

                        String description = jsonFeature.getString("description");
                        final Feature feature = new Feature(
                                jsonFeature.getInt("id"),
                                jsonFeature.getString("name"),
                                description,
                                jsonFeature.optString("featureDefaultDescription", description),
                                Feature.Type.fromInt(jsonFeature.getInt("type")),
                                jsonFeature.getBoolean("isEssential"));
                        addFeatureToMap(featureMap, feature, featureVersion, license);
                    }
                }
                final List<Feature> ret = new ArrayList<Feature>();
                for (int i = 0; i < featureMap.size(); i++)
                    ret.add(featureMap.get(featureMap.keyAt(i)));
                callback.onSuccess(this, ret);
            } else if (nextValue instanceof JSONObject) {
                // Check for error message from server
                final JSONObject responseObject = new JSONObject(response);
                if (responseObject.has("errorId")) {
                    callback.onError(LicenseServiceException.fromJSON(this, responseObject));
                }

            }
        } catch (JSONException e) {
            callback.onError(new InvalidServerResponseException(this, "Invalid server response: \"" + response + "\""));
        } catch (WebServiceTaskException e) {
            callback.onError(e);
        }
    }

    /**
     * Helper method for onSuccess, adds Feature, FeatureVersion, License to
     * featureMap if Feature (identified by featureId) is not yet in featureMap,
     * adds only FeatureVersion and License otherwise
     *
     * @param featureMap
     * @param feature
     * @param featureVersion
     * @param license
     */
    private void addFeatureToMap(final SparseArray<Feature> featureMap, final Feature feature, final FeatureVersion featureVersion, final License license) {
        final Feature existingFeature = featureMap.get(feature.getFeatureId());
        if (existingFeature == null) {
            featureVersion.addLicense(license);
            feature.addFeatureVersion(featureVersion);
            featureMap.put(feature.getFeatureId(), feature);
        } else {
            if (!existingFeature.hasFeatureVersionWithId(featureVersion.getFeatureVersionId())) {
                featureVersion.addLicense(license);
                existingFeature.addFeatureVersion(featureVersion);
            } else {
                final FeatureVersion existingFeatureVersion = existingFeature.getFeatureVersionWithId(featureVersion.getFeatureVersionId());
                existingFeatureVersion.addLicense(license);
            }
        }
    }

    @Override
    protected void onError(final WebConnectivityException exception) {
        try {
            throw exception;
        } catch (final WebConnectivityException.ConnectionForbiddenException | WebConnectivityException.BandwidthLimitExceededException e) {
            callback.onError(new LicenseServiceException.UserNotFoundException(this, "Could not retrieve feature list from license service - access denied", exception));
        } catch (final WebConnectivityException.ServiceUnavailableException e) {
            callback.onError(new MaintenanceException(this, "Could not retrieve feature list from license service - server in maintenance mode", exception));
        } catch (final WebConnectivityException e) {
            callback.onError(new LicenseServiceException.CouldNotConnectException(this, "Could not retrieve feature list from license service - connection failed", exception));
        }
    }

    @Override
    protected Uri getURL() {
        final Uri.Builder builder = Uri.parse("https://downloads.example/DownloadServer/rest/")
                .buildUpon()
                .appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("google_account", account.getName())
                .appendQueryParameter("reseller_id", String.valueOf(account.getReseller()))
                .appendQueryParameter("iso_639_1", iso_639_1)
                .appendQueryParameter("device_id", Utils.getDeviceId())
                .appendQueryParameter("api", "6");

        if (account.getPassword() != null)
            builder.appendQueryParameter("password", account.getPassword());

        if (featureTypes != null)
            for (final Feature.Type type : featureTypes)
                builder.appendQueryParameter("feature_type", String.valueOf(type.getId()));
        return builder.build();
    }
}
