/*
 * Sets up the process-wide services when the app process starts: it initializes the mobile ads
 * SDKs, creates the shared interstitial model that other code reaches through a static field,
 * clears the VM StrictMode policy, configures logging and crash reporting, and installs MultiDex
 * once the base context is attached. MultiDex runs in attachBaseContext, which Android calls
 * before onCreate, so every later step here runs with it already installed.
 */
package com.evnetor.backgrounderaser.applicationclass;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.evnetor.backgrounderaser.util.BannerFbUtils;
import com.evnetor.backgrounderaser.util.BannerUtils;
import com.evnetor.backgrounderaser.util.InterstitialAdMobModel;
import com.evnetor.backgrounderaser.util.InterstitialFbUtils;
import com.evnetor.backgrounderaser.util.InterstitialMediation;
import com.evnetor.backgrounderaser.util.NetworkUtil;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

public class backgroundEraserAppClass extends Application {

    String tag = "AD_NETWORK";
    /**
     * Static so any component can reach the single interstitial instance; it stays null until
     * onCreate assigns it.
     */
    public static InterstitialAdMobModel interstitialAdMobModel;
    private Timer timer;
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (!NetworkUtil.isAppIsInBackground(getApplicationContext())) {
                interstitialAdMobModel.showInterstitialAd();
                Log.d(tag, "interstitialAdMobModel.showInterstitialAd();");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before the interstitial model is built because that model's constructor starts
        // loading an ad straight away.
        MobileAds.initialize(this);

        interstitialAdMobModel = new InterstitialAdMobModel(getApplicationContext());

        // A default builder has no checks enabled, so the policy installed here detects and
        // penalizes nothing at VM level and replaces any VM policy set earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The utility library is initialized with the application before initLog configures its
        // LogUtils component.
        Utils.init(this);
        initLog();
        setupFirebaseCrash();

        // Each ad helper initializes its SDK here once per process, so later banner and
        // interstitial calls can assume initialization was requested.
        InterstitialFbUtils.getInstance().init(this);
        InterstitialMediation.getInstance().init(this);
        BannerFbUtils.init(this);
        BannerUtils.init(this);
    }

    private void setupFirebaseCrash() {
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Turns on verbose console logging with bordered headers and no file output, then logs the
     * resulting configuration string once.
     */
    public void initLog() {
        LogUtils.d(LogUtils.getConfig()
                .setLogSwitch(true)
                .setConsoleSwitch(true)
                .setGlobalTag(null)
                .setLogHeadSwitch(true)
                .setLog2FileSwitch(false)
                .setDir("")
                .setFilePrefix("")
                .setBorderSwitch(true)
                .setConsoleFilter(LogUtils.V)
                .setFileFilter(LogUtils.V)
                .setStackDeep(1).toString());
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, because MultiDex needs the attached base context to
        // load the secondary dex files.
        MultiDex.install(this);
    }


}
