/*
 * Turns a picked URI into a readable file path, copying the content into the cache when no real
 * path is exposed. Also reads a media file's duration and converts milliseconds into whole
 * seconds.
 */
package com.zenvafen.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileUtil {

    //content Uri 通过 _data 列取文件路径，没有时把内容复制到缓存目录；文件 Uri 直接取路径
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            File file;
            try {
                // An empty cursor leaves nothing to resolve, so this returns null; the finally
                // block still closes the cursor.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA), name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (data >= 0 && !TextUtils.isEmpty(cursor.getString(data))) {
                    return cursor.getString(data);
                }
                // Copy target in the cache dir, named after the display name or "video". An
                // existing file of that name is overwritten.
                file = new File(context.getCacheDir(), name < 0 ? "video" : cursor.getString(name));
            } finally {
                cursor.close();
            }
            // The copy runs after the cursor is closed, and any IO error returns null.
            try (Source in = Okio.source(context.getContentResolver().openInputStream(uri)); BufferedSink out = Okio.buffer(Okio.sink(file))) {
                out.writeAll(in);
                return file.getPath();
            } catch (IOException e) {
                return null;
            }
        }
        return uri.getPath();
    }

    //录像时长，单位：毫秒；读不出为 0
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Any failure returns 0, including a missing duration, which makes parseLong throw.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    //毫秒转整秒
    public static long timeParse(long millis) {
        // Truncates; for example, 12999 ms gives 12.
        return millis / 1000;
    }
}
