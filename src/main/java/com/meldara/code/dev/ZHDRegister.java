/*
 * Validates a 21- or 24-digit code and stores it, and reads the current registration back as a
 * ZHDCode. sign calls get first to learn the device identifier and type. It then decodes the code
 * and, by the type's storage kind, writes it through the native write or into a 64-byte slot of an
 * NVRAM record. get prefers the native read string and falls back to that slot when the string is
 * empty. The slot's record and offset are static state set by InitEquipmentType from the device
 * model.
 */
package com.meldara.code.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ZHDRegister {

	/**
	 * With matches(), the whole input must be exactly 24 or exactly 21 digits.
	 */
	private static final Pattern PATTERN = Pattern.compile("^\\d{24}$|\\d{21}$");

	public static final String ACTION = "com.meldara.code.action.REGISTER";

	public static final String SYMBOL_COMMA = ",";

	private static final boolean PERMIT = true;

	/**
	 * Slot defaults; InitEquipmentType overwrites mAddrStart and mAddrID per model, while
	 * mAddrLength stays 64.
	 */
	private static int mAddrStart = 200;
	private static int mAddrLength = 64;
	private static int mAddrID = 25;
	private static byte[] mNvramBytes;
	private static NvRAMAgent mNvramAgent;
	private static int mEquipmentType = 4; // 设备类型
	private static boolean mIsInit = false;

	static {
		ZHDCodeBase.initLibrary();
	}

	private static native boolean write(String data);

	private static native String read();
	
	public static boolean sign(String code)
			throws IllegalArgumentException {

		if (valid(code)) {

			ZHDCode zhdcode = get();

			// A null result from get also ends in the IllegalArgumentException below.
			if (zhdcode != null) {

				if (code.length() == 24) {
					return sign24Code(zhdcode, code);
				} else if (code.length() == 21) {
					return sign21Code(zhdcode, code);
				}
			}
			throw new IllegalArgumentException();
		} else
			throw new IllegalArgumentException();
	}

	private static boolean sign21Code(ZHDCode zhdcode, String code) {
		// 设备标识必须为数字,否则抛出 NumberFormatException
		long device = Long.valueOf(zhdcode.device);

		// The decoded text must have three fields with "0" first; only Chip-stored types are
		// written, and every other case returns false rather than throwing.
		String codestr = ZHDEncrypt7.decrypt21Code(code, zhdcode.device);
		if (!TextUtils.isEmpty(codestr)) {
			String[] datas = codestr.trim().split(SYMBOL_COMMA);
			if (datas.length == 3) {
				if (datas[0] != null && datas[0].equals("0")) {
					StorageType storageType = zhdcode.type.GetStorageType();
					
					if(storageType == StorageType.Chip){
						StringBuffer sb = new StringBuffer(zhdcode.type.toString());
						sb.append(SYMBOL_COMMA);
						sb.append(datas[1]);
						sb.append(SYMBOL_COMMA);
						sb.append(datas[2]);
						return write(sb.toString());
					}
				}
			}
		}
		return false;
	}

	private static boolean sign24Code(ZHDCode zhdcode, String code) {

		// Unlike the 21-digit path, the device is checked: field 1, passed through translate, must
		// equal the stored device, and any failed check ends in IllegalArgumentException.
		String codestr = ZHDEncrypt.compute(code);

		if (!TextUtils.isEmpty(codestr)) {

			String[] datas = codestr.trim().split(SYMBOL_COMMA);

			if (datas.length == 3) {

				if (datas[1] != null
						&& !TextUtils.isEmpty(zhdcode.device)
						&& zhdcode.device.equals(translate(datas[1]))) {

					StorageType storageType = zhdcode.type.GetStorageType();
					if (storageType == StorageType.Chip) {

						// Chip storage gets the type sign followed by the raw, untranslated fields
						// 1 and 2, all comma-joined.
						StringBuffer sb = new StringBuffer(zhdcode.type.toString());
						sb.append(SYMBOL_COMMA);
						sb.append(datas[1]);
						sb.append(SYMBOL_COMMA);
						sb.append(datas[2]);

						return write(sb.toString());
					} else if (storageType == StorageType.ROM) {

						// ROM storage keeps the whole code, not the decoded fields.
						byte[] data = ConstructBytes(zhdcode.type.toString(), zhdcode.device, code);
						return writeNvramAddr(data);
					}
				}
			}
		}
		throw new IllegalArgumentException();
	}

	private static byte[] ConstructBytes(String typeall, String device, String code) {
		int len = device.length();
		// 布局: [0..1] 标识长度标记, [2..9] 设备标识, [10..33] 注册码, [37..] 机型
		byte[] typeBytes = typeall.getBytes();
		byte[] deviceBytes = device.getBytes();
		byte[] codeBytes = code.getBytes();
		byte[] bytes = new byte[mAddrLength];
		// The first two bytes mark the identifier length; only 7 or 8 characters are accepted.
		if (len == 7) {
			bytes[0] = 0x1d;
			bytes[1] = 0x1d;
		} else if (len == 8) {
			bytes[0] = 0x1e;
			bytes[1] = 0x1e;
		} else {
			return null;
		}

		// For a 7-character identifier byte 9 stays zero; bytes 34..36 also stay zero between code
		// and type sign.
		for (int i = 0; i < deviceBytes.length; i++) {
			bytes[i + 2] = deviceBytes[i];
		}

		for (int i = 0; i < codeBytes.length; i++) {
			bytes[i + 10] = codeBytes[i];
		}

		for (int i = 0; i < typeBytes.length; i++) {
			bytes[i + 37] = typeBytes[i];
		}

		return bytes;
	}

	private static boolean WriteToSystem() {

		return false;
	}

	public static ZHDCode get() {

		if (!mIsInit)
			InitEquipmentType();

		/**
		 * 格式: 注册状态,机型,设备标识,截止时间
		 */
		String code = read();

		if (!TextUtils.isEmpty(code)) {

			String[] datas = code.trim().split(SYMBOL_COMMA);

			if (datas.length == 4) {

				ZHDCode zhdcode = new ZHDCode();

				// A non-numeric status throws NumberFormatException; only status 1 marks the code
				// as checked.
				int id = Integer.parseInt(datas[0]);

				if (id == 1) {
					zhdcode.checked = true;
				}

				// One leading zero is dropped, e.g. groups 001 023 045 067 translate to "01234567"
				// and give device "1234567".
				String deviceid = translate(datas[2]);
				zhdcode.device = deviceid;
				if (deviceid != null && deviceid.startsWith("0")) {
					zhdcode.device = deviceid.substring(1);
				}

				String deadline = translate(datas[3]);

				zhdcode.deadline = dateformat(deadline);

				// An unknown type sign or unparsable deadline throws IllegalArgumentException out
				// of get.
				DeviceType type = DeviceType.value(datas[1]);

				zhdcode.type = type;

				return zhdcode;
			}

			// A non-empty string without four fields returns null without trying NVRAM.
			return null;
		}

		return readNvramAddr(mAddrID, mAddrStart, mAddrLength);
	}

	private static ZHDCode readNvramAddr(int nvramID, int addrStart, int dataLength) {
		IBinder binder = ServiceManager.getService("NvRAMAgent");
		NvRAMAgent agent = NvRAMAgent.Stub.asInterface(binder);
		byte[] disBytes = new byte[mAddrLength];

		try {
			mNvramBytes = agent.readFile(mAddrID);
		} catch (Exception e) {
			return null;
		}

		// The slot is copied only when the record reaches mAddrStart + 64 bytes; a shorter record
		// gives null.
		if (mNvramBytes.length >= mAddrStart + mAddrLength) {
			for (int i = 0; i < mAddrLength; i++) {
				disBytes[i] = mNvramBytes[mAddrStart + i];
				System.out.println("-->[" + i + "] = " + disBytes[i]);
			}
		} else {
			return null;
		}

		return GetZhdCode(disBytes);
	}

	private static boolean writeNvramAddr(byte[] byteData) {
		if (!mIsInit)
			InitEquipmentType();

		IBinder binder = ServiceManager.getService("NvRAMAgent");
		NvRAMAgent agent = NvRAMAgent.Stub.asInterface(binder);
		try {
			// Read-modify-write: only the slot bytes are replaced and the whole record written
			// back, so its other data is kept.
			mNvramBytes = agent.readFile(mAddrID);
		} catch (Exception e) {
			return false;
		}

		if (mNvramBytes.length >= mAddrStart + byteData.length) {
			for (int i = 0; i < mAddrLength && i < byteData.length; i++) {
				mNvramBytes[mAddrStart + i] = byteData[i];
			}
			try {
				// Success needs a positive result from writeFile; zero, negative or an exception
				// gives false.
				if (agent.writeFile(mAddrID, mNvramBytes) > 0)
					return true;
				else
					return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	private static boolean GetIsRegistFromKey(String code) {
		String[] datas = code.trim().split(SYMBOL_COMMA);

		// The decoded key is "status,device,date"; true only with three fields and status 1.
		if (datas.length == 3) {
			if (datas[0] != null) {

				int id = Integer.parseInt(datas[0]);
				if (id == 1) {
					return true;
				}
			}
		}
		return false;
	}

	private static String GetDeviceIdFromKey(String code) {
		String[] datas = code.trim().split(SYMBOL_COMMA);

		if (datas.length == 3) {

			if (datas[1] != null) {

				return translate(datas[1]);
			}
		}
		return null;
	}

	private static Date GetRegistTimeFromKey(String code) {

		String[] datas = code.trim().split(SYMBOL_COMMA);

		if (datas.length == 3) {

			if (datas[2] != null) {

				try {
					// A date that fails to translate or parse gives a null deadline instead of an
					// exception.
					return dateformat(translate(datas[2]));
				} catch (Exception e) {
					return null;
				}
			}
		}

		return null;
	}

	private static ZHDCode GetZhdCode(byte[] data) {

		ZHDCode code = new ZHDCode();

		byte[] deviceID = new byte[8];
		// Mirrors the ConstructBytes layout: identifier from bytes 2..9, code from 10..33, type
		// sign from 37..41.
		for (int i = 2; i < 10; i++) {
			deviceID[i - 2] = data[i];
		}
		code.device = new String(deviceID);

		byte[] enCode = new byte[24];
		for (int i = 10; i < 34; i++) {
			enCode[i - 10] = data[i];
		}

		// trim also strips zero padding, so an unwritten slot yields an empty code and no
		// deadline.
		String strCode = new String(enCode).trim();
		String min24Code = ZHDEncrypt.compute(strCode);
		code.checked = GetIsRegistFromKey(min24Code);
		if (!strCode.equals("")) {
			code.deadline = GetRegistTimeFromKey(min24Code);
		}

		byte[] tempType = new byte[5];
		for (int i = 37; i < 42; i++) {
			tempType[i - 37] = data[i];
		}

		String type = new String(tempType).trim();

		code.type = DeviceType.GetDeviceType(type);

		return code;

	}

	private static boolean valid(String code) {
		if(!TextUtils.isEmpty(code)){
			return PATTERN.matcher(code).matches();
		} else {
			return false;
		}
	}

	public static String translate(String code) {
		String rc = null;
		DecimalFormat df = new DecimalFormat("00");

		// Reads the first 12 characters as four 3-digit groups printed with at least two digits,
		// e.g. "009123045006" gives 09, 123, 45, 06, so "091234506"; fewer than 12 characters
		// throw StringIndexOutOfBoundsException.
		for (int i = 0; i < 4; i++) {
			String item = code.substring(i * 3, i * 3 + 3);
			int iitem = Integer.parseInt(item);
			item = df.format(iitem);
			if (TextUtils.isEmpty(rc)) {
				rc = item;
			} else {
				rc += item;
			}
		}
		return rc;
	}

	public static boolean startActivity(Context context) {
		boolean result = false;
		try {
			// Any launch failure, such as no activity for ACTION, is reported as false.
			Intent intent = new Intent(ZHDRegister.ACTION);
			context.startActivity(intent);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	// 外部调用,初始化android机型
	public static void InitEquipmentType() {

		// "QminiA3" and "iHand19" are tested before the broader "Qmini", so those models get type
		// 3, not type 2.
		if (Build.MODEL.contains("QPad")) {
			mEquipmentType = 1;
		} else if (Build.MODEL.contains("QminiA3") || Build.MODEL.contains("iHand19")) {
			mEquipmentType = 3;
		} else if (Build.MODEL.contains("iHand20")) {
			mEquipmentType = 4;
		} else if (Build.MODEL.contains("Qmini")) {
			mEquipmentType = 2;
		} else {
			mEquipmentType = 0;
		}

		// Only type 3 moves the slot to offset 500 and only type 4 uses record 35; other types
		// keep offset 200 in record 25.
		switch (mEquipmentType) {
		case 1:
			mAddrStart = 200;
			mAddrID = 25;
			break;
		case 2:
			mAddrStart = 200;
			mAddrID = 25;
			break;
		case 3:
			mAddrStart = 500;
			mAddrID = 25;
			break;
		case 4:
			mAddrStart = 200;
			mAddrID = 35;
			break;
		default:
			mAddrStart = 200;
			mAddrID = 25;
			break;
		}
	}

	private static Date dateformat(String datestr) throws IllegalArgumentException {

		// Expects year, month and day as eight digits; a ParseException becomes
		// IllegalArgumentException.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		try {
			return dateformat.parse(datestr);
		} catch (ParseException e) {

			throw new IllegalArgumentException();
		}
	}
}
