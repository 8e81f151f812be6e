/*
 * Supplies a config callback that does nothing with the loaded JSON array, for callers that need
 * no result.
 */
package com.sample.app;

import app.promo.AdsController;

import org.json.JSONArray;

/**
 * [AdsController.ConfigCallback] that ignores the JSON it receives.
 */

public final class EmptyJsonCallback implements AdsController.ConfigCallback {
    /**
     * Shared instance; the class holds no state, so one object can be reused.
     */
    public final static EmptyJsonCallback instance = new EmptyJsonCallback();
    @Override
    public final void onConfigLoaded(JSONArray json) { }
}
