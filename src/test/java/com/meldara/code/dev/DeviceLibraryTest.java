/*
 * Exercises the device layer: the serial port over a named pipe, device-type lookups, translation
 * of serial groups, and the NVRAM read. That read takes a device record from an in-memory agent
 * registered as the NvRAMAgent binder service.
 */
package com.meldara.code.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.meldara.code.AppRun;
import com.meldara.code.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.IOException;

import stubs.MemoryNvRAMAgent;

@RunWith(RobolectricTestRunner.class)
public class DeviceLibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void serialPortLoopsBackThroughAFifo() throws Exception {
		File fifo = new File(tmp.getRoot(), "tty");
		// mkfifo makes a named pipe, so what the port writes it reads back; the test needs a
		// system with mkfifo.
		assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
		SerialPort port = new SerialPort(fifo, 9600, 0);
		// With nothing written yet, readExisting returns an empty string.
		assertEquals("", port.readExisting());
		port.write("abc");
		assertEquals(3, port.getAvailableByte());
		assertEquals("abc", port.readExisting());
		// Two bytes, one char: the string is as long as what was read.
		port.write("é");
		assertEquals("é", port.readExisting());
		port.write("abcdef");
		char[] chars = new char[8];
		// read returns at most the count asked for, leaving "def" for the next read, which also
		// picks up "gh".
		assertEquals(3, port.read(chars, 0, 3));
		port.write("gh");
		assertEquals("defgh", new String(chars, 0, port.read(chars, 0, 8)));
		// writeLine appends CR LF, so "ok" becomes four bytes.
		port.writeLine("ok");
		byte[] bytes = new byte[4];
		assertEquals(4, port.read(bytes, 0, 4));
		assertArrayEquals("ok\r\n".getBytes(), bytes);
		port.close();
		// A null file is rejected with IOException.
		assertThrows(IOException.class, () -> new SerialPort(null, 9600, 0));
	}

	@Test
	public void deviceTypeLookups() {
		assertEquals(DeviceType.QminiA3, DeviceType.value("011"));
		assertEquals("Qmini A3", DeviceType.QminiA3.getLabel());
		assertEquals("011", DeviceType.QminiA3.toString());
		// value throws for an unknown code, while GetDeviceType returns null for it.
		assertThrows(IllegalArgumentException.class, () -> DeviceType.value("050"));
		assertNull(DeviceType.GetDeviceType("050"));
		assertEquals(StorageType.Chip, DeviceType.QpadX3.GetStorageType());
		assertEquals(StorageType.ROM, DeviceType.QminiA3.GetStorageType());
		assertEquals(StorageType.None, DeviceType.UnKnow.GetStorageType());
	}

	@Test
	public void translateWritesEachGroupAsTwoDigitsAtLeast() {
		// Each group of three becomes its number in at least two digits: 001 023 045 067 gives 01
		// 23 45 67, while 101 keeps three.
		assertEquals("01234567", ZHDRegister.translate("001023045067"));
		assertEquals("101234567", ZHDRegister.translate("101023045067"));
	}

	/** An NVRAM file holding an unregistered slot at the offset, laid out as ConstructBytes does. */
	private static void nvram(int id, int length, int offset) {
		byte[] file = new byte[length];
		// Two header bytes, the serial at offset+2 and the type code at offset+37; every other
		// byte stays zero.
		file[offset] = file[offset + 1] = 0x1e;
		System.arraycopy("12345678".getBytes(), 0, file, offset + 2, 8);
		System.arraycopy("011".getBytes(), 0, file, offset + 37, 3);
		MemoryNvRAMAgent agent = new MemoryNvRAMAgent();
		agent.writeFile(id, file);
		// Registering the agent under NvRAMAgent points the app's lookup of that binder service at
		// this in-memory file.
		ShadowServiceManager.addBinderService("NvRAMAgent", NvRAMAgent.class, agent);
	}

	@Test
	public void startReadsARomDeviceFromNvram() throws Exception {
		// Without a model set, the record is read from file 25, 264 bytes long, at offset 200.
		nvram(25, 264, 200);
		AppRun app = new AppRun(null);
		assertEquals(app.activity().getString(R.string.title_serial_number, "12345678"), app.text(R.id.text_device));
		app.destroy();
		ZHDCode code = ZHDRegister.get();
		assertEquals(DeviceType.QminiA3, code.type);
		// The record is read but not registered.
		assertFalse(code.checked);
	}

	@Test
	public void nvramSlotFollowsTheModelAndMustFitTheFile() throws Exception {
		AppRun.chip(null);
		// One byte short of 264, and get returns null.
		nvram(25, 263, 200);
		assertNull(ZHDRegister.get());
		// The model picks the slot: QminiA3 reads at offset 500 of a longer file, and iHand20
		// reads file 35.
		ShadowBuild.setModel("QminiA3");
		nvram(25, 564, 500);
		assertEquals("12345678", ZHDRegister.get().device);
		ShadowBuild.setModel("iHand20");
		nvram(35, 264, 200);
		assertEquals("12345678", ZHDRegister.get().device);
	}
}
