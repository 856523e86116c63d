/*
 * Runs a JDK HttpServer on a free loopback port and checks PubActivity's HTTP helpers against it.
 * The handler echoes the method, the raw query and the body, so each assertion shows exactly the
 * request a helper sent. The /fail path answers 500 to drive the error results. The server is
 * started before each test and stopped after it.
 */
package com.sybedex.w;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PubActivityHttpTest {
	private HttpServer server;
	private String base;

	/** Answers "METHOD query body" on any path but /fail, which answers 500. */
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body)
					.getBytes(StandardCharsets.UTF_8);
			// The length sent with the headers must equal reply.length. A request with no query
			// echoes the word null through string concatenation, as in "POST null ...".
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postUrlSendsTheFormAsUtf8AndSaysErrorOnAnotherStatus() throws Exception {
		java.util.List<NameValuePair> params = Arrays.asList(
				new BasicNameValuePair("name", "é ü"), new BasicNameValuePair("n", "1"));
		// The form is URL-encoded as UTF-8: é becomes %C3%A9, the space becomes +, ü becomes
		// %C3%BC, and pairs are joined with &.
		assertEquals("POST null name=%C3%A9+%C3%BC&n=1", PubActivity.postUrl(base + "/form", params));
		// With params, a non-200 status gives the literal "error".
		assertEquals("error", PubActivity.postUrl(base + "/fail", params));
	}

	@Test
	public void postUrlWithoutParamsGivesTheBodyOrAnEmptyString() throws Exception {
		assertEquals("POST null ", PubActivity.postUrl(base + "/ping"));
		// Without params, the same 500 gives an empty string instead of "error".
		assertEquals("", PubActivity.postUrl(base + "/fail"));
	}

	@Test
	public void getParamAsksForThePackageLessItsPrefix() {
		// For the package ending in f18 the expected request is a GET with query id=18 and an
		// empty body.
		assertEquals("GET id=18 ", PubActivity.getParam(base + "/ad/app.php", "com.zenlato.f18"));
		assertEquals("error", PubActivity.getParam(base + "/fail", "com.zenlato.f18"));
	}
}
