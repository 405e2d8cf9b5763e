/*
 * Loads assets/config.properties once, when constructed, and serves its values by key; the user_id
 * entry is copied into a UserInfo, which MyGroupActivity reads.
 */
package com.zenvafen.app;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 应用设置，读自 assets/config.properties；没有的键返回 null
 */
public class AppConfig {
    private Properties properties = new Properties();
    private UserInfo userInfo = new UserInfo();

    AppConfig(Context context) {
        // The stream is read as UTF-8 so non-ASCII values load correctly; on IOException the
        // properties stay empty, every lookup returns null and userId is null.
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        userInfo.userId = properties.getProperty("user_id");
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Both getters read the same properties, so a key gives the same value through either.
     */
    public String getAppConfigOnline(String key) {
        return properties.getProperty(key);
    }

    public String getAppConfigOa(String key) {
        return properties.getProperty(key);
    }

    public static class UserInfo {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
