/*
 * Binds a list of History records to ListView rows and opens a detail dialog when a row is tapped.
 * Inflated rows are reused through a ViewHolder kept as the row's tag. getView formats each
 * record's date and writes it back onto the record, and the dialog later reads that stored date
 * from the record tagged on the clicked view. The isShowing flag is cleared when a dialog is
 * requested and set again by the dialog's button or on dismissal, so taps made while a dialog is
 * up open nothing. setHistoryList swaps the backing list and triggers a redraw.
 */
package com.renbevia.slotes.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.History;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.constants.NetworkConstants;
import com.renbevia.slotes.utils.DateUtils;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.Arrays;
import java.util.List;

public class CasinoHistoryListAdapter extends ArrayAdapter<History> {

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder vHolder;
    /**
     * True means a tap may open a new detail dialog; it starts true and is false from the moment a
     * dialog is requested until it closes.
     */
    private boolean isShowing;
    LayoutInflater inflater;
    List<History> historyList;
    Resources resource;
    NetworkConstants constants;
    /**
     * Labels for rows without an operation name, picked by where the record's id sits in the list
     * {0, 1, 2}.
     */
    private String[] history_array;
    private String currencyName;
    private int redColor;
    private int greenColor;
    
    public CasinoHistoryListAdapter(List<History> historyList, Context context) {
        super(context, R.layout.history_item, historyList);
        // Colors are resolved once here rather than on every bind; red marks negative amounts and
        // green the rest.
        redColor = ContextCompat.getColor(context, R.color.lose_color);
        greenColor = ContextCompat.getColor(context, R.color.money_and_live_score_color);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.historyList = historyList;
        this.resource = context.getResources();
        this.constants = new NetworkConstants(resource);
        history_array = resource.getStringArray(R.array.historyId);
        isShowing = true;
        // Read only at construction, so a later change of the profile currency is not shown until
        // a new adapter is built.
        this.currencyName = DataController.getInstance().getProfileData().getUserProfileGlobal().getCurrencyName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView, getCount and getItem all read this field rather than the list handed to the
        // superclass, so they stay consistent after setHistoryList replaces it.
        final History casinoTransactionItem = historyList.get(position);

        // The two DateUtils calls share state: the timestamp set here is what getFormattedDateFull
        // formats, so they must stay paired and in this order.
        DateUtils.setDataTime(Long.valueOf(casinoTransactionItem.getDateTime()));
        casinoTransactionItem.setFormattedDate(DateUtils.getFormattedDateFull());
        // Check if a view can be reused, use inflater instead
        if (convertView == null) {
            // First use of this row: inflate it, cache its child views in a holder and store the
            // holder as the view's tag so recycled rows skip the lookups.
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.history_item, null);
            vHolder.transactionDate = (TextView) convertView.findViewById(R.id.tranasaction_date);
            vHolder.transactionId = (TextView) convertView.findViewById(R.id.game_id);
            vHolder.transactionAmount = (TextView) convertView.findViewById(R.id.amount);
            vHolder.transactionBalance = (TextView) convertView.findViewById(R.id.balance);
            vHolder.itemView = (com.rey.material.widget.TextView) convertView.findViewById(R.id.history_item_click_view);
            vHolder.transactionCurrency = (TextView) convertView.findViewById(R.id.currency);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The record and a new listener are attached on every bind, so a recycled row always opens
        // the dialog for the record it now shows.
        vHolder.itemView.setTag(casinoTransactionItem);
        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a dialog is open the flag is false and the tap is ignored, which stops
                // stacked dialogs from quick double taps.
                if (isShowing) {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogDark) {

                        @Override
                        protected Dialog onBuild(Context context, final int dialogResId) {
                            final Dialog dialog = super.onBuild(context, dialogResId);
                            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.setContentView(R.layout.casino_history_popup);

                            // Read from the clicked view's tag, which holds the record bound to
                            // that row at tap time.
                            final History historyTag = (History) v.getTag();


                            TextView idValueTW = (TextView) dialog.findViewById(R.id.id_value);
                            if (historyTag.getBet_id() != null)
                                idValueTW.setText(historyTag.getBet_id());
                            else
                                idValueTW.setText("");

                            TextView dateValueTW = (TextView) dialog.findViewById(R.id.date_value);
                            dateValueTW.setText(historyTag.getFormattedDate());

                            TextView roundValueTW = (TextView) dialog.findViewById(R.id.round_value);
                            String round = historyTag.getRound();
                            roundValueTW.setText(round);

                            TextView infoValueTW = ((TextView) dialog.findViewById(R.id.info_value));
                            // indexOf relies on equals, so getId must yield an Integer equal to 0,
                            // 1 or 2 to find a label; any other id gives -1.
                            Integer[] ints = {0, 1, 2};

                            List<Integer> intList = Arrays.asList(ints);
                            int index = intList.indexOf(historyTag.getId());

                            // For id 2 with no operation name, index is 2 and the label is
                            // history_array[2]; for id 5, index is -1, the array access throws and
                            // the catch sets the label to the operation name, which is null on
                            // this path, so the text ends up blank.
                            if (historyTag.getOperationName() != null) {
                                infoValueTW.setText(historyTag.getOperationName());
                            } else {
                                try {
                                    infoValueTW.setText(history_array[index]);
                                } catch (Exception e) {
                                    infoValueTW.setText(historyTag.getOperationName());
                                    e.printStackTrace();
                                }
                            }

                            TextView gameValueTW = (TextView) dialog.findViewById(R.id.game_value);
                            if (historyTag.getGame() != null) {
                                gameValueTW.setText(historyTag.getGame());
                            } else {
                                // Shown when the record has no game name.
                                gameValueTW.setText("---");
                            }


                            ((TextView) dialog.findViewById(R.id.amount_value)).setText(historyTag.getAmount() + " " + currencyName);
                            ((TextView) dialog.findViewById(R.id.balance_value)).setText(historyTag.getBalance() + " " + currencyName);
                            // The listener is cleared on the first tap so further taps before the
                            // dialog closes do nothing; the flag is reset before dismissing.
                            final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                            btnTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnTextView.setOnClickListener(null);
                                    CasinoHistoryListAdapter.this.isShowing = true;
                                    dialog.dismiss();
                                }
                            });
                            return dialog;
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            super.onDismiss(dialog);
                            isShowing = true;
                        }
                    };
                    // Cleared before show so that a second tap arriving while the fragment is
                    // being shown is ignored.
                    isShowing = false;
                    // Shown through the fragment manager that CashierTabsActivity exposes, so that
                    // activity must have one available when a row is tapped.
                    DialogFragment.newInstance(builder).show(CashierTabsActivity.getManager(), null);
                }
            }
        });
        // Same id-to-label lookup as in the dialog, repeated here for the row's label.
        Integer[] ints = {0, 1, 2};

        List<Integer> intList = Arrays.asList(ints);
        int index = intList.indexOf(casinoTransactionItem.getId());

        // set data to the View objects

        vHolder.transactionDate.setText(casinoTransactionItem.getFormattedDate());


        if (casinoTransactionItem.getOperationName() != null) {
            vHolder.transactionId.setText(casinoTransactionItem.getOperationName());
        } else {
            try {
                vHolder.transactionId.setText(history_array[index]);
            } catch (Exception e) {
                vHolder.transactionId.setText(casinoTransactionItem.getOperationName());
                e.printStackTrace();
            }
        }
        vHolder.transactionCurrency.setText(currencyName);

        // The sign comes from the first character of the amount text: "-5.00" is red, while "5.00"
        // and "0" are green. An empty amount string throws here.
        if (casinoTransactionItem.getAmount().charAt(0) == '-') {
            vHolder.transactionAmount.setTextColor(redColor);
        } else {
            vHolder.transactionAmount.setTextColor(greenColor);
        }

        // On mobile the currency is appended to both numbers; otherwise they are shown bare next
        // to the separate currency view filled in above.
        if (DataController.isMobile()) {
            vHolder.transactionBalance.setText(casinoTransactionItem.getBalance().concat(" " + currencyName));
            vHolder.transactionAmount.setText(casinoTransactionItem.getAmount().concat(" " + currencyName));
        } else {
            vHolder.transactionBalance.setText(casinoTransactionItem.getBalance());
            vHolder.transactionAmount.setText(casinoTransactionItem.getAmount());
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public History getItem(int position) {
        return historyList.get(position);
    }

    /**
     * The list reference is stored without copying, and notifyDataSetChanged makes the list redraw
     * from it.
     */
    public void setHistoryList(List<History> historyList) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so getView can refill a recycled row without calling findViewById
     * again.
     */
    class ViewHolder {

        // text views
        TextView transactionDate;
        TextView transactionId;
        TextView transactionAmount;
        TextView transactionBalance;
        TextView transactionCurrency;
        View bottomDivider;
        com.rey.material.widget.TextView itemView;
    }
}
