/*
 * Reads user claims out of JWT-style tokens and loads them into servlet request attributes. parse
 * Base64-decodes the payload segment through Base64Util, maps the JSON onto Claim with Gson and
 * converts its times to milliseconds. SetTokenIntoRequest and localValid find the token through
 * RequestEmbed, require a non-blank subject and then call assembleRequestAttribute; localValid
 * first checks the signature with jjwt. tampered asks a remote HTTP service about a token.
 */
package net.velrelio.service.uc;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.impl.TextCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import net.velrelio.service.uc.api.Claim;
import net.velrelio.service.uc.util.Base64Util;

/**
 * 用户信息模块
 *
 */
public class UserEmbed
{
	public static Claim parse(String token)
	{
		Claim claim = new Claim();
		try {
			
			String[] split = token.split ("\\.");
			String base64String = "";
			// A bare single segment is decoded whole, and a three-part token uses its middle
			// payload; any other count leaves the string empty and sets the message.
			if (split.length == 1)
			{
				base64String = split[0];
			}else if ( split.length == 3)
				base64String = split[1];

			if ( !"".equals (base64String))
			{
				String s = Base64Util.getDecodeString(base64String);
				if ( null == s || "".equals (s))
					return claim;
				Gson gson = new Gson();
				claim = gson.fromJson(s, Claim.class);
				
				Long exp = claim.getExp();
				if ( null == exp)
					exp = 0L;
				// Claim times arrive in seconds and are scaled to milliseconds, so exp 60 becomes
				// 60000; a missing exp becomes 0, which is always before the current time, so the
				// claim is marked expired.
				claim.setExp(exp * 1000L);
				Long iat =claim.getIat();
				if ( null == iat)
					iat = 0L;
				claim.setIat(iat * 1000L);
				// Expiry only sets the message; the claim is still returned with its subject.
				if (System.currentTimeMillis() > claim.getExp())
					claim.setMessage("已过期");
			}else
			{
				claim.setMessage ("不能得到有效的内容");
			}
		} catch (JsonSyntaxException e)
		{
			e.printStackTrace();
			claim.setMessage (e.getMessage());
		}
		return claim;
	}
	
	public static Boolean tampered(String token)
    {
		StringBuffer resultBuffer = null;
		BufferedReader br = null;

		// The service address comes from the uc.tamper.url system property, with a built-in
		// fallback.
		String urlParam = System.getProperty("uc.tamper.url", "http://203.0.113.10:8307/token/tamper");
		try
		{
			
			URL url = new URL(urlParam + "?token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")); 
			URLConnection con = url.openConnection(); 
			con.connect(); 
			resultBuffer = new StringBuffer();
			br = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));
			String temp;
			while ((temp = br.readLine()) != null)
				resultBuffer.append(temp); 
			
			String result = resultBuffer.toString();
			// Lines are joined without separators, and only a body of exactly true counts as
			// tampered; any exception skips this and reaches the final return true.
			if ( "true".equals(result))
				return true;
			
			return false;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (br != null)
				try
				{
					br.close();
				} catch (IOException e)
				{
					br = null;
					throw new RuntimeException(e);
				}
		}
		
		return true;
    }
	
	public static Boolean SetTokenIntoRequest(HttpServletRequest request)
	{
		String tokenString=RequestEmbed.getTokenString(request);
		
		if ( null == tokenString || "".equals(tokenString.trim()))
		{
			System.out.println("未得到token");
			return false;
		}
		
		Claim claim = parse(tokenString);

		// Only the subject is checked here, so an expiry message set by parse does not stop the
		// request.
		if ( null == claim || null == claim.getSub() || "".equals(claim.getSub().trim()) )
		{
			System.out.println("未能解析token");
			return false;
		}
		
		RequestEmbed.assembleRequestAttribute(request, tokenString, claim);
		return true;
	}
	
	public static Boolean localValid(HttpServletRequest request, String secretCode)
	{
		String token = RequestEmbed.getTokenString(request);
		
		// The signing key is the Base64 encoding of secretCode's text; any exception from
		// verification or parsing makes the method return false.
		try 
		{
			// throws if the signature does not verify
			Jwts.parser()
			 		.setSigningKey(TextCodec.BASE64.encode(secretCode))
			 		.parseClaimsJws(token)
			 		.getBody();
			
			Claim claim = parse(token);
			if ( null == claim || null == claim.getSub() || "".equals(claim.getSub().trim()) )
			{
				System.out.println("未能解析token");
				return false;
			}
			 
			 RequestEmbed.assembleRequestAttribute(request, token, claim);
			 return true;
		 } catch (Exception e) 
		 {
			 e.printStackTrace();
			return false;
		 }
	}
	
	public static Claim getClaim(HttpServletRequest request)
	{
		String token = RequestEmbed.getTokenString(request);
		
		if ( null == token || "".equals(token))
			return null;
			
		return parse(token);
	}
}
