package eu.dalmelor.lyngo.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.HttpMethod;
import eu.dalmelor.lyngo.net.HttpRequester;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.net.RequestCallback;
import eu.dalmelor.lyngo.net.RequestType;
import eu.dalmelor.util.HashUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements high-level calls to public server.
 */
public final class ServiceClient {

    /**
     * URL to service
     */
    private static final String SERVICE_URL = "https://service.example/SERVICE_PATH/service.php";

    /**
     * Cached request parameters.
     */
    private static Map<String, String> cachedParams = null;

    /**
     * Returns current config.
     *
     * @param context UI context
     * @param callback Callback for received settings.
     * @param trial Identifier of purchased item for temporary trial
     * @return Request thread
     */
    public static Thread fetchConfig(final Context context, final RequestCallback callback, final String trial) {
        // Every request goes to the same endpoint; the "m" parameter selects the server method.
        final Request req = new Request(RequestType.GET_CONFIG, HttpMethod.GET, System.getProperty("lyngo.service.url", SERVICE_URL));
        req.addParam("m", "config");

        req.addParam("trial", trial);

        addCommonParams(context, req);

        return new HttpRequester().send(req, callback);
    }

    /**
     * Updates user's Premium limits.
     *
     * @param context UI context
     * @param lang Language
     * @return Request thread
     */
    public static Thread limitUpdate(final Context context, final Language lang) {
        final Request req = new Request(RequestType.LIMIT_UPDATE, HttpMethod.GET, System.getProperty("lyngo.service.url", SERVICE_URL));
        req.addParam("m", "limitUpdate");
        req.addParam("langCode", lang.getCode());

        addCommonParams(context, req);
        
        // The hash covers the device id plus the language code and a fixed salt, so it must be
        // built after addCommonParams has added deviceId; with a null context deviceId is absent
        // and the string starts with "null".
        final String str = (String)req.getParams().get("deviceId") + lang.getCode() + "YOUR_HASH_SALT";
        req.addParam("hash", HashUtil.hash(str));

        return new HttpRequester().send(req, null);
    }

    /**
     * Buys premium package.
     * @param context UI context
     * @param callback Callback for result.
     * @param itemId Package's id
     * @param lang Language
     * @return Request thread
     */
    public static Thread buyItem(final Context context, final RequestCallback callback, final String itemId, final Language lang) {
        final Request req = new Request(RequestType.BUY_ITEM, HttpMethod.GET, System.getProperty("lyngo.service.url", SERVICE_URL));
        req.addParam("m", "buyItem");
        req.addParam("langCode", lang.getCode());
        req.addParam("item", itemId);

        addCommonParams(context, req);

        // Same scheme as limitUpdate, but the item id takes the place of the language code.
        final String str = (String)req.getParams().get("deviceId") + itemId + "YOUR_HASH_SALT";
        req.addParam("hash", HashUtil.hash(str));

        return new HttpRequester().send(req, callback);
    }

    /**
     * Adds device-specific parameters to given request.
     *
     * @param appContext Android context
     * @param req Request
     */
    private static void addCommonParams(final Context appContext, final Request req) {
        // The cache is static and filled once per process; the context passed on that first call
        // decides whether device, app and display values are ever included.
        if(cachedParams == null) {
            // this call makes synchronous queries to device
            // so cached parameters can speed up next request
            // (cache cannot be used for user-specific values)

            cachedParams = new HashMap<String, String>();
            // Protocol version sent with every request.
            cachedParams.put("v", "6");

            // platform
            cachedParams.put("platform", "android");
            cachedParams.put("platformVersion", Build.VERSION.RELEASE);

            // language
            cachedParams.put("language", Locale.getDefault().getLanguage());
            cachedParams.put("country", Locale.getDefault().getCountry());

            // device
            cachedParams.put("model", Build.MODEL);
            cachedParams.put("product", Build.PRODUCT);

            // Without a context only platform, locale and model parameters are cached, and later
            // calls with a context will not add the rest.
            if(appContext != null) {
                // device id
                final String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                cachedParams.put("deviceId", deviceId);

                // app id
                cachedParams.put("appId", appContext.getPackageName());
                // If the package cannot be found, appVersion is simply left out.
                try {
                    cachedParams.put("appVersion", appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {}

                // hardware
                final Display disp = ((WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                // Dimensions are recorded as width x height, e.g. "480x800", at the orientation
                // current when the cache was filled.
                cachedParams.put("dimensions", disp.getWidth() + "x" + disp.getHeight());
            }
        }

        // request-specific values
        for(String key : cachedParams.keySet()) {
            String value = cachedParams.get(key);
            req.addParam(key, value);
        }
        // The timestamp changes on every request, so it is added outside the cache.
        req.addParam("t", String.valueOf(System.currentTimeMillis()));
    }
}
