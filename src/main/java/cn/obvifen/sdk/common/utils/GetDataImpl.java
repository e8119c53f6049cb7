/*
 * Sends HTTP POST requests and returns the response body as a UTF-8 string, in three forms. The
 * first runs the body through Aes.Encrypt and gzip, then reverses both steps on the response. The
 * second is static and sends URL-encoded form fields over HttpURLConnection. The third posts the
 * plain key=value text built by buildInfo. The two instance forms get their HttpClient from
 * NetworkImpl using the Context held by the singleton, so getInstance must be called first; they
 * share a two-attempt retry loop and return null when no attempt gets a 200.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class GetDataImpl {
	private static GetDataImpl mInstance;
	private Context mContext;

	private GetDataImpl(Context ctx){
		mContext = ctx;
	}
	/**
	 * Only the first Context passed is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static synchronized GetDataImpl getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new GetDataImpl(ctx);
		}
		return mInstance;
	}
	
	/**
	 * Returns null without sending anything when the client is null or url or content is null or
	 * blank. Otherwise it returns the decoded response, or null after two failed attempts, an
	 * interrupt during the pause, a gunzip failure or a null result from Aes.Decrypt.
	 */
	public String doRequest(String url, String content){
		String retStr = null;
		HttpClient client = NetworkImpl.getHttpClient(mContext);

		if(client == null || url == null || url.trim().equals("") || content == null || content.trim().equals("")){
			return retStr;
		}
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("content-type", "application/octet-stream");
		httpPost.setHeader("csd-g", "1");
		httpPost.setHeader("csd-ae", "1");
		
		// body is AES-encrypted, then gzip-compressed
		try {
			byte[] plain_bytes = content.getBytes("utf-8");
			byte[] encrypted_bytes = Aes.Encrypt(plain_bytes);
			byte[] compressed_encrypted_bytes = compress(encrypted_bytes);
			ByteArrayEntity bae = new ByteArrayEntity(compressed_encrypted_bytes);
			httpPost.setEntity(bae);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		HttpResponse httpResponse;
		InputStream res_InputStream = null;
		
		// at most two attempts, 2 seconds apart
		int reconnectCount = 0;
		// A non-200 status and a thrown exception are handled alike. Only a 200 stores the
		// response stream and leaves the loop early; otherwise the second miss ends the loop with
		// res_InputStream still null.
		while(true){
			try{
				httpResponse = client.execute(httpPost);
				int res_status = httpResponse.getStatusLine().getStatusCode();
				if(res_status == 200){					
					res_InputStream = httpResponse.getEntity().getContent();
					break;
				}
			}catch(Exception e){
			}
			
			reconnectCount++;
			if(reconnectCount == 2){
				break;
			}
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interrupt during the pause returns null without making the second attempt.
				return retStr;
			}
		}
		
		
		if(res_InputStream != null){
			// Decoding runs in the reverse order of encoding: gunzip first, then Aes.Decrypt.
			// unzip returns null on an IOException, which skips decryption.
			byte[] uncompressed_bytes = unzip (res_InputStream);
			byte[] plain_bytes = null;
			if(uncompressed_bytes != null){
				plain_bytes = Aes.Decrypt(uncompressed_bytes);	
			}
			if(plain_bytes != null){
	            try {
	            	retStr = new String(plain_bytes, "utf-8");
	            } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
	            }
			}			
			return retStr;
		}
		
		return null;
	}
	
	
	/**
	 * Uses 30 s connect and read timeouts. Any failure, including a non-200 status, is rethrown as
	 * a new Exception whose message contains the cause. The connection is disconnected in finally
	 * in every case.
	 */
	public static String doRequest(String getUrl, Map<String,String> params) throws Exception  {
		HttpURLConnection httpConn = null;
		try{
			URL url = new URL(getUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			StringBuffer buffer = new StringBuffer();

		
			Iterator<?> iter = params.entrySet().iterator();
			while (iter.hasNext()) {				    
				Map.Entry<?, ?> element = (Map.Entry<?, ?>) iter.next();
				if (element.getValue()==null || element.getKey()==null) {
					Logger.e("tag","elenment is null");
				}else{
					// Each pair is URL-encoded as UTF-8 and followed by '&', so {a=1, b=x y}
					// becomes "a=1&b=x+y&" before trimming. Pairs come in the map's iteration
					// order, and an entry with a null key or value is logged and left out.
					buffer.append(URLEncoder.encode(element.getKey().toString(), "UTF-8")).append("=").append(URLEncoder.encode(element.getValue().toString(), "UTF-8"));
					buffer.append("&");
				}
			}

				
			Logger.e("doRoleMessageRequest","============="+buffer);
			
			// drop the trailing '&'
			if(buffer.length()>0)
			{
				buffer = buffer.deleteCharAt(buffer.length()-1);
			}
			// The default charset is enough here because URL encoding has already reduced the text
			// to ASCII.
			byte[] b = buffer.toString().getBytes();		
			
			OutputStream os = httpConn.getOutputStream();  			
			os.write(b);			
			os.flush();  
			os.close();
			
			if (httpConn.getResponseCode() != 200) {
				throw new Exception("Error occur when try to visit the url:" + url.getPath() + " using HttpURLConnection");
			}		
				
			InputStream  is = httpConn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line;
			StringBuffer reBuf = new StringBuffer();
			// readLine strips line terminators, so a multi-line response comes back joined without
			// newlines.
			while	((line = reader.readLine()) != null) {
				reBuf.append(line);
			}
				
			String ret = reBuf.toString();
			reader.close();
			is.close();
			
			
			return ret;
			}catch(Exception ex){
				throw new Exception("Error occur execute HttpRemoteProxy.performImpl(), the caused by "+ ex);
			}finally{
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
	}	
	
	
	/**
	 * Uses the same retry loop as the encrypted form but sends the buildInfo text as raw UTF-8
	 * bytes. The response is read as-is, with no gunzip or decryption. Returns null when the
	 * client is missing, the url is blank or params is null.
	 */
	public String doRequest(String url, Map<String,String> params, String key){
		String retStr = null;
		HttpClient client = NetworkImpl.getHttpClient(mContext);

		if(client == null || url == null || url.trim().equals("") || params == null){
			return retStr;
		}
		
		HttpPost httpPost = new HttpPost(url);
		
		httpPost.setHeader("content-type", "application/octet-stream");
	
		try { 
		byte[] b = buildInfo(params).getBytes("utf-8");	
		ByteArrayEntity bae = new ByteArrayEntity(b);
			httpPost.setEntity(bae);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		HttpResponse httpResponse = null;
		InputStream res_InputStream = null;
				
		// at most two attempts, 2 seconds apart
		int reconnectCount = 0;
		while(true){
			try{
				httpResponse = client.execute(httpPost);
				int res_status = httpResponse.getStatusLine().getStatusCode();
				if(res_status == 200){					
					res_InputStream = httpResponse.getEntity().getContent();
					break;
				}
			}catch(Exception e){
			}
			
			reconnectCount++;
			if(reconnectCount == 2){
				break;
			}
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return retStr;
			}
		}
			
		
		if(res_InputStream != null){
			byte[] plain_bytes = null;
			
			  ByteArrayOutputStream o = new ByteArrayOutputStream();
	          try {
	                  byte[] b = new byte[1024];
	                  int len = 0;
	                  // The copy stops at end of stream (-1) and also on a read of 0 bytes.
	                  while ((len = res_InputStream.read(b)) > 0)
	                          o.write(b, 0, len);
	                  plain_bytes = o.toByteArray();
	                  res_InputStream.close();
	                  o.close();
	          } catch (IOException e) {
	                  e.printStackTrace();
	          }
        
			
			if(plain_bytes != null){
	            try {
	            	retStr = new String(plain_bytes, "utf-8");
	            } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
	            }
			}			
			return retStr;
		}
		
		return null;
	}	
	
	// joins the entries as key=value pairs sorted by key, separated by '&'
	public String buildInfo(Map<String,String> params) {
		String str = null;		
		if(params != null){
			StringBuffer sb = new StringBuffer();
			Map<String,Object> param = new HashMap<String,Object>();
			Object[] key_arr = params.keySet().toArray();
			Arrays.sort(key_arr);
			// The loop stops one key short so that the last pair is appended below without a
			// trailing '&'.
			for (int i = 0; i < key_arr.length-1; i++) {
				sb.append(key_arr[i].toString()).append("=").append(params.get(key_arr[i].toString())).append("&");
			}
			sb.append(key_arr[key_arr.length-1].toString()).append("=").append(params.get(key_arr[key_arr.length-1].toString()));
			str = sb.toString();
		}
		
		return str;

	}
	
	/**
	 * Reads the whole stream and decodes it with the platform default charset. Returns null for
	 * null input or when reading throws; the stream is not closed.
	 */
	public String convertInputStreamToByteArray(InputStream in){
		String ret_val = null;
		if(in != null){
			try{			
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n = 0;
				while (-1 != (n = in.read(buffer))) {
					output.write(buffer, 0, n);
				}
				ret_val = new String(output.toByteArray());
			}catch(Exception e){}
		}
		return ret_val;
	}
	
	public static byte[] compress(byte[] data) throws Exception
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		compress(bais, baos);
		byte[] output = baos.toByteArray();
		baos.flush();
		baos.close();
		bais.close();
		return output;
	}
	/**
	 * Copies in 1 KB chunks. finish writes the gzip trailer, and close also closes os.
	 */
	public static void compress(InputStream is, OutputStream os)
		          throws Exception
	{
		GZIPOutputStream gos = new GZIPOutputStream(os);
		byte[] data = new byte[1024];
		int count;
		while ((count=is.read(data,0,data.length)) != -1) 
		{
		   gos.write(data, 0, count);
		}
		gos.finish();
		gos.close();
	}
	
	/**
	 * Returns the gunzipped bytes, or null for null input or any IOException, including input that
	 * is not in gzip format. Closing gin also closes in.
	 */
	public static byte[] unzip(InputStream in) {
		byte[] bs = null;
		
		if(in != null){
	        try {
	                GZIPInputStream gin = new GZIPInputStream(in);
	                ByteArrayOutputStream out = new ByteArrayOutputStream();

	                int i;
	                byte[] buf = new byte[1024];
	                while((i = gin.read(buf)) > 0) {
	                        out.write(buf, 0, i);
	                }

	                gin.close();
	                out.close();
	                
	                return out.toByteArray();
	        }
	        catch (IOException e) {
	        	Logger.print_red("unzip_error", e.getLocalizedMessage());
	        }
		}
        return bs;
	}
}
