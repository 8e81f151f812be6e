package com.app.base;

import android.content.Context;

import app.promo.PromoManager;

import b.r.f;

import e.j.b.h;

public final class MyApplication extends f {
    public static PromoManager promoManager;

    @Override
    public void attachBaseContext(Context base) {
        if (base == null) {
            h.f("base");
            throw null;
        }
        // The base context is attached through super before b.r.e_2.f(this) receives this.
        super.attachBaseContext(base);
        b.r.e_2.f(this);
    }

    public static final PromoManager getPromoManager() {
        return promoManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext();
    }
}
