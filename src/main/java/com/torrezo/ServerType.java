/*
 * Lists the platforms a server can report, each with its byte code; getByCode scans them and
 * returns null for an unknown byte.
 */
package com.torrezo;

public enum ServerType {

	WIN_XP			((byte) 0x01),
	WIN_VISTA		((byte) 0x02),
	WIN_7			((byte) 0x03),
	WIN_8			((byte) 0x04),
	JAVA			((byte) 0x0B),
	MAC_OSX			((byte) 0x15);

	public final byte code;
	
	private ServerType(byte code) {
		this.code = code;
	}
	
	public static ServerType getByCode(byte code) {
		for (ServerType serverType : values()) {
			if (serverType.code == code) {
				return serverType;
			}
		}
		return null;
	}

}
