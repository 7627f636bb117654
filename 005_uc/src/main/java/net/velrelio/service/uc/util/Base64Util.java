/*
 * Decodes a Base64 string to UTF-8 text, trying URL-safe decoding first and falling back to
 * standard decoding; each failure prints a notice, and if both fail the result is an empty string.
 */
package net.velrelio.service.uc.util;

import io.jsonwebtoken.impl.TextCodec;
import io.jsonwebtoken.lang.Strings;

import java.util.Base64;

public class Base64Util
{
	public static String getDecodeString(String token)
	{
		String s = "";
		try
		{
			byte[] jjwtDecoded = TextCodec.BASE64URL.decode(token);
			s = new String(jjwtDecoded, Strings.UTF_8);
		} catch (Exception e1)
		{
			System.out.println("jjwt解密失败");
		}
		
		if ( !"".equals(s))
			return s;

//		java.util.Base64
		try
		{
			// Pads with = to a multiple of four, so a six-character input gains two.
			while((token.length()%4)!=0)
				token=token+"=";
			
			byte[] javaDecoded = Base64.getDecoder().decode(token.getBytes());
			s = new String( javaDecoded, Strings.UTF_8);
		} catch (Exception e1)
		{
			System.out.println("java.util解密失败");
		}
		
		return s;
	}
}
