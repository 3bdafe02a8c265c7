/*
 * Receives the language whose purchase the user asked for from a language menu row.
 */
package eu.dalmelor.lyngo.purchase;

import eu.dalmelor.lyngo.model.Language;

public interface ActionListener
{
	void requestPurchase(Language language);
}
