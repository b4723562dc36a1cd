package com.lorvivo.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.Locale;

/**
 * Base of every screen. Each screen opens in the stored language: Gujarati when the Gujarati flag
 * is set, otherwise English.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the views are made, so they read the stored language's strings.
        applyLocale(new AppPrefrece(this).getIsGujrati() ? "gu" : "en");
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches the app to lang ("gu" or "en") and recreates this screen to show it in that
     * language. The caller stores the choice first, so the recreated screen keeps it.
     */
    public void setLanguage(String lang) {
        applyLocale(lang);
        recreate();
    }

    private void applyLocale(String lang) {
        Locale locale = new Locale(lang);
        for (Resources resources : new Resources[]{getResources(), getApplicationContext().getResources()}) {
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
