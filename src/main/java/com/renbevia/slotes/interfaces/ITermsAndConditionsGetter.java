package com.renbevia.slotes.interfaces;

import com.renbevia.slotes.entities.CMSItem;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Fetches a CMS page (terms and conditions, privacy policy) relative to the CMS host.
 */
public interface ITermsAndConditionsGetter {

    @GET("api")
    Call<CMSItem> getTermsJson(@Query("base_host") String baseHost, @Query("ssl") String ssl,
                               @Query("lang") String lang, @Query("json") String json,
                               @Query("slug") String slug);
}
