/*
 * Lets the user frame part of an image and hands the cropped file back to the caller as an
 * activity result. initialize reads the cropper options and an optional source Uri from the launch
 * bundle. With no source, it opens the system image picker, and onActivityResult feeds the picked
 * Uri into showImage or closes. saveCrop uses the options' output format for both the file name
 * and the encoding, so the options must be loaded before the crop button can work.
 */
package com.evnetor.backgrounderaser;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evnetor.backgrounderaser.base.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops an image: the source from the extras, or else one the user picks. Crop saves the framed
 * part to the cache and returns its Uri; back or a cancelled pick returns RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity {

    /**
     * Request code that ties the picker's result back to this activity in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private CropImageView cropImageView;
    /**
     * Set once in initialize and read again by saveCrop for the output format.
     */
    private CropImageOptions options;

    @Override
    protected void initBeforeSetContent(Bundle savedInstanceState) {
        super.initBeforeSetContent(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The cropper options and the source both travel inside one bundle extra, not as top-level
        // extras.
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setGuidelines(options.guidelines);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        // A null source means the caller wants the user to choose the image here.
        Uri source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source != null) {
            showImage(source);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            // A cancelled pick, or a result with no Uri, closes the activity without ever setting
            // a result, so the caller receives RESULT_CANCELED.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                showImage(data.getData());
            } else {
                finish();
            }
        }
    }

    private void showImage(Uri uri) {
        // The stream is closed by try-with-resources once the bitmap is decoded.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable Uri closes the screen instead of leaving an empty cropper.
            finish();
        }
    }

    /** Writes the framed part in the options' format to the cache and returns its Uri. */
    private void saveCrop() {
        // The extension comes from the enum name, so PNG gives "cropped.png"; each crop overwrites
        // the same cache file.
        File file = new File(getCacheDir(), "cropped." + options.outputCompressFormat.name().toLowerCase());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps lossy formats at their highest quality; lossless formats ignore
            // the value.
            cropImageView.getCroppedImage().compress(options.outputCompressFormat, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the activity stays open, so the user can try again or go back.
            return;
        }
        Intent data = new Intent();
        // The Uri is wrapped in the cropper library's ActivityResult under its result key, so
        // callers read it the same way as a library crop.
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(file)));
        setResult(RESULT_OK, data);
        finish();
    }
}
