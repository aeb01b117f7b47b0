package gebe.fonteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gebe.GebeData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ImportTTFDialogTest {

	static final File TTF = new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf");

	private final GEBE_FontEditor editor = new GEBE_FontEditor();

	/** runs the menu item command of File > TTF Renderer and acts on the dialog once it shows */
	private void renderDialog(String command, Consumer<ImportTTFDialog> onShown) throws Exception {
		FontEditorPanel.Action_TTF_RenderDialog action = editor.dia.new Action_TTF_RenderDialog(command);
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(editor.dia, ActionEvent.ACTION_PERFORMED, command)));
		ImportTTFDialog dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof ImportTTFDialog && w.isShowing())
					dialog = (ImportTTFDialog) w;
		}
		ImportTTFDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> onShown.accept(shown));
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static void click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				((AbstractButton) child).doClick();
			else if (child instanceof Container)
				click((Container) child, text);
		}
	}

	@Test
	public void newAddsEditUpdatesAndCancelKeepsTheFontList() throws Exception {
		editor.data = GebeData.gebeData;
		renderDialog("New", d -> {
			d.getModel().setTTFFile(TTF);
			click(d, "Add");
		});
		assertEquals(1, editor.fdata.fontList.size());
		GebeFont added = editor.fdata.getCurrentFont();
		assertEquals(TTF, added.getTtfRenderer().getTTFFile());
		assertTrue(FontFilesTest.pixels(added.getChar('A')) > 20);

		renderDialog("Edit", d -> {
			assertSame(added, d.getModel().getOrgGebeFont());
			d.getModel().setTtfSize(20);
			click(d, "Update");
		});
		assertEquals(1, editor.fdata.fontList.size());
		GebeFont updated = editor.fdata.fontList.get(0);
		assertNotSame(added, updated);
		assertEquals(20, updated.getTtfRenderer().getTtfSize());

		renderDialog("New", d -> click(d, "Cancel"));
		assertEquals(1, editor.fdata.fontList.size());
		assertSame(updated, editor.fdata.fontList.get(0));
	}
}
