package eu.dalmelor.lyngo.model;

/**
 * Wraps a language code such as en_US.
 */
public final class Language {

    private String code;

    /**
     * Instantiates a new language.
     * 
     * @param code
     *            the code
     */
    public Language(String code) {
        this.code = code;
    }

    /**
     * Gets the language code.
     * 
     * @return the code
     */
    public final String getCode() {
        return code;
    }

    /**
     * Gets the base code (truncated language, e.g. zu_ZH -> zu or en -> en).
     * 
     * @return the base code
     */
    public final String getBaseCode() {
        // Without an underscore the whole code is returned, e.g. "en" gives "en"; a null code
        // throws.
        return code.split("_")[0];
    }

    /**
     * Get user friendly display name.
     * 
     * @return the display name
     */
    public final String getDisplayName() {
        String base = getBaseCode();

        if (base.equals("en"))
            return "English";
        if (base.equals("fr"))
            return "French";
        if (base.equals("it"))
            return "Italian";
        if (base.equals("de"))
            return "German";
        if (base.equals("es"))
            return "Spanish";
        if (base.equals("ja"))
            return "Japanese";
        // Checks run in order, so a base of "cn" or the exact code "zh_TW" returns here before the
        // zh_HK check.
        if (base.equals("cn") || code.equals("zh_TW"))
            return "ChineseTaiwan";
        if (code.equals("zh_HK"))
            return "ChinesePRC";
        if (base.equals("nl"))
            return "Dutch";
        if (base.equals("ko"))
            return "Korean";
        if (base.equals("sv"))
            return "Swedish";
        if (base.equals("no"))
            return "Norwegian";
        if (base.equals("da"))
            return "Danish";
        if (base.equals("pl"))
            return "Polish";
        if (code.equals("pt_PT"))
            return "PortugueseStandard";
        if (code.equals("pt_BR"))
            return "PortugueseBrazilian";
        if (base.equals("ru"))
            return "Russian";
        if (base.equals("sk"))
            return "Slovak";
        if (base.equals("el"))
            return "Greek";
        if (base.equals("th"))
            return "Thai";
        if (base.equals("tr"))
            return "Turkish";
        if (base.equals("ar"))
            return "Arabic";
        if (base.equals("ca"))
            return "Catalan";
        if (base.equals("id"))
            return "Indonesian";

        // Unknown codes, including other "zh" or "pt" regions, fall back to English.
        return "English"; // default
    }

    /**
     * Gets the language-region tag, e.g. en-US.
     * 
     * @return the region tag
     */
    public final String getRegionTag() {
        // Needs an underscore: "en_US" gives "en-US", but "en" throws
        // ArrayIndexOutOfBoundsException.
        return getBaseCode() + "-" + code.split("_")[1];
    }

    @Override
    public final boolean equals(Object other) {
        // Equality compares only hash codes, so any object with an equal hash counts as equal, and
        // a null argument throws; map lookups by Language rely on this and hashCode agreeing.
        return this.hashCode() == other.hashCode();
    }

    @Override
    public final int hashCode() {
        return code.hashCode();
    }
}
