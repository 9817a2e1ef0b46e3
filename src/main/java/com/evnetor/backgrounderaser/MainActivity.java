/*
 * Runs the home screen from which a photo is taken by camera or picked and cropped from the
 * gallery, then handed to EraserActivity as the intent's data URI. Both paths meet in
 * onActivityResult, and the static selectedImageUri carries the camera target from the click that
 * launches the camera to the result that follows. Storage permission is asked for in onResume
 * until it is granted or refused for good, which onRequestPermissionsResult records in
 * permissionDeniedForGood. A Facebook native ad is tried first with a Google native ad as
 * fallback, an interstitial is kept loaded, and a language spinner restarts the screen in a fresh
 * task after each pick.
 */
package com.evnetor.backgrounderaser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.evnetor.backgrounderaser.customview.NoDefaultSpinner;
import com.evnetor.backgrounderaser.util.AdsListener;
import com.evnetor.backgrounderaser.util.CommonUtil;
import com.evnetor.backgrounderaser.util.NativeAdsFbUtils;
import com.evnetor.backgrounderaser.util.NativeAdsUtils;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes that let the permission and activity-result callbacks tell which request is
     * answering.
     */
    private static final int REQUEST_READ_WRITE_PERMISSION = 922;
    private static final int SELECT_PICTURE_FROM_CAMERA = 906;
    private static final int SELECT_PICTURE_FROM_GALLERY = 907;
    /**
     * Static, so the value set before the camera launches is still there when its result is read,
     * even if this instance is recreated in the same process.
     */
    public static Uri selectedImageUri;
    SharedPreferences appPreferences;
    InterstitialAd mInterstitialAd;
    private UnifiedNativeAd nativeAd;
    private NativeAd nativeAdFb;
    /**
     * The camera's output file, kept so onDestroy can delete it.
     */
    private File tempFile = null;
    boolean isAppInstalled = false;
    private boolean isTutOpen = true;
    private boolean permissionDeniedForGood = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal and the fullscreen flag come before setContentView, since window features
        // must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        Bundle bundle=getIntent().getExtras();
        // A url extra turns this launch into a hand-off: the address opens in a browsable viewer,
        // and clearing component and selector leaves resolution to the system. finish() does not
        // return, so the rest of onCreate still runs before the activity closes.
        if(bundle!=null){
            String url = bundle.getString("url");
            if(url!=null){
                Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                finish();
            }
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertital_ads_unit));
        // The listener requests a fresh ad each time one is closed, so loading here only primes
        // the first one.
        mInterstitialAd.setAdListener(new InterstitialListener());
        requestNewInterstitial();
        isNetworkAvailable();
        // Native ads are requested only when NetworkUtils reports a connection at creation time.
        if (NetworkUtils.isConnected()) {
            addNativeAd();
        }
        findViewById(R.id.layoutCamera).setOnClickListener(this);
        findViewById(R.id.layoutGallery).setOnClickListener(this);
        findViewById(R.id.layoutRate).setOnClickListener(this);
        findViewById(R.id.layoutShare).setOnClickListener(this);
        // The order here must match the switch cases below: 0 English, 1 French, 2 Spanish, 3
        // Portuguese.
        String[] array = new String[]{getString(R.string.english), getString(R.string.french), getString(R.string.spanish),
                getString(R.string.portuguese)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item
                , array);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        NoDefaultSpinner spinner = findViewById(R.id.spnSetting);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        CommonUtil.changeLanguage(MainActivity.this, "en");
                        break;
                    case 1:
                        CommonUtil.changeLanguage(MainActivity.this, "fr");
                        break;
                    case 2:
                        CommonUtil.changeLanguage(MainActivity.this, "es");
                        break;
                    case 3:
                        CommonUtil.changeLanguage(MainActivity.this, "pt");
                        break;
                    default:
                        break;
                }
                // Runs for every selection, even an unmatched position; NEW_TASK with CLEAR_TASK
                // discards the current task so every screen is rebuilt after
                // CommonUtil.changeLanguage.
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void addNativeAd() {
        final LinearLayout layoutNativeAds = findViewById(R.id.layoutNativeAds);
        // Facebook is tried first; on failure its padding is cleared and a Google native ad fills
        // the same layout. Both references are kept so onDestroy can release whichever one loaded.
        nativeAdFb = NativeAdsFbUtils.addLargeNativeTemplate(this, layoutNativeAds,
                "YOUR_FB_PLACEMENT_ID", true, new AdsListener() {
                    @Override
                    public void onAdFailed() {
                        super.onAdFailed();
                        layoutNativeAds.setPadding(0, 0, 0, 0);
                        nativeAd = NativeAdsUtils.addLargeNativeAd(MainActivity.this,
                                layoutNativeAds, null);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the prompt returns after the user comes back without
        // granting, unless the user chose never to be asked again.
        if (!hasReadWritePermission() && !permissionDeniedForGood) {
            requestReadWritePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied with no rationale left to show: asking again would return at once, on every resume.
        permissionDeniedForGood = requestCode == REQUEST_READ_WRITE_PERMISSION && !hasReadWritePermission()
                && !shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true without checking; from
     * 23 on it reflects the runtime grant of WRITE_EXTERNAL_STORAGE.
     */
    public boolean hasReadWritePermission() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestReadWritePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        // After an earlier denial the system reports that a rationale is due, so an explanation
        // dialog comes first: OK asks again through PermissionRequestListener, and Exit closes the
        // screen. It is not cancelable, so one of the two must be chosen.
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog dialog = new AlertDialog.Builder(this,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                            ? android.R.style.Theme_DeviceDefault_Dialog
                            : android.R.style.Theme_Dialog).setTitle(
                    getResources().getString(R.string.permission_request))
                    .setMessage(getResources().getString(R.string.request_read_write_permission))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new PermissionRequestListener())
                    .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create();
            // Set before show() so the dialog's appearance uses this animation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        } else {
            // Reached on the first request, when no rationale is due; the answer arrives in
            // onRequestPermissionsResult.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_READ_WRITE_PERMISSION);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutCamera:
                onCameraButtonClick();
                break;
            case R.id.layoutGallery:
                onGalleryButtonClick();
                break;
            case R.id.layoutRate:
                CommonUtil.likeApp(this);
                break;
            case R.id.layoutShare:
                ActivityUtils.startActivity(MyAlbumActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Cancelled or failed results are ignored. A crop result carries its output URI in
        // CROP_IMAGE_EXTRA_RESULT, while the camera path ignores the returned intent and reuses
        // selectedImageUri, the EXTRA_OUTPUT file it wrote to.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
                selectedImageUri = result.getUri();
                Intent eraserIntent = new Intent(MainActivity.this, EraserActivity.class);
                eraserIntent.setData(selectedImageUri);
                startActivity(eraserIntent);
            }
            if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
                Intent eraserIntent = new Intent(MainActivity.this, EraserActivity.class);
                eraserIntent.setData(selectedImageUri);
                startActivity(eraserIntent);
            }
        }
    }

    public void onCameraButtonClick() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The same temp.jpg in the external storage root is reused each time, and createNewFile
        // leaves an existing one in place. An IOException is only logged, and the camera still
        // launches.
        tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tempFile != null) {
            Uri imageUri = Uri.fromFile(tempFile);
            // Stored before launch because onActivityResult reads it to find the photo.
            selectedImageUri = imageUri;
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent,
                    SELECT_PICTURE_FROM_CAMERA);
        }
    }

    public void onGalleryButtonClick() {
        Intent intent = new Intent(this, CropActivity.class);
        // Guidelines stay visible while cropping, and the output is PNG, which keeps any
        // transparency.
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        options.outputCompressFormat = Bitmap.CompressFormat.PNG;

        Bundle bundle = new Bundle();
        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, null);
        bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
        // The result comes back under CropImage's own request code, which onActivityResult checks.
        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * True only when an active network exists and is connected; a null NetworkInfo, as when no
     * network is up, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void createShortCut() {
        Intent shortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        // Asks the launcher not to add a second icon if one with this name already exists.
        shortcutIntent.putExtra("duplicate", false);


        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        ShortcutIconResource iconResource = ShortcutIconResource.fromContext(
                getApplicationContext(),
                R.drawable.icon);


        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconResource);


        // The shortcut starts MainActivity through the application context; the broadcast bundles
        // the name, the icon and this launch intent for the launcher.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);


        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);


        sendBroadcast(shortcutIntent);

    }

    @Override
    protected void onDestroy() {
        // Ads are released first; the temp photo is deleted only if it was created and still
        // exists.
        NativeAdsUtils.destroy(nativeAd);
        NativeAdsFbUtils.destroy(nativeAdFb);
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        super.onDestroy();
    }

    /**
     * Closes the screen whichever button fired it.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    class RateDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            // The store developer-page address uses this app's package name as its id; the dialog
            // is cancelled and a thank-you toast is shown right after.
            goToMarket.setData(Uri.parse("https://play.google.com/store/apps/developer?id="
                    + getPackageName()));
            startActivity(goToMarket);
            dialog.cancel();
            Toast.makeText(MainActivity.this, getResources().getString(R.string.thank_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }

    class OpenEraserListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(MainActivity.this, EraserActivity.class);
            // Opens the eraser on whatever selectedImageUri last held, from the camera, the crop
            // or the sample.
            intent.setData(selectedImageUri);
            startActivity(intent);
        }
    }

    class PermissionRequestListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_READ_WRITE_PERMISSION);
        }
    }

    class PrivacyPolicyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the fixed privacy-policy page in whatever app handles VIEW for that address.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://app-privacy.example/privacy_policy.html"));
            startActivity(i);
        }
    }

    class SampleImageListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Points the shared URI at a resource inside this package, addressed by its numeric
            // id, and then opens the eraser on it.
            selectedImageUri = Uri.parse("android.resource://com.evnetor.backgrounderaser/2130837730");
            Intent intent = new Intent(MainActivity.this, EraserActivity.class);
            intent.setData(selectedImageUri);
            startActivity(intent);
        }
    }

    class InterstitialListener extends AdListener {
        @Override
        public void onAdClosed() {
            // Loads the next ad as soon as one is dismissed, so one stays ready.
            requestNewInterstitial();
        }
    }
}
