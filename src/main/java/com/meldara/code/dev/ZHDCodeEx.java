package com.meldara.code.dev;

/**
 * Result of a registration attempt: revalue 1 registered, 0 refused, negative for a code of the
 * wrong length (-1, -2) or no serial (-3); zhdcode is the state read after success.
 */
public class ZHDCodeEx {

	public int revalue;

	public ZHDCode zhdcode;
}
