/*
 * Fetches a URL and returns the reply body as text: a GET when there are no fields or files,
 * otherwise a multipart POST of the fields and files. Failures are thrown to the caller.
 */
package com.bravenix.asynchandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetJsonUrl {

    private static final OkHttpClient client = new OkHttpClient();

    public String getJSONResponseFromUrl(String url, HashMap<String, String> params, HashMap<String, File> files) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if ((params != null && !params.isEmpty()) || (files != null && !files.isEmpty())) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null)
                for (Map.Entry<String, String> entry : params.entrySet())
                    body.addFormDataPart(entry.getKey(), entry.getValue());
            if (files != null)
                for (Map.Entry<String, File> entry : files.entrySet())
                    body.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
            request.post(body.build());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
