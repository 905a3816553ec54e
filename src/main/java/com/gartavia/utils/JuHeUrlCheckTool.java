/*
 * Checks a list of URLs in order on a background task and reports each result through a
 * JHCommonCb. It calls onFail for every URL that throws or answers with a status other than 200,
 * and onSuccess for the first that answers 200, after which no further URLs are tried. Callers get
 * the shared instance from getInstance and call checkUrlEnable; the callbacks run on the task's
 * worker thread.
 */
package com.gartavia.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.gartavia.callback.JHCommonCb;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;

public class JuHeUrlCheckTool {


    public static JuHeUrlCheckTool urlCheckTool = null;


    private JuHeUrlCheckTool() {
    }


    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static JuHeUrlCheckTool getInstance() {

        if (null == urlCheckTool) {
            urlCheckTool = new JuHeUrlCheckTool();
        }
        return urlCheckTool;
    }


    public void checkUrlEnable(Activity context, List<String> lUrlList, JHCommonCb jhCommonCb) {
        // The task runs on a worker thread while the caller continues, and it reads the list from
        // its field rather than from execute parameters.
        new JuHeUrlCheckTask(lUrlList, jhCommonCb).executeOnExecutor(Executors.newCachedThreadPool());
    }


    class JuHeUrlCheckTask extends AsyncTask<String, Integer, String> {

        private JHCommonCb commonCb;
        private List<String> lUrlList;

        public JuHeUrlCheckTask(List<String> lUrlList, JHCommonCb commonCb) {
            this.commonCb = commonCb;
            this.lUrlList = lUrlList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // For example, with three URLs where the second returns 200, onFail fires for the
            // first, onSuccess for the second, and the third is never tried. An empty list fires
            // neither callback.
            for (int i = 0; i < lUrlList.size(); i++) {
                HttpURLConnection urlConn = null;
                try {
                    URL urlObj = new URL(lUrlList.get(i));
                    urlConn = (HttpURLConnection) urlObj.openConnection();
                    urlConn.setUseCaches(false);
                    urlConn.setInstanceFollowRedirects(true);


                    // Both timeouts are in milliseconds, so an unreachable host costs about 1.5 s
                    // to connect plus 1 s to read.
                    urlConn.setConnectTimeout(1500);
                    urlConn.setReadTimeout(1000);


                    Log.d("sdkconn", "start connect");
                    urlConn.connect();
                    int code = urlConn.getResponseCode();

                    if (code == HttpURLConnection.HTTP_OK) {
                        Log.d("sdkconn", "OK, code = " + code);
                        commonCb.onSuccess(lUrlList.get(i));
                        // Stop at the first reachable url
                        return null;
                    } else {
                        Log.d("sdkconn", "not OK, code = " + code);
                        commonCb.onFail(lUrlList.get(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sdkconn", "Exception");
                    // Malformed URLs, timeouts and I/O errors all count as a failure for that URL,
                    // and the loop then moves on to the next one.
                    commonCb.onFail(lUrlList.get(i));
                } finally {
                    // This runs on every path, including the early return after success.
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
