/*
 * Declares the asynchronous Retrofit calls to the proxy server: an image upload for recognition
 * and two forms of a word search. Each one tags the request with the group id, phone number and
 * device id as query parameters and delivers its result to the Callback instead of returning it.
 */
package com.melrator.tradutor.android.app.api;

import com.melrator.tradutor.android.app.cons.Constants.Api;
import com.melrator.tradutor.android.app.cons.Fields;
import com.melrator.tradutor.android.app.model.ResultMessage;
import com.melrator.tradutor.android.app.model.gsearch.WordsRequest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface IPictionaryApiService {

    /**
     * The image travels as the raw request body, so the server gets the file bytes rather than a
     * multipart form.
     */
    @POST(Api.CAM_FIND)
    void requestCamFind(@Body TypedFile image, @Query(Fields.GROUP_ID) int groupId, @Query("msisdn") String msisdn, @Query("deviceID") String androidId, Callback<ResultMessage> callback);

    @POST(Api.GSEARCH)
    void requestGSearch(@Query(Fields.GROUP_ID) int groupId, @Query("msisdn") String msisdn, @Query("deviceID") String androidId, @Body WordsRequest wordsRequest, Callback<com.melrator.tradutor.android.app.model.gsearch.ResultMessage> callback);

    /**
     * Posts to the same path as requestGSearch but sends the words as a query parameter, and hands
     * back the raw Response for the caller to parse.
     */
    @POST(Api.GSEARCH)
    void requestGSearchPlain(@Query(Fields.GROUP_ID) int groupId, @Query("msisdn") String msisdn, @Query("deviceID") String androidId, @Query("words") String words, Callback<Response> callback);
}
