package eu.dalmelor.lyngo.speech;

/**
 * Provides callback methods on translation result and error.
 */
public interface TranslationResultListener {
    
    /**
     * Called when translation fails.
     *
     * @param messageId the string resource of the message
     */
    public void onFailure(int messageId);
    
    /**
     * Called when translation result is available.
     *
     * @param text the text
     */
    public void onResult(String text);
    
    /**
     * Called when an error occurs.
     *
     * @param what the what
     */
    public void onFailure(String what);


}
