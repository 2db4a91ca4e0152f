/*
 * Sends account and billing requests to a portal over HTTP GET and turns the JSON replies into
 * maps or record lists. Each public operation checks its inputs with checkParam, fills a URL
 * template with AuthParam's Base64 device fields, reads the first line of the reply through
 * doRequest, and pulls named fields out with getJsonString. Operations that carry two secrets
 * first interleave them with encodeCode, split the result in half, and send each half
 * Base64-encoded. The map-returning operations report failures as result codes instead of
 * throwing: "c3" for empty input and "c4" for request or parse errors. No state is kept between
 * calls.
 */
package com.letv.android.client.hisensetv.api;

import android.util.Log;

import com.letv.android.client.hisensetv.model.AuthParam;
import com.letv.android.client.hisensetv.model.ConsumeRecorde;
import com.letv.android.client.hisensetv.util.Base64Util;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and each request creates and shuts down its own HttpClient, so calls
 * share no connection.
 */
public class BaseAuthenicationHttpClient {


	/**
	 * Returns only the first line of the body, trimmed, and ignores the status code beyond logging
	 * it. An empty body makes readLine return null, so trim throws and the exception reaches the
	 * caller's catch block.
	 */
	private static String doRequest(String urlString) throws Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet getRequest = new HttpGet(urlString);

			HttpResponse getResponse = httpclient.execute(getRequest);
		
			Log.e("Req", "msg =" + getResponse.getStatusLine().getStatusCode());

			HttpEntity getResponseEntity = getResponse.getEntity();
			InputStream inputStream = getResponseEntity.getContent();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));

			String line = in.readLine();
			in.close();

			Log.e("Req", "msg =" + line);

			return line.trim();
		} finally {
			// 关闭连接，读取出错时也关闭
			httpclient.getConnectionManager().shutdown();
		}
	}

	/****
	 * 函数说明：请求登录接口
	 **/
	public static Map<String,String> login(AuthParam authParam){		
		Map<String,String> result=new HashMap<String,String>();
				
		// Any empty uid or pwd skips the network call and returns code "c3" with the input-error
		// message.
		if(checkParam(authParam.getUid(),authParam.getPwd())){
			// Two secrets are never sent as separate plain values. The mixed string is cut at
			// length/2, and each half goes out Base64-encoded as the uid and pwd parameters.
			String code=encodeCode(authParam.getUid(), authParam.getPwd());
			String urlString="http://app.portal.example/ppup/index.php?mod=client&ctl=login&act=login&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s&pwd=%6$s";
			urlString=String.format(urlString, authParam.getBase64Did(),authParam.getBase64Cid(),authParam.getBase64Pid(),authParam.getBase64Uniqueid(),Base64Util.encode(code.substring(0, code.length()/2),"UTF-8"),Base64Util.encode(code.substring(code.length()/2,code.length()),"UTF-8"));
			try{
				String info =doRequest(urlString);
				JSONObject jo = new JSONObject(info);
				result.put("uid", getJsonString(jo, "uid", ""));
				result.put("result", getJsonString(jo, "result", ""));
				result.put("info", getJsonString(jo, "info", ""));
			}catch(Exception e){
				Log.e("aerror", e.toString());
				// Network, read or JSON failures all collapse into "c4". The server's own "result"
				// value is never mixed with these codes.
				result.put("result", "c4");
				result.put("info", "您的操作有误，请重试！");
			}	
			
		}else{
			result.put("result", "c3");
			result.put("info", "您的输入有误，请重新输入！");
		}
		
		return result;
	}
	
	/****
	 * 函数说明：请求登出接口
	 **/
	public static Map<String,String> logout(AuthParam authParam){		
		Map<String,String> result=new HashMap<String,String>();
				
		// Only the encoded uid is checked here, and no secret is sent. On failure this method sets
		// "result" without an "info" message.
		if(checkParam(authParam.getBase64Uid())){
			//rquest url
			String urlString="http://app.portal.example/ppup/index.php?mod=client&ctl=logout&act=logout&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s";
			urlString=String.format(urlString, authParam.getBase64Did(),authParam.getBase64Cid(),authParam.getBase64Pid(),authParam.getBase64Uniqueid(),authParam.getBase64Uid());
			
			try{
				String info =doRequest(urlString);				
				JSONObject jo = new JSONObject(info);
				result.put("uid", getJsonString(jo, "uid", ""));
				result.put("result", getJsonString(jo, "result", ""));
				result.put("info", getJsonString(jo, "info", ""));
				
			}catch(Exception e){
				result.put("result", "c4");
			}	
			
		}else{
			result.put("result", "c3");
		}
		
		return result;
	}
	
	/****
	 * 函数说明：充值激活
	 **/
	public static Map<String,String> rechargeConsume(AuthParam authParam){		
		Map<String,String> result=new HashMap<String,String>();
				
		// The card number and card password take the place of the uid/pwd pair given to
		// encodeCode. The user is still identified by the separate Base64 uid.
		if(checkParam(authParam.getBase64Uid(),authParam.getCardnum(),authParam.getCardpwd())){
			String code=encodeCode(authParam.getCardnum(), authParam.getCardpwd());
			String urlString="http://app.portal.example/ppup/index.php?mod=client&ctl=rechargeconsume&act=rechargeconsume&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s&cardnum=%6$s&cardpwd=%7$s";
			urlString=String.format(urlString, authParam.getBase64Did(),authParam.getBase64Cid(),authParam.getBase64Pid(),authParam.getBase64Uniqueid(),authParam.getBase64Uid(),Base64Util.encode(code.substring(0, code.length()/2),"UTF-8"),Base64Util.encode(code.substring(code.length()/2,code.length()),"UTF-8"));
			try{
				String info =doRequest(urlString);
				JSONObject jo = new JSONObject(info);
				result.put("uid", getJsonString(jo, "uid", ""));
				result.put("result", getJsonString(jo, "result", ""));
				// The reply also carries an expiry date and the previous expiry date.
				// getJsonString turns each missing or empty field into "".
				result.put("expireddate", getJsonString(jo, "expireddate", ""));
				result.put("lastexpireddate", getJsonString(jo, "lastexpireddate", ""));
				result.put("info", getJsonString(jo, "info", ""));
			}catch(Exception e){
				Log.e("aerror", e.toString());
				result.put("result", "c4");
				result.put("info", "您的操作有误，请重试！");
			}	
			
		}else{
			result.put("result", "c3");
			result.put("info", "您的输入有误，请重新输入！");
		}
		
		return result;
	}
	
	/****
	 * 函数说明：请求：查看消费接口
	 * 
	 * 功能用途：查看消费
	 **/
	public static List<ConsumeRecorde> queryPay(AuthParam authParam){		
		List<ConsumeRecorde> consumeRecordes = new ArrayList<ConsumeRecorde>();
				
		// Failures are silent here. Bad input or any exception returns the list as built so far,
		// which is empty unless the error came partway through the loop.
		if(checkParam(authParam.getBase64Uid())){
			String urlString="http://app.portal.example/ppup/index.php?mod=client&ctl=querypay&act=querypay&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s";
			urlString=String.format(urlString, authParam.getBase64Did(),authParam.getBase64Cid(),authParam.getBase64Pid(),authParam.getBase64Uniqueid(),authParam.getBase64Uid());
			try {
				String data = doRequest(urlString);
												
				JSONObject js = new JSONObject(data);
				// A reply without a "data" array is treated as having no records, not as an error.
				if (js.has("data")) {
					JSONArray ja = js.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						ConsumeRecorde ci = wrapConsumeRecorde(jo);
						consumeRecordes.add(ci);
					}
				}
				
			} catch (Exception e) {
			}
		}
		return consumeRecordes;
	}
	
	/****
	 * 函数说明：请求：查看是否能播放
	 **/
	public static Map<String,String> queryPlay(AuthParam authParam){		
		Map<String,String> result=new HashMap<String,String>();
				
		if(checkParam(authParam.getBase64Uid())){			
			//rquest url
			String urlString="http://app.portal.example/ppup/index.php?mod=client&ctl=queryplay&act=queryplay&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s";
			urlString=String.format(urlString, authParam.getBase64Did(),authParam.getBase64Cid(),authParam.getBase64Pid(),authParam.getBase64Uniqueid(),authParam.getBase64Uid());
			
			try{
				String info =doRequest(urlString);				
				JSONObject jo = new JSONObject(info);
				result.put("uid", getJsonString(jo, "uid", ""));
				result.put("result", getJsonString(jo, "result", ""));
				result.put("expireddate", getJsonString(jo, "expireddate", ""));
				result.put("info", getJsonString(jo, "info", ""));
			}catch(Exception e){
				Log.e("aerror", e.toString());
				result.put("result", "c4");
				result.put("info", "您的操作有误，请重试！");
			}	
			
		}else{
			result.put("result", "c3");
			result.put("info", "您的输入有误，请重新输入！");
		}
		
		return result;
	}
	
	/****
	 * 函数说明：请求：修改密码
	 **/
	public static Map<String,String> modifyPwd(AuthParam authParam){		
		Map<String,String> result=new HashMap<String,String>();
				
		// The old and new passwords are mixed by encodeCode as its two arguments. They are sent as
		// the pwd and newpwd halves.
		if(checkParam(authParam.getBase64Uid(),authParam.getPwd(),authParam.getNewpwd())){			
			//rquest url
			String code=encodeCode(authParam.getPwd(), authParam.getNewpwd());
			String urlString="http://app.portal.example/ppup/index.php?mod=client&ctl=modifypwd&act=modifypwd&did=%1$s&cid=%2$s&pid=%3$s&uniqueid=%4$s&uid=%5$s&pwd=%6$s&newpwd=%7$s";
			urlString=String.format(urlString, authParam.getBase64Did(),authParam.getBase64Cid(),authParam.getBase64Pid(),authParam.getBase64Uniqueid(),authParam.getBase64Uid(),Base64Util.encode(code.substring(0, code.length()/2),"UTF-8"),Base64Util.encode(code.substring(code.length()/2,code.length()),"UTF-8"));
			
			try{
				String info =doRequest(urlString);				
				JSONObject jo = new JSONObject(info);
				result.put("uid", getJsonString(jo, "uid", ""));
				result.put("result", getJsonString(jo, "result", ""));
				result.put("info", getJsonString(jo, "info", ""));
			}catch(Exception e){
				Log.e("aerror", e.toString());
				result.put("result", "c4");
				result.put("info", "您的操作有误，请重试！");
			}	
			
		}else{
			result.put("result", "c3");
			result.put("info", "您的输入有误，请重新输入！");
		}
		
		return result;
	}
	
	
	
	/**
	 * Copies seven fixed keys from one JSON element into a new ConsumeRecorde. Absent or empty
	 * keys become "".
	 */
	private static ConsumeRecorde wrapConsumeRecorde(JSONObject json)
			throws JSONException {
		ConsumeRecorde vi = new ConsumeRecorde();
		vi.uid = getJsonString(json, "uid", "");
		vi.paytype= getJsonString(json,"paytype", "");
		vi.timestamp=getJsonString(json,"timestamp", "");
		vi.channel=getJsonString(json,"channel", "");
		vi.ledot=getJsonString(json,"ledot", "");
		vi.desc=getJsonString(json,"desc", "");
		vi.cardnum=getJsonString(json,"cardnum", "");
		return vi;
	}
	
	/**
	 * Falls back to defaultValue both when the key is absent and when SysUtil.isEmpty reports the
	 * stored value empty. Callers therefore never see an empty-versus-missing difference.
	 */
	private static String getJsonString(JSONObject json, String title,
			String defaultValue) throws JSONException {
		String re = defaultValue;
		if (json.has(title)) {
			re = json.getString(title);
		}
		if(SysUtil.isEmpty(re)){
			re=defaultValue;
		}
		return re;
	}

	
	
	/****
	 * 校验参数
	 **/
	private static boolean checkParam(String... params) {
		
		// Stops at the first empty argument. Called with no arguments, it returns true.
		for(int i=0;i<params.length;i++){
			if (SysUtil.isEmpty(params[i])) {
				return false;
			}
		}
		
		return true;
	}

	/****
	 * 函数说明：用户名、密码编码算法
	 * 
	 * 功能用途：用户名、密码经编码处理后传输
	 **/
	private static String encodeCode(String uid, String pwd) {
		// Builds [uid.length random digits] "n" [interleaved chars] "n" [pwd.length random
		// digits]. For example, uid "ab" and pwd "xyz" give 2 digits, "n", a x b y R z, "n", then
		// 3 digits: 13 characters, where R is a random letter or digit. Callers then split at 13/2
		// = 6.
		StringBuilder result = new StringBuilder();		
		int uidLength = uid.length();
		int pwdLength = pwd.length();
		
		// 开头插入随机数
		for(int i=0;i<uidLength;i++){
			// Math.abs of nextInt()%10 always yields a single digit from 0 to 9. The count of
			// leading digits therefore equals the uid length.
			result.append(Math.abs(new Random().nextInt()%10));
		}
		
		result.append("n");
		
		// The interleave runs to the longer length. Each position emits one uid char and then one
		// pwd char, and the shorter side is padded with random characters.
		int maxLength = uidLength > pwdLength ? uidLength : pwdLength;
		char ch = 0;

		// 用户名与密码逐字符交错，较短的一方用随机字符补齐
		for (int i = 0; i < maxLength; i++) {
			if (i < uidLength) {
				ch = uid.charAt(i);
			} else {
				ch = getRandomUsualChar();
			}
			// 用户名
			result.append(ch);

			// 密码
			if (i < pwdLength) {
				ch = pwd.charAt(i);
			} else {
				ch = getRandomUsualChar();
			}
			result.append(ch);
		}
		
		result.append("n");

		// 结尾插入随机数
		for (int i = 0; i < pwdLength; i++) {
			// The number of trailing digits equals the pwd length, matching the leading block's
			// tie to the uid length.
			result.append(Math.abs(new Random().nextInt()%10));
		}

		return result.toString();
	}

	/****
	 * 函数说明：生成随机字符
	 **/
	private static char getRandomUsualChar() {
		// Picks uniformly from the 62 ASCII letters and digits, so padding never adds "n"-free
		// guarantees or symbols beyond this set.
		String texts = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		return texts.charAt(new Random().nextInt(texts.length()));
	}
	
}
