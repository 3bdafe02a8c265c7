package eu.dalmelor.lyngo.speech;

import eu.dalmelor.lyngo.model.Language;

/**
 * Speech to text interface.
 */
public interface SpeechInput {

    /**
     * Start listening.
     *
     * @param from the from
     */
    public void listen(Language from);
    
    /**
     * Stop listening.
     */
    public void stop();

}
