/*
 * Tests how RequestEmbed picks the token and the client IP from a mocked servlet request.
 */
package net.velrelio.service.uc;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class RequestEmbedTest
{
	/**
	 * A null cookie gives no cookie array at all; otherwise the token cookie comes second, behind
	 * an unrelated one, so the lookup must go by name.
	 */
	static HttpServletRequest request(String authorization, String cookie, String parameter)
	{
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getHeader("Authorization")).thenReturn(authorization);
		when(req.getCookies()).thenReturn(cookie == null ? null : new Cookie[] { new Cookie("other", "x"), new Cookie("token", cookie) });
		when(req.getParameter("token")).thenReturn(parameter);
		return req;
	}

	@Test
	public void tokenComesFromBearerHeaderThenCookieThenParameter()
	{
		assertEquals("h", RequestEmbed.getTokenString(request("Bearer h", "c", "p")));
		// An Authorization header that is not Bearer is ignored, and the cookie wins over the
		// parameter.
		assertEquals("c", RequestEmbed.getTokenString(request("Basic h", "c", "p")));
		assertEquals("p", RequestEmbed.getTokenString(request(null, null, "p")));
	}

	@Test
	public void ipComesFromRealIpThenForwardedForThenRemoteAddress()
	{
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getRemoteAddr()).thenReturn("0:0:0:0:0:0:0:1");
		assertEquals("127.0.0.1", RequestEmbed.getIpFromRequest(req));
		when(req.getHeader("X-Forwarded-For")).thenReturn("198.51.100.2");
		assertEquals("198.51.100.2", RequestEmbed.getIpFromRequest(req));
		when(req.getHeader("X-real-ip")).thenReturn("198.51.100.1");
		assertEquals("198.51.100.1", RequestEmbed.getIpFromRequest(req));
	}
}
