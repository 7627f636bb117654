/*
 * Tests UserEmbed's token handling with HS256 tokens signed here. parse turns a token into a
 * Claim, SetTokenIntoRequest and localValid copy its fields into request attributes, getClaim
 * reads the request's token, and tampered asks a TamperServer over HTTP. Requests come from
 * RequestEmbedTest.request, so token lookup follows the header, cookie and parameter order tested
 * there.
 */
package net.velrelio.service.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.TextCodec;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import net.velrelio.service.stubs.TamperServer;
import net.velrelio.service.uc.api.Claim;

import org.junit.Test;
import org.mockito.ArgumentMatchers;

public class UserEmbedTest
{
	/**
	 * Tokens are signed with the Base64 form of this string, which TamperServer also uses, and
	 * localValid is given the string itself.
	 */
	static final String SECRET = "uc-test-secret";

	static String token(JwtBuilder builder, long expiresInSeconds)
	{
		// iat is fixed; exp is whole seconds from now, so -60 gives a token that expired a minute
		// ago.
		return builder.setIssuedAt(new Date(1700000000000L))
				.setExpiration(new Date((System.currentTimeMillis() / 1000 + expiresInSeconds) * 1000))
				.signWith(SignatureAlgorithm.HS256, TextCodec.BASE64.encode(SECRET))
				.compact();
	}

	static String userToken()
	{
		// Carries every claim SetTokenIntoRequest copies, with role as the number 2.
		return token(Jwts.builder().setSubject("u1").claim("nickname", "张三").claim("role", 2)
				.claim("oid", "o1").claim("organName", "组织"), 3600);
	}

	@Test
	public void parseReadsClaimsAndReportsExpiredOrUnreadableTokens()
	{
		Claim claim = UserEmbed.parse(userToken());
		assertEquals("u1", claim.getSub());
		assertEquals("张三", claim.getNickname());
		assertEquals(Integer.valueOf(2), claim.getRole());
		assertEquals(Long.valueOf(1700000000000L), claim.getIat());
		assertTrue(claim.getExp() > System.currentTimeMillis());
		assertNull(claim.getMessage());

		assertEquals("已过期", UserEmbed.parse(token(Jwts.builder().setSubject("u1"), -60)).getMessage());
		// abc.def cannot be parsed; parse must return a Claim with a message instead of throwing.
		assertNotNull(UserEmbed.parse("abc.def").getMessage());
	}

	@Test
	public void setTokenIntoRequestFillsAttributes()
	{
		String token = userToken();
		HttpServletRequest req = RequestEmbedTest.request("Bearer " + token, null, null);
		when(req.getRemoteAddr()).thenReturn("198.51.100.7");
		assertTrue(UserEmbed.SetTokenIntoRequest(req));
		verify(req).setAttribute("userId", "u1");
		verify(req).setAttribute("nickname", "张三");
		// Role becomes a string attribute even though the claim is a number.
		verify(req).setAttribute("role", "2");
		verify(req).setAttribute("oid", "o1");
		verify(req).setAttribute("organName", "组织");
		verify(req).setAttribute("ip", "198.51.100.7");
		verify(req, atLeastOnce()).setAttribute("token", token);

		// A token with only a subject, sent as a cookie, gets the default nickname 匿名用户 and role
		// 1.
		req = RequestEmbedTest.request(null, token(Jwts.builder().setSubject("u2"), 3600), null);
		assertTrue(UserEmbed.SetTokenIntoRequest(req));
		verify(req).setAttribute("nickname", "匿名用户");
		verify(req).setAttribute("role", "1");

		req = RequestEmbedTest.request(null, null, null);
		assertFalse(UserEmbed.SetTokenIntoRequest(req));
		// With no token anywhere, nothing is set and the result is false.
		verify(req, never()).setAttribute(ArgumentMatchers.anyString(), ArgumentMatchers.any());
	}

	@Test
	public void localValidChecksTheSignature()
	{
		String token = userToken();
		HttpServletRequest req = RequestEmbedTest.request(null, null, token);
		assertTrue(UserEmbed.localValid(req, SECRET));
		verify(req).setAttribute("userId", "u1");

		req = RequestEmbedTest.request(null, null, token);
		// A wrong secret must fail before any attribute is written.
		assertFalse(UserEmbed.localValid(req, "wrong-secret"));
		verify(req, never()).setAttribute(ArgumentMatchers.anyString(), ArgumentMatchers.any());
	}

	@Test
	public void getClaimReadsTheRequestToken()
	{
		assertEquals("u1", UserEmbed.getClaim(RequestEmbedTest.request(null, null, userToken())).getSub());
		assertNull(UserEmbed.getClaim(RequestEmbedTest.request(null, null, null)));
	}

	@Test
	public void tamperedAsksTheTamperServer() throws IOException
	{
		HttpServer server = TamperServer.start(0, SECRET);
		System.setProperty("uc.tamper.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/token/tamper");
		String token = userToken();
		String[] parts = token.split("\\.");
		// Keeps the original header and signature but swaps in a new payload, so the signature no
		// longer matches.
		String altered = parts[0] + "." + TextCodec.BASE64URL.encode("{\"sub\":\"admin\"}") + "." + parts[2];
		try
		{
			assertFalse(UserEmbed.tampered(token));
			assertTrue(UserEmbed.tampered(altered));
		} finally
		{
			server.stop(0);
		}
		// With the server stopped, the check fails, and tampered must then return true.
		assertTrue(UserEmbed.tampered(token));
	}
}
