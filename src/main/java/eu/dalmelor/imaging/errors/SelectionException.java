package eu.dalmelor.imaging.errors;

/**
 * Thrown when a selection mask marks no part of the image.
 */
public class SelectionException extends Exception {

    /**
     * Fixed serialization version; change it if the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates new instance.
     * @param message What was wrong with the selection
     */
    public SelectionException(final String message) {
        super(message);
    }
}
