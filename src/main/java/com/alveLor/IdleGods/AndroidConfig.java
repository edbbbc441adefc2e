/*
 * Loads the packaged android_config asset as a properties file once per process and keeps its
 * GameConfigUrl value in sGameConfig. The first getInstance call does the loading, so
 * MainActivity's instance must already be set; onCreate assigns it before calling getInstance.
 */
package com.alveLor.IdleGods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AndroidConfig {
    public String sGameConfig = "";

    private static AndroidConfig _ins;

    public AndroidConfig() {
        resolveNetConfigProperties();
    }

    public static AndroidConfig getInstance() {
        if (_ins == null) {
            _ins = new AndroidConfig();
        }

        return _ins;
    }

    public void resolveNetConfigProperties() {
        Properties props = new Properties();
        try (InputStream inputStream = MainActivity.getInstance().getAssets().open("android_config")) {
            InputStreamReader isReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(isReader);

            props.load(bufReader);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing asset or key makes getProperty return null, so sGameConfig ends up null rather
        // than keeping its empty default.
        sGameConfig = props.getProperty("GameConfigUrl");
    }
}
