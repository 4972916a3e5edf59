/*
 * Holds the two integer mode values of a game entry, read from JSON by Jackson and passed between
 * components as a Parcelable. Keys other than realMode and funMode are not dropped: the any-setter
 * gathers them into additionalProperties, and the any-getter writes them back out. Only the two
 * ints travel through a parcel.
 */
package com.renbevia.slotes.entities.slots;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * A class with parameters of types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"realMode", "funMode"})
public class Types implements Parcelable {

    @JsonProperty("realMode")
    private int realMode;
    @JsonProperty("funMode")
    private int funMode;
    // For example, {"realMode":1,"funMode":0,"extra":true} gives realMode 1, funMode 0 and this
    // map holding extra=true. The map is not parceled, so it is empty after unparcelling.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Types() {}

    // Reads the two ints in the same order writeToParcel writes them.
    protected Types(Parcel in) {
        realMode = in.readInt();
        funMode = in.readInt();
    }

    @JsonProperty("realMode")
    public int getRealMode() {
        return realMode;
    }

    @JsonProperty("realMode")
    public void setRealMode(int realMode) {
        this.realMode = realMode;
    }

    @JsonProperty("funMode")
    public int getFunMode() {
        return funMode;
    }

    @JsonProperty("funMode")
    public void setFunMode(int funMode) {
        this.funMode = funMode;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy, so a caller's changes alter this object.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public String toString() {
        // Leaves out additionalProperties.
        return "ClassPojo [realMode = " + realMode + ", funMode = " + funMode + "]";
    }

    public static final Creator<Types> CREATOR = new Creator<Types>() {
        @Override
        public Types createFromParcel(Parcel in) {
            return new Types(in);
        }

        @Override
        public Types[] newArray(int size) {
            return new Types[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(realMode);
        parcel.writeInt(funMode);
    }
}
