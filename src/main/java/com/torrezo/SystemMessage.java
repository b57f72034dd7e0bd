/*
 * Enumerates the control messages that open, close, ping and discover connections, each with a
 * byte code from 1 to 9. getByCode maps a byte back to its constant by a linear scan and returns
 * null when no constant matches.
 */
package com.torrezo;

public enum SystemMessage {

	INIT_COMMUNICATION_REQUEST_CLIENT				((byte) 0x01),
	INIT_COMMUNICATION_REQUEST_CLIENT_FAILED		((byte) 0x02),
	INIT_COMMUNICATION_REQUEST_CLIENT_SUCCESS		((byte) 0x03),

	INIT_COMMUNICATION_REQUEST_SERVER				((byte) 0x04),
	INIT_COMMUNICATION_REQUEST_SERVER_FAILED		((byte) 0x05),
	INIT_COMMUNICATION_REQUEST_SERVER_SUCCESS		((byte) 0x06),

	CLOSE_COMMUNICATION_REQUEST_CLIENT				((byte) 0x07),

	PING_REQUEST_CLIENT								((byte) 0x08),

	DISCOVERY_REQUEST_CLIENT						((byte) 0x09);
	
	public final byte code;
	
	private SystemMessage(byte code) {
		this.code = code;
	}
	
	public static SystemMessage getByCode(byte code) {
		for (SystemMessage message : values()) {
			if (message.code == code) {
				return message;
			}
		}
		return null;
	}

}
