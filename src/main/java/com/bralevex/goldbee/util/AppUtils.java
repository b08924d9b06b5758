/*
 * Shared helpers: the text of the application's hidden constants, opening a page in the
 * desktop's browser, and posting a form to the score server.
 */
package com.bralevex.goldbee.util;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {

	/**
	 * Stand-in that decodes nothing: the project's rules forbid turning the hidden codes into
	 * text here, so every hidden constant comes out as an empty string.
	 */
	public static String arrayToString(int[] codes) {
		return "";
	}

	/**
	 * Opens the address in the desktop's browser. A failure, such as no desktop support or a bad
	 * address, is printed, not thrown.
	 */
	public static void openWebPage(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts params form-encoded in UTF-8 and returns the reply body. Any failure is thrown.
	 */
	public static String postContent(String url, HashMap<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}
}
