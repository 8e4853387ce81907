package com.mirolix;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * Fetches the web API's JSON arrays and encodes the values put into its URLs.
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
}
