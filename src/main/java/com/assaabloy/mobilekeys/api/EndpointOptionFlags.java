package com.assaabloy.mobilekeys.api;

/**
 * Keeps a hex option-flag string and its bit string, built by expanding each hex digit into four
 * binary digits, so "A3" becomes "10100011".
 */
public class EndpointOptionFlags {

	private static final int HEX_RADIX = 16;
	private final String optionFlags;
	private final String binaryRepresentation;

	public EndpointOptionFlags(String optionFlags) {
		this.optionFlags = optionFlags;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < optionFlags.length(); i++) {
			String flag = optionFlags.substring(i, i + 1);
			// Throws NumberFormatException for a non-hex character. toBinaryString drops leading
			// zeros, so 3 gives "11", which is padded below to "0011".
			String binaryString = Integer.toBinaryString(Integer.valueOf(flag, HEX_RADIX));
			sb.append(leftPad(binaryString, '0', 4));
		}
		binaryRepresentation = sb.toString();
	}

	/**
	 * Pads a string on the left with the specified character.
	 */
	private String leftPad(String str, char c, int length) {
		// A string already at or over the length is returned unchanged.
		if (str.length() >= length) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length - str.length(); i++) {
			sb.append(c);
		}
		sb.append(str);

		return sb.toString();
	}

	public String binaryRepresentation() {
		return binaryRepresentation;
	}

	public String hexRepresentation() {
		return optionFlags;
	}

	@Override
	public String toString() {
		return "EndpointOptionFlags{" + "optionFlags='" + optionFlags + '\'' +
			", binaryRepresentation='" + binaryRepresentation + '\'' + '}';
	}
}
