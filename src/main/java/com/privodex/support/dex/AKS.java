/*
 * Gates a key on the app's own signing certificate. vs first has verifySignature compare the
 * Base64 SHA digest of each package signature with rk, and the process is killed when none
 * matches. It then reads the key.data asset, XORs it with a repeating seven-character pad, applies
 * ROT13 to ASCII letters, and returns eight characters from the result. Any exception is rethrown
 * as a RuntimeException.
 */
package com.privodex.support.dex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.InputStream;
import java.security.MessageDigest;

public class AKS {
	static String rk = "/eHSwgAuJkPw7CK8EVXmhLZUvnY=";

	/**
	 * 验证签名并从 key.data 中解出密钥
	 */
	public static String vs(Context context) {
		try {
			if (!verifySignature(context)) {
				return "";
			}

			// start is inclusive and end is exclusive, so the result is eight characters long;
			// decoded text shorter than 44 characters makes substring throw.
			int start= 36;
			int end = 44;

			char upperMarker = 'M';
			char lowerMarker = 'm';
			char upperStart = 'A';
			char lowerStart = 'a';
			char upperShiftStart = 'N';
			char lowerShiftStart = 'n';
			char upperEnd = 'Z';
			char lowerEnd = 'z';
			char[] junk = new char[] { 'f','f','c','z','k','8','6' };
			int shift = 13;
			String filename = new String(new char[] { 'k','e','y','.','d','a','t','a' });
			InputStream stream = context.getAssets().open(filename);
			byte[] fileBuff = new byte[stream.available()];
			stream.read(fileBuff,0,fileBuff.length);
			String s = new String(fileBuff);
			char[] msg = s.toCharArray();

			int cryptLength = msg.length;
			int keyLength = junk.length;
			char[] newmsg = new char[cryptLength];
			for (int i = 0; i < cryptLength; i++) {
				// The pad repeats every keyLength positions, so index 9 uses junk[2].
				newmsg[i] = (char) (msg[i] ^ junk[i % keyLength]);
			}
			char[] ds = new String(newmsg).toCharArray();
			int dsLength = ds.length;

			// ROT13
			for (int i = 0; i < dsLength; i++) {
				char d = ds[i];
				// Letters up to m or M move forward 13, for example 'b' becomes 'o'. Later letters
				// move back 13, so 'o' becomes 'b'. Other characters pass through unchanged.
				if (d >= lowerStart && d <= lowerMarker) {
					d += shift;
				} else if (d >= upperStart && d <= upperMarker) {
					d += shift;
				} else if (d >= lowerShiftStart && d <= lowerEnd) {
					d -= shift;
				} else if (d >= upperShiftStart && d <= upperEnd) {
					d -= shift;
				}
				ds[i] = d;
			}

			String verifiedKey = new String(ds);

			verifiedKey = verifiedKey.substring(start, end);

			return verifiedKey;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	private static boolean verifySignature(Context ctx) throws Exception {
		PackageInfo info = ctx.getPackageManager().getPackageInfo(
			ctx.getPackageName(), PackageManager.GET_SIGNATURES);
		boolean isSignatureMatches = false;
		// One matching signature is enough, so the loop stops at the first match.
		for (Signature signature : info.signatures) {
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signature.toByteArray());
			String currentSignature = Base64.encode(md.digest());

			if (rk.equals(currentSignature)) {
				isSignatureMatches= true;
				break;
			}
		}
		if (!isSignatureMatches) {
			// 如果应用程序的签名不匹配，结束应用程序
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return isSignatureMatches;
	}
}
