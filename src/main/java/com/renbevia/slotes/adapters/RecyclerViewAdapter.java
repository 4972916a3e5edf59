/*
 * Binds game items to cards in a RecyclerView. onCreateViewHolder inflates a card, and ItemHolder
 * makes the whole card clickable, forwarding taps with the adapter position to whatever
 * OnItemClickListener the adapter holds at that moment. onBindViewHolder writes the name, tags the
 * name view with the game, loads the first icon through Picasso behind a progress bar, and wires
 * the favourite toggle to FavoriteManager. The list starts empty and setGameItemList only swaps
 * the reference.
 */
package com.renbevia.slotes.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.entities.slots.GameItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder> {

    private List<GameItem> gameItemList;
    private DataController dataController;
    private OnItemClickListener onItemClickListener;
    private FavoriteManager favoriteManager;
    private FragmentManager fm;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public void setGameItemList(List<GameItem> gameItemList) {
        this.gameItemList = gameItemList;
    }

    public RecyclerViewAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        gameItemList = new ArrayList<>();
        dataController = DataController.getInstance();
        favoriteManager = FavoriteManager.getFavoriteManager();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cardview, parent, false);
        return new ItemHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        final GameItem currentGame = gameItemList.get(position);
        // A null entry binds nothing, so a recycled holder keeps the name, image and favourite
        // handler of its previous item.
        if (currentGame != null) {

            holder.setItemName(currentGame.getName(),currentGame);
            // The bar is shown before each load and hidden only on success; onError is empty, so
            // after a failed load the bar stays visible.
            holder.progressBar.setVisibility(View.VISIBLE);


            Picasso.with(mContext)
                    .load(currentGame.getIcon1())
                    .into(holder.imageList, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {}
                    });

            favoriteManager.setFavoriteIcon(currentGame.getId(), holder.favorites, mContext);

            holder.favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle first, then putFavoritesArray, updateFavoriteCount and
                    // setFavoriteIcon, so the icon is redrawn from the state after the toggle.
                    favoriteManager.addOrRemoveFavorite(currentGame);
                    favoriteManager.putFavoritesArray(mContext);
                    favoriteManager.updateFavoriteCount();
                    favoriteManager.setFavoriteIcon(currentGame.getId(), holder.favorites, mContext);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (gameItemList == null) ? 0 : gameItemList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    /**
     * Holds its adapter so the click listener is looked up at tap time; a listener set after the
     * holders were created still receives clicks.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewAdapter parent;
        private TextView textItemName;
        private TextView favorites;
        private ImageView imageList;
        private ProgressBar progressBar;

        public ItemHolder(View itemView, RecyclerViewAdapter parent) {
            super(itemView);
            itemView.setOnClickListener(this);

            this.parent = parent;
            textItemName = (TextView) itemView.findViewById(R.id.item_name);
            favorites = (TextView) itemView.findViewById(R.id.favorites_main);
            imageList = (ImageView) itemView.findViewById(R.id.image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading_bar_horizontal_game);
        }

        /**
         * The game is stored as the name view's tag, which getTag returns.
         */
        public void setItemName(final CharSequence name, GameItem currentGame) {
            textItemName.setText(name);
            textItemName.setTag(currentGame);
        }

        public CharSequence getItemName() {
            return textItemName.getText();
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item's removal awaits
         * a layout pass; it is passed to the listener unchanged.
         */
        @Override
        public void onClick(View v) {
            final OnItemClickListener onItemClickListener = parent.getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, getAdapterPosition());
            }
        }

        public Object getTag() {
            return this.textItemName.getTag();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, final int position);
    }
}
