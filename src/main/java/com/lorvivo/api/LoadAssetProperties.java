package com.lorvivo.api;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets. A missing or unreadable file gives empty
 * Properties, so every lookup returns null.
 */
public class LoadAssetProperties {

    public Properties loadRESTApiFile(Resources resources, String fileName, Context context) {
        Properties properties = new Properties();
        try (InputStream in = resources.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
