/*
 * Runs the main screen of a two-language speech translator. Two language drawers pick the source
 * and target, and a tap drives a state machine held in state through recording, recognition,
 * translation and speech; each finished step adds or replaces utterances in the conversation list.
 * Input comes from a speech engine chosen per language in Settings, the system recognizer, the
 * camera or an image read by OCR, the editor, or the keyboard, and onActivityResult routes results
 * by request code. Callbacks check the paused flag, so events that arrive while the activity is
 * hidden take the error path. Languages with a usage limit are charged after each translation or
 * manual playback, and a purchase dialog blocks them when their count reaches zero.
 */
package eu.dalmelor.lyngo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.samsung.sdraw.SDrawLibrary;

import eu.dalmelor.lyngo.controls.EqualizerView;
import eu.dalmelor.lyngo.controls.MultiDirectionSlidingDrawer;
import eu.dalmelor.lyngo.data.ServiceClient;
import eu.dalmelor.lyngo.data.Settings;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.TranslationEngine;
import eu.dalmelor.lyngo.model.TranslationRegistry;
import eu.dalmelor.lyngo.model.Utterance;
import eu.dalmelor.lyngo.purchase.ActionListener;
import eu.dalmelor.lyngo.purchase.ConversationListener;
import eu.dalmelor.lyngo.purchase.CreditsPurchaseController;
import eu.dalmelor.lyngo.purchase.LanguageSelector;
import eu.dalmelor.lyngo.purchase.ResultCallback;
import eu.dalmelor.lyngo.purchase.TooltipListController;
import eu.dalmelor.lyngo.billing.SessionTracker;
import eu.dalmelor.lyngo.share.facebook.FacebookSessionRegistry;
import eu.dalmelor.lyngo.share.facebook.FacebookShare;
import eu.dalmelor.lyngo.share.twitter.PrepareRequestTokenActivity;
import eu.dalmelor.lyngo.share.twitter.TwitterSession;
import eu.dalmelor.lyngo.speech.PlaybackListener;
import eu.dalmelor.lyngo.speech.TranslationController;
import eu.dalmelor.lyngo.speech.TranslationListener;
import eu.dalmelor.lyngo.speech.TranslationResultListener;
import eu.dalmelor.lyngofree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main activity responsible for creating the view and handling UI and voice
 * recognition callbacks
 */
public class MainActivity extends Activity implements ConversationListener, ActionListener, ResultCallback, TranslationListener, PlaybackListener, TranslationResultListener {

    /**
     * Main-thread handler that delays the translation step after recognition and the recovery
     * runnables after errors.
     */
    Handler handler;
    /**
     * Conversation list controller. It also receives drawer events from both selectors, and its
     * footer shows pending speech.
     */
    TooltipListController conversationAdapter;
    /**
     * Selectors for the two drawers. setupLanguageMenus links them as partners, and setState locks
     * both whenever the state is not WAITING.
     */
    LanguageSelector leftSelector;
    LanguageSelector rightSelector;

    private MultiDirectionSlidingDrawer leftDrawer;
    private MultiDirectionSlidingDrawer rightDrawer;

    /**
     * Holds either a progress spinner or the live equalizer. Each new indicator first removes
     * whatever is already there.
     */
    LinearLayout equalizerContainer;
    private LinearLayout sourceSelectLayout;
    /**
     * Created in onCreate after the menus. It calls back into this activity for recording, results
     * and playback.
     */
    TranslationController translator;

    /**
     * Side of the current speaker. New source bubbles use it, translations use its opposite, and
     * setState uses it to pick which drawer flag shows recording.
     */
    boolean reversed;
    /**
     * Languages of the exchange in progress. onResult labels translations with currentTarget and
     * charges currentSource.
     */
    Language currentSource;
    Language currentTarget;
    /**
     * Drawer languages loaded from preferences in onCreate. A Language whose code is null triggers
     * initDefaultLanguages.
     */
    Language leftLanguage = null;
    private Language rightLanguage = null;

    // index of the edited utterance whose translation is replaced, -1 for new input
    int editingIndex = -1;

    /**
     * Current step of the input cycle. It is assigned only inside setState, so the selector locks
     * and flags always follow it.
     */
    RecognitionState state = RecognitionState.WAITING;

    /**
     * True from onPause or onStop until the next onResume, onStart or activity result. While it is
     * set, callbacks take the error path and toasts are suppressed.
     */
    private boolean paused = false;

    RelativeLayout tutorialLayout;

    FacebookShare facebookSession;

    /**
     * Default preferences, used only for the Twitter authentication check.
     */
    SharedPreferences defaultPrefs;

    /**
     * Private preference file that stores the drawer languages, the first-use flag, the microphone
     * popup flag and the trial value.
     */
    SharedPreferences appPrefs;

    /**
     * Image location handed to OCR. For request 235 it is the fixed photo file; for request 236 it
     * is the Uri returned in the result data.
     */
    private Uri cameraImageUri;

    /**
     * Buttons of the source-select panel. showSourceSelect shows or hides each of them per
     * language.
     */
    private Button voiceButton;

    private Button cameraButton;

    private Button fileButton;

    /**
     * Lookups file on the disk to store photos
     * 
     * @param context
     *            current activity context
     * @return file used for storing photos
     */
    private static File getPhotoFile(Context context) {
        // The folder is named after the package at the root of external storage, and mkdir creates
        // only that one level. The fixed file name means each capture overwrites the last one, and
        // both launchCamera and the 235 result rebuild this same path.
        File photosFolder = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if(!photosFolder.exists())
            photosFolder.mkdir();

        return new File(photosFolder, "lyngo.jpg");
    }

    /**
     * Stops speech output, starts input for the source language or stops
     * recording, depending on the current state
     * 
     * @param mainLeft
     *            whether the source language is on the left side
     * @param sourceSelector
     *            selector of the language spoken by the user
     * @param targetSelector
     *            selector of the language user will hear
     */
    final void toggleInput(boolean mainLeft, LanguageSelector sourceSelector, LanguageSelector targetSelector) {
        // Taps are handled by state. During speech, playback stops. While waiting, a new input
        // starts. While recording, the recording stops. In any other state, such as initialising,
        // processing, translating or source select, the tap does nothing.
        if(state == RecognitionState.TTS_PROCESSING) {
            translator.stop(leftLanguage);
            setState(RecognitionState.WAITING);
        } else if(state == RecognitionState.WAITING) {
            // setLanguages also clears editingIndex, so a fresh input never overwrites an edited
            // translation.
            setLanguages(sourceSelector.getSelectedLanguage(), targetSelector.getSelectedLanguage());
            // The engine is looked up per source language. NATIVE starts the system recognizer
            // with request 1111. Every engine except NONE and NONE_LIMIT records through the
            // translator, which reports back through onRecordingStarted. NONE and NONE_LIMIT fall
            // back to the source-select panel.
            TranslationEngine engine = Settings.load(this).getEngine(sourceSelector.getSelectedLanguage());
            // Stops here, after the purchase dialog has been shown, when the language's remaining
            // count is 0.
            if(!blockUnpaidLanguage(sourceSelector.getSelectedLanguage())) {
                if(engine == TranslationEngine.NATIVE) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, sourceSelector.getSelectedLanguage().getRegionTag());
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
                    // The reply arrives in onActivityResult under case 1111 and is fed to
                    // onRecognized like engine speech.
                    startActivityForResult(intent, 1111);
                } else if(engine != TranslationEngine.NONE && engine != TranslationEngine.NONE_LIMIT) {
                    Language sourceLang = sourceSelector.getSelectedLanguage();
                    setLanguages(sourceLang, targetSelector.getSelectedLanguage());
                    translator.listen(sourceLang);
                    // The spinner covers initialisation until onRecordingStarted replaces it with
                    // the equalizer.
                    showProgress();
                    setState(RecognitionState.ASR_INIT);
                } else {
                    // NONE_LIMIT shows a toast before the panel opens; plain NONE opens the panel
                    // without one.
                    if(engine == TranslationEngine.NONE_LIMIT) {
                        Toast.makeText(this, getString(R.string.service_limit_msg), Toast.LENGTH_LONG).show();
                    }
                    showSourceSelect(mainLeft, sourceSelector.getSelectedLanguage(), targetSelector.getSelectedLanguage());
                }
            }
        } else if(state == RecognitionState.ASR_RECORDING) {
            // Stopping a recording takes no language argument, unlike stopping speech above.
            translator.stop();
        }
    }

    /**
     * Changes state of currently displayed views based on application state
     * 
     * @param state
     *            new state of application view
     */
    private void setState(RecognitionState state) {
        this.state = state;
        // Every state other than WAITING locks both selectors. The recording flag goes to the left
        // drawer when reversed and to the right one otherwise, and only in ASR_RECORDING. For
        // example, reversed=false in ASR_RECORDING locks both selectors and flags only the right
        // one.
        boolean isRecognizing = state != RecognitionState.WAITING;
        leftSelector.setLocked(isRecognizing);
        rightSelector.setLocked(isRecognizing);

        leftSelector.updateFlagState(isRecognizing, reversed && state == RecognitionState.ASR_RECORDING);
        rightSelector.updateFlagState(isRecognizing, !reversed && state == RecognitionState.ASR_RECORDING);
    }

    /**
     * Prepares views and voice recognition for communication between specific
     * languages
     * 
     * @param sourceLang
     *            language spoken by the user
     * @param targetLang
     *            language user will hear
     */
    private void setLanguages(Language sourceLang, Language targetLang) {
        // Clearing editingIndex ends any pending edit, so the next onResult appends instead of
        // replacing.
        editingIndex = -1;
        currentSource = sourceLang;
        currentTarget = targetLang;
        // The controller keeps its own pair. The camera key and the edit result set the pair on it
        // directly.
        translator.setLanguages(sourceLang, targetLang);
    }

    /**
     * Prepares language drawer menus with list of available languages.
     * 
     * @param settings
     *            current application settings
     */
    private void setupLanguageMenus(TranslationRegistry settings) {

        // Languages are split by engine. Any engine except NONE, NONE_LIMIT included, makes a
        // language selectable; NONE makes it unselectable. The contains checks drop duplicates, so
        // a language listed twice appears once.
        List<Language> selectableLangs = new ArrayList<Language>();
        List<Language> unselectableLangs = new ArrayList<Language>();
        for(Language lang : settings.getLanguages()) {
            if(settings.getEngine(lang) != TranslationEngine.NONE) {
                if(!selectableLangs.contains(lang))
                    selectableLangs.add(lang);
            } else {
                if(!unselectableLangs.contains(lang))
                    unselectableLangs.add(lang);
            }
        }

        // The drawer listener fields are set when the object is constructed, so they already exist
        // when onCreate calls this method.
        leftDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer1);
        leftDrawer.setOnClickListener(leftDrawerClickListener);
        leftDrawer.setOnLongClickListener(leftDrawerLongClickListener);
        rightDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer2);
        rightDrawer.setOnClickListener(rightDrawerClickListener);
        rightDrawer.setOnLongClickListener(rightDrawerLongClickListener);
        // Both selectors get the same two lists and start on leftLanguage and rightLanguage, which
        // onCreate must set before this runs.
        leftSelector = new LanguageSelector(this, this, leftDrawer, (ScrollView) findViewById(R.id.lang_menu1), (ImageView) findViewById(R.id.lang_menu_icon1), (ImageView) findViewById(R.id.lang_menu_iconstop1), selectableLangs, unselectableLangs, leftLanguage);
        rightSelector = new LanguageSelector(this, this, rightDrawer, (ScrollView) findViewById(R.id.lang_menu2), (ImageView) findViewById(R.id.lang_menu_icon2), (ImageView) findViewById(R.id.lang_menu_iconstop2), selectableLangs, unselectableLangs, rightLanguage);
        // Each selector gets the other as its partner. Both report selections to this activity and
        // drawer events to the conversation controller.
        leftSelector.setPartnerMenu(rightSelector);
        leftSelector.setDrawerListener(conversationAdapter);
        leftSelector.setSelectionListener(this);
        rightSelector.setPartnerMenu(leftSelector);
        rightSelector.setSelectionListener(this);
        rightSelector.setDrawerListener(conversationAdapter);

    }

    /**
     * Opens the panel for camera, file, voice or keyboard input beside the drawer that was tapped.
     * An unpaid language stops here after its dialog is shown.
     */
    final void showSourceSelect(boolean mainLeft, Language sourceLang, Language targetLang) {
        if(blockUnpaidLanguage(sourceLang)) {
            return;
        }
        setLanguages(sourceLang, targetLang);

        // Camera and file input need a fallback engine and a model that SDrawLibrary supports;
        // voice needs a primary engine. With neither, the keyboard listener runs directly with a
        // null view and the panel stays hidden.
        boolean hasCamera = Settings.load(this).getFallbackEngine(sourceLang) != TranslationEngine.NONE && SDrawLibrary.isSupportedModel();
        boolean hasVoice = Settings.load(this).getEngine(sourceLang) != TranslationEngine.NONE;

        if(!hasCamera && !hasVoice) {
            keyboardListener.onClick(null);
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sourceSelectLayout.getLayoutParams();
        // A rule value of 0 removes that alignment, so only one of the left and right rules is
        // active. mainLeft=true pins the panel to the parent's left edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mainLeft ? 1 : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mainLeft ? 0 : 1);
        sourceSelectLayout.setLayoutParams(params);

        sourceSelectLayout.setBackgroundResource(mainLeft ? R.drawable.source_layout_left : R.drawable.source_layout_right);
        sourceSelectLayout.setVisibility(View.VISIBLE);

        fileButton.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        cameraButton.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        voiceButton.setVisibility(hasVoice ? View.VISIBLE : View.GONE);

        // INPUT_SELECT locks the selectors and lets the back key and onStart close the panel.
        setState(RecognitionState.INPUT_SELECT);
    }

    /**
     * Reports use of a language with a usage limit and refreshes its status
     * in the language menus
     * 
     * @param language
     *            language that was used
     */
    private void removeLanguage(Language language) {

        // A remaining count of -1 skips this step. Any other count is reported through
        // ServiceClient.limitUpdate, then adjusted by -1 with both menus refreshed. onResult calls
        // this for the source language, and onSpeechFinished calls it for manually played speech.
        if(Settings.load(this).getRemainingCount(language) != -1) {
            ServiceClient.limitUpdate(this, language);
            setLanguageStatus(language, -1);
        }
    }

    /**
     * Returns true, after showing a purchase dialog, only when the remaining count is exactly 0;
     * every other count returns false with no dialog. The method does not wait for the user's
     * answer, and callers must stop when it returns true.
     */
    private boolean blockUnpaidLanguage(Language language) {

        boolean paymentNeeded = Settings.load(this).getRemainingCount(language) == 0;
        if(paymentNeeded) {
            // The positive button reads buy_for_only followed by Settings.language when that is
            // set, or by the buy_for_price string when it is not.
            String purchasePrefix = getString(R.string.buy_for_only) + " " + (Settings.language != null ? Settings.language : getString(R.string.buy_for_price));
            String description = getString(R.string.support_us_msg);
            // In support_us_msg, # becomes the display name from the string resource lang_ plus
            // the code; for example, code fr_FR looks up lang_fr_FR. If no such resource exists
            // (identifier 0), the # stays. A null language removes the #.
            if(language != null) {
                int resource = getResources().getIdentifier("lang_" + language.getCode(), "string", getPackageName());
                if(resource > 0) {
                    description = description.replace("#", getString(resource));
                }
            } else {
                description = description.replace("#", "");
            }
            // $ is replaced with the same price text used on the button.
            if(Settings.language != null) {
                description = description.replace("$", Settings.language);
            } else {
                description = description.replace("$", getString(R.string.buy_for_price));
            }
            // The confirm listener receives the language so the purchase targets it; the decline
            // listener receives only the activity.
            new AlertDialog.Builder(this).setTitle(getString(R.string.support_us)).setMessage(description).setNegativeButton(R.string.no_thanks, new NoThanksClickListener(this)).setPositiveButton(purchasePrefix, new ConfirmClickListener(this, language)).show();
        }
        return paymentNeeded;
    }

    /**
     * Returns false only when disable_tutorial is enabled and the device language is not
     * supported. In every other case the help button and the first-run tutorial are allowed.
     */
    private boolean shouldShowTutorial() {
        return !Settings.load(this).isSettingEnabled("disable_tutorial") || Settings.isSupportedLanguage(Locale.getDefault().getLanguage());
    }

    /**
     * Closing the panel returns to WAITING, which unlocks the selectors.
     */
    final void hideSourceSelect() {
        sourceSelectLayout.setVisibility(View.GONE);
        setState(RecognitionState.WAITING);
    }

    final void postToFacebook(String message) {
        // Posting runs on a separate thread, not on the UI thread.
        new PostToFacebookThread(this, message).start();
    }

    private void stopSpeaking() {
        // Acts only during speech output and passes leftLanguage, as toggleInput does.
        if(state == RecognitionState.TTS_PROCESSING) {
            translator.stop(leftLanguage);
        }
    }

    /**
     * onCreate calls this only when a stored language is missing. When the device locale, for
     * example de_DE, has no engine, the first languages with an engine fill the sides that still
     * have a null code.
     */
    private void initDefaultLanguages() {
        Language defaultLang = new Language(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());

        List<Language> languages = Settings.load(this).getLanguages();

        if(Settings.load(this).getEngine(defaultLang) == TranslationEngine.NONE) {
            for(Language lang : languages) {
                if(Settings.load(this).getEngine(lang) != TranslationEngine.NONE) {
                    // The loop runs over the whole list but fills only empty sides, so the first
                    // two qualifying languages win.
                    if(leftLanguage.getCode() == null) {
                        leftLanguage = lang;
                    } else if(rightLanguage.getCode() == null) {
                        rightLanguage = lang;
                    }
                }
            }
            // If fewer than two languages have an engine, the right side takes the first language
            // that differs from the left, whatever its engine.
            if(rightLanguage.getCode() == null) {
                for(Language lang : languages) {
                    if(lang.equals(leftLanguage)) {
                        continue;
                    }
                    rightLanguage = lang;
                    break;
                }
            }
        } else {
            // A locale with an engine becomes the left language, replacing any stored one. English
            // pairs with es_ES and any other base language with en_US, each only if listed. For
            // example, en_GB gives the pair en_GB and es_ES.
            leftLanguage = defaultLang;
            if(leftLanguage.getBaseCode().equals("en")) {
                if(languages.contains(new Language("es_ES"))) {
                    rightLanguage = new Language("es_ES");
                }
            } else {
                if(languages.contains(new Language("en_US"))) {
                    rightLanguage = new Language("en_US");
                }
            }
            // Next fallback is the first other language that has an engine, then the first other
            // language of any kind.
            if(rightLanguage.getCode() == null) {
                for(Language lang : languages) {
                    if(lang.equals(leftLanguage)) {
                        continue;
                    }
                    if(Settings.load(this).getEngine(lang) == TranslationEngine.NONE) {
                        continue;
                    }
                    rightLanguage = lang;
                    break;
                }
            }
            if(rightLanguage.getCode() == null) {
                for(Language lang : languages) {
                    if(lang.equals(leftLanguage)) {
                        continue;
                    }
                    rightLanguage = lang;
                    break;
                }
            }
        }
    }

    /**
     * Replaces the equalizer or an older spinner during initialisation, recognition processing,
     * OCR results and translation.
     */
    final void showProgress() {
        equalizerContainer.removeAllViews();
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        equalizerContainer.addView(progressBar);
    }

    final void launchCamera() {
        final Intent input = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the fixed file. The 235 result rebuilds this same Uri instead of
        // reading the intent data.
        cameraImageUri = Uri.fromFile(getPhotoFile(this));
        input.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        input.putExtra("return-data", true);
        startActivityForResult(input, 235);
    }

    private void playBeep() {
        // Creates a new player for each beep. The completion listener is attached after start()
        // and handles the end of playback.
        MediaPlayer beepPlayer = MediaPlayer.create(this, R.raw.beep);
        beepPlayer.start();
        beepPlayer.setOnCompletionListener(new BeepCompletionListener(this));
    }

    final void clearEqualizer() {
        equalizerContainer.removeAllViews();
    }

    // ------------- callbacks/listeners for various services

    @Override
    public final void onRecordingStarted() {
        // A recording that starts while the activity is hidden is treated as a general recognition
        // error, which resets to WAITING without a toast.
        if(paused) {
            onRecognitionError(R.string.service_error_general);
        } else {
            Toast.makeText(this, R.string.speak_now, Toast.LENGTH_SHORT).show();
            playBeep();
            equalizerContainer.removeAllViews();
            // The equalizer takes the translator as its listener for the levels it shows.
            EqualizerView equalizerView = new EqualizerView(this);
            equalizerContainer.addView(equalizerView);
            equalizerView.setListener(translator);
            equalizerView.start();
            setState(RecognitionState.ASR_RECORDING);
        }
    }

    @Override
    public final void onRecognitionError(int errorId) {
        // A usage-limit error switches Settings to the NUANCE engine before the message is shown;
        // onSpeechError applies the same rule.
        if(errorId == R.string.service_error_limit) {
            Settings.load(this).updateEngine(TranslationEngine.NUANCE);
        }
        onRecognitionError(getString(errorId));
    }

    @Override
    public final void openEditor(int utteranceIndex, Utterance bubble) {
        // The editor answers with request code 2, returning the index under no and the edited text
        // under result.
        Intent editor = new Intent(this, EditActivity.class);
        editor.putExtra("no", utteranceIndex);
        editor.putExtra("string", bubble.getText());
        startActivityForResult(editor, 2);
    }

    @Override
    public final void requestPurchase(Language lang) {
        // The purchase flow runs in the CreditsPurchaseController created in onCreate.
        purchaseManager.startPurchase(lang);
    }

    /**
     * Passes credits to Settings.adjustCount, then refreshes both menus because either may show
     * the language.
     */
    public final void setLanguageStatus(Language language, int credits) {
        Settings.load(this).adjustCount(language, credits);
        leftSelector.refreshCredits(language);
        rightSelector.refreshCredits(language);
    }

    @Override
    public final void onSpeechFinished(Language language, boolean autoplay) {
        // autoplay is true for speech started by auto_speak, whose cost was already charged with
        // the source language. Only manual playback charges the spoken language here.
        if(paused) {
            onSpeechError(R.string.service_error_general);
        } else {
            setState(RecognitionState.WAITING);
            equalizerContainer.removeAllViews();
            conversationAdapter.hideFooter();
            if(!autoplay) {
                removeLanguage(language);
            }
        }
    }

    @Override
    public final void onRecognized(String phrase) {
        if(paused) {
            onRecognitionError(R.string.service_error_general);
        } else {
            // The phrase becomes a source bubble on the speaker's side, and TranslateRunnable
            // translates it 100 ms later on the handler.
            Utterance utterance = new Utterance(phrase, currentSource, reversed);
            conversationAdapter.addItem(utterance, true);
            setState(RecognitionState.TRANS_PROCESSING);
            handler.postDelayed(new TranslateRunnable(this, phrase), 100);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onResult(String resultType, String text) {
        // resultType picks the share target: clipboard, twitter, or Facebook for any other value.
        if(resultType.equals("clipboard")) {
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            manager.setText(text);
            Toast.makeText(this, getString(R.string.clipboard_msg), Toast.LENGTH_SHORT).show();
        } else if(resultType.equals("twitter")) {
            // Without Twitter authentication, the request-token activity receives the text as
            // tweet_msg.
            if(TwitterSession.isAuthenticated(defaultPrefs)) {
                new TwitterPostThread(this, text).start();
            } else {
                Intent intent = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
                intent.putExtra("tweet_msg", text);
                startActivity(intent);
            }
        } else {
            if(facebookSession.getFacebook().isSessionValid()) {
                postToFacebook(text);
            } else {
                // else no facebook session active start login process first and
                // post as soon as it finishes
                FacebookSessionRegistry.addLoginCallback(new FacebookLoginCallback(this, text));
                facebookSession.authorize();
            }
        }
    }

    @Override
    public final boolean speakPhrase(Language language, String phrase) {
        // Manual playback. A blocked language returns false after the dialog; otherwise speech
        // starts with autoplay false, so onSpeechFinished charges the language.
        if(blockUnpaidLanguage(language)) {
            return false;
        }
        translator.speak(language, phrase, false);
        return true;
    }

    @Override
    public final void onRecordingFinished() {
        if(paused) {
            onRecognitionError(R.string.service_error_general);
        } else {
            // Recording ended: beep, show the spinner, and stay in ASR_PROCESSING until
            // recognition or an error arrives.
            playBeep();
            showProgress();
            setState(RecognitionState.ASR_PROCESSING);
        }
    }

    @Override
    public final void onSpeechError(int errorId) {
        if(errorId == R.string.service_error_limit) {
            Settings.load(this).updateEngine(TranslationEngine.NUANCE);
        }
        onSpeechError(getString(errorId));
    }

    @Override
    public final void onRecognitionError(String message) {
        // Each error path returns to WAITING, shows the message only when visible, and schedules
        // its own recovery runnable 500 ms later. onSpeechError and onFailure follow the same
        // pattern.
        setState(RecognitionState.WAITING);
        if(!paused) {
            Toast.makeText(this, message, 2000).show();
        }
        handler.postDelayed(new RecognitionErrorRunnable(this), 500);
    }

    @Override
    public final void onSpeechStarted() {
        // TTS_PROCESSING makes the next drawer tap in toggleInput stop the speech.
        setState(RecognitionState.TTS_PROCESSING);
    }

    @Override
    public final void onFailure(int errorId) {
        onFailure(getString(errorId));
    }

    @Override
    public final void onSpeechError(String message) {
        setState(RecognitionState.WAITING);
        if(!paused) {
            Toast.makeText(this, message, 2000).show();
        }
        handler.postDelayed(new SpeechErrorRunnable(this), 500);
    }

    @Override
    public final void onRecordingCancelled() {
        // The popup is skipped when its don't-show flag is stored in appPrefs or when the activity
        // is paused.
        String doNotDisplayKey = "doNotDisplayMicrophonePopup";
        boolean doNotDisplay = appPrefs.getBoolean(doNotDisplayKey, false) || paused;
        if(!doNotDisplay) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewDialog = inflater.inflate(R.layout.microphone_popup, null);
            CheckBox dontShow = (CheckBox) viewDialog.findViewById(R.id.checkbox);
            dontShow.setOnCheckedChangeListener(new DoNotShowMicrophoneListener(this));
            ImageButton closeImage = (ImageButton) viewDialog.findViewById(R.id.close);
            builder.setView(viewDialog);
            final AlertDialog alertDialog = builder.create();
            // The close listener receives the created dialog, not the builder.
            closeImage.setOnClickListener(new ClosePopupClickListener(this, alertDialog));
            alertDialog.show();
        }
    }

    @Override
    public final void onResult(String text) {

        if(paused) {
            onFailure(R.string.service_error_general);
        } else {
            // With editingIndex -1, a new translation is appended on the side opposite the
            // speaker. Otherwise the blanked translation just below the edited utterance is
            // overwritten; for example, editing item 4 fills item 5.
            if(editingIndex == -1) {
                Utterance result = new Utterance(text, currentTarget, !reversed, (byte) 0);
                conversationAdapter.addItem(result, false);
            } else {
                Utterance result = conversationAdapter.getItem(editingIndex + 1);
                result.setText(text);
                conversationAdapter.replaceItem(result, editingIndex + 1, false);
            }
            // The source language is charged once per translation, whichever branch ran.
            removeLanguage(currentSource);

            // Auto speak needs the auto_speak setting to be exactly "1", a secondary engine for
            // the target, and a visible activity. autoplay=true keeps onSpeechFinished from
            // charging the target.
            if(Settings.load(this).getSetting("auto_speak") != null && Settings.load(this).getSetting("auto_speak").equals("1") && Settings.load(this).getSecondaryEngine(currentTarget) != TranslationEngine.NONE && !paused) {
                setState(RecognitionState.TTS_PROCESSING);
                conversationAdapter.showPendingFooter();
                translator.speak(currentTarget, text, true);
            } else {
                setState(RecognitionState.WAITING);
                equalizerContainer.removeAllViews();
            }
        }
    }

    @Override
    public final void onFailure(String message) {
        // Translation failures reset like recognition errors but schedule FailureRunnable.
        setState(RecognitionState.WAITING);
        if(!paused) {
            Toast.makeText(this, message, 2000).show();
        }

        handler.postDelayed(new FailureRunnable(this), 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results arrive before onResume, so paused is cleared first; otherwise the callbacks
        // below would treat every result as an error.
        paused = false;
        switch (requestCode) {
            // Request 8 is the OCR activity started below. Results carrying text under result are
            // handled like speech through onRecognized.
            case 1:
            case 8:
                if(resultCode == RESULT_OK) {
                    showProgress();
                    onRecognized(data.getStringExtra("result"));
                }
                break;
            case 2:
                if(resultCode == RESULT_OK) {
                    int index = data.getIntExtra("no", -1);
                    String text = data.getStringExtra("result");
                    // A negative index means the editor returned no position, and an utterance
                    // with no translation below it (it failed, or is still on its way) has none to
                    // replace; the result is then ignored. Otherwise the utterance at that index is
                    // updated, its translation below is blanked, and a retranslation starts.
                    if(index >= 0 && index + 1 < conversationAdapter.size()) {
                        Utterance utterance = conversationAdapter.getItem(index);
                        utterance.setText(text);
                        Utterance translation = conversationAdapter.getItem(index + 1);
                        translation.setText("");
                        conversationAdapter.replaceItem(translation, index + 1, false);
                        conversationAdapter.replaceItem(utterance, index, true);
                        currentSource = utterance.getLanguage();
                        currentTarget = translation.getLanguage();
                        // Setting editingIndex makes onResult overwrite the blanked
                        // translation instead of appending a new one.
                        editingIndex = index;
                        translator.setLanguages(currentSource, currentTarget);
                        setState(RecognitionState.TRANS_PROCESSING);
                        translator.translate(currentSource, currentTarget, text);
                        showProgress();
                    }
                }
                break;
            case 235:
            case 236:
                if(resultCode == RESULT_OK) {
                    // Request 236 takes the Uri from the result data, and 235 uses the fixed photo
                    // file. A null Uri ends here. OCR gets the current source code, or en_US when
                    // none is set, and replies under request 8.
                    if(requestCode == 236) {
                        cameraImageUri = data.getData();
                    } else {
                        cameraImageUri = Uri.fromFile(getPhotoFile(this));
                    }
                    if(cameraImageUri != null) {
                        Intent intent = new Intent(this, OcrActivity.class);
                        intent.putExtra("uri", cameraImageUri);
                        intent.putExtra("lang", currentSource != null ? currentSource.getCode() : "en_US");
                        startActivityForResult(intent, 8);
                    }
                }
                break;
            case 1111:
                if(resultCode == RESULT_OK) {
                    // Only the first hypothesis is used. An empty list or a cancelled recognizer
                    // both report that nothing was recognised.
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if(results.size() > 0) {
                        showProgress();
                        onRecognized(results.get(0));
                    } else {
                        onRecognitionError(R.string.service_asr_no_recogn);
                    }
                } else {
                    onRecognitionError(R.string.service_asr_no_recogn);
                }
                break;
            case 32665:
                // Login results for this request code go to the Facebook object's
                // authorizeCallback.
                facebookSession.getFacebook().authorizeCallback(requestCode, resultCode, data);
                break;
            case 62234:
                if(resultCode == RESULT_OK) {
                    // Stores the current time setting under trial, then restarts through
                    // LoadingActivity and finishes this activity.
                    SharedPreferences.Editor prefsEditor = appPrefs.edit();
                    prefsEditor.putString("trial", Settings.load(this).getSetting("time"));
                    prefsEditor.commit();
                    Intent reload = new Intent(this, LoadingActivity.class);
                    startActivity(reload);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    // ------------ button handlers ---------------------------

    @Override
    public void onBackPressed() {
        // The back key closes the source panel first, then the tutorial, and only then leaves the
        // activity.
        if(state == RecognitionState.INPUT_SELECT) {
            hideSourceSelect();
        } else if(tutorialLayout.getVisibility() != View.GONE) {
            tutorialDismissListener.onClick(null);
        } else {
            finish();
        }
    }

    // ----------- touch listeners -------------------

    private View.OnClickListener tutorialDismissListener = new TutorialDismissClickListener(this);

    /**
     * Also invoked directly with a null view from showSourceSelect when a language has no voice or
     * camera input.
     */
    private View.OnClickListener keyboardListener = new KeyboardClickListener(this);

    /**
     * onCreate also calls this with null to open the tutorial on first use.
     */
    private View.OnClickListener tutorialListener = new TutorialClickListener(this);

    private View.OnClickListener leftDrawerClickListener = new LeftDrawerClickListener(this);

    private View.OnClickListener rightDrawerClickListener = new RightDrawerClickListener(this);

    private View.OnLongClickListener leftDrawerLongClickListener = new LeftDrawerLongClickListener(this);

    private View.OnLongClickListener rightDrawerLongClickListener = new RightDrawerLongClickListener(this);

    // ----------- runnables ---------------------

    final Runnable shareToastRunnable = new ShareToastRunnable(this);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this activity is in front, the volume keys adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.main);
        // The handler is created on the main thread, so the delayed runnables run there.
        handler = new Handler();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // prepare social media sessions
        facebookSession = new FacebookShare("YOUR_FACEBOOK_APP_ID", this, getApplicationContext(), new String[] { "publish_stream" });

        // The conversation controller must exist before setupLanguageMenus, which registers it
        // with both selectors.
        conversationAdapter = new TooltipListController((ListView) findViewById(R.id.list), this, this, this);
        equalizerContainer = (LinearLayout) findViewById(R.id.equalizerPlace);
        sourceSelectLayout = (LinearLayout) findViewById(R.id.source_select);
        cameraButton = (Button) sourceSelectLayout.findViewById(R.id.source_camera);
        voiceButton = (Button) sourceSelectLayout.findViewById(R.id.source_voice);
        fileButton = (Button) sourceSelectLayout.findViewById(R.id.source_file);

        View helpButton = findViewById(R.id.tutorial_button);
        helpButton.setClickable(true);
        helpButton.setOnClickListener(tutorialListener);
        if(!shouldShowTutorial()) {
            helpButton.setVisibility(View.GONE);
        }

        cameraButton.setOnClickListener(new CameraSourceClickListener(this));
        findViewById(R.id.source_keyboard).setOnClickListener(keyboardListener);
        fileButton.setOnClickListener(new FileSourceClickListener(this));
        voiceButton.setOnClickListener(new VoiceSourceClickListener(this));

        appPrefs = getSharedPreferences("LyngoPrefFile", MODE_PRIVATE);

        // A missing preference gives a Language with a null code, which triggers
        // initDefaultLanguages below.
        leftLanguage = new Language(appPrefs.getString("leftLang", null));

        rightLanguage = new Language(appPrefs.getString("rightLang", null));

        if(leftLanguage.getCode() == null || rightLanguage.getCode() == null) {
            initDefaultLanguages();
        }

        setupLanguageMenus(Settings.load(this));

        // firstUse is cleared at once, so the tutorial opens by itself only on the first launch.
        boolean runTutorial = appPrefs.getBoolean("firstUse", true);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("firstUse", false);
        editor.commit();

        tutorialLayout = (RelativeLayout) findViewById(R.id.tutorial);
        tutorialLayout.setOnClickListener(tutorialDismissListener);
        if(runTutorial && shouldShowTutorial()) {
            tutorialListener.onClick(null);
        } else {
            tutorialLayout.setVisibility(View.GONE);
        }

        // The translator reports recognition, translation results and playback to this activity
        // through the three setters.
        translator = new TranslationController(this, Settings.load(this));
        translator.setTranslationListener(this);
        translator.setResultListener(this);
        translator.setPlaybackListener(this);

        // The promo dialog appears only when both promo settings are enabled.
        if(Settings.load(this).isSettingEnabled("promo_version") && Settings.load(this).isSettingEnabled("promo_device")) {
            AlertDialog.Builder adDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promotionLayout = inflater.inflate(R.layout.promo_text, null);
            promotionLayout.setPadding(10, 10, 10, 10);
            // setupPromo uses leftSelector, so this must run after setupLanguageMenus.
            leftSelector.setupPromo(promotionLayout);
            adDialogBuilder.setView(promotionLayout);
            Dialog adDialog = adDialogBuilder.create();
            adDialog.show();
        }

        // Billing is set up last. onStart registers the observer with SessionTracker again, and
        // onStop clears it.
        billingService = new BillingService();
        billingService.setContext(this);
        purchaseManager = new CreditsPurchaseController(this, billingService);

        SessionTracker.setListener(purchaseManager.getObserver());

        // Subscription support is checked only when billing itself is supported.
        if(billingService.isBillingSupported()) {
            billingService.checkBillingSupported("subs");
        }

    }

    private BillingService billingService;
    private CreditsPurchaseController purchaseManager;

    // ----------- menu handlers ----------------------------

    /* Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mInflater = getMenuInflater();
        mInflater.inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection and the Facebook session created in onCreate.
        billingService.unbind();
        facebookSession.release();
    }

    /* Handles the camera key */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_CAMERA:
            // The hardware camera key skips the source panel and uses the left drawer as source
            // and the right as target. It repeats the reset that setLanguages performs.
            editingIndex = -1;
            currentSource = leftSelector.getSelectedLanguage();
            currentTarget = rightSelector.getSelectedLanguage();
            translator.setLanguages(currentSource, currentTarget);
            launchCamera();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.option_about:
            // The about item opens SettingsActivity.
            Intent about = new Intent(this, SettingsActivity.class);
            startActivity(about);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before speech stops, so late callbacks take the silent error path.
        paused = true;
        stopSpeaking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        paused = false;
        // The listener is registered again because onStop clears it.
        SessionTracker.setListener(purchaseManager.getObserver());
        sourceSelectLayout.setVisibility(View.GONE);
        // An input panel left open when the activity stopped closes, so its state ends too.
        if(state == RecognitionState.INPUT_SELECT) {
            setState(RecognitionState.WAITING);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
        // Removes the purchase observer that onStart registers again.
        SessionTracker.clearListener();
        sourceSelectLayout.setVisibility(View.VISIBLE);
        stopSpeaking();

        SharedPreferences.Editor editor = appPrefs.edit();
        // Saves the selected codes, which onCreate reads back as leftLang and rightLang on the
        // next launch.
        editor.putString("leftLang", leftSelector.getSelectedLanguage().getCode());
        editor.putString("rightLang", rightSelector.getSelectedLanguage().getCode());
        editor.commit();
    }
}
