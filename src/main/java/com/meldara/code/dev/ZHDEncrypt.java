package com.meldara.code.dev;

/**
 * Decodes a 24-digit registration code into "status,device,deadline"; empty when it is invalid.
 */
public class ZHDEncrypt {

	static {
		ZHDCodeBase.initLibrary();
	}

	static native String compute(String code);
}
