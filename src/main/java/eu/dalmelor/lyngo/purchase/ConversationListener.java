package eu.dalmelor.lyngo.purchase;

import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.Utterance;

/**
 * Callbacks for an action on a language and for status changes carrying an utterance.
 */
public interface ConversationListener {
        boolean speakPhrase(Language language, String phrase);
        void openEditor(int index, Utterance utterance);

    }
