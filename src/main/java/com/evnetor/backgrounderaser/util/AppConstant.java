/*
 * Holds the fixed values the app reads: AdMob app and unit ids, Audience Network placement ids,
 * package names of apps used as share targets, supported language codes, and the folder paths on
 * public storage.
 */
package com.evnetor.backgrounderaser.util;

import android.os.Environment;

public class AppConstant {

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_REWARD_ADS_ID = "YOUR_ADMOB_REWARD_ADS_ID";
    /**
     * The *_TEST fields are separate unit id constants for AdMob test requests.
     */
    public static final String ADMOB_BANNER_TEST = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_NATIVE_TEST = "YOUR_ADMOB_NATIVE_ID";
    public static final String ADMOB_INTERSTITIAL_TEST = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_REWARD_ADS_TEST = "YOUR_ADMOB_REWARD_ADS_ID";

    /**
     * Audience Network placement ids, one for each screen that shows an ad.
     */
    public static final String FAN_BANNER_ID_SMOOTH = "YOUR_FAN_BANNER_SMOOTH_ID";
    public static final String FAN_BANNER_ID_EDIT_IMAGE = "YOUR_FAN_BANNER_EDIT_IMAGE_ID";
    public static final String FAN_NATIVE_ID_HOME = "YOUR_FAN_NATIVE_HOME_ID";
    public static final String FAN_INTERSTITIAL_ID = "YOUR_FAN_INTERSTITIAL_ID";
    public static final String FAN_NATIVE_BANNER_ID_SHARE = "YOUR_FAN_NATIVE_BANNER_SHARE_ID";
    public static final String FAN_NATIVE_BANNER_ID_MY_VIDEO = "YOUR_FAN_NATIVE_BANNER_MY_VIDEO_ID";
    /**
     * Despite the _APP_ID suffix, these three hold Android package names in reverse-domain form.
     */
    public static final String FACEBOOK_APP_ID = "com.facebook.katana";
    public static final String INSTAGRAM_APP_ID = "com.instagram.android";
    public static final String WHATSAPP_APP_ID = "com.whatsapp";
    /**
     * Two-letter ISO 639-1 language codes.
     */
    public static final String ENGLISH_CODE = "en";
    public static final String FRENCH_CODE = "fr";
    public static final String SPANISH_CODE = "es";
    public static final String PORTUGUESE_CODE = "pt";


    /**
     * Resolved once when the class loads, under the public DCIM directory. The leading dot hides
     * the folder by Unix naming convention. The folder name is repeated here as a literal rather
     * than built from FOLDER_NAME, so both must be kept in sync.
     */
    public static final String FOLDER_TEMP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Ultimate Background Eraser/.TEMP";
    public static final String FOLDER_NAME = "Ultimate Background Eraser";
    /**
     * The visible output folder; FOLDER_TEMP sits inside it.
     */
    public static final String FOLDER_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + FOLDER_NAME;
    public static final String URL_HELP = "https://guide.example/";


}
