/*
 * Relays HTTP GET or POST requests from a Cordova WebView page to a server through Apache
 * HttpClient, and returns the status, the body and any new JSESSIONID cookie to the page's
 * callback. execute reads the argument array, stores the url, applies the timeout option, then
 * runs httpRequest on the Cordova thread pool or on the calling thread. httpRequest builds the
 * request, decodes a gzip or plain body, and answers success or passes an error through
 * throwExceptionMsg. The two timeout fields are shared instance state, so a timeout set by one
 * call stays in effect for later calls.
 */
package com.renvovia.plugins.http;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.github.kevinsawicki.http.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.ixvovik.Util.Util;
import com.ixvovik.mobileui.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestPlugin extends CordovaPlugin{
	
	private final String TAG ="HTTP";
	/**
	 * Connection and socket read timeouts in milliseconds, passed to each request as
	 * CoreConnectionPNames parameters; 20000 gives 20 seconds until an options object supplies
	 * "timeout".
	 */
	private int CONNECTION_TIMEOUT=20000;
	private int SO_TIMEOUT=20000;
	
	@Override
	public boolean execute(final String action, final JSONArray args,final CallbackContext callbackContext){
			Util util = new Util();
			Activity activity = cordova.getActivity();
			util.checkPermission(activity, new String[]{Manifest.permission.INTERNET});
			try {
				String url = args.getString(0);			
				// The method is read only so that a missing entry fails here with JSONException;
				// httpRequest reads it again from the same array.
				args.getString(1);
				final String jsonParams = args.getString(2);
				String jsonHeaders = args.getString(3);
				saveHost(url);
				// Parsing here only checks that the parameters are valid JSON; the parsed object
				// is dropped and httpRequest parses the string again.
				NBSJSONObjectInstrumentation.init(jsonParams);
				JSONObject headers=NBSJSONObjectInstrumentation.init(jsonHeaders);
				// org.json getString throws JSONException when "timeout" is absent, and the catch
				// below only logs, so no request is sent, the callback is left unanswered and
				// execute returns false. For "15000", both timeouts become 15000 ms.
				String timeout=headers.getString("timeout");
				if(timeout!=null){
					CONNECTION_TIMEOUT=Integer.parseInt(timeout);
					SO_TIMEOUT=Integer.parseInt(timeout);
				}
				boolean isAsync=headers.getBoolean("isAsync");
				System.out.println("isAsync==============="+isAsync);
				
				// In async mode execute returns true at once and the request runs on the Cordova
				// thread pool; failures there map to error callbacks by exception type, as in the
				// synchronous path below.
				if(isAsync){
					cordova.getThreadPool().execute(new Runnable() {
						public void run() {
							try {
								httpRequest(action ,args,callbackContext);
							} catch (JSONException e) {
								Log.e(TAG,e.getMessage());
							}catch(SocketTimeoutException e){
								throwExceptionMsg(callbackContext,"ConnectException","请求服务器超时");
							}catch(UnknownHostException e){
								throwExceptionMsg(callbackContext,"UnknownHostException","网络不可用或链接服务器失败");
							}catch(IOException e){
								throwExceptionMsg(callbackContext,"ConnectException","请求服务器失败");
							}catch(Exception e){
							}
						}
					});
					return true;
				}
				System.out.println("tracer-------httpRequest beign"+new Timestamp(System.currentTimeMillis()).toString());  
				// The synchronous path blocks the calling thread for up to the timeouts, then
				// falls through to return false even when the callback has already been answered.
				httpRequest(action, args, callbackContext);
				System.out.println("tracer-------httpRequest end"+new Timestamp(System.currentTimeMillis()).toString());
					
			} catch (JSONException e) {
				Log.e(TAG,e.getMessage());
			}catch(SocketTimeoutException e){
				throwExceptionMsg(callbackContext,"ConnectException","请求服务器超时");
				
			}catch(UnknownHostException e){
				throwExceptionMsg(callbackContext,"UnknownHostException","网络不可用或链接服务器失败");
			}catch(IOException e){
				throwExceptionMsg(callbackContext,"ConnectException","请求服务器失败");
			}catch(Exception e){
			}
			return false;
	}
	
	/**
	 * @param callbackContext
	 * @param exceptionType
	 * @param exceptionMsg
	 * @TODO 错误消息返回前端
	 */
	private void  throwExceptionMsg(CallbackContext callbackContext,String exceptionType,String exceptionMsg){
		try {
			// The inner object, serialized to a string under "body", always carries exceptionType
			// "DialogException"; the outer object carries the caller's exceptionType and the
			// message and is what reaches callbackContext.error.
			JSONObject errorJson = new JSONObject();
			errorJson.put("success", false);
			errorJson.put("exceptionType", "DialogException");
			errorJson.put("msg", exceptionMsg);
			String  body=NBSJSONObjectInstrumentation.toString(errorJson);
			JSONObject jresponse = new JSONObject();
			jresponse.put("exceptionType", exceptionType);
			jresponse.put("body", body);
			jresponse.put("message", exceptionMsg);
			NBSJSONObjectInstrumentation.toString(jresponse);
			
			callbackContext.error(jresponse);
		} catch (JSONException e) {
			Log.e(TAG,e.getStackTrace().toString());
		}
	}
	
	/**
	 * @param action
	 * @param args
	 * @param callbackContext
	 * @throws JSONException
	 * @throws HttpRequestException
	 * @TODO 走http将请求send到后台，并返回消息和JSESSIONID
	 */
	public  void httpRequest(String action, JSONArray args,CallbackContext callbackContext) 
			throws  Exception,HttpRequest.HttpRequestException, JSONException 
			{
		try{
			System.out.println("httpRequest run");
			String url = args.getString(0);			
			String method=args.getString(1);
			String jsonParams = args.getString(2);
			System.out.println("url is "+url);
			System.out.println("method is "+method);
			System.out.println("jsonParams is "+jsonParams);
			
			JSONObject jsonObject=NBSJSONObjectInstrumentation.init(jsonParams);
			// JSESSIONID is optional in the options object; when it is absent it stays empty and
			// no Cookie header is set.
			JSONObject jsonJSESSIONID=NBSJSONObjectInstrumentation.init(args.getString(3));
			String JSESSIONID ="";
			if(jsonJSESSIONID.has("JSESSIONID")){
				JSESSIONID=jsonJSESSIONID.getString("JSESSIONID");
			}			
			
			// The params JSON must be a flat object and each value is read with getString, so
			// {"page":1} becomes the form field page=1.
			Iterator iterator = jsonObject.keys(); 
			String key = null; 
			String value = null; 
			List <BasicNameValuePair>params = new LinkedList<BasicNameValuePair>();
			while (iterator.hasNext()) { 
				key = (String) iterator.next(); 
				value = jsonObject.getString(key); 
				params.add(new BasicNameValuePair(key, value));
			} 
			 
			// A new client is made for each call, so its cookie store holds only the cookies set
			// by this one response.
			DefaultHttpClient httpClient= new DefaultHttpClient();
			HttpResponse response =null;
			// Any method other than "get", in any letter case, takes the POST branch; the form
			// parameters are sent only there, and GET uses the url as given.
			if("get".equalsIgnoreCase(method)){
				Log.i("Debug Log", "走get请求");
				HttpGet httpGet=new HttpGet(url);
				Log.d("HTTP","HttpGet------------------param-----------------"+url);
				
				httpGet.addHeader("X-Requested-With", "XMLHttpRequest");
				httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				httpGet.addHeader("Accept","*/*");
				httpGet.addHeader("Accept-Encoding", "gzip, deflate");
				httpGet.addHeader("Accept-Language", "zh-cn,en-us;q=0.7,en;q=0.3");
				httpGet.addHeader("Pragma", "no-cache");
				httpGet.addHeader("Cache-Control", "no-cache");
				
				//设置JSESSIONID
				if(JSESSIONID!=null&&!"".equals(JSESSIONID)){
					Log.d("HTTP","set JSESSIONID");
					// setHeader replaces any earlier Cookie header, so only this one cookie is
					// sent.
					httpGet.setHeader("Cookie","JSESSIONID="+JSESSIONID);
				}
					
				httpGet.getParams().setParameter( CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT); 
			    httpGet.getParams().setParameter( CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			    System.out.println("tracer-------HttpGet beign"+new Timestamp(System.currentTimeMillis()).toString());  
				try {
					
					// DefaultHttpClient implements HttpClient, so this test is always false and
					// the request always goes through NBSInstrumentation.execute.
					if(!(httpClient instanceof HttpClient)){
						response=httpClient.execute(httpGet);
					}else{
						response=NBSInstrumentation.execute(httpClient,httpGet);
					}
					
				}catch(SocketTimeoutException e){
					JSONObject error = new JSONObject();
					error.put("message", "请求服务器超时");
					callbackContext.error(error);
				}
				System.out.println("tracer-------httpGet after"+new Timestamp(System.currentTimeMillis()).toString());  
			}else{
				Log.i("Debug Log", "走post请求");
				
				HttpPost httpPost=new HttpPost(url);
				Log.d("HTTP","HttpPost------------------param-----------------"+url);
				// Parameters are form-encoded as UTF-8; for example [a=1, b=x y] becomes the body
				// a=1&b=x+y.
				httpPost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
				
				httpPost.addHeader("X-Requested-With", "XMLHttpRequest");
				httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				httpPost.addHeader("Accept","*/*");
				httpPost.addHeader("Accept-Encoding", "gzip, deflate");
				httpPost.addHeader("Accept-Language", "zh-cn,en-us;q=0.7,en;q=0.3");
				httpPost.addHeader("Pragma", "no-cache");
				httpPost.addHeader("Cache-Control", "no-cache");
				//设置JSESSIONID
				if(JSESSIONID!=null&&!"".equals(JSESSIONID)){
					Log.d("HTTP","set JSESSIONID");
					httpPost.setHeader("Cookie","JSESSIONID="+JSESSIONID);
				}
					
				httpPost.getParams().setParameter( CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT); 
				httpPost.getParams().setParameter( CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
				System.out.println("tracer-------httpPost beign"+new Timestamp(System.currentTimeMillis()).toString());    
				try {
					if(!(httpClient instanceof HttpClient)){
						response=httpClient.execute(httpPost);
					}else{
						response=NBSInstrumentation.execute(httpClient,httpPost);
					}
				}catch(SocketTimeoutException e){
					JSONObject error = new JSONObject();
					error.put("message", "请求服务器超时");
					callbackContext.error(error);
				}
				System.out.println("tracer-------httpPost after"+new Timestamp(System.currentTimeMillis()).toString());    
			}
			int code=response.getStatusLine().getStatusCode();
			 //如果有gzip压缩
	         HttpEntity resEntity=null;
	         InputStream responseStream;
	         String msg="";
	         Header contentEncoding = response.getFirstHeader(HEADER_CONTENT_ENCODING);  
	         // A gzip body is decompressed by hand; readLine drops line terminators, so a
	         // multi-line body comes back joined into one line, and this reader uses the platform
	         // default charset while the plain branch decodes as UTF-8.
	         if (contentEncoding != null && ENCODING_GZIP.equalsIgnoreCase(contentEncoding.getValue())) {
	        	 response.getHeaders("content-length");
	        	 responseStream=new GZIPInputStream(response.getEntity().getContent());
	             BufferedReader br = new BufferedReader(new InputStreamReader(responseStream) );  
	             String line = null;  
	             StringBuffer sb = new StringBuffer();  
	             while((line = br.readLine())!=null){  
	            	 sb.append(line);
	             }  
	             br.close();
	             msg = sb.toString(); 
	         }else{
	        	 resEntity=response.getEntity();
	        	 msg = EntityUtils.toString(resEntity, "utf-8");  
	         }
			
			// The body is put under both "message" and "responseText"; "status" is set only for
			// code 200.
			JSONObject jresponse =new JSONObject();
			jresponse.put("code", code);
			if(code==200){
				jresponse.put("status", "success");
				}
			System.out.println(msg);
			jresponse.put("message", msg);
			jresponse.put("responseText", msg);
			
			if(code==200){
				//取出JSESSIONID返回前端,方便下次验证用。
				System.out.println("code = 200   run");
				// Walks this response's cookies in order. The first JSESSIONID cookie whose value
				// differs from the one sent, or any JSESSIONID when none was sent, goes back to
				// the page and ends the loop. Each cookie before it, including a JSESSIONID equal
				// to the one sent, is copied into the WebView's CookieManager for the url.
				// Example: cookies [lang=en, JSESSIONID=B] with A sent copy lang=en and return B;
				// cookies after the match are not copied.
				List<Cookie> cookies =httpClient.getCookieStore().getCookies();				
				for(int i=0;i<cookies.size();i++){	
					if((JSESSIONID==null||"".equals(JSESSIONID)||!cookies.get(i).getValue().equalsIgnoreCase(JSESSIONID))
							&&"JSESSIONID".equals(cookies.get(i).getName())){
						JSESSIONID=cookies.get(i).getValue();
						jresponse.put("JSESSIONID", JSESSIONID);
						//以获取到JSESSIONID
						break;
					}else{
						//用CookieSyncManager把cookie注入WebView
						CookieSyncManager.createInstance(App.getInstance()
								.getApplicationContext());
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.setAcceptCookie(true);
						cookieManager.setCookie(url, cookies.get(i).getName()+"="+cookies.get(i).getValue());
						CookieSyncManager.getInstance().sync(); 
					}	
				}
				callbackContext.success(jresponse);
			}else{
				// Any other status, such as 404 or 500, is reported as ConnectException with the
				// timeout message; the body read above is not passed on.
				throwExceptionMsg(callbackContext,"ConnectException","请求服务器超时");
			}
		}catch(Exception e){
		   // Rethrown so that execute, or the thread-pool Runnable, turns IO failures into error
		   // callbacks; any other exception type ends silently there.
		   e.printStackTrace();
		   throw e;
		}
	}
	
	/**
	 * @param host
	 * @TODO 把请求url作为host保存
	 */
	private void saveHost(String host){
		Util util = new Util();
		Activity activity=this.cordova.getActivity();
		// Hands the full request url, not just its host part, to Util.saveDataToSP under the name
		// and key "host". It runs before the parameters are parsed, so the url is stored even when
		// the request later fails.
		util.saveDataToSP(activity, "host", "host", host);
	}
	
	/**
	 * The header name and the value compared case-insensitively at the gzip check to decide
	 * whether the body needs decompressing.
	 */
	public static final String HEADER_CONTENT_ENCODING="Content-Encoding";
	public static final String ENCODING_GZIP="gzip";
	
}
