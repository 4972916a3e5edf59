/*
 * Uses Jackson to parse JSON strings into GameItem, SliderItem and Options objects, then hands the
 * results to DataController or FavoriteManager. The class is a lazily created singleton with no
 * state of its own, and each method builds a fresh ObjectMapper. Most methods take a top-level
 * array field ("games" or "widgets"), re-serialize it and bind it as a list. An IOException is
 * printed and swallowed, so the receiving setter is not called. parseOptions is the exception and
 * stores null.
 */
package com.renbevia.slotes.utils;

import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.entities.slots.GameTypesEnum;
import com.renbevia.slotes.entities.slots.Options;
import com.renbevia.slotes.entities.slots.SliderItem;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ParseJson {

    final String TAG = "ParseJson.java";
    private static ParseJson parseJson;


    private ParseJson() {
    }

    /**
     * There is no synchronization, so two threads calling this first may each create an instance.
     * The instance holds only a constant string, so either one behaves the same.
     */
    public static ParseJson getInstance() {
        if (parseJson == null)
            parseJson = new ParseJson();
        return parseJson;
    }


    public void parseGameItem(String string, GameTypesEnum gameType) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // If the root lacks "games", get returns null and node.toString() throws a
            // NullPointerException, which is not caught here.
            JsonNode node = mapper.readTree(string).get("games");
            List<GameItem> array = mapper.readValue(node.toString(),
                    new TypeReference<List<GameItem>>() {
                    });
            // JACKPOT fills the jackpot list; every other game type replaces the casino list.
            switch (gameType) {
                case JACKPOT:
                    DataController.getInstance().setJackpotGamesList(array);
                    break;

                default:
                    DataController.getInstance().setCasinoGamesList(array);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public GameItem parseGameItemForSlider(String string) {
        ObjectMapper mapper = new ObjectMapper();
        GameItem gameItem = null;

        try {
            JsonNode node = mapper.readTree(string).get("games");
            // Only the first element is bound. An empty array makes get(0) return null, and
            // node.toString() then throws a NullPointerException.
            node = node.get(0);
            gameItem = mapper.readValue(node.toString(), GameItem.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return gameItem;
    }

    public void parseGameArray(String string) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode node = mapper.readTree(string).get("games");
            List<GameItem> array = mapper.readValue(node.toString(),
                    new TypeReference<List<GameItem>>() {
                    });
            DataController.getInstance().setGameArray(array);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void parseFavoriteArray(String string) {
        ObjectMapper mapper = new ObjectMapper();
        // Null or empty input skips parsing and leaves the stored favorites unchanged. This input
        // is a bare array, not an object with a "games" field.
        if (string != null && string.length() != 0) {
            try {
                // The cast relies on Jackson binding a List target to an ArrayList by default.
                ArrayList<GameItem> array = (ArrayList<GameItem>) mapper.readValue(string,
                        new TypeReference<List<GameItem>>() {
                        });
                FavoriteManager.getFavoriteManager().setFavoriteArray(array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void parseSearchGame(String string) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode node = mapper.readTree(string).get("games");
            ArrayList<GameItem> array = (ArrayList<GameItem>) mapper.readValue(node.toString(),
                    new TypeReference<List<GameItem>>() {
                    });
            DataController.getInstance().setSearchGame(array);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void parseOptions(String string) {
        ObjectMapper mapper = new ObjectMapper();
        Options options = null;
        try {
            options = mapper.readValue(string, Options.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs even after a failed parse, so bad input stores null options.
        DataController.getInstance().setOptions(options);
    }

    public void parseSliderItem(String string) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Reads the "widgets" array rather than "games"; a missing field throws a
            // NullPointerException when node.toString() is called.
            JsonNode node = mapper.readTree(string).get("widgets");
            List<SliderItem> array = mapper.readValue(node.toString(),
                    new TypeReference<List<SliderItem>>() {
                    });
            DataController.getInstance().setSliderItemList(array);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
