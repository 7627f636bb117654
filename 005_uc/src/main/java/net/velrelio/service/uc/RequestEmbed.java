/*
 * Static helpers that pull a bearer token and the client address from a servlet request, then copy
 * claim fields into request attributes. getTokenString looks in the Authorization header, then the
 * token cookie, then the token parameter. assembleRequestAttribute stores the token, the resolved
 * address and the defaulted claim values under fixed attribute names for later handlers.
 */
package net.velrelio.service.uc;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import net.velrelio.service.uc.api.Claim;

public class RequestEmbed
{
	public static String getTokenString(HttpServletRequest req)
	{
		String accessToken="";
		
//		首先查找Header
		String header = req.getHeader("Authorization");
		if ( null != header && !"".equals(header))
		{
			String []parts = header.split(" ");
			// Only the first two space-separated parts count: "Bearer abc" yields "abc", while
			// "Basic abc" leaves the token empty so the cookie is tried.
			if (null != parts && parts.length > 1)
			{
				String preString = parts[0];
				if ("Bearer".equals(preString))
					accessToken = parts[1];
			}
		}
		
//		如果在Header中，没有找到token，则查找cookie
		if ( "".equals(accessToken))
		{
			Cookie[] cookies = req.getCookies();
			if (null != cookies )
			{
				// There is no break, so when several cookies are named token the last one wins.
				for (int i = 0; i < cookies.length; i++)
				{
					if ( "token".equals(cookies[i].getName()))
						accessToken=cookies[i].getValue();
				}
			}
		}
		
//		如果cookie中未找到token,则查找parameter
		if ( "".equals(accessToken))
			accessToken =req.getParameter("token");
		
		// May be null when the parameter is absent, since getParameter returns null in that case.
		return accessToken;
	}
	
	public static void assembleRequestAttribute(HttpServletRequest request, String token, Claim claim)
	{
		String ip = RequestEmbed.getIpFromRequest(request);
		String subject = "";
		String nickname = "";
		String oid = "";
		String role = "";
		String organName = "";
		// Without a claim, every attribute except ip and token stays an empty string.
		if ( null != claim )
		{
			subject = claim.getSub();
			if ( null == subject)
				subject = "";
			nickname = claim.getNickname();
			if ( null == nickname || "".equals(nickname) )
				nickname = "匿名用户";
			oid = claim.getOid();
			if ( null == oid)
				oid = "";
			Integer roleValue = claim.getRole();
			if (null != roleValue)
				role=roleValue.toString();
			else
				role="1";
			organName = claim.getOrganName();
			if ( null == organName )
				organName = "";
		}
		
		request.setAttribute("ip", ip);
		request.setAttribute("token", token);
		request.setAttribute("token", token);
		request.setAttribute("userId", subject);
		request.setAttribute("role", role);
		request.setAttribute("nickname", nickname);
		request.setAttribute("oid", oid);
		request.setAttribute("organName", organName);
	}
	
	public static String getIpFromRequest(HttpServletRequest request)
	{
		// Checks X-real-ip, then X-Forwarded-For, then the socket address; the first non-null
		// value other than "unknown" wins, and loopback spellings map to 127.0.0.1.
		List<String> ips = Arrays.asList(request.getHeader("X-real-ip"),request.getHeader("X-Forwarded-For"), request.getRemoteAddr());
		for (String ip: ips)
			if ( null != ip && !"unknown".equals(ip))
			{
				if ( "0::1".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip) || "localhost".equals(ip) || "0.0.0.0".equals(ip))
					return "127.0.0.1";
				return ip;
			}
		return "";
	}
}
