/*
 * Builds the Retrofit-backed ServiceInterface once and caches it in a static field for later
 * calls. The first call sets up an OkHttp client with connect, read and write timeouts, a logging
 * interceptor and a header interceptor, then binds Gson conversion and the build's base URL. The
 * header interceptor reads the secure token and user id from the session on each request, so
 * values stored after the service is built still reach later calls.
 */
package com.bravenix.apihandler;

import android.content.Context;
import android.util.Log;

import com.bravenix.BuildConfig;
import com.bravenix.SpaxiApp;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHandler {


    /**
     * In seconds, applied alike to the connect, read and write timeouts.
     */
    private static final long HTTP_TIMEOUT = 80;
    /**
     * The service.
     */
    private static ServiceInterface apiService;

    /**
     * Gets an object of the ApiService enabling access of the web service endpoints
     *
     * @return An instance of the {@link ServiceInterface}
     */
    public static ServiceInterface getApiService(Context context) {

        // Only the first call's context is used, to build the Utils that supplies the device id;
        // later calls return the cached service whatever context they pass.
        if (apiService == null) {

            final SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
            final Utils objUtils = new Utils(context);
            final Constant constant = SpaxiApp.getApp().getConstant();

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // In debug builds, logs full request and response bodies, including the headers added below.
            interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            // Rebuilds the request with the same method and body so that headers
                            // can be added.
                            Request.Builder requestBuilder = original.newBuilder()
                                    .method(original.method(), original.body());
                            requestBuilder.addHeader("VERSION", "1.0");
                            // The check runs on the request's string form, which includes its URL:
                            // requests whose text contains login, usersignup or checkemail go
                            // without the secure token.
                            if (!original.toString().contains("login") && !original.toString().contains("usersignup") && !original.toString().contains("checkemail")) {
                                requestBuilder.addHeader("securetoken", objSessionManager.getStringDetail(constant.KEY_SECURE_TOKEN));
                            }
                            // Sendsms and checkverifycode are also excluded here, so those calls
                            // carry the secure token but not the device or user id headers.
                            if (!original.toString().contains("login") && !original.toString().contains("usersignup") && !original.toString().contains("Sendsms") && !original.toString().contains("checkverifycode") && !original.toString().contains("checkemail")) {

                                requestBuilder.addHeader("deviceid", objUtils.getDeviceID());
                                // The userid header is added only when a user id is stored in the
                                // session.
                                if (objSessionManager.getStringDetail(constant.KEY_USER_ID) != null) {
                                    requestBuilder.addHeader("userid", objSessionManager.getStringDetail(constant.KEY_USER_ID));
                                    if (BuildConfig.DEBUG) {
                                        Log.e("userid", objSessionManager.getStringDetail(constant.KEY_USER_ID));
                                    }
                                }

                            }

                            Request request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    }).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
            // retrofit.create returns a proxy that turns each ServiceInterface method call into an
            // HTTP request on this client.
            apiService = retrofit.create(ServiceInterface.class);

            return apiService;
        } else {
            return apiService;
        }


    }
}
