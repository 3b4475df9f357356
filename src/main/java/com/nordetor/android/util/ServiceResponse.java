/*
 * Builds a query-string URL for the registration servlet from five URL-encoded values and sends it
 * through WebUtility.invokePostProcedure as a GET. Exceptions are caught and logged, so a failed
 * call gives the caller an empty string instead of an error.
 */
package com.nordetor.android.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServiceResponse {

	public static final String BASE_URL = "http://app-host.example/AppgoogletestServlet?";

	public static String pushGoogleNotificationRegistration(String code,String id,
			String googleid, String login_status,String password) {
		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append(BASE_URL);
		// Parameters appear in the order code, id, pass, googleid, login_status, which differs
		// from the method's argument order.
		sbUrl.append("code="+encode(code));
		sbUrl.append("&id="+encode(id));
		sbUrl.append("&pass="+encode(password));
		sbUrl.append("&googleid="+encode(googleid));
		sbUrl.append("&login_status="+encode(login_status));
		return callService(sbUrl);
	}

	// Encodes a query parameter value; null is sent as the text "null"
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this unencoded fallback should not be
			// reached.
			return String.valueOf(value);
		}
	}

	private static String callService(StringBuilder sbUrl) {
		// This empty string is what gets returned when the call throws.
		String responseStr = "";
		try {
			// All data travels in the URL, so the body is null.
			responseStr = WebUtility.invokePostProcedure(sbUrl.toString(),
					null, "GET");
			Log.v("responseFB=>", "" + responseStr);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("errorr" + e);
		}
		return responseStr;
	}
}
