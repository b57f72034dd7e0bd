/*
 * Holds one action together with up to two data bytes, which stay 0 when a constructor omits them;
 * toString prints "null" when there is no action.
 */
package com.torrezo;

public class ControlState {

	public ControlAction action;

	public byte data1;
	public byte data2;

	public ControlState(ControlAction action) {
		this.action = action;
	}

	public ControlState(ControlAction action, byte data1) {
		this.action = action;
		this.data1 = data1;
	}

	public ControlState(ControlAction action, byte data1, byte data2) {
		this.action = action;
		this.data1 = data1;
		this.data2 = data2;
	}

	@Override
	public String toString() {
		return	"action=" + (action == null ? "null" : action.name())
		+	", data1=" + data1
		+	", data2=" + data2;
	}

}
