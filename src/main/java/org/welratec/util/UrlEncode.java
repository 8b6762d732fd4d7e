/*
 * Encodes a sample HTML tag with URL encoding in UTF-8, decodes it again, and prints both forms
 * and whether the result equals the source.
 */
package org.welratec.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncode {

	public static void main(String[] args) throws UnsupportedEncodingException {
		String src = "</div>";
		String s = URLEncoder.encode(src,"utf-8");
		System.out.println(s);
		String ss = URLDecoder.decode(s,"utf-8");
		System.out.println(ss);
		System.out.println(ss.equals(src));
	}
}
