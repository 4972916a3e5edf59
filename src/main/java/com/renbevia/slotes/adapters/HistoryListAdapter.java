/*
 * Binds History records to ListView rows and opens a detail dialog when a row is tapped, reusing
 * rows through a ViewHolder kept as the row's tag. Each row's label comes from the first of these
 * that applies: the operation name, the numeric operation code looked up in the transaction type
 * map from DataController, the game name, or "-". On mobile the date also carries the bet id, and
 * the currency is appended to the amounts. The isShowing flag is cleared when a dialog is
 * requested and set again when it closes, so taps made while a dialog is up are ignored.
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

import java.util.HashMap;
import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<History> {

    private ViewHolder vHolder;
    /**
     * True means a tap may open a new detail dialog; it is false from the moment a dialog is
     * requested until it closes.
     */
    private boolean isShowing;
    LayoutInflater inflater;
    Context context;
    List<History> historyList;
    Resources resource;
    NetworkConstants constants;
    /**
     * Static, so every new adapter replaces the map that all instances read; it must be non-null
     * before getTransactionsType runs.
     */
    private static HashMap transTypeMap;
    private String currencyName;
    private int redColor;
    private int greenColor;

    public HistoryListAdapter(List<History> historyList, Context context) {
        super(context, R.layout.history_item, historyList);
        transTypeMap = DataController.getInstance().getTransTypeMap();
        redColor = ContextCompat.getColor(context, R.color.lose_color);
        greenColor = ContextCompat.getColor(context, R.color.money_and_live_score_color);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.historyList = historyList;
        this.resource = context.getResources();
        this.constants = new NetworkConstants(resource);
        isShowing = true;
        // Read only at construction, so a later change of the profile currency is not shown until
        // a new adapter is built.
        this.currencyName = DataController.getInstance().getProfileData().getUserProfileGlobal().getCurrencyName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView, getCount and getItem all read this field, so they stay consistent after
        // setHistoryList replaces it.
        final History currentHistory = historyList.get(position);
        // The two DateUtils calls share state: the timestamp set here is what getFormattedDateFull
        // formats, so they must stay paired and in this order.
        DateUtils.setDataTime(Long.valueOf(currentHistory.getDateTime()));
        currentHistory.setFormattedDate(DateUtils.getFormattedDateFull());
        // Check if a view can be reused, use inflater instead
        if (convertView == null) {
            // First use of this row: inflate it, cache its child views in a holder and store the
            // holder as the view's tag for reuse.
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.history_item, null);
            vHolder.transactionDate = (TextView) convertView.findViewById(R.id.tranasaction_date);
            vHolder.transactionId = (TextView) convertView.findViewById(R.id.game_id);
            vHolder.transactionAmount = (TextView) convertView.findViewById(R.id.amount);
            vHolder.transactionBalance = (TextView) convertView.findViewById(R.id.balance);
            vHolder.itemView = (com.rey.material.widget.TextView) convertView.findViewById(R.id.history_item_click_view);
            vHolder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            vHolder.transactionCurrency = (TextView) convertView.findViewById(R.id.currency);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The record and a new listener are attached on every bind, so a recycled row opens the
        // dialog for the record it now shows.
        vHolder.itemView.setTag(currentHistory);
        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a dialog is open the flag is false and the tap is ignored.
                if (isShowing) {

                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogDark) {
                        @Override
                        protected Dialog onBuild(Context context, final int dialogResId) {
                            final Dialog dialog = super.onBuild(context, dialogResId);
                            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.setContentView(R.layout.history_popup);
                            // Taps outside the dialog do not close it; it closes through the
                            // button or another dismissal, both of which reset the flag.
                            dialog.setCanceledOnTouchOutside(false);

                            final History historyTag = (History) v.getTag();

                            TextView idValueTW = (TextView) dialog.findViewById(R.id.id_value);
                            // currentHistory is captured when the row is bound, and it is the same
                            // record as the tag because both are replaced together on every bind.
                            idValueTW.setText(currentHistory.getBet_id());

                            TextView dateValueTW = (TextView) dialog.findViewById(R.id.date_value);
                            String date = historyTag.getFormattedDate();

                            // With date "D" and bet id 77, mobile shows "D ( ID 77 )"; a null bet
                            // id is concatenated as the text "null".
                            dateValueTW.setText(DataController.isMobile() ? date.concat(" ( ID " + currentHistory.getBet_id() + " )") : date);

                            TextView operationValueTW = (TextView) dialog.findViewById(R.id.operation_value);

                            // An operation of "3" is looked up as type 3 in the map, giving an
                            // empty string if the map has no entry; a non-numeric operation such
                            // as "x" makes parseInt throw, and the catch shows "-".
                            try {
                                if (historyTag.getOperationName() != null)
                                    operationValueTW.setText(historyTag.getOperationName());
                                else if (historyTag.getOperation() != null)
                                    operationValueTW.setText(getTransactionsType(Integer.parseInt(historyTag.getOperation())));
                                else
                                    operationValueTW.setText("-");
                            } catch (NumberFormatException e) {
                                operationValueTW.setText("-");
                            }

                            ((TextView) dialog.findViewById(R.id.amount_value)).setText(historyTag.getAmount());
                            ((TextView) dialog.findViewById(R.id.balance_value)).setText(historyTag.getBalance());
                            // The listener is cleared on the first tap so repeated taps do
                            // nothing; the flag is reset before dismissing.
                            final TextView btnTextView = (TextView) dialog.findViewById(R.id.dialog_btn);
                            btnTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnTextView.setOnClickListener(null);
                                    HistoryListAdapter.this.isShowing = true;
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
                    // Cleared before show so that taps arriving while the fragment is being shown
                    // are ignored.
                    isShowing = false;
                    DialogFragment.newInstance(builder).show(CashierTabsActivity.getManager(), null);
                }
            }
        });
        // The color uses the parsed number rather than the text: 5.0 is green, while 0 and -5.0
        // are red.
        float amount = currentHistory.getFloatAmount();
        String date = currentHistory.getFormattedDate();
        // set data to the View objects

        vHolder.transactionDate.setText(DataController.isMobile() ? date.concat(" ( ID " + currentHistory.getBet_id() + " )") : date);
        // Same label order as in the dialog, with the game name as an extra step before "-"; a
        // non-numeric operation code gives "-".
        try {
            if (currentHistory.getOperationName() != null) {
                vHolder.transactionId.setText(currentHistory.getOperationName());
            } else if (currentHistory.getOperation() != null) {
                vHolder.transactionId.setText(getTransactionsType(Integer.parseInt(currentHistory.getOperation())));
            } else if (currentHistory.getGame() != null) {
                vHolder.transactionId.setText(currentHistory.getGame());
            } else {
                vHolder.transactionId.setText("-");
            }
        } catch (NumberFormatException e) {
            vHolder.transactionId.setText("-");
        }


        // On mobile the currency is appended to the balance; otherwise it is shown only in the
        // separate currency view.
        if (DataController.isMobile()) {
            vHolder.transactionBalance.setText(currentHistory.getBalance().concat(" " + currencyName));
        } else {
            vHolder.transactionBalance.setText(currentHistory.getBalance());
        }

        vHolder.transactionCurrency.setText(currencyName);

        vHolder.transactionAmount.setTextColor(amount > 0 ? greenColor : redColor);

        if (DataController.isMobile()) {
            vHolder.transactionAmount.setText(currentHistory.getAmount().concat(" " + currencyName));
        } else {
            vHolder.transactionAmount.setText(currentHistory.getAmount());
        }
        return convertView;
    }

    /**
     * Looks the type up in the shared map and returns the entry's string form, or an empty string
     * when there is no entry; for example, a type with no entry in the map gives "".
     */
    public String getTransactionsType(int type) {
        String stringType = "";
        if (transTypeMap.get(type) != null)
            stringType = transTypeMap.get(type).toString();
        return stringType;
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
