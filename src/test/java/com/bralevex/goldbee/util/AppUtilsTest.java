/*
 * Posts to the JDK's local HttpServer to check the form body and content type that postContent
 * sends, and that the reply comes back unchanged; then posts to a closed port to check that the
 * failure is thrown.
 */
package com.bralevex.goldbee.util;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class AppUtilsTest {

	@Test
	void postContentSendsFormFieldsAndReturnsTheReply() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] received = new String[2];
		server.createContext("/score", exchange -> {
			received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
			received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = "{\"error\":\"\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("name", "Bé & co");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score";
			assertEquals("{\"error\":\"\"}", AppUtils.postContent(url, params));
			assertTrue(received[0].startsWith("application/x-www-form-urlencoded"));
			// UTF-8 form encoding turns é into %C3%A9, a space into + and & into %26.
			assertEquals("name=B%C3%A9+%26+co", received[1]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void postContentThrowsWhenRefused() throws Exception {
		int port;
		// The socket closes when the block ends, so nothing is listening on the port it was given.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertThrows(Exception.class, () -> AppUtils.postContent("http://127.0.0.1:" + port + "/", new HashMap<>()));
	}
}
