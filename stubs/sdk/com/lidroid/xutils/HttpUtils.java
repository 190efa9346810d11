/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), which can't be had here: the download, handed
 * on to the served okhttp3 on a daemon thread. It tells the callback onStart, onLoading (every
 * 64 KB, and once at the end), then onSuccess with the file or onFailure, on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final long PROGRESS_BYTES = 64 * 1024;

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "download-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Downloads url into the file target. autoResume: go on from what target already holds (asks
     * for the rest with a Range header); autoRename: take the file name the server gives in
     * Content-Disposition, if it gives one.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        onMain(callBack::onStart);
        worker.execute(() -> {
            File file = new File(target);
            long have = autoResume && file.exists() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (have > 0) {
                request.header("Range", "bytes=" + have + "-");
            }
            try (Response response = client.newCall(request.build()).execute()) {
                if (response.code() == 416 && have > 0) {
                    // the file holds it all already
                    onMain(() -> callBack.onSuccess(new ResponseInfo<>(file)));
                    return;
                }
                if (!response.isSuccessful()) {
                    onMain(() -> callBack.onFailure(new HttpException("HTTP " + response.code()), response.message()));
                    return;
                }
                boolean append = response.code() == 206;
                ResponseBody body = response.body();
                final long total = body.contentLength() < 0 ? -1 : (append ? have : 0) + body.contentLength();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long current = append ? have : 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    long shown = current;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        current += n;
                        if (current - shown >= PROGRESS_BYTES) {
                            shown = current;
                            final long sofar = current;
                            onMain(() -> callBack.onLoading(total, sofar, false));
                        }
                    }
                }
                final long done = current;
                onMain(() -> callBack.onLoading(total < 0 ? done : total, done, false));
                final File result = autoRename ? rename(file, response.header("Content-Disposition")) : file;
                onMain(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (IOException e) {
                onMain(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        });
    }

    /** The file under the name that disposition gives (filename=...), or as it is. */
    private static File rename(File file, String disposition) {
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (at < 0) {
            return file;
        }
        String name = disposition.substring(at + 9).replace("\"", "").trim();
        File renamed = new File(file.getParentFile(), new File(name).getName());
        return !name.isEmpty() && file.renameTo(renamed) ? renamed : file;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
