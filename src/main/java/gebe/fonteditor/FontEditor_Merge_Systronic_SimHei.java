package gebe.fonteditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FontEditor_Merge_Systronic_SimHei {
	static final int margin = 32; // pixel
	static final int rows = 0x7F;
	static final int spaceRow = 3;
	static final int rowHeight = 16; // pixel
	static final int width = 4224;
	static final int height = 2477;
	static final Color BACKGROUND = new Color(0xFF, 0xFF, 0xC0);
	static final Color GUIDE = new Color(0x00, 0x00, 0xBF);

	private BufferedImage image;
	private BufferedImage raster;
	Graphics2D g2;

	public FontEditor_Merge_Systronic_SimHei() {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		g2 = image.createGraphics();
		// background
		g2.setColor(BACKGROUND);
		g2.fillRect(0, 0, width, height);

		// raster
		raster = new BufferedImage(4160, height, BufferedImage.TYPE_INT_ARGB);
	}

	public static void main(String[] args) {
		System.out.println("FontEditor_Merge_Systronic_SimHei.run");
		new FontEditor_Merge_Systronic_SimHei().run();
		System.out.println(".bye");
		System.exit(0);
	}

	private final String filePath = "R:\\Example\\projects\\Example Toolbox (Printer)\\milestones\\font_16\\Chinese\\Chinese Characterset\\";

	/**
	 * 
	 * @param nr
	 * @return null if not exists
	 */
	private File createSourceFile(int nr) {
		String fileName = String.format("SimHei_16_%02X.png", nr);
		File source = new File(filePath + fileName);
		if (source.exists())
			return source;
		return null;
	}

	private void drawRaster(Graphics2D g2) {
		g2.setColor(Color.BLUE);
		g2.setFont(new Font("Monospaced", Font.PLAIN, 12));
		/* labels */
		// y
		g2.drawString("0x", 6, 19);
		int rowY = 31;
		for (int i = 128; i <= 256; i++) {
			g2.drawString(String.format("%02X", i), 6, rowY + 12);
			g2.drawLine(16, rowY, 31, rowY);

			if (i % 8 == 0) {
				g2.drawLine(0, rowY, width - 1, rowY);
			}
			rowY += (spaceRow + rowHeight);
		}
		int col = 0;
		// x
		for (int x = 31; x <= width; x = x + rowHeight) {
			if (col % 8 == 0) {
				g2.drawString(String.format("%02X", col), x + 2, 19);
				g2.drawString(String.format("%02X", col), x + 2, height - 2);
				g2.drawLine(x, 0, x, height - 1);
			} else
				g2.drawLine(x, 16, x, height - 1);
			col++;
		}
		g2.setColor(Color.BLACK);
	}

	private void run() {
		BufferedImage source = null;
		int rowY = margin;
		File outputPNG = new File("R:\\Example\\projects\\Example Toolbox (Printer)\\milestones\\font_16\\Chinese\\Chinese Characterset\\simheiMerge.png");
		g2 = raster.createGraphics();
		// background
		g2.setColor(BACKGROUND);
		g2.fillRect(0, 0, width, height);
		// raster
		drawRaster(g2);
		outputPNG = new File("R:\\Example\\projects\\Example Toolbox (Printer)\\milestones\\font_16\\Chinese\\Chinese Characterset\\" + "ArialUnicode_raster.png");

		System.out.println("save raster: " + outputPNG.getName());
		try {
			ImageIO.write(raster, "png", outputPNG);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

}
