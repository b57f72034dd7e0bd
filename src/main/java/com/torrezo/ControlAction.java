/*
 * Maps each remote-control action to the byte that identifies it, a display label and a sort
 * priority. From these it builds the parallel label and value tables that a multi-select list
 * uses. Static helpers turn a byte back into its constant and turn stored value strings or
 * constant arrays into comma-joined labels. They also sort actions so that higher-priority keys
 * such as Control and Alt come first. The label and value tables are filled once, in declaration
 * order, when the enum class initialises, and every caller shares the same arrays.
 */
package com.torrezo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public enum ControlAction {

	/**
	 * SYSTEM has no label, so getButtonsDescByCodes(ControlAction[]) appends the text "null" for
	 * it and getButtonsDescsByCodes puts null in its slot.
	 */
	SYSTEM							((byte) 0x00, null),

	MOUSE_LEFT						((byte) 0x01, "Mouse Left"),
	MOUSE_RIGHT						((byte) 0x02, "Mouse Right"),
	MOUSE_MOVE						((byte) 0x03, "Mouse Move"),
	MOUSE_MIDDLE					((byte) 0x04, "Mouse Middle"),
	
	/**
	 * The third argument is the sort order; constants built with two arguments get 0, and
	 * ControlActionComparator puts higher orders first.
	 */
	BUTTON_CAPS_LOCK				((byte) 0x05, "Caps Lock",		2),
	BUTTON_BACKSPACE				((byte) 0x06, "Backspace",		2),
	BUTTON_TAB						((byte) 0x07, "Tab",			2),
	BUTTON_CONTROL_LEFT				((byte) 0x08, "Control Left",	5),
	BUTTON_CONTROL_RIGHT			((byte) 0x09, "Control Right",	5),
	BUTTON_SHIFT_LEFT				((byte) 0x0A, "Shift Left",		3),
	BUTTON_SHIFT_RIGHT				((byte) 0x0B, "Shift Right",	3),
	BUTTON_ALT_LEFT					((byte) 0x0C, "Alt Left",		4),
	BUTTON_ALT_RIGHT				((byte) 0x0D, "Alt Right",		4),
	BUTTON_ENTER					((byte) 0x0E, "Enter",			2),
	BUTTON_DELETE					((byte) 0x0F, "Delete",			2),
	BUTTON_INSERT					((byte) 0x10, "Insert",			2),
	BUTTON_PAGE_UP					((byte) 0x12, "Page Up",		2),
	BUTTON_PAGE_DOWN				((byte) 0x13, "Page Down",		2),
	BUTTON_HOME						((byte) 0x14, "Home",			2),
	BUTTON_END						((byte) 0x15, "End",			2),
	BUTTON_ESCAPE					((byte) 0x16, "Escape",			2),
	BUTTON_UP						((byte) 0x17, "Up"),
	BUTTON_DOWN						((byte) 0x18, "Down"),
	BUTTON_LEFT						((byte) 0x19, "Left"),
	BUTTON_RIGHT					((byte) 0x1A, "Right"),
	BUTTON_SPACE					((byte) 0x1B, "Space"),

	BUTTON_SEMICOLON				((byte) 0x1D, ";"),
	BUTTON_FULL_STOP				((byte) 0x1E, "."),
	BUTTON_COMMA					((byte) 0x1F, ","),
	BUTTON_SLASH					((byte) 0x20, "/"),
	BUTTON_BACK_SLASH				((byte) 0x21, "\\"),
	BUTTON_COMMAND_LEFT				((byte) 0x22, "Command Left",	4),
	BUTTON_COMMAND_RIGHT			((byte) 0x23, "Command Right",	4),

	BUTTON_LEFT_BRACKET				((byte) 0x24, "["),
	BUTTON_RIGHT_BRACKET			((byte) 0x25, "]"),
	BUTTON_TILDE					((byte) 0x26, "~"),
	BUTTON_SINGLE_QUOTE				((byte) 0x27, "'"),

	BUTTON_PLUS						((byte) 0x2B, "+"),

	BUTTON_MINUS					((byte) 0x2D, "-"),
	BUTTON_0						((byte) 0x30, "0"),
	BUTTON_1						((byte) 0x31, "1"),
	BUTTON_2						((byte) 0x32, "2"),
	BUTTON_3						((byte) 0x33, "3"),
	BUTTON_4						((byte) 0x34, "4"),
	BUTTON_5						((byte) 0x35, "5"),
	BUTTON_6						((byte) 0x36, "6"),
	BUTTON_7						((byte) 0x37, "7"),
	BUTTON_8						((byte) 0x38, "8"),
	BUTTON_9						((byte) 0x39, "9"),

	BUTTON_A						((byte) 0x41, "A"),
	BUTTON_B						((byte) 0x42, "B"),
	BUTTON_C						((byte) 0x43, "C"),
	BUTTON_D						((byte) 0x44, "D"),
	BUTTON_E						((byte) 0x45, "E"),
	BUTTON_F						((byte) 0x46, "F"),
	BUTTON_G						((byte) 0x47, "G"),
	BUTTON_H						((byte) 0x48, "H"),
	BUTTON_I						((byte) 0x49, "I"),
	BUTTON_J						((byte) 0x4A, "J"),
	BUTTON_K						((byte) 0x4B, "K"),
	BUTTON_L						((byte) 0x4C, "L"),
	BUTTON_M						((byte) 0x4D, "M"),
	BUTTON_N						((byte) 0x4E, "N"),
	BUTTON_O						((byte) 0x4F, "O"),
	BUTTON_P						((byte) 0x50, "P"),
	BUTTON_Q						((byte) 0x51, "Q"),
	BUTTON_R						((byte) 0x52, "R"),
	BUTTON_S						((byte) 0x53, "S"),
	BUTTON_T						((byte) 0x54, "T"),
	BUTTON_U						((byte) 0x55, "U"),
	BUTTON_V						((byte) 0x56, "V"),
	BUTTON_W						((byte) 0x57, "W"),
	BUTTON_X						((byte) 0x58, "X"),
	BUTTON_Y						((byte) 0x59, "Y"),
	BUTTON_Z						((byte) 0x5A, "Z"),

	BUTTON_F1	 					((byte) 0x5B, "F1",	2),
	BUTTON_F2						((byte) 0x5C, "F2",	2),
	BUTTON_F3						((byte) 0x5D, "F3",	2),
	BUTTON_F4						((byte) 0x5E, "F4",	2),
	BUTTON_F5						((byte) 0x5F, "F5",	2),
	BUTTON_F6						((byte) 0x60, "F6",	2),
	BUTTON_F7						((byte) 0x61, "F7",	2),
	BUTTON_F8						((byte) 0x62, "F8",	2),
	BUTTON_F9						((byte) 0x63, "F9",	2),
	BUTTON_F10						((byte) 0x64, "F10",2),
	BUTTON_F11						((byte) 0x65, "F11",2),
	BUTTON_F12						((byte) 0x66, "F12",2),

	MOUSE_LEFT_DOUBLE				((byte) 0x67, "Double Click"),

	BUTTON_WINDOWS_LEFT				((byte) 0x68, "Windows Left",	3),
	BUTTON_WINDOWS_RIGHT			((byte) 0x69, "Windows Right",	3),

	SCROLL_X						((byte) 0x7D, "Scroll Horizontal"),
	SCROLL_Y						((byte) 0x7E, "Scroll Vertical"),
	TEXT							((byte) 0x7F, "Text");

	public final byte code;
	public final String desc;
	/**
	 * Used only by the comparator: 5 for Control, 4 for Alt and Command, 3 for Shift and Windows,
	 * 2 for keys such as Enter, Tab, Escape and F1 to F12, and 0 for the rest.
	 */
	public final int order;
	private static final ControlActionComparator COMPARATOR = new ControlActionComparator();

	/**
	 * Sized for every BUTTON_ constant plus the three mouse clicks. The 6 subtracted equals the
	 * constants the static block skips: SYSTEM, MOUSE_MOVE, MOUSE_LEFT_DOUBLE, SCROLL_X, SCROLL_Y
	 * and TEXT. A constant added outside those groups changes the size needed, and more filled
	 * entries than slots throws ArrayIndexOutOfBoundsException while the class initialises.
	 */
	private static final CharSequence[]	BUTTON_NAMES = new CharSequence[values().length - 6];
	private static final CharSequence[] BUTTON_VALUES = new CharSequence[values().length - 6];
	static {
		// Both arrays are written at the same index, so BUTTON_NAMES[i] labels BUTTON_VALUES[i].
		// values() runs in declaration order, so the mouse clicks (codes 1, 2 and 4) land first
		// and the keys follow.
		int i = 0;
		for (ControlAction controlAction : values()) {
			if (controlAction.name().startsWith("BUTTON_")) {
				BUTTON_NAMES[i] = controlAction.desc;
				// Each value is the code as a signed decimal string, so BUTTON_A 0x41 becomes
				// "65"; every code is at most 0x7F, so none is negative.
				BUTTON_VALUES[i] = Byte.toString(controlAction.code);
				i++;
			} else if (controlAction == MOUSE_LEFT || controlAction == MOUSE_RIGHT || controlAction == MOUSE_MIDDLE) {
				BUTTON_NAMES[i] = controlAction.desc;
				BUTTON_VALUES[i] = Byte.toString(controlAction.code);
				i++;
			}
		}
	}

	private ControlAction(byte code, String desc) {
		this.code = code;
		this.desc = desc;
		this.order = 0;
	}
	
	private ControlAction(byte code, String desc, int order) {
		this.code = code;
		this.desc = desc;
		this.order = order;
	}

	/**
	 * Linear scan over all constants; a byte no constant uses, such as 0x11, yields null, so
	 * callers must check the result.
	 */
	public static ControlAction getByCode(byte code) {
		for (ControlAction controlAction : values()) {
			if (controlAction.code == code) {
				return controlAction;
			}
		}
		return null;
	}

	/**
	 * Takes stored value strings in the BUTTON_VALUES format and sorts them as text, not numbers.
	 * For each one it appends the label of the first matching entry, separated by commas; strings
	 * with no match are skipped. Example: {"65", "14", "7"} sorts to "14", "65", "7" and gives
	 * "Enter,A,Tab". An empty set gives an empty string.
	 */
	public static String getButtonsDescByCodes(Set<String> values) {
		StringBuilder result = new StringBuilder();
		// The set is copied into a list because a Set has no order that can be sorted.
		List<String> sortedValues = new ArrayList<>(values);
		Collections.sort(sortedValues);
		for (String value : sortedValues) {
			for (int i = 0; i < BUTTON_VALUES.length; i++) {
				if (value.equals(BUTTON_VALUES[i].toString())) {
					if (result.length() > 0) {
						result.append(",");
					}
					result.append(BUTTON_NAMES[i]);
					break;
				}
			}
		}

		return result.toString();
	}

	/**
	 * Joins each constant's label with commas in array order; an empty array gives an empty
	 * string.
	 */
	public static String getButtonsDescByCodes(ControlAction[] controlActions) {
		StringBuilder result = new StringBuilder();
		for (ControlAction controlAction : controlActions) {
			if (result.length() > 0) {
				result.append(",");
			}
			result.append(controlAction.desc);
		}

		return result.toString();
	}

	/**
	 * Returns the labels in the same positions as the input array.
	 */
	public static String[] getButtonsDescsByCodes(ControlAction[] controlActions) {
		String[] result = new String[controlActions.length];
		int i = 0;
		for (ControlAction controlAction : controlActions) {
			result[i++] = controlAction.desc;
		}

		return result;
	}

	/**
	 * Returns the class's own array, not a copy, so a caller that writes to it changes the table
	 * for every later caller.
	 */
	public static CharSequence[] getButtonNames() {
		return BUTTON_NAMES;
	}

	public static CharSequence[] getButtonValues() {
		return BUTTON_VALUES;
	}

	/**
	 * Null or empty input is left alone; otherwise the list is sorted in place by descending
	 * order. Collections.sort is stable, so equal orders keep their relative positions: [A, Shift
	 * Left, Control Left] becomes [Control Left, Shift Left, A].
	 */
	public static void sort(List<ControlAction> controlActions) {
		if (controlActions != null && controlActions.size() > 0) {
			Collections.sort(controlActions, COMPARATOR);
		}
	}
	
	public static void sort(ControlAction[] controlActions) {
		if (controlActions != null && controlActions.length > 0) {
			Arrays.sort(controlActions, COMPARATOR);
		}
	}

	private static class ControlActionComparator implements Comparator<ControlAction> {
	
		@Override
		public int compare(ControlAction lhs, ControlAction rhs) {
			// Plain subtraction cannot overflow because orders range from 0 to 5; a positive
			// result puts rhs first, which gives descending order.
			return rhs.order - lhs.order;
		}
		
	}

}
