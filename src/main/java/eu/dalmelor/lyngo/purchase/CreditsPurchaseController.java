/*
 * Purchase controller that requests in-app purchases through a BillingService and owns the
 * BillingObserver, built on the base class's handler. startPurchase stores the language as the
 * current item before requesting, so later server callbacks and the retry button act on it.
 */
package eu.dalmelor.lyngo.purchase;

import android.app.Activity;

import eu.dalmelor.lyngo.BillingService;
import eu.dalmelor.lyngo.model.Language;

public final class CreditsPurchaseController extends PurchaseController {
	private BillingService billingService;
	private BillingObserver observer;
		
	public CreditsPurchaseController(Activity activity, BillingService billingService) {		
		super(activity);	
		this.billingService = billingService;
		observer = new BillingObserver(this, activity, handler);
	} 

	@Override
	public final void startPurchase (Language l) {
		item = l;
		billingService.requestPurchase("100", "inapp", l.getCode());
	} 
	
	public final BillingObserver getObserver () {
		return observer; 
	} 
}
