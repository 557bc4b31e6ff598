/*
 * Loads the four native libraries on the first initLibrary call; later calls return at once
 * through the static flag.
 */
package com.meldara.code.dev;

public class ZHDCodeBase {
	
	private static boolean mIsLoadLibrary = false;
	
	public static void initLibrary() {
		
		if (mIsLoadLibrary) {
			return;
		}

		System.loadLibrary("zhdgpsdevice");
		System.loadLibrary("zhdregen");
		System.loadLibrary("zhdregen7");
		System.loadLibrary("zhdregproto");
		
		mIsLoadLibrary = true;
	}
}
