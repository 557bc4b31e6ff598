package com.meldara.code.dev;

/**
 * Where a device keeps its registration: the registration chip, NVRAM (ROM), or nowhere.
 */
public enum StorageType {
	Chip, ROM, None
}
