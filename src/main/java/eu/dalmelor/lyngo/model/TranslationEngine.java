package eu.dalmelor.lyngo.model;

/**
 * Engine assigned to a language or language pair; NONE and NONE_LIMIT mean that no engine serves it.
 */
public enum TranslationEngine {
    /**
     * A check for an unserved language must accept both NONE and NONE_LIMIT.
     */
    NONE,
    NONE_LIMIT,
    NATIVE,
    NUANCE,
    NUANCE_GOLD,
    GOOGLE_WWW,
    GOOGLE_TRANSLATE,
    MICROSOFT_TRANSLATOR,
    ABBYY,
    BABYLON
}
