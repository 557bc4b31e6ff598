package com.meldara.code.dev;

interface NvRAMAgent {
	byte[] readFile(int file_lid);
	int writeFile(int file_lid, in byte[] buff);
}
