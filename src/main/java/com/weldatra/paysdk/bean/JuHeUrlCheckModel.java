/*
 * Finds the first reachable URL in a list. checkUrlEnable starts an AsyncTask that sends a GET to
 * each URL in order, calls onSuccess with the first one that answers HTTP 200 and stops, and calls
 * onFail with the last URL only when all of them failed. Both callbacks run on the background
 * thread, not the UI thread.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.gartavia.callback.JHCommonCb;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;

public class JuHeUrlCheckModel {

    /**
     * Created lazily by the first getInstance call.
     */
    public static JuHeUrlCheckModel instance;

    private JuHeUrlCheckModel() {
    }

    public static JuHeUrlCheckModel getInstance() {
        if (instance == null) {
            instance = new JuHeUrlCheckModel();
        }
        return instance;
    }

    public void checkUrlEnable(final Activity activity, List<String> domainList, JHCommonCb jhCommonCb) {
        // Each call gets a new cached thread pool, so separate checks run in parallel instead of
        // waiting on AsyncTask's serial executor.
        new JuHeUrlCheckTask(domainList, jhCommonCb).executeOnExecutor(Executors.newCachedThreadPool());
    }

    class JuHeUrlCheckTask extends AsyncTask<String, Integer, String> {
        private List<String> lUrlList;
        private JHCommonCb commonCb;

        public JuHeUrlCheckTask(List<String> urlList, JHCommonCb cb) {
            commonCb = cb;
            lUrlList = urlList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sParams) {
            // An empty list runs no iteration, so neither onSuccess nor onFail is called.
            for (int i = 0; i < lUrlList.size(); i++) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(lUrlList.get(i));
                    Log.d("youxin", "youxin domain==" + lUrlList.get(i));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET");
                    // Each URL gets up to 1.5 s to connect and 1 s to read, so three dead URLs
                    // cost about 7.5 s before onFail.
                    conn.setConnectTimeout(1500);
                    conn.setReadTimeout(1000);
                    Log.d("sdkconn", "start connect ");
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // Any reply except 200, after redirects are followed, counts as failure; only
                    // the final index reports it, so for [a, b] both failing, onFail receives b
                    // alone.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Log.d("sdkconn", "not OK, code = " + responseCode);
                        if (i == lUrlList.size() - 1) {
                            commonCb.onFail(lUrlList.get(i));
                        }
                    } else {
                        Log.d("sdkconn", "OK, code = " + responseCode);
                        commonCb.onSuccess(lUrlList.get(i));
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sdkconn", "Exception");
                    if (i == lUrlList.size() - 1) {
                        commonCb.onFail(lUrlList.get(i));
                    }
                } finally {
                    Log.d("sdkconn", "finally connect");
                    // Runs on every path, including right after the success break.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            // Results travel only through the callbacks, so the return value and onPostExecute
            // carry nothing.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
