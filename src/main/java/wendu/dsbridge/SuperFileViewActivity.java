/*
 * Downloads the file named by the url extra with OkHttp into the app's files directory, then
 * finishes after passing it to a viewer app through a FileProvider URI. The network callbacks run
 * off the main thread. Success and failure both go through showFile, which switches to the UI
 * thread to show a toast or start the viewer.
 */
package wendu.dsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件预览：把网页提供的下载存到应用文件目录，再交给能打开它的应用
 */
public class SuperFileViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvLoading = new TextView(this);
        tvLoading.setText("正在加载文件...");
        setContentView(tvLoading);

        String url = getIntent().getStringExtra("url");
        final String mimeType = getIntent().getStringExtra("mimeType");
        // URLUtil.guessFileName builds the file name from the url, content-disposition and MIME
        // extras; a later download with the same name overwrites the earlier file.
        final File file = new File(getFilesDir(), URLUtil.guessFileName(url, getIntent().getStringExtra("contentDisposition"), mimeType));
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFile(null, mimeType);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Try-with-resources closes the response and the stream even on failure. The file
                // is opened before the status is checked, so a failed reply still creates it, and
                // the catch deletes it.
                try (Response r = response; FileOutputStream out = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) {
                        // Turning a bad status into an IOException sends it through the same
                        // cleanup as a failed write.
                        throw new IOException("HTTP " + r.code());
                    }
                    // The whole body is read into memory before it is written.
                    out.write(r.body().bytes());
                    showFile(file, mimeType);
                } catch (IOException e) {
                    file.delete();
                    showFile(null, mimeType);
                }
            }
        });
    }

    private void showFile(final File file, final String mimeType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file == null) {
                    Toast.makeText(SuperFileViewActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                } else {
                    // The authority is the package name plus ".fileprovider"; getUriForFile throws
                    // if no provider with that authority covers the file.
                    Uri uri = FileProvider.getUriForFile(SuperFileViewActivity.this, getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, mimeType);
                    // The read grant lets the receiving app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SuperFileViewActivity.this, "没有可用的应用", Toast.LENGTH_SHORT).show();
                    }
                }
                // The activity finishes on every path, including download failure and no viewer
                // found.
                finish();
            }
        });
    }
}
