package com.gartavia.callback;

public interface JuHeWebResult {

    /**
     * Receives a web result as a raw JSON string, or null when the request failed.
     */
    void result(String json);
}
