// Stand-in for iFlytek's RecognizerResult (com.iflytek.cloud): the JSON text of one result.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }

    @Override
    public String toString() {
        return json;
    }
}
