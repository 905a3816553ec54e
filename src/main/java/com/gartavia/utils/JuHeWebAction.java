package com.gartavia.utils;

import android.os.AsyncTask;

import com.gartavia.callback.JuHeWebResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;

/**
 * Each method posts param as the raw request body to one endpoint on a background thread. res
 * receives the response body on the main thread when the status is 200 and the body is non-empty,
 * and null otherwise.
 */
public class JuHeWebAction {
	
	public static JuHeWebAction juHeWebAction = null;
	
	private JuHeWebAction(){
		
	}

	public static JuHeWebAction getInstance(){
		if(juHeWebAction == null){
			juHeWebAction = new JuHeWebAction();
		}
		return juHeWebAction;
	}
	
	/**
	 * 提交action
	 * @param url
	 * @param param
	 * @param res
	 */
	public void doPostAction(final String url, final String param, final JuHeWebResult res){
		// Uses url exactly as given, without prefixing SJJH_SERVER_URL.
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(false,res);
		// A null param throws here, on the calling thread, before any request starts.
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(),url, param.toString());
	}
	
	public void doPostActiveData(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(false,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL+"/api/client/active", param.toString());
	}

	/**
	 * 获取初始化地址
	 * 接口地址: /api/data/get_cp_channel
	 * @param param
	 * @param res
	 */
	public void doGetServerStatus(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/data/get_cp_channel", param.toString());
	}

	/**
	 * 获取app的版本更新信息
	 * @param param
	 * @param res
	 */
	public void doJuHeCheckUpdate(final String param,final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/data/force_update", param.toString());
	}
	
	
	/**
	 * 通过用户授权码获取access_token
	 * @param param
	 * @param res
	 */
	public void doGetJuHeLoginAccessToken(final String param,final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/oauth/access_token", param.toString());
	}
	
	
	/**
	 * 通过access_token获取用户信息
	 * @param param
	 * @param res
	 */
	public void doGetJuHeLoginUserInfo(final String param,final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/oauth/user_info", param.toString());
	}

	/**
	 * 检测该app的渠道是否可以登陆
	 * @param param
	 * @param res
	 */
	public void doCheckUserIsAccessLogin(final String param,final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/data/allow_login", param.toString());
	}


	/**
	 * 内部渠道 免SDK登陆地址
	 * @param param
	 * @param res
	 */
	public void doGetInsideLoginInfo(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/oauth/real_access_token", param.toString());
	}
	
	
	/**
	 * 获取拒玩公告信息
	 * @param param
	 * @param res
	 */
	public void doGetJuheNotice(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/data/get_notice", param.toString());
	}


	/**
	 * 发送心跳日志，忽略返回结果
	 * @param param
	 */
	public void doSendHeartData(final String param){
		// onPostExecute calls the callback without a null check, so a no-op callback is passed to
		// discard the reply.
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true, new JuHeWebResult() {
			@Override
			public void result(String result) {
				
			}
		});
        juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/client/heart_log", param.toString());
	}
	
	/**
	 * 退出登陆地址
	 * @param param
	 * @param res
	 */
	public void doJuHeLogout(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
        juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/oauth/logout", param.toString());
	}

	/**
	 * 获取支付类型
	 * @param param
	 * @param res
	 */
	public void doGetJuHePayType(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
        juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/data/get_pay_type", param.toString());
	}

	/**
	 * 获取jhe订单号地址
	 * @param param
	 * @param res
	 */
	public void doGetJuHeOrderId(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true, res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/order/create", param.toString());
	}

	/**
	 * 获取jhe商品id地址
	 * @param param
	 * @param res
	 */
	public void doGetJuHeProductId(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/data/jifei", param.toString());
	}
	
	/**
	 * 提交游戏信息
	 * @param param
	 * @param urlParam
	 * @param res
	 */
	public void doJuHeSubmitGameData(final String param, final String urlParam, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		// urlParam is appended directly, so it must begin with a slash: "/api/x" yields
		// SJJH_SERVER_URL + "/api/x".
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + urlParam, param.toString());
	}


	/**
	 * 发送h5页面的加载时间
	 * @param param
	 * @param res
	 */
	public void doJuHeSendH5LoadingData(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/client/h5_exetime", param.toString());
	}


	/**
	 * 错误码翻译
	 * @param param
	 * @param res
	 */
	public void doJuHeTranslateErrorCode(final String param, final JuHeWebResult res){
		JuHeAsyncTask juHeAsyncTask = new JuHeAsyncTask(true,res);
		juHeAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), JuHeConstants.SJJH_SERVER_URL + "/api/error_code/find", param.toString());
	}
	
	
	class JuHeAsyncTask extends AsyncTask<String, Integer, String> {

		private JuHeWebResult mRes;
		private boolean bShowLoading = false;
	    
	    public JuHeAsyncTask(boolean show,JuHeWebResult res){
	    	this.mRes = res;
	    	bShowLoading = show;
	    }
	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (bShowLoading) {
	            //@TODO 进度条
	        }
	    }

	    @Override
	    protected String doInBackground(String... params) {
	    	// params[0] must be at least 18 characters long. This substring call sits outside the
	    	// try, so a shorter URL throws. The request body is not logged, as it carries codes and tokens.
	    	JuHeLog.e(true, JuHeConstants.TAG, "doInBackground >>>>>>>>>>>>>>>>>>  url = "+params[0].substring(18));
	        HttpURLConnection urlConnection = null;
	        try {
	            URL url = new URL(params[0]);
	            urlConnection = (HttpURLConnection) url.openConnection();
	            urlConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
	            urlConnection.setRequestMethod("POST");
	            // Each limit is 5000 ms. Connecting and each individual read time out separately,
	            // so a slow reply can take longer than 10 s in total.
	            urlConnection.setConnectTimeout(5000);
				urlConnection.setReadTimeout(5000);
				urlConnection.setDoOutput(true);
				// Write
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
				// getBytes here and new String below both use the platform default charset, which
				// is UTF-8 on Android.
				wr.write(params[1].getBytes());
				wr.flush();
				wr.close();
				int statusCode = urlConnection.getResponseCode();
				JuHeLog.d(true, JuHeConstants.TAG, "statusCode = "+statusCode);
	            // Any other status, including other 2xx codes, falls through to return null.
	            if (statusCode == HttpURLConnection.HTTP_OK) {
	                InputStream inputStream = urlConnection.getInputStream();
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                int len = 0;
	                byte buffer[] = new byte[1024];
	                // Reads 1024-byte chunks until end of stream, holding the whole body in
	                // memory.
	                while ((len = inputStream.read(buffer)) != -1) {
	                    baos.write(buffer, 0, len);
	                }
	                inputStream.close();
	                baos.close();
	                return new String(baos.toByteArray());
	            }
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        }  catch (IOException e) {
	            e.printStackTrace();
	        } catch(Exception e){
	        	e.printStackTrace();
	        }finally {
	            // Runs on every path, including the successful return above.
	            if (urlConnection != null){
	                urlConnection.disconnect();
	            }
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (bShowLoading) {
	            //@TODO 进度条
	        }
	        // A failed request (no answer, a status other than 200 or an empty body) gives res null.
	        if(result != null && result.length()>0){
	        	mRes.result(result);
	        	JuHeLog.d(true, JuHeConstants.TAG, "onPostExecute >>>>>>>>>>>>>>>>>result length = "+result.length());
	        }else{
	        	mRes.result(null);
	        }
	            
	    }

	    @Override
	    protected void onProgressUpdate(Integer... values) {
	        super.onProgressUpdate(values);
	    }
	}
}
