package eu.dalmelor.lyngo.model;

/**
 * Simple wrapper for pair of strings.
 */
public final class StringPair {

    /**
     * Both values are set only by the constructor and may be null.
     */
    private String first;
    private String second;

    /**
     * Instantiates a new string pair.
     * 
     * @param first
     *            the first
     * @param second
     *            the second
     */
    public StringPair(String first, String second) {
        super();
        this.first = first;
        this.second = second;
    }

    /**
     * Gets the first.
     * 
     * @return the first
     */
    public final String getFirst() {
        return first;
    }

    /**
     * Gets the second.
     * 
     * @return the second
     */
    public final String getSecond() {
        return second;
    }

}
