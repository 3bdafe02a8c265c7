package eu.dalmelor.lyngo.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import eu.dalmelor.lyngofree.R;

/**
 * Helper responsible for updating transaction counter.
 */
public final class TransactionCounter {

    private Context context;
    private TextView countView;
    private TextView messageView;
    private View badgeView;

    private View buyView;

    /**
     * Instantiates a new transaction counter.
     * 
     * @param context
     *            the context
     * @param countView
     *            the count view
     * @param messageView
     *            the message view
     * @param badgeView
     *            the badge view
     * @param buyView
     *            the buy view
     */
    public TransactionCounter(Context context, TextView countView, TextView messageView, View badgeView, View buyView) {
        super();
        this.context = context;
        this.countView = countView;
        this.messageView = messageView;
        this.badgeView = badgeView;
        this.buyView = buyView;
    }

    /**
     * Update count.
     * 
     * @param newValue
     *            the new value
     */
    public final void updateCount(int newValue) {

        // The count is shown as given, so -1 displays as "-1" before the badge and buy button are
        // hidden.
        countView.setText(Integer.toString(newValue));

        // -1 marks an unlimited or unknown count; 0 shows the red buy prompt; any other value
        // shows the grey singular or plural label.
        if (newValue == -1) {
            badgeView.setVisibility(View.INVISIBLE); // hide badge
            buyView.setVisibility(View.INVISIBLE); // hide buy button
        } else if (newValue == 0) {
            messageView.setTextColor(context.getResources().getColor(R.color.red));
            messageView.setText(context.getString(R.string.transactions_left) + ". "
                    + context.getString(R.string.buy_full));
        } else {
            messageView.setTextColor(context.getResources().getColor(R.color.light_grey));

            // Only exactly 1 takes the singular string; negative values other than -1 fall here
            // too.
            messageView.setText(newValue == 1 ? R.string.transaction_left : R.string.transactions_left);

        }
    }

}
