/*
 * Initializes the process-wide Universal Image Loader singleton with its default configuration
 * when the application process starts, before any activity is created.
 */
package com.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader, with the library's defaults, once when the app starts; the
 * screens' displayImage calls need it.
 */
public class DairyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
