/*
 * Sets the about layout and title, then fills the version line by putting the package's own
 * versionName into the about_version string. If the package lookup fails, the error is logged and
 * the line keeps its layout text.
 */
package com.sollavex.astrology.horoscope.signs;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

/**
 * About screen opened from settings: the app name and its version.
 */
public class AboutActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about);
        TextView versionView = findViewById(R.id.about_version);
        try {
            // Flags 0 asks for the basic PackageInfo, which already carries versionName.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("AboutActivity", e);
        }
    }
}
