/*
 * Contract for an object whose item list can be emptied in one call.
 */
package eu.dalmelor.lyngo.purchase;

public interface Clearable {
    void clearItems();
}
