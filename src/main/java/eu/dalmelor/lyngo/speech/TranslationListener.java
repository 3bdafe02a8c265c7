package eu.dalmelor.lyngo.speech;

/**
 * Abstract callback interface for recognition-related activity.
 */
public interface TranslationListener {

    /**
     * Called when translation is started.
     */
    public void onTranslationStarted();
    
    /**
     * Called when an error occurs.
     *
     * @param what the what
     */
    public void onTranslationError(String what);

    /**
     * Called when translation is finished.
     */
    public void onTranslationFinished();
    
    /**
     * Called when translation result is available.
     *
     * @param text the text
     */
    public void onTranslated(String text);

    /**
     * Called when remaining translation limit is updated.
     *
     * @param newCount the update count
     */
    public void onCountUpdated(int newCount);

    /**
     * Called when translation is cancelled.
     */
    public void onTranslationCancelled();

}
