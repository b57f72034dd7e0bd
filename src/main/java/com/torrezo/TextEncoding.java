/*
 * Pairs the byte that selects a text encoding with the Java charset name used for it.
 */
package com.torrezo;

public enum TextEncoding {

	ANSI			((byte) 0x00, "US-ASCII"),
	UTF_8			((byte) 0x01, "UTF-8");

	public final byte code;
	public final String name;
	
	private TextEncoding(byte code, String name) {
		this.code = code;
		this.name = name;
	}
	
}
