/*
 * Tracks favorite games in memory in a map keyed by game id, behind a lazily created shared
 * instance. Add, remove and toggle calls change the map, readers get a fresh list copy whose order
 * follows the map and not insertion, and putFavoritesArray passes that list to PrefUtils for
 * saving. setFavoriteIcon reads the same map to style a TextView, and the update methods forward
 * refresh requests to ViewController.
 */
package com.renbevia.slotes.controllers;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.navigationDrawer.NavigationDrawer;
import com.renbevia.slotes.utils.IconsUtils;
import com.renbevia.slotes.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FavoriteManager {
    /**
     * Created by the first getFavoriteManager call.
     */
    private static FavoriteManager favoriteManager;
    private HashSet<String> favoritesArray;
    /**
     * Stays null until a favorite is added, and while null isFavorite is false and getFavoriteList
     * is null.
     */
    private HashMap<String, GameItem> favoriteMap;
    private static NavigationDrawer navigationDrawer;

    public static FavoriteManager getFavoriteManager() {
        if (favoriteManager == null) {
            favoriteManager = new FavoriteManager();
        }
        return favoriteManager;
    }

    public void initFavoritesArray(Context context) {
        PrefUtils.getFavoritesArray(context.getApplicationContext(), PrefUtils.GAME_FAVORITES);

    }

    public void putFavoritesArray(Context context) {
        PrefUtils.putFavorItemsArray(context.getApplicationContext(), PrefUtils.GAME_FAVORITES, (ArrayList<GameItem>) getFavoriteList());
    }

    /**
     * Adding an id that is already present replaces the stored item, so each id appears once.
     */
    public void setFavorite(GameItem item) {
        if (favoriteMap == null) {
            favoriteMap = new HashMap<>();
        } else if (favoriteMap.size() <= 0) {
            favoriteMap = new HashMap<>();
        }
        favoriteMap.put(item.getId(), item);
    }

    /**
     * Merges the items into the existing favorites, overwriting matching ids; an empty list only
     * makes sure the map exists.
     */
    public void setFavoriteArray(List<GameItem> gameItems) {

        if (favoriteMap == null) {
            favoriteMap = new HashMap<>();
        } else if (favoriteMap.size() <= 0) {
            favoriteMap = new HashMap<>();
        }
        for (int i = 0; i < gameItems.size(); i++) {
            favoriteMap.put(gameItems.get(i).getId(), gameItems.get(i));
        }
    }

    /**
     * Does nothing when the map is missing or the id is not stored.
     */
    public void removeFavorite(GameItem item) {
        if (favoriteMap != null && favoriteMap.size() > 0) {
            if (favoriteMap.get(item.getId()) != null) {
                favoriteMap.remove(item.getId());

            }
        }
    }

    /**
     * Toggles by id: a stored id is removed and any other item is added, so two calls with the
     * same game leave the favorites as they were.
     */
    public void addOrRemoveFavorite(GameItem item) {

        if (favoriteMap == null) {
            favoriteMap = new HashMap<>();
        } else if (favoriteMap.size() <= 0) {
            favoriteMap = new HashMap<>();
        }
        GameItem favorite = favoriteMap.get(item.getId());
        if (favorite != null) {
            favoriteMap.remove(favorite.getId());
        } else {

            favoriteMap.put(item.getId(), item);
        }

    }

    public boolean isFavorite(String id) {
        return (favoriteMap != null && favoriteMap.get(id) != null);
    }

    /**
     * Returns zero for a missing or empty map, and otherwise the number of distinct ids.
     */
    public int getFavoriteCount() {
        if (favoriteMap == null || favoriteMap.size() == 0) {
            return 0;
        }
        return favoriteMap.size();
    }

    /**
     * Returns a new ArrayList on each call, so changing it leaves the favorites unchanged; the
     * cast in putFavoritesArray relies on this being an ArrayList.
     */
    public List<GameItem> getFavoriteList() {
        if (favoriteMap == null) {
            return null;
        }
        return new ArrayList<GameItem>(favoriteMap.values());
    }

    public void updateFavoriteCount() {
        ViewController.getViewController().updateFavoriteCount();
    }

    public void updateFavoriteRemove() {
        ViewController.getViewController().updateFavoritRemove();
    }


    /**
     * Sets the favorite icon and text color depending on whether the game is a favorite.
     */
    public void setFavoriteIcon(String id, TextView textView, Context context) {
        // A favorite gets the selected icon and gold text, and any other id gets the plain icon
        // and the default item text color.
        Context applicationContext = context.getApplicationContext();
        if (isFavorite(id)) {
            IconsUtils.setIcon(textView, DataController.getInstance().getIconsConteyner(context).icon_s_favorites_selected, IconsTypeEnum.icon_s_favorites_selected);
            textView.setTextColor(ContextCompat.getColor(applicationContext, R.color.gold));
        } else {
            IconsUtils.setIcon(textView, DataController.getInstance().getIconsConteyner(context).icon_s_favorites, IconsTypeEnum.icon_s_favorites);
            textView.setTextColor(ContextCompat.getColor(applicationContext, R.color.game_item_text_color));
        }
    }

}
