package com.ti.et.navnetcommproxy;

/**
 * Stand-in for the maker's node information of a handheld: its type code, hardware version and keypad type.
 */
public class NavNetNodeInfo {

	private final byte nodeTypeCode;
	private final long hardwareVersion;
	private final int keypadType;

	public NavNetNodeInfo(byte nodeTypeCode, long hardwareVersion, int keypadType) {
		this.nodeTypeCode = nodeTypeCode;
		this.hardwareVersion = hardwareVersion;
		this.keypadType = keypadType;
	}

	public byte getNodeTypeCode() {
		return nodeTypeCode;
	}

	public long getHardwareVersion() {
		return hardwareVersion;
	}

	public int getKeypadType() {
		return keypadType;
	}
}
