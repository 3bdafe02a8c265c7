/*
 * Base for purchase flows. It holds the language being bought, the activity, a Handler and a
 * non-cancelable loading dialog, and reports outcomes in modal alert dialogs. Subclasses send the
 * request in startPurchase. As a RequestCallback it closes the loading dialog on each server
 * reply; a BUY_ITEM reply with a positive credit count updates the language status on
 * MainActivity. Any other BUY_ITEM reply, or an error, shows an update-problem message.
 */
package eu.dalmelor.lyngo.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;

import eu.dalmelor.lyngo.MainActivity;
import eu.dalmelor.lyngo.model.Language;
import eu.dalmelor.lyngo.net.Request;
import eu.dalmelor.lyngo.net.RequestCallback;
import eu.dalmelor.lyngo.net.RequestType;
import eu.dalmelor.lyngofree.R;

public abstract class PurchaseController implements RequestCallback {
	protected Language item;
	protected Handler handler;
	protected ProgressDialog progressDialog;
	protected Activity activity;
	
	public PurchaseController(Activity activity) {
		this.activity = activity;
		// new Handler() binds to the looper of the constructing thread, so the controller must be
		// built on a thread with a looper.
		handler = new Handler();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(R.string.loading_data));
		progressDialog.setCancelable(false);
	} 

	protected final void showPurchaseFailed () {
		new AlertDialog.Builder(activity)
		.setMessage(R.string.plasma_credits_failed)
		.setCancelable(false)
		.setPositiveButton(R.string.yes, new PositiveRetryListener(this))
		.setNegativeButton(R.string.no, new NegativeDismissListener(this))
		.create()
		.show();
	}
	
	protected final void showMessage(int resId) {
		new AlertDialog.Builder(activity)
		.setMessage(resId)
		.setCancelable(false)
		.setNeutralButton(R.string.ok, new NeutralDismissListener(this))
		.create()
		.show();
	}
	
	@Override
	public final void onError () {
		progressDialog.dismiss();
		showMessage(R.string.plasma_credits_update_problem);
	} 

	@Override
	public final Handler getHandler () {
		return handler;		
	} 
	
	public abstract void startPurchase (Language l);
	
	@Override
	public final void onSuccess(String result, Request request) {
		progressDialog.dismiss();
		RequestType type = request.getType();
		// Replies for other request types only close the loading dialog.
		if (type == RequestType.BUY_ITEM) {
			// expected form is "success:<credits>"
			if (result.contains("success")) {
				// For "success:25" the colon is at 7 and "25" is parsed; with no colon indexOf
				// gives -1, the whole reply is parsed and parseInt throws NumberFormatException.
				int credits = Integer.parseInt(result.substring(result.indexOf(":") + 1));
				if (credits > 0) {
					((MainActivity) activity).setLanguageStatus(item, credits);
					showMessage(R.string.plasma_credits_success);
					return;
				} 
			} 
			
			showMessage(R.string.plasma_credits_update_problem);
		} 
	} 
}
