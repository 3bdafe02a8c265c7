package eu.dalmelor.lyngo.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import eu.dalmelor.lyngo.net.HttpMethod;
import eu.dalmelor.lyngo.net.HttpRequester;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.net.RequestCallback;
import eu.dalmelor.lyngo.net.RequestType;
import eu.dalmelor.lyngofree.R;

/**
 * A translation service reached with one GET request; its answer comes back on the main thread as the
 * RequestCallback of that request.
 */
public abstract class HttpTranslator implements TranslatorEngine, RequestCallback {

    /** The context, for the settings and messages; null where none is given. */
    protected final Context context;

    /** The answers are handled on the main thread. */
    private Handler handler = new Handler(Looper.getMainLooper());

    /** The result listener. */
    protected TranslationResultListener resultListener;

    /**
     * Instantiates a new translator.
     *
     * @param context the context, or null
     */
    protected HttpTranslator(Context context) {
        this.context = context;
    }

    /**
     * Sets the result listener.
     *
     * @param listener the new result listener
     */
    public final void setResultListener(TranslationResultListener listener) {
        resultListener = listener;
    }

    /**
     * Sends the request through the project's net layer.
     *
     * @param url the service endpoint
     * @param params names and values, in turn
     */
    protected final void send(String url, String... params) {
        Request request = new Request(RequestType.NONE, HttpMethod.GET, url);
        // Names and values come in pairs: ("q", "hi", "source", "en") gives q=hi and source=en; an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        // Each request gets its own HttpRequester; this object receives the answer.
        new HttpRequester().send(request, this);
    }

    /** A failed request is the general service error. */
    @Override
    public void onError() {
        if (resultListener != null) {
            // Reads the message from context, so a subclass built with a null context must
            // override onError.
            resultListener.onFailure(context.getString(R.string.service_error_general));
        }
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }
}
