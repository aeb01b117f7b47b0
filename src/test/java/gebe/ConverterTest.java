/*
 * Tests Converter's parser for comma-separated number lists with ".." ranges, its byte helpers,
 * and Utilities.toBinaerString. The numbers helper drains an iterator and also checks its index.
 */
package gebe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConverterTest {

	private static List<Integer> numbers(String list) {
		Converter.StringSeparated_Numbers_ParserIterator it = new Converter.StringSeparated_Numbers_ParserIterator(list);
		List<Integer> out = new ArrayList<Integer>();
		while (it.hasNext())
			out.add(it.next());
		// After a full drain asIndex equals the count of values produced, so it counts values and
		// not list items.
		assertEquals(out.size(), it.asIndex());
		return out;
	}

	@Test
	public void numberListsGiveRangesSinglesAndDecimals() {
		// Ranges include both ends, and hex is accepted: 0x09..0x11 yields 9 through 17.
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 15, 16, 17), numbers("0x00..0x06,0x09..0x11"));
		// A trailing comma adds no value.
		assertEquals(List.of(0, 1), numbers("0x00,0x01,"));
		assertEquals(List.of(3), numbers("3"));
		assertEquals(List.of(), numbers(""));
	}

	@Test
	public void initializeStartsANewList() {
		Converter.StringSeparated_Numbers_ParserIterator it = new Converter.StringSeparated_Numbers_ParserIterator("1..5");
		it.next();
		// initialize starts over with a new list and resets the index to 0, even after values were
		// read.
		it.initialize("0x10, 0x12");
		assertEquals(0, it.asIndex());
		assertEquals(16, it.next());
		assertEquals(18, it.next());
		assertFalse(it.hasNext());
	}

	@Test
	public void bytesAreLowByteFirstAndUnsigned() {
		assertEquals((byte) 0x34, Converter.int2byte(0x1234, 0));
		assertEquals((byte) 0x12, Converter.int2byte(0x1234, 1));
		// The one-argument form keeps the low byte: 511 = 0x1FF gives 0xFF.
		assertEquals((byte) 0xFF, Converter.int2byte(511));
		assertEquals(200, Converter.byte2int((byte) 200));
		assertEquals((byte) -5, Converter.komplement(5));
	}

	@Test
	public void binaerStringIsReadAsHexBytes() throws IOException {
		// Each <..h> group is one hex byte.
		assertArrayEquals(new byte[] { 0x12, (byte) 0xAB }, Utilities.toBinaerString("<12h><ABh>"));
	}

	@Test(expected = IOException.class)
	public void binaerStringWithoutBracketsFails() throws IOException {
		Utilities.toBinaerString("12h");
	}
}
