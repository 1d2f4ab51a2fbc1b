/*
 * Fetches one distance and duration pair from a distance-matrix JSON response and keeps it in
 * static fields. Callers set the URL and an ErrorMessageCallback, call fetchDistance, and read
 * getDistanceText and getDurationText once the callback reports. OkHttp runs the request callbacks
 * on its worker threads, so the fields are written off the main thread. All callers share one set
 * of fields, so a later response overwrites an earlier one.
 */
package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.util.Log;

import com.callelin.routefinder.nearest_places.callbacks.ErrorMessageCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceMatrixClient {


    private static String requestUrl;
    private static String responseBody;
    /**
     * Must be set before a response with a body arrives, since onResponse calls it without a null
     * check.
     */
    private static ErrorMessageCallback callback;
    private static String logTag = "PLACE_DISTANCE_MATRIX";
    private static String distanceText;
    private static String durationText;

    /**
     * setRequestUrl needs a complete URL first. The call
     * is asynchronous; the getters keep their old values until a callback finishes.
     */
    public static void fetchDistance() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(requestUrl).build();

        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                // On failure both texts are cleared and responseBody holds the call's string form;
                // the callback is not notified.
                e.printStackTrace();
                responseBody = call.toString();
                 distanceText = "";
                 durationText = "";
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody rb = response.body();
                if (rb != null) {
                    responseBody = rb.string();
                    Log.d(logTag, responseBody);
                    try {
                        // distance and duration of the first element of the first row
                        JSONObject jsonRoot = new JSONObject(responseBody);
                        // Example: {"rows":[{"elements":[{"distance":{"text":"5.2
                        // km"},"duration":{"text":"12 mins"}}]}]} gives distanceText "5.2 km" and
                        // durationText "12 mins". When rows or elements are missing or empty, both
                        // keep their previous values.
                        if (jsonRoot.has("rows")) {
                            JSONArray jsonArray = jsonRoot.getJSONArray("rows");
                            if (jsonArray.length() > 0) {
                                JSONObject infoObject = (JSONObject) jsonArray.get(0);
                                if (infoObject.has("elements")) {
                                    JSONArray jsonArrayInfo = infoObject.getJSONArray("elements");
                                    if (jsonArrayInfo.length() > 0) {
                                        JSONObject infoJsonObject = (JSONObject) jsonArrayInfo.get(0);

                                        if (infoJsonObject.has("distance")) {
                                            JSONObject jsonObjectDistance = infoJsonObject.getJSONObject("distance");
                                            if (jsonObjectDistance.has("text"))
                                                distanceText = jsonObjectDistance.getString("text");
                                                setDistanceText(distanceText);
                                        } else {
                                            // A first element without distance clears only the
                                            // distance text.
                                            distanceText = "";
                                            setDistanceText(distanceText);
                                        }


                                        if (infoJsonObject.has("duration")) {
                                            durationText = infoJsonObject.getString("duration");
                                            JSONObject jsonDurationObject = infoJsonObject.getJSONObject("duration");
                                            if (jsonDurationObject.has("text"))
                                                durationText = jsonDurationObject.getString("text");
                                        } else
                                            durationText = "";

                                    }

                                }

                            }
                        }

                    } catch (JSONException e) {
                        // A JSONException is logged and the callback still runs with the raw body.
                        e.printStackTrace();
                    }


                    // Called after every response with a non-null body, whatever was parsed, and
                    // receives the raw JSON text.
                    callback.onError(responseBody);


                }
            }

        });
    }


    public static void setRequestUrl(Context context, String requestUrlToSet) {
        requestUrl = requestUrlToSet;
    }

    public static void setCallback(ErrorMessageCallback callbackToSet) {
        callback = callbackToSet;
    }

    public static String getDistanceText() {
        return distanceText;
    }

    /**
     * Package-private; returns the value it just stored.
     */
    static String setDistanceText(String distanceTextToSet) {
        distanceText = distanceTextToSet;
        return distanceText;
    }

    public static String getDurationText(){
        return durationText;
    }


}
