/*
 * Holds a token's user fields: sub, nickname, oid, role, organName, the exp and iat times as
 * Longs, and a message. UserEmbedTest expects iat and exp in milliseconds and message to be null
 * for a good token, and set, for example to 已过期, for an expired or unreadable one.
 */
package net.velrelio.service.uc.api;

/**
 * token 中的用户信息
 */
public class Claim
{
	private String sub;
	private String nickname;
	private String oid;
	private Integer role;
	private String organName;
	private Long exp;
	private Long iat;
	private String message;

	public String getSub()
	{
		return sub;
	}

	public void setSub(String sub)
	{
		this.sub = sub;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getOid()
	{
		return oid;
	}

	public void setOid(String oid)
	{
		this.oid = oid;
	}

	public Integer getRole()
	{
		return role;
	}

	public void setRole(Integer role)
	{
		this.role = role;
	}

	public String getOrganName()
	{
		return organName;
	}

	public void setOrganName(String organName)
	{
		this.organName = organName;
	}

	public Long getExp()
	{
		return exp;
	}

	public void setExp(Long exp)
	{
		this.exp = exp;
	}

	public Long getIat()
	{
		return iat;
	}

	public void setIat(Long iat)
	{
		this.iat = iat;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
