/*
 * Shows a full-screen splash layout for three seconds, then opens MainActivity and finishes. The
 * delayed task is posted on a handler field, so onDestroy can cancel it.
 */
package com.evnetor.backgrounderaser;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.evnetor.backgrounderaser.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    private final Handler handler = new Handler();

    @Override
    protected void initBeforeSetContent(Bundle savedInstanceState) {
        super.initBeforeSetContent(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // 3000 ms delay; finish() keeps the splash out of the back stack.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityUtils.startActivity(MainActivity.class);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_splash;
    }
}
