/*
 * CallApiByAsyncWithFailure for callers that have no failure handling: a failed or empty response
 * is dropped.
 */
package com.bravenix.asynchandler;

import java.io.File;
import java.util.HashMap;

public class CallApiByAsync extends CallApiByAsyncWithFailure {

    public CallApiByAsync(String url, HashMap<String, String> textMap, HashMap<String, File> textFile, TaskCompleteCallback onTaskComplete) {
        super(url, textMap, textFile, onTaskComplete, new TaskFailureCallback() {
            @Override
            public void onFailure(String reason) {
            }
        });
    }
}
