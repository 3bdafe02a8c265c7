package eu.dalmelor.lyngo.speech;

import eu.dalmelor.lyngo.model.Language;

/**
 * Describes a generic interface to a machine translation engine.
 */
public interface TranslatorEngine {

    /**
     * Translate.
     *
     * @param from the from
     * @param to the to
     * @param text the text
     */
    public void translate(Language from, Language to, String text);

}
