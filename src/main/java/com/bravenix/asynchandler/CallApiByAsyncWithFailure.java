/*
 * Runs one request off the UI thread and reports the result through two callbacks. doInBackground
 * passes the constructor's url, text map and file map to GetJsonUrl. onPostExecute then hands a
 * non-empty response to TaskCompleteCallback, and anything else to TaskFailureCallback with a null
 * reason.
 */
package com.bravenix.asynchandler;

import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

public class CallApiByAsyncWithFailure extends AsyncTask<String,String,String> {

    private HashMap<String,String> textMap;
    private HashMap<String,File> textFile;
    private String url="";
    private TaskFailureCallback onTaskFailure;
    private TaskCompleteCallback mOnTaskComplete;

    public CallApiByAsyncWithFailure(String url,HashMap<String,String> textMap,HashMap<String,File> textFile,TaskCompleteCallback onTaskComplete,TaskFailureCallback onFailure){
        this.textMap=textMap;
        this.textFile=textFile;
        this.url=url;
        mOnTaskComplete=onTaskComplete;
        onTaskFailure=onFailure;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * The execute() arguments are ignored. Any exception is printed and leaves response null,
     * which onPostExecute treats as a failure.
     */
    @Override
    protected String doInBackground(String... params) {
        GetJsonUrl getJsonUrl=new GetJsonUrl();
        String response=null;
        try {
            response=getJsonUrl.getJSONResponseFromUrl(url,textMap,textFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String json) {
        super.onPostExecute(json);

        if(json!=null && !json.equals("")) {
            // A JSONException thrown by onComplete is only printed; the failure callback is not
            // called for it.
            try {
                mOnTaskComplete.onComplete(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
            onTaskFailure.onFailure(null);
    }
}
