package com.lorvivo.global;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application named in the manifest. It starts the image loader and the networking library
 * before any screen, and holds the request headers and the last push payload.
 */
public class GlobalAppConfiguration extends Application {

    // Sent as the Auth-Key and Client-Service headers of every request.
    public static final String auth = "lorvivo-auth";
    public static final String client = "lorvivo-client";
    // The last push payload, written by the messaging services.
    public static String NotiData;
    // Lets Utility.getAppPath find the app's folder without a Context.
    static GlobalAppConfiguration app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AndroidNetworking.initialize(this);
    }
}
