/*
 * Builds the country choices from a bundled JSON asset. The constructor reads countries.json, maps
 * it with Jackson into country items and filters them by the include and exclude code lists. The
 * kept items go into includedCountryList, and their names and calling codes are copied into two
 * lists at matching indexes, so a position in the name list leads back to its item. A read or
 * parse exception is printed and leaves every list empty.
 */
package com.renbevia.slotes.contries;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CountryManager {

    private final ObjectMapper objectMapper;
    private List<CountriesItem> includedCountryList = new ArrayList<>();
    private List<String> countyNameList = new ArrayList<>();
    private List<String> dialingCodeList = new ArrayList<>();


    /**
     * Include and exclude entries are country codes compared case-insensitively, and a non-empty
     * include list makes the exclude list be ignored.
     */
    public CountryManager(Context context, List<String> includedCountries, List<String> excludedCountries) {
        objectMapper = new ObjectMapper();
        try {
            String jsonString = readJSONFromAsset(context);
            Countries countries = objectMapper.readValue(jsonString, Countries.class);
            compareList(countries.getCountriesItems(), includedCountries, excludedCountries);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Kept items follow the order of includedCountries, not the file: for ["us","de"], every US
     * item comes before every DE item, and a code given twice adds its item twice.
     */
    private void compareList(List<CountriesItem> list, List<String> includedCountries, List<String> excludedCountries) {
        includedCountryList.clear();
        if (includedCountries.size()>0){
            for (String includedCountry : includedCountries) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getCountyCode().equalsIgnoreCase(includedCountry)){
                        includedCountryList.add(list.get(i));
                    }
                }
            }
        }else if (excludedCountries.size()>0){
            for (int j = 0; j < excludedCountries.size(); j++) {
                for (int i = 0; i < list.size(); i++) {
                    if (excludedCountries.get(j).equalsIgnoreCase(list.get(i).getCountyCode())){
                        // Exclusion removes items from the parsed list itself, and what remains is
                        // then copied.
                        list.remove(i);
                    }
                }
            }
            includedCountryList.addAll(list);
        }else {
            includedCountryList.addAll(list);
        }


        // Appending in this order keeps index i pointing at the same country in all three lists.
        for (CountriesItem data : includedCountryList) {
            countyNameList.add(data.getName());
            dialingCodeList.add(data.getCallingCode());
        }



    }

    private String readJSONFromAsset(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("countries.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public List<String> getCountyNameList() {
        return countyNameList;
    }
    /**
     * Returns the item at that index, or null when selectedItem is negative or not below the size,
     * such as 5 with three countries.
     */
    public CountriesItem returnCountryItemByPosition(int selectedItem){
        for (int i = 0; i < includedCountryList.size(); i++) {
            if (i==selectedItem){
                return includedCountryList.get(i);
            }
        }
        return null;
    }
    /**
     * Gives the first case-insensitive code match, or -1; the index also fits getCountyNameList.
     */
    public int getCountryPositionByCountryCode(String countryCode){
        for (int i = 0; i < includedCountryList.size(); i++) {
            if (includedCountryList.get(i).getCountyCode().equalsIgnoreCase(countryCode)){
                return i;
            }
        }
        return -1;
    }
}
