/*
 * Fixes the startup order for every subclass activity: an optional hook that runs before the
 * content view exists, then inflation of the subclass's layout, then the subclass's own
 * initialization with the views already in place.
 */
package com.evnetor.backgrounderaser.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeSetContent(savedInstanceState);
        setContentView(getActivityLayoutId());
        initialize(savedInstanceState);
    }

    /**
     * Empty by default; override it for work such as window flags or theme changes that must
     * happen before setContentView.
     */
    protected void initBeforeSetContent(Bundle savedInstanceState) {
    }

    protected abstract int getActivityLayoutId();

    protected abstract void initialize(Bundle savedInstanceState);
}
