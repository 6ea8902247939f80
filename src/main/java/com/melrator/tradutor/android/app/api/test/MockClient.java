/*
 * Acts as a Retrofit HTTP client that answers every request locally without touching the network.
 * It returns canned JSON for the image-recognition path and an empty body for anything else.
 */
package com.melrator.tradutor.android.app.api.test;

import android.net.Uri;

import com.melrator.tradutor.android.app.cons.Constants;
import com.melrator.tradutor.android.app.utils.Logger;

import java.io.IOException;
import java.util.Collections;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MockClient implements Client {

    @Override
    public Response execute(Request request) throws IOException {
        // Stays empty for every path except CAM_FIND, so those requests get a zero-length body.
        String responseString = "";
        Uri uri = Uri.parse(request.getUrl());
        Logger.doLog("MOCK SERVER", "fetching uri: " + uri.toString());
        // Matches on the path suffix, so any base URL works and query parameters such as groupID
        // are ignored. The body lists two tags, each keyed by Fields.NATIVE and Fields.TRANSLATE.
        if (uri.getPath().endsWith(Constants.Api.CAM_FIND)) {
            responseString = "{\n" +
                    "  \"tags\": [\n" +
                    "    {\n" +
                    "      \"native\": \"cerâmico\",\n" +
                    "      \"translate\": \"ceramic\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"native\": \"caneca\",\n" +
                    "      \"translate\": \"mug\"\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
        }
        // Always reports status 200 with no headers. getBytes uses the platform default charset,
        // which is UTF-8 on Android, so the accented characters go out as UTF-8.
        return new Response(request.getUrl(), 200, "nothing", Collections.EMPTY_LIST, new TypedByteArray("application/json", responseString.getBytes()));
    }


}
