/*
 * Feeds a RecyclerView of game cards, each showing the game's name, an icon loaded with Picasso
 * behind a progress bar, and a favorites toggle. Tapping the toggle goes through FavoriteManager
 * to change, save and count the favorites, refreshes other screens through ViewController and
 * redraws the icon. Tapping the thumbnail passes the game to ViewController to be played. The list
 * can be replaced or appended to, and a null list counts as empty.
 */
package com.renbevia.slotes.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.utils.IconsUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GamesListAdapter extends RecyclerView.Adapter<GamesListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * May be null; getItemCount then reports 0, so binding is never asked for an item.
     */
    private List<GameItem> gameItems;
    private DataController dataController;
    private FavoriteManager favoriteManager;
    private int selectedColor;
    private int defaultColor;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public TextView favorites;
        public ProgressBar progressBar;


        /**
         * Looks up the card's child views once so that binding only fills them in.
         */
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            favorites = (TextView) view.findViewById(R.id.favorites_game);
            progressBar = (ProgressBar) view.findViewById(R.id.loading_bar_game);
        }
    }


    public GamesListAdapter(Context mContext, List<GameItem> gameItems) {
        this.mContext = mContext;
        this.gameItems = gameItems;
        dataController = DataController.getInstance();
        favoriteManager = FavoriteManager.getFavoriteManager();
    }

    /**
     * If either the current list or the argument is null, a new empty list is started, so passing
     * null clears all items. Otherwise items are appended to the same list object the adapter
     * holds, which is also the caller's list.
     */
    public void addGameItemList(List<GameItem> gameItem) {
        if (gameItems == null || gameItem == null) {
            gameItems = new ArrayList<>();
        }
        if (gameItem != null) {
            gameItems.addAll(gameItem);
        }
        notifyDataSetChanged();
    }

    public void setGameItemList(List<GameItem> gameItems) {
        // Keeps the caller's list reference without copying; later edits to that list show after
        // the next refresh.
        this.gameItems = gameItems;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_games_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A null entry binds nothing, so a recycled holder keeps the title, icon and listeners it
        // showed before.
        final GameItem currentGame = gameItems.get(position);
        if (currentGame != null) {
            holder.title.setText(currentGame.getName());
            // The bar shows until Picasso reports success; onError is empty, so after a failed
            // load the bar stays visible.
            holder.progressBar.setVisibility(View.VISIBLE);

            Picasso.with(mContext).load(currentGame.getIcon1()).into(holder.thumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });


            // The base favorites icon is set first, then setFavoriteIcon adjusts it to this game's
            // current state.
            IconsUtils.setIcon(holder.favorites, DataController.getInstance().getIconsConteyner(mContext).icon_s_favorites, IconsTypeEnum.icon_s_favorites);
            favoriteManager.setFavoriteIcon(currentGame.getId(), holder.favorites, mContext);

            holder.favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is: toggle the game, save the favorites, update the count, refresh
                    // the horizontal list, then redraw this card's icon from the new state.
                    favoriteManager.addOrRemoveFavorite(currentGame);
                    favoriteManager.putFavoritesArray(mContext);
                    favoriteManager.updateFavoriteCount();
                    ViewController.getViewController().updateHorizontalAdapter();
                    favoriteManager.setFavoriteIcon(currentGame.getId(), holder.favorites, mContext);
                    // The game activity is told about the change only when ViewController holds
                    // one.
                    if (ViewController.getViewController().getGameActivity() != null) {
                        ViewController.getViewController().getGameActivity().updateFavoritRemove();
                    }
                }
            });

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewController.getViewController().playOptionClick(mContext, currentGame);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return gameItems == null ? 0 : gameItems.size();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns false, so the menu item click is reported as not handled.
            return false;
        }
    }
}
