/*
 * Checks the URL and JSON body that request beans build for signed calls, comparing the app's MD5
 * helper against a JDK MessageDigest reference.
 */
package com.galverel.android.framework.bean.requestbean;

import static org.junit.Assert.assertEquals;

import com.galverel.android.framework.utils.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

/** URL and body that the request beans build for signed calls. */
@RunWith(RobolectricTestRunner.class)
public class RequestBeanTest {

	/**
	 * Reference hash of the UTF-8 bytes, formatted as 32 hex digits; %032x restores the leading
	 * zeros that BigInteger drops.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void signedPostCarriesItsFieldsInTheBody() throws Exception {
		AddExpertReq req = new AddExpertReq();
		req.setUserid("1001");
		req.setExpertid("2002");
		req.setMd5check(MD5.doMD5("1001" + "2002" + "geili"));

		// For this POST bean the URL ends at "?" with no query, and every field travels in the
		// body. usertype, system and version are filled in by the bean itself, since the test
		// never sets them.
		assertEquals("http://api.service.example:58080/cgibin/addexpert?", req.generUrl());
		JSONObject body = req.getJsonObject();
		assertEquals("1001", body.getString("userid"));
		assertEquals("2002", body.getString("expertid"));
		assertEquals(md5("10012002geili"), body.getString("md5check"));
		assertEquals("1", body.getString("usertype"));
		assertEquals("android", body.getString("system"));
		assertEquals("1.0", body.getString("version"));
	}

	@Test
	public void signedGetEncodesItsQuery() throws Exception {
		LogoutReq req = new LogoutReq();
		req.setUserid("1001");
		req.setMobile("13800000000");
		req.setMd5password(MD5.doMD5("p w" + "geili"));
		req.setCode("0");

		// For this GET bean every field appears in the query in a fixed order, and fields left
		// unset appear as an empty "name=". The raw password, which contains a space, enters only
		// as a hash.
		assertEquals("http://api.service.example:58080/cgibin/logout?userid=1001&mobile=13800000000&md5password="
				+ md5("p wgeili") + "&openid=&weiboid=&code=0&weibomd5check=&md5check=&usertype=1&system=android&version=1.0",
				req.generUrl());
	}
}
