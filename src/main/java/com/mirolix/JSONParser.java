package com.mirolix;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Fetches the web API's JSON arrays and encodes the values put into its URLs and forms.
 */
public class JSONParser {

	/**
	 * Returns the body at url as a JSONArray, or null when the fetch or the parse fails.
	 */
	public JSONArray getJSONFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
				return new JSONArray(scanner.hasNext() ? scanner.next() : "");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * URL-encodes a query value as UTF-8; null, such as the user name before sign-up, gives "".
	 */
	public static String encodeURL(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A post to url with the given names and values, in turn, in its form body, where a password
	 * stays out of the URL that servers and proxies log.
	 */
	public static HttpPost post(String url, String... namesAndValues) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return post;
	}
}
