/*
 * Turns a list of winners into rows showing the player's user name, the game name and the win
 * amount followed by the currency name. getView reuses each row's text views through a ViewHolder
 * kept in the row's tag. getCount and getItem read the winnersList field, and setWinnersList
 * replaces that field.
 */
package com.renbevia.slotes.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.slots.WinnerPlayer;

import java.util.List;

public class WinnersListAdapter extends ArrayAdapter<WinnerPlayer> {

    private DataController dataController = DataController.getInstance();
    private List<WinnerPlayer> winnersList;
    private Activity context;
    private ViewHolder vHolder;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * The list is also given to ArrayAdapter, but the overrides below use only winnersList;
     * resources come from DataController.
     */
    public WinnersListAdapter(List<WinnerPlayer> winnersList, Activity baseContext, boolean isFromInbox) {
        super(baseContext, R.layout.fragment_winners, winnersList);
        this.context = baseContext;
        this.winnersList = winnersList;
        this.resources = DataController.getResources();
        inflater = baseContext.getLayoutInflater();
    }

    /**
     * The list is swapped and the notify made together on the UI thread, so this may be called
     * from another thread. With a null context nothing changes.
     */
    public void setWinnersList(final List<WinnerPlayer> winnersList) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WinnersListAdapter.this.winnersList = winnersList;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A null list throws NullPointerException here.
     */
    @Override
    public int getCount() {
        return winnersList.size();
    }

    @Override
    public WinnerPlayer getItem(int position) {
        return winnersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter returns the position as the id.
        return super.getItemId(position);
    }

    /**
     * The lint warning is suppressed because the amount text is built by concatenation.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final WinnerPlayer currentWinner = getItem(position);

        // A new row is inflated only when none is recycled; its three text views are looked up
        // once and cached.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.winners_list_item_view, null);

            vHolder.winnerPlayerUserName = (TextView) convertView.findViewById(R.id.winner_player_name);
            vHolder.winnerGameName = (TextView) convertView.findViewById(R.id.winner_game_name);
            vHolder.winnerAmount = (TextView) convertView.findViewById(R.id.winner_amount);

            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // All three fields are set on every bind, so a recycled row shows nothing of its previous
        // winner.
        vHolder.winnerPlayerUserName.setText(currentWinner.getPlayerUserName());
        vHolder.winnerGameName.setText(currentWinner.getGameName());
        // Every row uses the currency name from the profile data's global user profile. An amount
        // of 250 with currency name X shows as "250 X"; a guest has no profile, so only "250" shows.
        UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        vHolder.winnerAmount.setText(currentWinner.getWinAmount() + (profile == null ? "" : " " + profile.getCurrencyName()));

        return convertView;
    }

    class ViewHolder {

        public TextView winnerPlayerUserName;
        public TextView winnerGameName;
        public TextView winnerAmount;
    }

}
