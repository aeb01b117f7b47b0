/*
 * Round-trips the XML that PackContainer.save writes through PackSettingConfig, and parses a
 * base-entry XML with PackBaseConfig. The parse helper feeds a UTF-8 string to a SAX parser with
 * the reader as its handler.
 */
package gebe.device.printer.packer;

import static org.junit.Assert.assertEquals;

import gebe.AbstractXmlContent;
import gebe.GebeData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class PackConfigTest {

	public static void parse(AbstractXmlContent reader, String xml) throws Exception {
		SAXParserFactory.newInstance().newSAXParser()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), reader);
	}

	@Test
	public void packSettingConfigReadsWhatPackContainerSaves() throws Exception {
		PackContainer saved = new PackContainer();
		saved.name = "A8";
		saved.genumber = "GeBE-123";
		saved.atmega = "128";
		// The & and < in the first value check that save escapes them and the reader restores
		// them.
		String[][] settings = { { "font", "1", "Arial & <Bold>.exp" }, { "batch", "2", "run.bat" } };
		for (String[] s : settings) {
			PackSetting set = new PackSetting();
			set.name = s[0];
			set.number = Integer.parseInt(s[1]);
			set.vis = "yes";
			set.oldValue = s[2];
			saved.settingList.add(set);
		}
		// Only the second setting is changed. The reader returns its newValue as oldValue, so the
		// saved file carries the new value.
		saved.settingList.get(1).change = true;
		saved.settingList.get(1).newValue = "new.bat";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter(bytes, StandardCharsets.UTF_8);
		saved.save(out, 0);
		out.close();

		// The reader fills a list of containers, one per saved setting, so the two settings give
		// two containers.
		List<PackContainer> list = new ArrayList<PackContainer>();
		PackSettingConfig reader = new PackSettingConfig(GebeData.gebeData);
		reader.setList(list);
		// The path is not in the XML; the reader stamps it on each container it makes.
		reader.setPath("/packs");
		parse(reader, bytes.toString("UTF-8"));

		assertEquals(2, list.size());
		PackContainer font = list.get(0);
		assertEquals("A8", font.name);
		assertEquals("GeBE-123", font.genumber);
		assertEquals("128", font.atmega);
		assertEquals("/packs", font.path);
		assertEquals("Arial & <Bold>.exp", font.get(0).oldValue);
		assertEquals(1, font.get(0).number);
		assertEquals("new.bat", list.get(1).get(0).oldValue);
		assertEquals("batch", list.get(1).get(0).name);
	}

	@Test
	public void packBaseConfigReadsBaseEntries() throws Exception {
		List<PackBase> list = new ArrayList<PackBase>();
		PackBaseConfig reader = new PackBaseConfig(GebeData.gebeData);
		reader.setList(list);
		// The options come back as parallel lists: the names as strings and the values as ints.
		// The &amp; entity is decoded in the comment, and basevalue stays the raw text "0x20".
		parse(reader, "<bases><base name=\"speed\" type=\"list\" number=\"4\">"
				+ "<option name=\"slow\" value=\"1\"/><option name=\"fast\" value=\"2\"/>"
				+ "<comment>print &amp; speed</comment><default>fast</default><basevalue>0x20</basevalue></base></bases>");

		assertEquals(1, list.size());
		PackBase base = list.get(0);
		assertEquals("speed", base.name);
		assertEquals("list", base.type);
		assertEquals(4, base.number);
		assertEquals(List.of("slow", "fast"), base.option);
		assertEquals(List.of(1, 2), base.value);
		assertEquals("print & speed", base.comment);
		assertEquals("fast", base.defaultValue);
		assertEquals("0x20", base.base);
	}
}
