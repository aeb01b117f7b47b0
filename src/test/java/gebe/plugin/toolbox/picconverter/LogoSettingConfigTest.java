/*
 * Round-trips a LogoContainer through its own save output and the LogoSettingConfig parser. The
 * container is written inside a <logos> root into a UTF-8 buffer, then parsed into a list with the
 * reader's path set to "/logos".
 */
package gebe.plugin.toolbox.picconverter;

import static org.junit.Assert.assertEquals;

import gebe.GebeData;
import gebe.device.printer.packer.PackConfigTest;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LogoSettingConfigTest {

	@Test
	public void logoSettingConfigReadsWhatLogoContainerSaves() throws Exception {
		LogoContainer saved = new LogoContainer();
		// The ampersands, quotes and angle brackets must survive escaping on save and unescaping
		// on read.
		saved.name = "R&D \"logo\" <new>";
		saved.comment = "black & white <1 bit>";
		saved.controller.add("A8 & C32");
		saved.controller.add("C32");
		LogoSetting set = new LogoSetting();
		set.name = "width";
		set.number = 7;
		set.vis = "yes";
		set.oldValue = "384";
		set.newValue = "640";
		set.change = true;
		saved.settingList.add(set);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter(bytes, StandardCharsets.UTF_8);
		out.write("<logos>");
		saved.save(out, 1);
		out.write("</logos>");
		out.close();

		// The reader appends parsed containers to this list and stamps each one with the path set
		// here.
		List<LogoContainer> list = new ArrayList<LogoContainer>();
		LogoSettingConfig reader = new LogoSettingConfig(GebeData.gebeData);
		reader.setList(list);
		reader.setPath("/logos");
		PackConfigTest.parse(reader, bytes.toString("UTF-8"));

		assertEquals(1, list.size());
		LogoContainer read = list.get(0);
		assertEquals(saved.name, read.name);
		assertEquals("/logos", read.path);
		assertEquals(saved.comment, read.comment);
		assertEquals(saved.controller, read.controller);
		// The setting is looked up by its number 7, and the saved newValue "640" comes back as
		// oldValue.
		assertEquals("640", read.get(7).oldValue);
		assertEquals("width", read.get(7).name);
		assertEquals("yes", read.get(7).vis);
	}
}
