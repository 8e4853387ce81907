// Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): no one is
// signed in with Facebook until setCurrentAccessToken is called, which only a test does.
package com.facebook;

public class AccessToken {
	private static AccessToken current;

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}
}
