/*
 * Sends POST requests to remote endpoints and returns the response body as a string, in three
 * styles. The first gzips a body that has been passed through Aes.Encrypt, then gunzips the reply
 * and passes it through Aes.Decrypt. The second sends a plain sorted key=value body through the
 * client from NetworkImpl.getHttpClient, and the third sends URL-encoded form posts over
 * HttpURLConnection. The two instance variants rely on the Context captured by the first
 * getInstance call and retry once after a two-second pause, while the static form variants try
 * once and throw on failure. compress, unzip and buildInfo shape the request and response bytes.
 */
package com.tencent.tmgp.bztxzhs.utils;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class GetDataImpl {
	private static GetDataImpl mInstance = null;
    /**
     * Used only to obtain the HttpClient from NetworkImpl.
     */
    private Context mContext = null;
    
    private GetDataImpl(Context context) {
    	mContext = context;
	}
    
    /**
     * The instance is built on the first call; later calls return it even when passed a different
     * Context.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
		if (mInstance == null) {		
			mInstance = new GetDataImpl(context);
		}
		return mInstance;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////接口开发部分代码///////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public String doRequest(String url, String url_str) {
		// Returns null before anything is sent when no client is available or either argument is
		// null or blank.
		HttpClient httpclient = NetworkImpl.getHttpClient(mContext);
		if (httpclient == null) {
			return null;
		}
		if (url == null || url.trim().equals("")) {
			return null;
		}
		if (url_str == null || url_str.trim().equals("")) {
			return null;
		}
		InputStream res_InputStream = null;
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("content-type", "application/octet-stream");
		httpPost.setHeader("csd-g", "1");
		httpPost.setHeader("csd-ae","1");
		try {
			// The text is UTF-8 encoded, passed through Aes.Encrypt, then gzipped; the reply below
			// is undone in reverse order, gunzip first and then Aes.Decrypt.
			byte[] input = url_str.getBytes("utf-8");
			byte[] aes_byte = Aes.Encrypt(input);
			HttpEntity entity = new ByteArrayEntity(compress(aes_byte));
			httpPost.setEntity(entity);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// At most two attempts are made, and a non-200 status or an exception counts as a failure.
		// Trace: attempt 1 throws, DO_TRY becomes 1, the thread sleeps 2000 ms, attempt 2 gets
		// 500, DO_TRY becomes 2, and the loop ends with res_InputStream still null, so the method
		// returns null.
		int DO_TRY = 0;
		while (true) {
			try {
				HttpResponse response = httpclient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					res_InputStream = response.getEntity().getContent();
					break;
				}
			} catch (Exception e) {
				// 请求失败时重试
			}
			DO_TRY++;
			if (DO_TRY == 2) {
				break;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interrupt during the pause abandons the request and returns null.
				return null;
			}
		}

		if (res_InputStream != null) {
			
			byte[] jsondata = null;
			// unzip returns null on a gzip read error, so decryption is skipped and the method
			// falls through to null.
			byte[] reponse_byte = unzip(res_InputStream);
			if (reponse_byte != null) {
				jsondata = Aes.Decrypt(reponse_byte);
			}
			if (jsondata != null) {
				try {
					String response_str = new String(jsondata, "utf-8");
					return response_str;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
		return null;
	}
	
	/**
	 * Form POST over HttpURLConnection with 30-second connect and read timeouts. Any failure,
	 * including a non-200 status, is rethrown as a new Exception whose message embeds the
	 * original, and the connection is disconnected in finally.
	 */
	public static String doRequest(String getUrl, Map<String, String> options)
			throws Exception {
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(getUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(30 * 1000);
			httpConn.setReadTimeout(30 * 1000);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 最后组装成字符串
			StringBuffer buffer = new StringBuffer();
			// Entries are joined in the map's iteration order, with key and value URL-encoded as
			// UTF-8; an entry with a null key or value is skipped and logged.
			Iterator<?> iter = options.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<?, ?> element = (Map.Entry<?, ?>) iter.next();
				if ((element.getValue() != null) && (element.getKey() != null)) {
					buffer.append(URLEncoder.encode(element.getKey().toString(),
							"UTF-8"));
					buffer.append("=");
					buffer.append(URLEncoder.encode(element.getValue()
							.toString(), "UTF-8"));
					buffer.append("&");
				} else {
					Logger.e("tag", "elenment is null");
				}

			}
			
			 // Drops the trailing '&' left by the loop; for example {a=1, b=x y} builds
			 // "a=1&b=x+y&" and then "a=1&b=x+y". An empty map leaves an empty body.
			 if(buffer.length()>0){
			 buffer = buffer.deleteCharAt(buffer.length() - 1);
			 }
			 
			byte[] b = buffer.toString().getBytes();
			OutputStream os = httpConn.getOutputStream();
			os.write(b);
			os.flush();
			os.close();

			if (httpConn.getResponseCode() != 200) {
				throw new Exception("Error occur when try to visit the url:"
						+ url.getPath() + " using HttpURLConnection");

			}
			InputStream is = httpConn.getInputStream();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "utf-8"));
			StringBuffer reBuf = new StringBuffer();
			String line = null;
			// readLine strips line terminators, so a multi-line reply comes back as one string
			// with no line breaks.
			while ((line = reader.readLine()) != null) {
				reBuf.append(line);
			}
			String ret = reBuf.toString();
			reader.close();
			is.close();
			return ret;
		} catch (Exception ex) {
			throw (new Exception(
					"Error occur execute HttpRemoteProxy.performImpl(), the caused by "
							+ ex));
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

	}

	/**
	 * 参数组装成字符串后作为请求体发送，响应按原样读取
	 * 
	 * @param url
	 * @param paramap
	 * @param sign
	 * @return
	 */
	public String doRequest(String url, Map<String, String> paramap, String sign) {
		// Unlike the encrypted variant, the body is buildInfo's plain text with no compression and
		// no header beyond content-type, and the reply is read as raw UTF-8 with no unzip or
		// decryption.
		HttpClient httpclient = NetworkImpl.getHttpClient(mContext);

		if (httpclient == null) {
			return null;
		}
		if (url == null || url.trim().equals("")) {
			return null;
		}
		if (paramap == null) {
			return null;
		}
		InputStream res_InputStream = null;
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("content-type", "application/octet-stream");
		
		try {
			// buildInfo does not URL-encode, so values go into the body exactly as stored.
			String url_str = buildInfo(paramap);
			byte[] input = url_str.getBytes("utf-8");

			HttpEntity entity = new ByteArrayEntity(input);
			httpPost.setEntity(entity);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Same two-attempt loop with a 2000 ms pause as the encrypted variant; an interrupt during
		// the pause returns null.
		int DO_TRY = 0;
		while (true) {
			try {
				HttpResponse response = httpclient.execute(httpPost);

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					res_InputStream = response.getEntity().getContent();
					break;
				}
			} catch (Exception e) {
				// 请求失败时重试
			}
			DO_TRY++;
			if (DO_TRY == 2) {
				break;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return null;
			}
		}

		if (res_InputStream != null) {
			
			byte[] jsondata = null;

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buff = new byte[1024];
				int len;
				// Reads until read returns 0 or -1; a read error leaves jsondata null, so the
				// method returns null.
				while ((len = res_InputStream.read(buff)) > 0) {
					out.write(buff, 0, len);
				}
				jsondata = out.toByteArray();
				res_InputStream.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (jsondata != null) {
				try {
					String response_str = new String(jsondata, "utf-8");
					return response_str;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * 将参数全部拼装到一个string
	 * 
	 * @param paramap
	 * @return
	 */
	public String buildInfo(Map<String, String> paramap) {
		// Keys are sorted in natural String order and the last pair is appended without a trailing
		// '&', so {b=2, a=1} yields "a=1&b=2". The map needs at least one key because the last
		// pair is read at index length - 1, and a null map returns null.
		if (paramap != null) {
			StringBuffer sb = new StringBuffer();
			Map<String, String> map = new HashMap<String, String>();

			Object[] key_arr = paramap.keySet().toArray();
			 Arrays.sort(key_arr);
			for (int i = 0; i < key_arr.length - 1; i++) {
				sb.append(key_arr[i].toString()).append("=")
						.append(paramap.get(key_arr[i].toString())).append("&");
			}
			sb.append(key_arr[key_arr.length - 1].toString()).append("=")
					.append(paramap.get(key_arr[key_arr.length - 1].toString()));
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * Reads the stream to its end and decodes the bytes with the platform default charset. It
	 * returns null for a null stream or any read failure and does not close the stream.
	 */
	public String convertInputStreamToByteArray(InputStream in) {
		String result = null;
		if (in != null) {
			try {
		        ByteArrayOutputStream output = new ByteArrayOutputStream();
		        byte[] buffer = new byte[4096];
		        int n = 0;
		        while (-1 != (n = in.read(buffer))) {
		            output.write(buffer, 0, n);
		        }
		        return new String(output.toByteArray());
		    }catch(Exception e){
		    	// 读取失败时返回 null
		    }
		}
		return result;
    }
	
	/**
	 * Gzips a whole byte array in memory through the stream overload and returns the compressed
	 * bytes.
	 */
	public static byte[] compress(byte[] data) throws Exception{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 压缩
        compress(bais, baos);

        byte[] output = baos.toByteArray();

        baos.flush();
        baos.close();

        bais.close();

        return output;
    }
	
	/**
	 * Copies is into a GZIPOutputStream around os in 1024-byte chunks; finish writes the gzip
	 * trailer, and close also closes os.
	 */
	public static void compress(InputStream is, OutputStream os) throws Exception {

        GZIPOutputStream gos = new GZIPOutputStream(os);

        int count;
        byte data[] = new byte[1024];
        while ((count = is.read(data, 0, 1024)) != -1) {
            gos.write(data, 0, count);
        }

        gos.finish();

        gos.close();

    }
	
	/**
	 * Inflates a gzip stream fully into memory and returns null for null input, invalid gzip data
	 * or a read failure, logging the error.
	 */
	public static byte[] unzip(InputStream in){
		byte[] result = null;
		if (in != null) {
			try {
				GZIPInputStream gin = new GZIPInputStream(in);
		        ByteArrayOutputStream out = new ByteArrayOutputStream();
		        byte[] buff = new byte[1024];
		        int len;
		        while((len = gin.read(buff)) > 0){
		            out.write(buff, 0, len);
		        }
		        gin.close();
		        out.close();
		        // toByteArray still works after close, because closing a ByteArrayOutputStream
		        // keeps its buffer.
		        return out.toByteArray();
		    }catch(IOException e){
		    	Logger.print_red("unzip_error", e.getLocalizedMessage());
		    }
		}
		return result;
    }
	//角色数据上报
	public static String doRequestWithtime(String getUrl, Map<String, String> options, int time)
			throws Exception {
		// Same form POST as the static doRequest, except both timeouts come from time in seconds
		// (time 10 gives 10000 ms). The assembled body is also logged before its trailing '&' is
		// removed.
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(getUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(time * 1000);
			httpConn.setReadTimeout(time * 1000);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 最后组装成字符串
			StringBuffer buffer = new StringBuffer();
			Iterator<?> iter = options.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<?, ?> element = (Map.Entry<?, ?>) iter.next();
				if ((element.getValue() != null) && (element.getKey() != null)) {
					buffer.append(URLEncoder.encode(element.getKey().toString(),
							"UTF-8"));
					buffer.append("=");
					buffer.append(URLEncoder.encode(element.getValue()
							.toString(), "UTF-8"));
					buffer.append("&");
				} else {
					Logger.e("tag", "elenment is null");
				}

			}
			Logger.e("doRoleMessageRequest", "=============" + buffer);

			 if(buffer.length()>0){
			 buffer = buffer.deleteCharAt(buffer.length() - 1);
			 }

			byte[] b = buffer.toString().getBytes();
			OutputStream os = httpConn.getOutputStream();
			os.write(b);
			os.flush();
			os.close();

			if (httpConn.getResponseCode() != 200) {
				throw new Exception("Error occur when try to visit the url:"
						+ url.getPath() + " using HttpURLConnection");

			}
			InputStream is = httpConn.getInputStream();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "utf-8"));
			StringBuffer reBuf = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				reBuf.append(line);
			}
			String ret = reBuf.toString();
			reader.close();
			is.close();
			return ret;
		} catch (Exception ex) {
			throw (new Exception(
					"Error occur execute HttpRemoteProxy.performImpl(), the caused by "
							+ ex));
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

	}

}
