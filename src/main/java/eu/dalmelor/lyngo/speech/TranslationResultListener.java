package eu.dalmelor.lyngo.speech;

/**
 * Provides callback methods on translation result, limit change and error.
 */
public interface TranslationResultListener {
    
    /**
     * For limit notifications only.
     *
     * @param newCount the new count
     */
    public void onLimitReached(int newCount);
    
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
