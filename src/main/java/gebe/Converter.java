package gebe;

import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Byte and number conversions shared by the GeBE tools
 */
public final class Converter {

	private Converter() {
	}

	/**
	 * @return the low byte of v
	 */
	public static byte int2byte(int v) {
		return (byte) (v & 0xFF);
	}

	/**
	 * @param byteIndex
	 *            0 = low byte, 1 = next byte ...
	 * @return the byte of value at byteIndex
	 */
	public static byte int2byte(int value, int byteIndex) {
		return (byte) ((value >> (8 * byteIndex)) & 0xFF);
	}

	/**
	 * @return the unsigned value of b (0..255)
	 */
	public static int byte2int(byte b) {
		return b & 0xFF;
	}

	/**
	 * @return the two's complement of v as byte, the repeat count of a TIFF
	 *         (PackBits) run
	 */
	public static byte komplement(int v) {
		return (byte) (-v);
	}

	/**
	 * Iterates the numbers of a list such as "0x00..0x06,0x09..0x11", "0x00,0x01," or "3": comma separated, decimal or
	 * hexadecimal (0x), ranges with "..".
	 */
	public static class StringSeparated_Numbers_ParserIterator {

		private String[] parts = new String[0];
		private int part;
		private int next;
		private int end;
		private int index;

		public StringSeparated_Numbers_ParserIterator(String list) {
			initialize(list);
		}

		public void initialize(String list) {
			parts = list == null ? new String[0] : list.split(",");
			part = 0;
			index = 0;
			next = 0;
			end = -1;
			nextPart();
		}

		private void nextPart() {
			while (next > end && part < parts.length) {
				String p = parts[part++].trim();
				if (p.isEmpty())
					continue;
				int range = p.indexOf("..");
				if (range >= 0) {
					next = parse(p.substring(0, range));
					end = parse(p.substring(range + 2));
				} else {
					next = parse(p);
					end = next;
				}
			}
		}

		private static int parse(String number) {
			String n = number.trim().toLowerCase(Locale.ENGLISH);
			if (n.startsWith("0x"))
				return Integer.parseInt(n.substring(2), 16);
			return Integer.parseInt(n);
		}

		public boolean hasNext() {
			return next <= end;
		}

		public int next() {
			if (!hasNext())
				throw new NoSuchElementException();
			int value = next++;
			index++;
			nextPart();
			return value;
		}

		/**
		 * @return how many numbers next() has given since initialize
		 */
		public int asIndex() {
			return index;
		}
	}
}
