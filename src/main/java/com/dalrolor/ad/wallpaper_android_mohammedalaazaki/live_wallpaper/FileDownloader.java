package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.live_wallpaper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background, reporting its progress in percent; one download at a
 * time, which cancel() stops.
 */
public class FileDownloader {
    private static DownloadTask task;

    public static void run(Context context, String file, DownloadTask.Call_back call_back, String url) {
        task = new DownloadTask(file, call_back);
        task.execute(url);
    }

    public static void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public static class DownloadTask extends AsyncTask<String, Integer, String> {
        public interface Call_back {
            void onProgressUpdate(Integer[] values);

            /**
             * result is 1 when the whole file was written, 0 otherwise.
             */
            void onPostExecute(String s, int result);
        }

        private final String file;
        private final Call_back call_back;

        DownloadTask(String file, Call_back call_back) {
            this.file = file;
            this.call_back = call_back;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                int length = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (isCancelled()) {
                            return null;
                        }
                        out.write(buffer, 0, read);
                        total += read;
                        if (length > 0) {
                            publishProgress((int) (total * 100 / length));
                        }
                    }
                }
                return file;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            call_back.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            call_back.onPostExecute(s, s == null ? 0 : 1);
        }
    }
}
