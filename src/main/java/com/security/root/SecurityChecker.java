package com.security.root;

import android.content.Context;

public final class SecurityChecker {
	
	// Always reports the device as not rooted.
	public static boolean isRooted(Context ctx){
		// The result never depends on ctx, so any context may be passed.
		return false;
	}
}
