package eu.dalmelor.lyngo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognizerIntent;

import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngofree.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.ServiceStandIn;
import standin.StandIns;
import standin.StoreBillingStandIn;

/**
 * Starts the app as its launcher would, against the stand-ins on loopback, for the tests and LaunchApp.
 */
public final class TestApp {

    /** What the platform speech recognizer of a device reports through the language details broadcast. */
    static final class RecognizerDetails extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultExtras(true) creates the result bundle if the broadcast has none, so the
            // list always reaches the app.
            getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                    new ArrayList<String>(Arrays.asList("en-GB", "es-MX")));
        }
    }

    /** Runs LoadingActivity until it opens MainActivity, then starts that activity. */
    public static MainActivity launch() throws Exception {
        StandIns.start();
        ServiceStandIn.reset();
        Settings.reset();
        Application app = RuntimeEnvironment.getApplication();
        // This receiver must be registered before LoadingActivity runs, which asks for the
        // recognizer's languages.
        app.registerReceiver(new RecognizerDetails(), new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
        // The store's billing service, as a device with the store app has it; it answers unpaid.
        StoreBillingStandIn.reset();
        // BillingService's statics outlive a test's application, so each launch binds the store anew.
        BillingService.resetService();
        BillingService.pendingRequests.clear();
        BillingService.sentRequests.clear();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(StoreBillingStandIn.bindIntent(),
                StoreBillingStandIn.componentName(), new StoreBillingStandIn(app));
        // raw/beep plays on Robolectric's MediaPlayer as it does on a device.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.beep), new ShadowMediaPlayer.MediaInfo(200, 0));
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // MainActivity is built from the intent that LoadingActivity started, so it gets that
        // intent's extras.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
    }

    /** Waits (idling the main looper) for the next activity that the app starts, which must be of that class. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        // A one-element array holds the result, because the lambda can't assign a local.
        idleUntil(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!found[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + found[0].getComponent() + ", expected " + type.getName());
        }
        return found[0];
    }

    /** Idles the main looper (its clock moving 50 ms a step, so delayed work runs) until the condition holds, for
     * work that other threads post; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, since the looper's clock moves only when idled.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling comes before the check, so work already posted runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives other threads time to post their work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
