package com.evnetor.backgrounderaser.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import com.evnetor.backgrounderaser.R;

import java.io.File;
import java.util.Locale;

public class CommonUtil {

    /**
     * Sets the locale of the application and of the activity. Screens created afterwards show the
     * new language; the current one keeps its text until it is restarted.
     */
    public static void changeLanguage(Activity activity, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        updateLocale(activity.getApplicationContext().getResources(), locale);
        updateLocale(activity.getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Opens this app's page in the store app, or on the store's website when no store app is
     * installed.
     */
    public static void likeApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            showByBrowser(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void showByBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Sends the image to the given app. Returns false, sending nothing, when that app is not
     * installed.
     */
    public static boolean shareFile(Activity activity, String packageName, File file) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // file:// Uris are allowed because the app class installs an empty VmPolicy.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setPackage(packageName);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Lets the user pick the app to send the image at path to.
     */
    public static void shareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Screen width in pixels.
     */
    public static int width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
