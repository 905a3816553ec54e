package com.gartavia.callback;

public interface JuHeWebResult {

    /**
     * Receives a web result as a raw JSON string.
     */
    void result(String json);
}
