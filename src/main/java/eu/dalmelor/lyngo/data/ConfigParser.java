/*
 * Turns an encrypted server response into a TranslationRegistry. The input is decrypted, split
 * into lines, and each line is split into colon-separated fields whose first field picks the
 * record kind: pair rule, per-language service entry, key string or option. Lines with an unknown
 * kind or the wrong field count are skipped. If decryption throws, an empty registry is returned.
 */
package eu.dalmelor.lyngo.data;

import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.model.LanguageEntry;
import eu.dalmelor.lyngo.model.LanguagePairRule;
import eu.dalmelor.lyngo.model.TranslationEngine;
import eu.dalmelor.lyngo.model.TranslationRegistry;
import eu.dalmelor.lyngo.net.Decryptor;

/**
 * Parses server response with translation registry.
 */
public final class ConfigParser {

    /**
     * Parses sever response.
     * @param input Response from server.
     * @return Parsed registry, empty if input could not be decoded.
     */
    public static TranslationRegistry parse(final String input) {
        final TranslationRegistry result = new TranslationRegistry();

        String decoded = null;
        try {
            byte[] temp = new Decryptor().decrypt(input);
            // The bytes are decoded with the platform default charset.
            decoded = new String(temp);
        }
        catch(Exception e) {

            // invalid input - break parsing
            return result;
        }


        String[] lines = decoded.split("\n");

        for(String line : lines) {
            // Fields cannot contain colons. String.split also drops trailing empty fields, so
            // "key:a:" gives only two fields and is skipped.
            String[] vals = line.split(":");

            if(vals.length > 0) {
                // A rule needs exactly four fields, as in "trans:<lang1>:<lang2>:<engine>".
                if(vals[0].equals("trans") && vals.length == 4) {
                    // defines translation rule
                    Language lang1 = new Language(vals[1]);
                    Language lang2 = new Language(vals[2]);

                    LanguagePairRule rule = new LanguagePairRule(lang1, lang2, TranslationRegistry.parseEngine(vals[3]));
                    result.addPairRule(rule);

                }
                else if(vals[0].equals("service") && vals.length >= 5) {
                    // define service for one language
                    Language lang = new Language(vals[1]);

                    TranslationEngine primaryEngine = TranslationRegistry.parseEngine(vals[2]);
                    TranslationEngine secondaryEngine = TranslationRegistry.parseEngine(vals[3]);
                    TranslationEngine tertiaryEngine = TranslationRegistry.parseEngine(vals[4]);

                    // These are the defaults when the optional fields are absent. For example, a
                    // five-field "service" line keeps fallback NONE, remaining -1 and premium 0.
                    // Fields past the eighth are ignored.
                    TranslationEngine fallbackEngine = TranslationEngine.NONE;
                    int remaining = -1;
                    int premium = 0;

                    if(vals.length >= 6) {
                        fallbackEngine = TranslationRegistry.parseEngine(vals[5]);
                    }
                    if(vals.length >= 7) {
                        // A non-numeric value leaves the default in place rather than dropping the
                        // entry.
                        try {
                            remaining = Integer.parseInt(vals[6]);
                        }
                        catch(NumberFormatException nf) {}
                    }
                    if(vals.length >= 8) {
                        try {
                            premium = Integer.parseInt(vals[7]);
                        }
                        catch(NumberFormatException nf) {}
                    }

                    LanguageEntry entry = new LanguageEntry(lang, primaryEngine, secondaryEngine, tertiaryEngine, fallbackEngine, remaining, premium);
                    result.addEntry(entry);

                }
                else if(vals[0].equals("key") && vals.length == 3) {
                    // defines service key
                    result.putString(vals[1], vals[2]);

                }
                else if(vals[0].equals("option") && vals.length == 3) {
                    // other options
                    result.putSetting(vals[1], vals[2]);

                }
            }
        }

        return result;
    }
}
