/*
 * Unit tests of ControlAction and the other code enums. They cover code lookups, the button name
 * and value lists used by the action preferences, descriptions built from stored codes, and the
 * sort order.
 */
package com.torrezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;

public class ControlActionTest {

	@Test
	public void codesLookUpTheirConstants() {
		assertEquals(ControlAction.BUTTON_COMMA, ControlAction.getByCode((byte) 0x1F));
		// A code with no constant yields null rather than an exception.
		assertNull(ControlAction.getByCode((byte) 0x11));
		assertEquals(ServerType.MAC_OSX, ServerType.getByCode((byte) 0x15));
		assertNull(ServerType.getByCode((byte) 0x00));
		assertEquals(SystemMessage.PING_REQUEST_CLIENT, SystemMessage.getByCode((byte) 0x08));
		assertNull(SystemMessage.getByCode((byte) 0x0A));
	}

	@Test
	public void buttonListsHoldEveryButtonAndNoGap() {
		CharSequence[] names = ControlAction.getButtonNames();
		CharSequence[] values = ControlAction.getButtonValues();
		assertEquals("Mouse Left", names[0]);
		assertEquals("Windows Right", names[names.length - 1]);
		assertEquals(Byte.toString(ControlAction.BUTTON_WINDOWS_RIGHT.code), values[values.length - 1]);
		assertEquals(",", ControlAction.getButtonsDescByCodes(Collections.singleton(Byte.toString(ControlAction.BUTTON_COMMA.code))));
		// A stored value matching no button adds nothing, which leaves an empty description.
		assertEquals("", ControlAction.getButtonsDescByCodes(Collections.singleton("9999")));
	}

	@Test
	public void sortPutsHigherOrderFirst() {
		ControlAction[] actions = {ControlAction.BUTTON_A, ControlAction.BUTTON_ALT_LEFT, ControlAction.BUTTON_F1, ControlAction.BUTTON_CONTROL_LEFT};
		// Sorts in place. The expected order puts control before alt, then the function key, then
		// the letter.
		ControlAction.sort(actions);
		assertArrayEquals(new ControlAction[] {ControlAction.BUTTON_CONTROL_LEFT, ControlAction.BUTTON_ALT_LEFT, ControlAction.BUTTON_F1, ControlAction.BUTTON_A}, actions);
	}
}
