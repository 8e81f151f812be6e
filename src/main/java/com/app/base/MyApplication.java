/*
 * Application class that installs MultiDex support when its base context is attached and exposes a
 * static PromoManager.
 */
package com.app.base;

import android.content.Context;

import app.promo.PromoManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import kotlin.jvm.internal.Intrinsics;

public final class MyApplication extends MultiDexApplication {
    /**
     * This class never assigns the field, so getPromoManager returns null until other code sets
     * it.
     */
    public static PromoManager promoManager;

    @Override
    public void attachBaseContext(Context base) {
        if (base == null) {
            Intrinsics.checkNotNullParameter(base, "base");
        }
        // The base context is attached through super before MultiDex.install(this) receives this.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static final PromoManager getPromoManager() {
        return promoManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
