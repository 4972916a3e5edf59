/*
 * Holds one game entry as read from JSON by Jackson, can rebuild a JSON form of itself by hand,
 * and passes between Android components as a Parcelable. The annotations map snake_case keys such
 * as "icon_1" onto fields, skip unknown keys on input and leave null fields out on output.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * title and cats are not part of that stream. getStrinJson needs types to be set and emits its own
 * key set, which leaves out markets and the free flag.
 */
package com.renbevia.slotes.entities.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class with parameters of game item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "categories",
        "id",
        "server_game_id",
        "extearnal_game_id",
        "front_game_id",
        "name",
        "title",
        "ratio",
        "icon_1",
        "background",
        "status",
        "provider",
        "show_as_provider",
        "game_options",
        "types",
        "game_skin_id",
        "cats",
        "markets"
})
public class GameItem implements Parcelable {

    // Starts as an empty list, so JSON without "categories" still leaves a usable list; after
    // unparcelling it holds whatever createStringArrayList returns.
    @JsonProperty("categories")
    private List<String> categories = new ArrayList<String>();

    @JsonProperty("id")
    private String id;

    @JsonProperty("server_game_id")
    private String serverGameId;

    @JsonProperty("extearnal_game_id")
    private String extearnalGameId;

    @JsonProperty("front_game_id")
    private String frontGameId;

    @JsonProperty("name")
    private String name;

    // Declared as Object so the JSON value can take any shape Jackson produces, such as a string
    // or a map. It is not carried through the parcel, so an unparcelled item has a null title.
    @JsonProperty("title")
    private Object title;

    @JsonProperty("ratio")
    private String ratio;

    @JsonProperty("icon_1")
    private String icon1;

    @JsonProperty("background")
    private String background;

    @JsonProperty("status")
    private String status;

    @JsonProperty("provider")
    private String provider;

    @JsonProperty("show_as_provider")
    private String showAsProvider;

    @JsonProperty("game_options")
    private String gameOptions;

    // Nested object holding the realMode and funMode values; getStrinJson dereferences it without
    // a null check.
    @JsonProperty("types")
    private Types types;

    @JsonProperty("game_skin_id")
    private String gameSkinId;

    // Only filled from JSON and never parceled, so an unparcelled item keeps this empty initial
    // list.
    @JsonProperty("cats")
    private List<Cat> cats = new ArrayList<Cat>();

    @JsonProperty("markets")
    private String markets;

    // Has no JSON key annotation and is set in code through setGameFree; it travels through the
    // parcel as a single byte.
    private boolean isGameFree;

    public GameItem() {}

    // Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
    // field on only one side shifts every later value into the wrong field.
    protected GameItem(Parcel in) {
        categories = in.createStringArrayList();
        id = in.readString();
        serverGameId = in.readString();
        extearnalGameId = in.readString();
        frontGameId = in.readString();
        name = in.readString();
        ratio = in.readString();
        icon1 = in.readString();
        background = in.readString();
        status = in.readString();
        provider = in.readString();
        showAsProvider = in.readString();
        gameOptions = in.readString();
        gameSkinId = in.readString();
        markets = in.readString();
        // The Types class loader is passed so the class name written by writeParcelable can be
        // resolved; a null written there comes back as null.
        types = in.readParcelable(Types.class.getClassLoader());
        // A byte of 1 means true and 0 means false, matching the write side.
        isGameFree = in.readByte() != 0;
    }

    /**
     * @return The categories
     */
    @JsonProperty("categories")
    public List<String> getCategories() {
        return categories;
    }

    /**
     * @param categories The categories
     */
    @JsonProperty("categories")
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    /**
     * @return The id
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The serverGameId
     */
    @JsonProperty("server_game_id")
    public String getServerGameId() {
        return serverGameId;
    }

    /**
     * @param serverGameId The server_game_id
     */
    @JsonProperty("server_game_id")
    public void setServerGameId(String serverGameId) {
        this.serverGameId = serverGameId;
    }

    /**
     * @return The extearnalGameId
     */
    @JsonProperty("extearnal_game_id")
    public String getExtearnalGameId() {
        return extearnalGameId;
    }

    /**
     * @param mExtearnalGameId The extearnal_game_id
     */
    @JsonProperty("extearnal_game_id")
    public void setExtearnalGameId(String mExtearnalGameId) {
        this.extearnalGameId = mExtearnalGameId;
    }

    /**
     * @return The frontGameId
     */
    @JsonProperty("front_game_id")
    public String getFrontGameId() {
        return frontGameId;
    }

    /**
     * @param frontGameId The front_game_id
     */
    @JsonProperty("front_game_id")
    public void setFrontGameId(String frontGameId) {
        this.frontGameId = frontGameId;
    }

    /**
     * @return The name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The title
     */
    @JsonProperty("title")
    public Object getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    @JsonProperty("title")
    public void setTitle(Object title) {
        this.title = title;
    }

    /**
     * @return The ratio
     */
    @JsonProperty("ratio")
    public String getRatio() {
        return ratio;
    }

    /**
     * @param ratio The ratio
     */
    @JsonProperty("ratio")
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    /**
     * @return The icon1
     */
    @JsonProperty("icon_1")
    public String getIcon1() {
        return icon1;
    }

    /**
     * @param icon1 The icon_1
     */
    @JsonProperty("icon_1")
    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    /**
     * @return The background
     */
    @JsonProperty("background")
    public String getBackground() {
        return background;
    }

    /**
     * @param background The background
     */
    @JsonProperty("background")
    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * @return The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The provider
     */
    @JsonProperty("provider")
    public String getProvider() {
        return provider;
    }

    /**
     * @param provider The provider
     */
    @JsonProperty("provider")
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * @return The showAsProvider
     */
    @JsonProperty("show_as_provider")
    public String getShowAsProvider() {
        return showAsProvider;
    }

    /**
     * @param showAsProvider The show_as_provider
     */
    @JsonProperty("show_as_provider")
    public void setShowAsProvider(String showAsProvider) {
        this.showAsProvider = showAsProvider;
    }

    /**
     * @return The gameOptions
     */
    @JsonProperty("game_options")
    public String getGameOptions() {
        return gameOptions;
    }

    /**
     * @param gameOptions The game_options
     */
    @JsonProperty("game_options")
    public void setGameOptions(String gameOptions) {
        this.gameOptions = gameOptions;
    }

    /**
     * @return The types
     */
    @JsonProperty("types")
    public Types getTypes() {
        return types;
    }

    /**
     * @param types The types
     */
    @JsonProperty("types")
    public void setTypes(Types types) {
        this.types = types;
    }

    /**
     * @return The gameSkinId
     */
    @JsonProperty("game_skin_id")
    public String getGameSkinId() {
        return gameSkinId;
    }

    /**
     * @param gameSkinId The game_skin_id
     */
    @JsonProperty("game_skin_id")
    public void setGameSkinId(String gameSkinId) {
        this.gameSkinId = gameSkinId;
    }

    /**
     * @return The cats
     */
    @JsonProperty("cats")
    public List<Cat> getCats() {
        return cats;
    }

    /**
     * @param cats The cats
     */
    @JsonProperty("cats")
    public void setCats(List<Cat> cats) {
        this.cats = cats;
    }

    /**
     * @return The markets
     */
    @JsonProperty("markets")
    public String getMarkets() {
        return markets;
    }

    /**
     * @param markets The markets
     */
    @JsonProperty("markets")
    public void setMarkets(String markets) {
        this.markets = markets;
    }

    public boolean isGameFree() {
        return isGameFree;
    }

    public void setGameFree(boolean gameFree) {
        isGameFree = gameFree;
    }

    @Override
    public String toString() {
        // Leaves out markets and the free flag.
        return "GameItem [server_game_id = " + serverGameId + ", extearnal_game_id = " + extearnalGameId + ", cats = " + cats + ", icon_1 = " + icon1 + ", status = " + status + ", game_options = " + gameOptions + ", provider = " + provider + ", front_game_id = " + frontGameId + ", id = " + id + ", title = " + title + ", game_skin_id = " + gameSkinId + ", ratio = " + ratio + ", show_as_provider = " + showAsProvider + ", name = " + name + ", background = " + background + ", categories = " + categories + ", types = " + types + "]";
    }

    // Builds an org.json object field by field instead of going through Jackson, so the key names
    // here must be kept in step with the annotations by hand. In org.json a null value removes the
    // key, so unset string fields simply do not appear. Any JSONException is printed, and the
    // partly filled object is still returned.
    public JSONObject getStrinJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("server_game_id", serverGameId);
            jsonObj.put("extearnal_game_id", extearnalGameId);
            // This raw list only fills the key for now; the same key is overwritten at the end
            // with a proper array of id and title objects.
            jsonObj.put("cats", cats);
            jsonObj.put("icon_1", icon1);
            jsonObj.put("status", status);
            jsonObj.put("game_options", gameOptions);
            jsonObj.put("provider", provider);
            jsonObj.put("front_game_id", frontGameId);
            jsonObj.put("id", id);
            jsonObj.put("title", title);
            jsonObj.put("game_skin_id", gameSkinId);
            jsonObj.put("ratio", ratio);
            jsonObj.put("show_as_provider", showAsProvider);
            jsonObj.put("name", name);
            jsonObj.put("background", background);
            JSONArray categories_array = new JSONArray();
            for (int i = 0; i < categories.size(); i++) {
                categories_array.put(categories.get(i));
            }
            jsonObj.put("categories", categories_array);
            // If types is null this section throws a NullPointerException, which the JSONException
            // handler below does not catch.
            JSONObject types_json = new JSONObject();
            types_json.put("realMode", types.getRealMode());
            types_json.put("funMode", types.getFunMode());
            jsonObj.put("types", types_json);
            // Each Cat becomes an object with only its id and title, so two cats give an array of
            // two objects with two keys each.
            JSONArray cats_array = new JSONArray();
            for (int i = 0; i < cats.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("id", cats.get(i).getId());
                object.put("title", cats.get(i).getTitle());
                cats_array.put(object);
            }
            // Replaces the earlier "cats" value, so the output always holds this array form.
            jsonObj.put("cats", cats_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    // Parcelable requires this so the framework can rebuild single items and arrays of items from
    // a parcel; it delegates to the Parcel constructor.
    public static final Creator<GameItem> CREATOR = new Creator<GameItem>() {
        @Override
        public GameItem createFromParcel(Parcel in) {
            return new GameItem(in);
        }

        @Override
        public GameItem[] newArray(int size) {
            return new GameItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout and must mirror the Parcel constructor field
        // for field; title and cats are not written.
        dest.writeStringList(categories);
        dest.writeString(id);
        dest.writeString(serverGameId);
        dest.writeString(extearnalGameId);
        dest.writeString(frontGameId);
        dest.writeString(name);
        dest.writeString(ratio);
        dest.writeString(icon1);
        dest.writeString(background);
        dest.writeString(status);
        dest.writeString(provider);
        dest.writeString(showAsProvider);
        dest.writeString(gameOptions);
        dest.writeString(gameSkinId);
        dest.writeString(markets);
        // Passes the flags on, and writeParcelable stores the class name with the object, which
        // readParcelable needs to rebuild it.
        dest.writeParcelable(types, flags);
        dest.writeByte((byte) (isGameFree ? 1 : 0));
    }
}
