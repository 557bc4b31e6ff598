package com.meldara.code.dev;

import android.text.TextUtils;

/**
 * Device models keyed by a three-digit sign. toString returns the sign, not the constant name, so
 * the lookups below match on it and registration writes it.
 */
public enum DeviceType {

	// //////////////////////////////////////////
	// chip机型

	/**
	 * 未初始化
	 */
	UnKnow("000", "未初始化"),
	
	/** QPAD X3基础版 */
	QpadX3("001", "Qpad X3"),

	/** QPAD X3反光板版 */
	QpadX3R("002", "Qpad X3(R)"),

	/** QPAD X3激光版 */
	QpadX3I("003", "Qpad X3(I)"),

	/** QPAD X3应答机版 */
	QpadX3T("004", "Qpad X3(T)"),

	/** QPAD X3 2.5D版 */
	QpadX3T2D("005", "Qpad X3(T*2D)"),

	/** QPAD X3 P版 */
	QpadX3P("006", "Qpad X3(P)"),

	/** QPAD X3水利版 */
	QpadX3CM("007", "Qpad X3(CM)"),

	/** QPAD X3高精度版 */
	QpadX3DM("008", "Qpad X3(DM)"),

	/** QPAD X3测深版 */
	QpadX3SM("009", "Qpad X3(SM)"),

	// //////////////////////////////////////////
	// NVRAM

	/** QMINI A3基础版 */
	QminiA3("011", "Qmini A3"),

	/** QMINI A3反光板版 */
	QminiA3R("012", "Qmini A3(R)"),

	/** QMINI A3激光版 */
	QminiA3I("013", "Qmini A3(I)"),

	/** QMINI A3应答机版 */
	QminiA3T("014", "Qmini A3(T)"),

	/** QMINI A3 2.5D版 */
	QminiA3T2D("015", "Qmini A3(T*2D)"),

	/** QMINI A3 P版 */
	QminiA3P("016", "Qmini A3(P)"),

	/** QMINI A3水利版 */
	QminiA3CM("017", "Qmini A3(CM)"),

	/** QMINI A3高精度版 */
	QminiA3DM("018", "Qmini A3(DM)"),

	/** QMINI A3测深版 */
	QminiA3SM("019", "Qmini A3(SM)"),
	
	/** QMINI A1 */
	QminiA1("020", "Qmini A1"),

	/** IHAND 20 */
	iHand20("021", "iHand 20"),

	/** IHAND 19 */
	iHand19("022", "iHand 19"),
	
	// /////////////////////////////////////////////////////
	// TD / ZKW / MTK机型

	/** PAD TD */
	QpadX3TD("051", "Qpad X3(TD)"),

	/** PAD R TD */
	QpadX3RTD("052", "Qpad X3(R)(TD)"),

	/** PAD I TD */
	QpadX3ITD("053", "Qpad X3(I)(TD)"),

	/** PAD T TD */
	QpadX3TTD("054", "Qpad X3(T)(TD)"),

	/** PAD T2D TD */
	QpadX3T2DTD("055", "Qpad X3(T*2D)(TD)"),
	
	/** PAD CM TD */
	QpadX3CMTD("057", "Qpad X3(CM)(TD)"),
	
	/** PAD DM TD */
	QpadX3DMTD("058", "Qpad X3(DM)(TD)"),

	/** PAD R ZKW */
	QpadX3RZKW("061", "Qpad X3(R)(ZKW)"),

	/** PAD I ZKW */
	QpadX3IZKW("062", "Qpad X3(I)(ZKW)"),

	/** PAD T ZKW */
	QpadX3TZKW("063", "Qpad X3(T)(ZKW)"),

	/** PAD T2D ZKW */
	QpadX3T2DZKW("064", "Qpad X3(T*2D)(ZKW)"),
	
	/** PAD CM ZKW */
	QpadX3CMZKW("066", "Qpad X3(CM)(ZKW)"),
	
	/** PAD DM ZKW */
	QpadX3DMZKW("067", "Qpad X3(DM)(ZKW)"),

	/** PAD R MTK */
	QpadX3RMTK("070", "Qpad X3(R)(MTK)"),

	/** PAD I MTK */
	QpadX3IMTK("071", "Qpad X3(I)(MTK)"),

	/** PAD T MTK */
	QpadX3TMTK("072", "Qpad X3(T)(MTK)"),

	/** PAD T2D MTK */
	QpadX3T2DMTK("073", "Qpad X3(T*2D)(MTK)"),

	/** PAD CM MTK */
	QpadX3CMMTK("075", "Qpad X3(CM)(MTK)"),
	
	/** PAD DM MTK */
	QpadX3DMMTK("076", "Qpad X3(DM)(MTK)"),
	
	/** PAD HR TD */
	QpadX3HRTD("056", "Qpad X3(HR)(TD)"),
	
	/** PAD HI TD */
	QpadX3HITD("059", "Qpad X3(HI)(TD)"),

	/** PAD HT TD */
	QpadX3HTTD("060", "Qpad X3(HT)(TD)"),

	/** PAD HT2D TD */
	QpadX3HT2DTD("065", "Qpad X3(HT*2D)(TD)"),
	
	// /////////////////////////////////////////////////////
	// ZDNT机型

	/** ZDN810 WA */
	ZDN810WA("081", "ZDN810(WA)"),
	
	/** ZDN810 CA */
	ZDN810CA("082", "ZDN810(CA)"),
	
	/** ZDT820 WA */
	ZDT820WA("083", "ZDT820(WA)"),
	
	/** ZDT820 CA */
	ZDT820CA("084", "ZDT820(CA)"),
	
	/** ZDT810 WA */
	ZDT810WA("085", "ZDT810(WA)"),
	
	/** ZDT810 CA */
	ZDT810CA("086", "ZDT810(CA)"),
	
	/** ZDH810 WA */
	ZDH810WA("087", "ZDH810(WA)"),
	
	/** ZDH810 CA */
	ZDH810CA("088", "ZDH810(CA)"),
	
	/** ZDU810 WA */
	ZDU810WA("089", "ZDU810(WA)"),
	
	/** ZDU810 CA */
	ZDU810CA("090", "ZDU810(CA)"),
	
	/** ZDC810 WA */
	ZDC810WA("091", "ZDC810(WA)"),
	
	/** ZDC810 CA */
	ZDC810CA("092", "ZDC810(CA)"),
	
	/** ZD800 WA */
	ZD800WA("093", "ZD800(WA)"),
	
	/** ZD800 CA */
	ZD800CA("094", "ZD800(CA)"),
	
	/** ZDN1210 WA */
	ZDN1210WA("095", "ZDN1210(WA)"),
	
	/** ZDN1210 CA */
	ZDN1210CA("096", "ZDN1210(CA)"),
	
	/** ZDT1220 WA */
	ZDT1220WA("097", "ZDT1220(WA)"),
	
	/** ZDT1220 CA */
	ZDT1220CA("098", "ZDT1220(CA)"),
	
	/** ZDU820 WA */
	ZDU820WA("099", "ZDU820(WA)"),
	
	/** ZDU820 CA */
	ZDU820CA("100", "ZDU820(CA)");

	/**
	 * Signs must stay unique. Lookups return the first constant whose sign matches, in declaration
	 * order.
	 */
	String mSign;
	String mLabel;

	private DeviceType(String sign, String label) {
		mSign = sign;
		mLabel = label;
	}

	/**
	 * Returns the sign, so concatenation and lookups use the code. For example, QminiA3 gives
	 * "011".
	 */
	@Override
	public String toString() {
		return mSign;
	}

	/**
	 * Display text only; never used for lookup.
	 */
	public String getLabel() {
		return mLabel;
	}

	/**
	 * Strict lookup. A null, empty or unknown sign throws IllegalArgumentException; for example,
	 * "050" has no constant and throws.
	 */
	public static DeviceType value(String val) throws IllegalArgumentException {
		if (!TextUtils.isEmpty(val)) {
			for (DeviceType item : DeviceType.values()) {
				if (val.equals(item.toString())) {
					return item;
				}
			}
		}

		throw new IllegalArgumentException();
	}

	/**
	 * Same match as value(), but returns null instead of throwing, so callers must check for null.
	 */
	public static DeviceType GetDeviceType(String val) {
		if (!TextUtils.isEmpty(val)) {
			for (DeviceType item : DeviceType.values()) {
				if (val.equals(item.toString())) {
					return item;
				}
			}
		}

		return null;
	}
	
	/**
	 * Chooses where registration is stored by sign. Signs in neither list, including "000" for
	 * UnKnow, give None, and then registration writes nothing. A new constant needs its sign added
	 * to one list, or it falls to None.
	 */
	public StorageType GetStorageType() {

		if (mSign.equals("001") || 
			mSign.equals("002") || 
			mSign.equals("003") || 
			mSign.equals("004") || 
			mSign.equals("005") || 
			mSign.equals("006") || 
			mSign.equals("007") || 
			mSign.equals("008") || 
			mSign.equals("009") || 
			mSign.equals("051") || 
			mSign.equals("052") || 
			mSign.equals("053") || 
			mSign.equals("054") || 
			mSign.equals("055") || 
			mSign.equals("056") || 
			mSign.equals("057") || 
			mSign.equals("058") || 
			mSign.equals("059") || 
			mSign.equals("060") || 
			mSign.equals("061") || 
			mSign.equals("062") || 
			mSign.equals("063") || 
			mSign.equals("064") || 
			mSign.equals("065") || 
			mSign.equals("066") || 
			mSign.equals("067") || 
			mSign.equals("070") || 
			mSign.equals("071") || 
			mSign.equals("072") || 
			mSign.equals("073") || 
			mSign.equals("075") || 
			mSign.equals("076") || 
			mSign.equals("081") || 
			mSign.equals("082") || 
			mSign.equals("083") || 
			mSign.equals("084") || 
			mSign.equals("085") || 
			mSign.equals("086") || 
			mSign.equals("087") || 
			mSign.equals("088") || 
			mSign.equals("089") || 
			mSign.equals("090") || 
			mSign.equals("091") || 
			mSign.equals("092") || 
			mSign.equals("093") || 
			mSign.equals("094") || 
			mSign.equals("095") || 
			mSign.equals("096") || 
			mSign.equals("097") || 
			mSign.equals("098") || 
			mSign.equals("099") || 
			mSign.equals("100") ||
			mSign.equals("101") ||
			mSign.equals("102")) { 
			
			return StorageType.Chip;
			
		} else if (mSign.equals("010") || 
				   mSign.equals("011") || 
				   mSign.equals("012") || // Qmini A3R
				   mSign.equals("013") || // Qmini A3I
				   mSign.equals("014") || // Qmini A3T
				   mSign.equals("015") || // Qmini A3(T*2D)
				   mSign.equals("016") || // Qmini A3(P)
				   mSign.equals("017") || // Qmini A3(CM)
				   mSign.equals("018") || // Qmini A3(DM)
				   mSign.equals("019") || // Qmini A3(SM)
				   mSign.equals("020") || // Qmini A1
				   mSign.equals("021") || // ihand20
				   mSign.equals("022")) { // ihand19
			
			return StorageType.ROM;
		}

		return StorageType.None;
	}
}
