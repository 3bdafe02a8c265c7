package eu.dalmelor.lyngo.purchase;

import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.Utterance;

/**
 * Callbacks of the conversation list: speak a phrase in its language, or edit an utterance.
 */
public interface ConversationListener {
        boolean speakPhrase(Language language, String phrase);
        void openEditor(int index, Utterance utterance);

    }
