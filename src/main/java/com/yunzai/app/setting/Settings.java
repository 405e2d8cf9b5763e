/*
 * Eager singleton that returns fixed app constants: a short app name, a face SDK license
 * identifier and a license file name; nothing is read at runtime.
 */
package com.yunzai.app.setting;

/**
 * 应用的固定设置：公司简称、人脸 SDK 授权标识（不含授权文件）
 */
public class Settings {
    private static final Settings instance = new Settings();

    public static Settings getInstance() {
        return instance;
    }

    public String appShortName() {
        return "云在科技";
    }

    public String licenseId() {
        return "zenvafen-face-android";
    }

    public String licenseFileName() {
        return "idl-license.face-android";
    }
}
