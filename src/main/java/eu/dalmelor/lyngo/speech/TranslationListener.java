package eu.dalmelor.lyngo.speech;

/**
 * Abstract callback interface for recognition-related activity.
 */
public interface TranslationListener {

    /**
     * Called when recording has started.
     */
    public void onRecordingStarted();
    
    /**
     * Called when recognition fails.
     *
     * @param what the message
     */
    public void onRecognitionError(String what);

    /**
     * Called when recording has finished.
     */
    public void onRecordingFinished();
    
    /**
     * Called when the recognized text is available.
     *
     * @param text the text
     */
    public void onRecognized(String text);

    /**
     * Called when recognition fails.
     *
     * @param messageId the string resource of the message
     */
    public void onRecognitionError(int messageId);

    /**
     * Called when recording was cancelled.
     */
    public void onRecordingCancelled();

}
