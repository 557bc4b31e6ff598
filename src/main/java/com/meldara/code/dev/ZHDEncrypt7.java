package com.meldara.code.dev;

/**
 * Decodes a 21-digit registration code for a 7-digit device into "status,device,deadline"; empty
 * when it is invalid.
 */
public class ZHDEncrypt7 {

	static {
		ZHDCodeBase.initLibrary();
	}

	static native String decrypt21Code(String code, String device);
}
