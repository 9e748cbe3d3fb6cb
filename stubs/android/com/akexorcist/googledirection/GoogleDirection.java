// Stand-in for the Google Direction library: asks the Directions web API over HTTP and parses the answer
// with Gson; callbacks come on the main looper.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GoogleDirection {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String serverKey;
    private LatLng origin, destination;
    private String transportMode;
    private boolean alternativeRoute;

    private GoogleDirection(String serverKey) {
        this.serverKey = serverKey;
    }

    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection(serverKey);
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public GoogleDirection transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    public GoogleDirection alternativeRoute(boolean alternativeRoute) {
        this.alternativeRoute = alternativeRoute;
        return this;
    }

    /**
     * Only origin, destination, mode, alternatives and key are sent; the real library's other
     * request options, such as avoid, language, unit and waypoints, have no setter in this stub.
     */
    public void execute(final DirectionCallback callback) {
        HttpUrl.Builder url = HttpUrl.get("https://maps.googleapis.com/maps/api/directions/json").newBuilder()
                .addQueryParameter("origin", origin.latitude + "," + origin.longitude)
                .addQueryParameter("destination", destination.latitude + "," + destination.longitude);
        if (transportMode != null) url.addQueryParameter("mode", transportMode);
        if (alternativeRoute) url.addQueryParameter("alternatives", "true");
        url.addQueryParameter("key", serverKey);
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onDirectionFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final String body = response.body().string();
                    final Direction direction = new Gson().fromJson(body, Direction.class);
                    main.post(() -> callback.onDirectionSuccess(direction, body));
                } catch (Exception e) {
                    main.post(() -> callback.onDirectionFailure(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
