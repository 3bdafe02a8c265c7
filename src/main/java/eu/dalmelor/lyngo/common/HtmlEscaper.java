package eu.dalmelor.lyngo.common;

import eu.dalmelor.lyngo.model.StringPair;

/**
 * Replaces HTML entities with the characters they stand for.
 */
public final class HtmlEscaper {

    /**
     * Replacement rules, pairs can't be null.
     */
    static StringPair[] replacements = new StringPair[] {
            new StringPair("\"", "&quot;"),
            new StringPair("'", "&apos;"),
            new StringPair("<", "&lt;"),
            new StringPair(">", "&gt;"),
            new StringPair("'", "&#39;"),
            new StringPair("&", "&amp;")
    };

    /**
     * Replaces entities in string.
     * @param input Input string
     * @return String with entities replaced
     */
    public static String unescape(final String input) {
        String result = input;

        for(StringPair pair : replacements) {
            // Each pair maps the entity (second) back to its character (first).
            result = result.replace(pair.getSecond(), pair.getFirst());
        }
        return result;
    }
}
