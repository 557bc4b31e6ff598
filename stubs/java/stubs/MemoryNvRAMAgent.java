package stubs;

import com.meldara.code.dev.NvRAMAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the handheld's NvRAMAgent system service: keeps NVRAM files by id in memory.
 * Register it with ShadowServiceManager.addBinderService("NvRAMAgent", NvRAMAgent.class, agent).
 */
public class MemoryNvRAMAgent extends NvRAMAgent.Stub {

	private final Map<Integer, byte[]> mFiles = new HashMap<Integer, byte[]>();

	@Override
	public byte[] readFile(int id) {
		return mFiles.get(id);
	}

	@Override
	public int writeFile(int id, byte[] data) {
		mFiles.put(id, data.clone());
		return data.length;
	}
}
