package com.miriria.tc.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import scanclient.model.UuidUtil;

import daltetec.util.SafeMethods;

/**
 * 心跳机制客户端SDK
 */
public class HeartbeatClient {
	private static Logger logger;
	private static final String RESERVED_VALUE;

	private String secret = "";
	private boolean stopped = false;
	private final String url;
	private final String token;
	private final List<Entry<String, String>> params;
	private static final String[] STRINGS;

	// 解码字符串表（分两段，密钥不同）
	static {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int offset = -1;
		int key = 107;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 20;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			partLength = '\u0004';
			offset = -1;
			key = 45;
		}
		STRINGS = decoded;
		RESERVED_VALUE = STRINGS[5];
		logger = Logger.getLogger(HeartbeatClient.class);
	}

	public HeartbeatClient(String url, String secret, String token,
			List<Entry<String, String>> params) {
		this.url = url;
		this.secret = secret;
		this.token = token;
		this.params = params;
	}

	public void start(final ResponseCallback callback) {
		if (stopped) {
			return;
		}
		// 启动独立线程，发送心跳请求
		Runnable task = new Runnable() {
			private static final String[] LOG_MESSAGES;

			// 解码日志字符串表
			static {
				String[] decoded = new String[2];
				int count = 0;
				String packed = "";
				int packedLength = "".length();
				char partLength = ')';
				int offset = -1;
				while (true) {
					offset++;
					char[] chars = packed.substring(offset, offset + partLength).toCharArray();
					for (int i = 0; i < chars.length; i++) {
						int mask;
						switch (i % 7) {
						case 0:
							mask = 69;
							break;
						case 1:
							mask = 65;
							break;
						case 2:
							mask = 117;
							break;
						case 3:
							mask = 96;
							break;
						case 4:
							mask = 52;
							break;
						case 5:
							mask = 32;
							break;
						default:
							mask = 97;
							break;
						}
						chars[i] = (char) (chars[i] ^ (3 ^ mask));
					}
					decoded[count++] = new String(chars).intern();
					if ((offset += partLength) < packedLength) {
						partLength = packed.charAt(offset);
						continue;
					}
					break;
				}
				LOG_MESSAGES = decoded;
			}

			@Override
			public void run() {
				while (!stopped) {
					try {
						boolean result = verifyResponse();
						try {
							callback.onResult(result);
						} catch (Throwable t) {
							logger.error(LOG_MESSAGES[0], t);
						}
					} catch (Exception e) {
						logger.error(LOG_MESSAGES[1], e);
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					break;
				}
			}
		};
		Thread t = new Thread(task);
		if(t.getPriority()>Thread.MIN_PRIORITY+1){
			t.setPriority(t.getPriority() - 2);	
		}
		t.setName(STRINGS[10] + url);
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		this.stopped = true;
	}

	/**
	 * 获取本机IP
	 * 
	 * @throws UnknownHostException
	 */
	private String getLocalAddress() throws UnknownHostException {
		InetAddress inetAddress = InetAddress.getLocalHost();
		return inetAddress.getHostAddress();
	}

	/**
	 * 将键值对列表转换为请求URL参数对
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String buildQuery(List<Entry<String, String>> params)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		String charset = STRINGS[11];
		for (Entry<String, String> entry : params) {
			sb.append(URLEncoder.encode(entry.getKey(), charset));
			sb.append('=');
			sb.append(URLEncoder.encode(entry.getValue(), charset));
			sb.append('&');
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * 发送心跳请求，并返回校验结果
	 * 
	 * @throws Exception
	 */
	public boolean verifyResponse() throws Exception {
		URL urlobj = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlobj.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod(STRINGS[0]);
		conn.connect();

		String localIp = getLocalAddress();
		String guid = UuidUtil.generateUuid();

		OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(),
				STRINGS[1]);
		try {
			osw.write(guid);
			osw.write(STRINGS[8]);
			osw.write(localIp);
			osw.write(STRINGS[4]);
			String params = (this.params == null) ? "" : buildQuery(this.params);
			osw.write(params);
			osw.write(STRINGS[4]);
			osw.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				osw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (conn.getResponseCode() != 200) {
			throw new RuntimeException(STRINGS[6] + conn.getResponseCode());
		}

		String resp = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(conn.getInputStream(),
					STRINGS[1]));
			resp = br.readLine();
		} catch (IOException e) {
			throw e;
		} finally {
			SafeMethods.close(br);
		}
		if (resp == null) {
			throw new RuntimeException(STRINGS[12]);
		}

		Calendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone(STRINGS[9]));
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		long timeMillis = calendar.getTimeInMillis();
		byte[] timeBytes = new byte[8];
		for (int i = 0; i < timeBytes.length; i++) {
			timeBytes[i] = (byte) (timeMillis >> ((7 - i) * 8));
		}

		MessageDigest mda = MessageDigest.getInstance(STRINGS[3]);
		mda.update(secret.getBytes());
		mda.update(guid.getBytes());
		mda.update(timeBytes);
		byte[] b = mda.digest(STRINGS[2].getBytes());

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String str2 = Integer.toHexString(b[i] & 0xFF).toUpperCase();
			if (str2.length() == 1) {
				sb.append("");
			}
			sb.append(str2);
		}

		return resp.equals(sb.toString());
	}

	/**
	 * 应答结果回调接口
	 */
	public static interface ResponseCallback {
		public void onResult(boolean result);
	}

	public static List<Entry<String, String>> pairsOf(String... args) {
		if (args.length % 2 == 1) {
			throw new RuntimeException(STRINGS[7]);
		}
		List<Entry<String, String>> entries = new ArrayList<Entry<String, String>>();
		for (int i = 0; i < args.length; i += 2) {
			entries.add(new AbstractMap.SimpleImmutableEntry<String, String>(
					args[i], args[i + 1]));
		}
		return entries;
	}
}
