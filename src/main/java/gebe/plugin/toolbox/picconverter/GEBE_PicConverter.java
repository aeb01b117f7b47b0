/*
 * Converts a loaded picture into printer byte data and sends it to a port, saves it as a .prn
 * file, or packs it into an .AddOn file. The DataEngine holds the input image and does the
 * conversion; the send and save-as paths call convertImage and then calcPicture before asking it
 * for bytes. ConvertPrnToAddOn takes the engine's type-0 bytes, which use escape sequences, and
 * rebuilds each graphic line into a 4-byte-aligned record behind a fixed header. It then runs an
 * external CRC tool and patches the CRC into the file's first four bytes. lastFile remembers the
 * last saved path so the file dialogs open in that folder.
 */
package gebe.plugin.toolbox.picconverter;

import gebe.AbstractToolboxPlugin;
import gebe.ByteContainer;
import gebe.Converter;
import gebe.GebeData;
import gebe.GebeMessage;
import gebe.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Toolbox tab that converts pictures to printer data
 *
 */
public class GEBE_PicConverter extends AbstractToolboxPlugin {
    /**
     * Owns the picture state: the input image, outputImage and the byte data returned by
     * getByteData(type).
     */
    DataEngine engine;
    /**
     * Swing panel returned by getGUI; its originalPic scroll area gets the preview component in
     * start().
     */
    PicConverterPanel dia;

    // manage images and settings
    List<LogoBase> baseList;
    List<LogoContainer> containerList;
    int currentSetting;
    int settingPos;
    /**
     * Full path of the last .prn written by picConverterSaveAs; the empty string means no file
     * yet, and the dialogs then fall back to the application directory.
     */
    String lastFile;

    /**
     * create new picture converter plugin
     */
    public GEBE_PicConverter() {
        super();

        // Both the engine and the panel get this plugin, so they are created after super() and
        // before any other field is used.
        engine = new DataEngine(this);
        dia = new PicConverterPanel(this);
        baseList = new ArrayList<LogoBase>();
        containerList = new ArrayList<LogoContainer>();
        currentSetting = -1;
        settingPos = -1;
        lastFile = "";
    }

    @Override
    public void end() {
    }

    /**
     * Description of the plugin
     * @return description
     */
    public String getDescription(){
        return "Converts pictures to printer data";
    }

    public JComponent getGUI() {
        return dia;
    }

    public String getId() {
        // Also sent as the sender id in the ID_SEND message that send() posts.
        return "ID_02";
    }

    @Override
    public String getMenuEntry(int level){
        return "Logo Converter";
    }

    public int getMenuLevel() {
        return 1;
    }

    public String getName() {
        return "Logo Converter";
    }

    @Override
    public String getType(){
        return "TabMenu";
    }

    public String getVersion() {
        return "1.1.2";
    }

    @Override
    public boolean run(){
        return false;
    }

    @Override
    public void start() {
        // Needs the engine from the constructor. main() sets data before calling this, so the
        // plugin environment is ready when the preview is built.
        final OriginalPicture loadPic = new OriginalPicture(engine);
        dia.originalPic.setViewportView(loadPic);
    }

    @Override
    public boolean setMessage(final GebeMessage m){
        return false;
    }

   @Override
   public void send(final int type) {
       // The image is converted and recalculated on every send, so the bytes match the panel's
       // current settings; getByteData alone would return whatever was computed last.
       engine.convertImage();
       engine.calcPicture();

       // The bytes are pushed into the shared data store before the ID_SEND message goes out, so
       // the port handler can find the "picture" container when it reacts.
       final ByteContainer b = new ByteContainer("picture", engine.getByteData(type));
       data.push(b);

       data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_SEND, getId(), "PORT"));
   }

   /**
    * Saves the output to file
    *
    * @param outfilename
    *           name of the output file
    * @param type type of the printer data
    */
   public String save(final String outfilename, final int type) {
      OutputStreamWriter writer = null;
      // Unlike send(), this uses the engine's last computed data and does not reconvert first.
      final byte bytes[] = engine.getByteData(type);

      try {

         final FileOutputStream out = new FileOutputStream(new File(outfilename));

         writer = new OutputStreamWriter(out);
         // Writes byte by byte straight to the file stream. The returned string is always empty,
         // whether or not the write succeeded; failures only show up in the log.
         for (int pos = 0; pos < bytes.length; pos++)
            out.write(bytes[pos]);

         writer.close();
         
      }
      catch (final FileNotFoundException fnfe) {
         this.data.logThrowing(getName(), "save", fnfe);
      }
      catch (final IOException ioe) {
         this.data.logThrowing(getName(), "save", ioe);
      }
      finally {
         if (null != writer)
            try {
               writer.close();
            }
            catch (final IOException e) {
               this.data.logThrowing(getName(), "save", e);
            }
      }
      return "";
   }

  /**
   * Converts the printer data to an AddOn file
   *
   * @param strFileName Filename for the output
   */
  @Deprecated
  public void ConvertPrnToAddOn(final String strFileName) {

    // Compression codes written into each line record. The code uses NONE for blank lines and the
    // two DELTAROW codes when merging mode switches; the other codes are only names here.
    final int RENDERERGRAPHICCOMPRESSION_NONE = 0;
    final int RENDERERGRAPHICCOMPRESSION_RLE = 1;
    final int RENDERERGRAPHICCOMPRESSION_TIFF = 2;
    final int RENDERERGRAPHICCOMPRESSION_DELTAROW = 3;
    final int RENDERERGRAPHICCOMPRESSION_DELTAROW_SEEDROWBLANK = 4;
    final int RENDERERGRAPHICCOMPRESSION_DELTAROW_CONTINUED = 5;
    final int RENDERER_NUMGRAPHICCOMPRESSIONS = 6;

    int i = 0;
    int iPayLoadSize = 0;
    final List<Byte> byteImgAddOn = new ArrayList<Byte>();
    // Uses whatever the engine last produced for type 0 and does not convert first.
    // picConverterSaveAs calls convertImage and calcPicture just before calling this.
    final byte[] byteImg = engine.getByteData(0);
    final int iNameMax = 0x20;

    int wObjectSize = 0;
    final int dwPosition = -1;
    final int sLeft = -1;
    final int sRight = -1;
    final int sTop = -1;
    final int sBottom = -1;
    final int sSubsubclass = 0;
    final int bSubclass = 0;
    final int bClass = 2;
    String strName = strFileName;
    int iSizeModulo4 = 0;
    final String strNameMutterDatei;

    byte bFactorHeight;

    // An empty name stops the method with an error dialog and writes nothing.
    if (strName.isEmpty()) {
      JOptionPane.showMessageDialog(null, "AddOn-Converter: FileName: Empty", "ERROR", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // strip the directory part of the path
    for (i = strFileName.length() - 2; i > 0; i--) {
      // Scans back from the second-to-last character, so a trailing separator is ignored, and
      // stops above index 0. Example: "out/logo.AddOn" becomes "logo.AddOn".
      if (strName.charAt(i) == '\\' || strName.charAt(i) == '/') {
        strName = strName.substring(i + 1, strName.length());
        break;
      }
    }

    // Removes the 6-character ".AddOn" suffix, so "logo.AddOn" becomes the base name "logo" used
    // below.
    if (strName.endsWith(".AddOn")) {
      strName = strName.substring(0, strName.length() - 6);
    }

    strNameMutterDatei = strName;

    final int sWidth = engine.outputImage.getWidth();
    final int sHeight = engine.outputImage.getHeight();

    // Display name is base, width and height, for example "logo 200x100". It is cut to 32
    // characters to fit the fixed name field.
    strName = strName + " " + Integer.toString(sWidth) + "x" + Integer.toString(sHeight);

    if (strName.length() > iNameMax) {
      strName = strName.substring(0, iNameMax);
    }

    // Header
    byteImgAddOn.add((byte) (dwPosition >> 0 & 0x000000FF));
    // Header layout, each value little-endian: bytes 0-3 position, 4-11 left, right, top and
    // bottom as 16-bit values, 12-23 filler with the base-name length at 19, 24-38 timestamp, 39
    // AddOn-name length, 40-43 object size, 44-45 subsubclass, 46 subclass, 47 class.
    byteImgAddOn.add((byte) (dwPosition >> 8 & 0x000000FF));
    byteImgAddOn.add((byte) (dwPosition >> 16 & 0x000000FF));
    byteImgAddOn.add((byte) (dwPosition >> 24 & 0x000000FF));

    byteImgAddOn.add((byte) (sLeft >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (sLeft >> 8 & 0x000000FF));
    byteImgAddOn.add((byte) (sRight >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (sRight >> 8 & 0x000000FF));

    byteImgAddOn.add((byte) (sTop >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (sTop >> 8 & 0x000000FF));
    byteImgAddOn.add((byte) (sBottom >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (sBottom >> 8 & 0x000000FF));

    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    // The length is stored in one byte, so names longer than 255 characters wrap.
    byteImgAddOn.add((byte) strNameMutterDatei.length());
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);
    byteImgAddOn.add((byte) -1);

    // Datum
    final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    final Date currentTime = new Date();
    final String strDatum = formatter.format(currentTime);

    if (strDatum.length() == 17) {
      byteImgAddOn.add((byte) strDatum.charAt(0));
      byteImgAddOn.add((byte) strDatum.charAt(1));
      byteImgAddOn.add((byte) strDatum.charAt(2));
      byteImgAddOn.add((byte) strDatum.charAt(3));
      byteImgAddOn.add((byte) strDatum.charAt(4));
      byteImgAddOn.add((byte) strDatum.charAt(5));
      byteImgAddOn.add((byte) strDatum.charAt(6));
      byteImgAddOn.add((byte) strDatum.charAt(7));

      byteImgAddOn.add((byte) strDatum.charAt(8));
      byteImgAddOn.add((byte) strDatum.charAt(9));
      byteImgAddOn.add((byte) strDatum.charAt(10));
      byteImgAddOn.add((byte) strDatum.charAt(11));
      byteImgAddOn.add((byte) strDatum.charAt(12));
      byteImgAddOn.add((byte) strDatum.charAt(13));
      byteImgAddOn.add((byte) strDatum.charAt(14));
    }

    final String strNameAddOnDatei = strNameMutterDatei + ".AddOn";

    byteImgAddOn.add((byte) strNameAddOnDatei.length());

    // Placeholder; it is overwritten with iPayLoadSize once all line records are built.
    byteImgAddOn.add((byte) (wObjectSize >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (wObjectSize >> 8 & 0x000000FF));
    byteImgAddOn.add((byte) (wObjectSize >> 16 & 0x000000FF));
    byteImgAddOn.add((byte) (wObjectSize >> 24 & 0x000000FF));

    byteImgAddOn.add((byte) (sSubsubclass >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (sSubsubclass >> 8 & 0x000000FF));

    byteImgAddOn.add((byte) (bSubclass >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (bClass >> 0 & 0x000000FF));

    // Each name is stored without a terminator and padded with 0xFF to a multiple of 4. "logo" (4)
    // needs no padding; "logo.AddOn" (10) gets 2 bytes.
    for (i = 0; i < strNameMutterDatei.length(); i++) {
      byteImgAddOn.add((byte) strNameMutterDatei.charAt(i));
    }

    iSizeModulo4 = strNameMutterDatei.length() % 4; /* Modulo 4 */
    if (iSizeModulo4 != 0) {
      iSizeModulo4 = 4 - iSizeModulo4;
      for (int iCnt = 0; iCnt < iSizeModulo4; iCnt++) {
        byteImgAddOn.add((byte) -1);
      }
    }

    for (i = 0; i < strNameAddOnDatei.length(); i++) {
      byteImgAddOn.add((byte) strNameAddOnDatei.charAt(i));
    }

    iSizeModulo4 = strNameAddOnDatei.length() % 4; /* Modulo 4 */
    if (iSizeModulo4 != 0) {
      iSizeModulo4 = 4 - iSizeModulo4;
      for (int iCnt = 0; iCnt < iSizeModulo4; iCnt++) {
        byteImgAddOn.add((byte) -1);
      }
    }

    // Copies at most 32 characters. i ends at the name length, so the next loop fills zeros from
    // there up to 32, and the field is always exactly 32 bytes.
    for (i = 0; i < strName.length(); i++) { /* Nur bis 32 Zeichen */
      if (i < iNameMax) {
        byteImgAddOn.add((byte) strName.charAt(i));
      }
    }

    for (; i < iNameMax; i++) { /* bei weniger als 32 Zeichen mit Nullen auffuellen */
      byteImgAddOn.add((byte) 0);
    }

    // The payload counts the 32-byte name field, the 4 size bytes and every line record, but not
    // the header or the two file-name fields.
    iPayLoadSize += iNameMax;

    byteImgAddOn.add((byte) (sWidth >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (sWidth >> 8 & 0x000000FF));
    byteImgAddOn.add((byte) (sHeight >> 0 & 0x000000FF));
    byteImgAddOn.add((byte) (sHeight >> 8 & 0x000000FF));

    iPayLoadSize += 4;

    // 0xFF (-1) means no compression mode seen yet. Until a 0x1b 0x6d sequence sets one, only 0x1b
    // 0x46 sequences are turned into records.
    byte byteEncodedType = (byte) 0xFF;
    int sNumBytesLine = 0;
    bFactorHeight = 1;

    for (i = 0; i < byteImg.length; i++) {
      // Scans for 0x1b. After 0x6d the next byte is the compression mode. After 0x67 a one-byte
      // length and that many data bytes follow. After 0x46 a two-byte count of blank lines
      // follows.
      if (byteImg[i] == 0x1b) {
        if (i + 1 < byteImg.length) {
          if (byteImg[i + 1] == 0x6d) { // 'm'
            if (i + 2 < byteImg.length) {
              byteEncodedType = byteImg[i + 2];
              // A mode 3 and a mode 5 sequence directly after each other, in either order, merge
              // into code 4 for the next line. i is moved past the second three-byte sequence.
              if (byteEncodedType == 0x03 &&
              i + 2 + 3 < byteImg.length && byteImg[i + 2 + 1] == 0x1b && byteImg[i + 2 + 2] == 0x6d && byteImg[i + 2 + 3] == 0x05) {
                byteEncodedType = RENDERERGRAPHICCOMPRESSION_DELTAROW_SEEDROWBLANK;
                i += 3;
              }
              if (byteEncodedType == 0x05 &&
              i + 2 + 3 < byteImg.length && byteImg[i + 2 + 1] == 0x1b && byteImg[i + 2 + 2] == 0x6d && byteImg[i + 2 + 3] == 0x03) {
                byteEncodedType = RENDERERGRAPHICCOMPRESSION_DELTAROW_SEEDROWBLANK;
                i += 3;
              }

              // Skips 0x6d and the mode byte; the loop's own increment moves past the last one.
              i += 2;

            }
          }
          else if (byteEncodedType != -1 || byteImg[i + 1] == 0x46) {
            if (byteImg[i + 1] == 0x67) {
              if (i + 2 < byteImg.length) {
                // The length byte is read unsigned, so lines hold 0-255 data bytes and the high
                // length byte in the record is always 0.
                sNumBytesLine = Converter.byte2int(byteImg[i + 2]);
                if ((i + sNumBytesLine) < byteImg.length) {

                  // Line record: 2-byte length, height factor 1, compression code, then the data
                  // bytes copied unchanged. Example: 6 data bytes give 4+6 = 10 bytes plus 2 zero
                  // pad bytes, so 12.
                  byteImgAddOn.add((byte) (sNumBytesLine & 0x000000FF));
                  iPayLoadSize++;
                  byteImgAddOn.add((byte) (sNumBytesLine >> 8 & 0x000000FF));
                  iPayLoadSize++;
                  bFactorHeight = 1;
                  byteImgAddOn.add(bFactorHeight);
                  iPayLoadSize++;
                  byteImgAddOn.add(byteEncodedType);
                  iPayLoadSize++;
                  for (int y = 0; y < sNumBytesLine; y++) {
                    byteImgAddOn.add(byteImg[i + 3 + y]);
                    iPayLoadSize++;
                  }

                  // bei unsymmetrischen Daten: Auffuellen
                  if ((sNumBytesLine % 4) > 0) {
                    final int iCnt = 4 - (sNumBytesLine % 4);
                    for (int y = 0; y < iCnt; y++) {
                      byteImgAddOn.add((byte) 0);
                      iPayLoadSize++;
                    }
                  } // symmetrisieren

                  // Moves i to the last data byte; the for-loop increment then lands on the byte
                  // after the line.
                  i += 3 + sNumBytesLine - 1;
                }
                else {
                  JOptionPane.showMessageDialog(
                      null,
                      "AddOn-Converter: Errror-Length: " + Integer.toString(i) + "+" + Integer.toString(sNumBytesLine) + "<"
                          + Integer.toString(byteImg.length), "ERROR", JOptionPane.ERROR_MESSAGE);
                  // Setting i to the length ends the scan. The records already built are still
                  // written below.
                  i = byteImg.length; // End!
                }

                // Code 4 applies only to the first line after the merged mode switch; later lines
                // fall back to plain DELTAROW (3).
                if (byteEncodedType == RENDERERGRAPHICCOMPRESSION_DELTAROW_SEEDROWBLANK) {
                  byteEncodedType = RENDERERGRAPHICCOMPRESSION_DELTAROW;
                }

              }
            }
            else if (byteImg[i + 1] == 0x46) { // 'F'
              // The count is a big-endian 16-bit value from the two bytes after 0x46. For example
              // 0x01 0x02 gives 258 blank lines.
              int iSubLineNumber = 255;
              if (byteImg[i + 2] == 0) {
                iSubLineNumber = Converter.byte2int(byteImg[i + 3]);
              }
              else {
                iSubLineNumber = (Converter.byte2int(byteImg[i + 2]) << 8) + Converter.byte2int(byteImg[i + 3]);
              }
              for (int z = 0; z < iSubLineNumber; z++) {
                // Each blank line becomes an 8-byte record: length 4, factor 1, NONE, then four
                // zero bytes.
                sNumBytesLine = 4;
                bFactorHeight = (byte) iSubLineNumber;
                bFactorHeight = 1;

                byteImgAddOn.add((byte) (sNumBytesLine & 0x000000FF));
                iPayLoadSize++;
                byteImgAddOn.add((byte) (sNumBytesLine >> 8 & 0x000000FF));
                iPayLoadSize++;
                byteImgAddOn.add(bFactorHeight);
                iPayLoadSize++;
                byteImgAddOn.add((byte) RENDERERGRAPHICCOMPRESSION_NONE);
                iPayLoadSize++;
                // Datenfeld: leere Zeile
                for (int y = 0; y < sNumBytesLine; y++) {
                  byteImgAddOn.add((byte) 0);
                  iPayLoadSize++;
                }
              }
            }
          }
        }
      }
    }

    // 44 bytes is everything up to and including the size field. Anything longer means the header
    // was built, and the payload size is then patched into bytes 40-43.
    if (byteImgAddOn.size() > 44) { /* more than the header? */
      wObjectSize = iPayLoadSize;
      byteImgAddOn.set(40, (byte) (wObjectSize >> 0 & 0x000000FF));
      byteImgAddOn.set(41, (byte) (wObjectSize >> 8 & 0x000000FF));
      byteImgAddOn.set(42, (byte) (wObjectSize >> 16 & 0x000000FF));
      byteImgAddOn.set(43, (byte) (wObjectSize >> 24 & 0x000000FF));
      // Pads the whole object with 0xFF to a multiple of 4 before it goes to disk.
      iSizeModulo4 = byteImgAddOn.size() % 4; /* Modulo 4 */
      if (iSizeModulo4 != 0) {
        iSizeModulo4 = 4 - iSizeModulo4;
        for (int iCnt = 0; iCnt < iSizeModulo4; iCnt++) {
          byteImgAddOn.add((byte) -1);
        }
      }

      final byte[] outByte = new byte[byteImgAddOn.size()];

      for (i = 0; i < byteImgAddOn.size(); i++) {
        outByte[i] = byteImgAddOn.get(i);
      }

      FileOutputStream out = null;
      try {
        // The file is written once without a CRC so the external tool can read it; it is rewritten
        // below when a CRC is found.
        out = new FileOutputStream(new File(strFileName));
        out.write(outByte);
        out.close();
      }
      catch (final FileNotFoundException fnfe) {
        debug("GeBE_ConverterPrnToAddon: Error writing to file: " + strFileName);
        JOptionPane.showMessageDialog(null, "AddOn-Converter: Error writing to file: " + strFileName, "ERROR",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      catch (final IOException ioe) {
        debug("GeBE_ConverterPrnToAddon: Error writing to file: " + strFileName);
        JOptionPane.showMessageDialog(null, "AddOn-Converter: Error writing to file: " + strFileName, "ERROR",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      finally {
        if (null != out)
          try {
            out.close();
          }
          catch (final IOException e) {
            this.data.logThrowing(getName(), "GeBE_ConverterPrnToAddon", e);
          }
      }

      /***** Generate CRC ****************************************/

      final StringBuffer cmdString = new StringBuffer(40);
      // Builds a quoted command line for the CRC tool in the application's External_Tools folder,
      // with -input set to the AddOn file and -output set to the same name plus "CRC".
      cmdString.append('"');
      cmdString.append(this.data.appDirectory);
      cmdString.append(Utilities.fileSep);
      cmdString.append("External_Tools");
      cmdString.append(Utilities.fileSep);
      cmdString.append("gen_crc_0v92.exe");
      cmdString.append('"');

      final StringBuffer inString = new StringBuffer(40);
      inString.append(" -input ");
      inString.append('"');
      inString.append(strFileName);
      inString.append('"');

      final StringBuffer outString = new StringBuffer(40);
      outString.append(" -output ");
      outString.append('"');
      outString.append(strFileName);
      outString.append("CRC");
      outString.append('"');

      boolean bGenerateError = false;
      final StringBuilder strOutputKonverter = new StringBuilder();

      BufferedReader in = null;

      // Befehl und Parameter in eine String-Variable zusammenfassen.
      final String strBat = cmdString.toString() + inString.toString() + outString.toString();

      try {
        // stderr is merged into stdout, so a single reader collects all tool output. stdin is
        // closed right away because the tool gets no input.
        final Process p = new ProcessBuilder(Utilities.splitCommandLine(strBat)).redirectErrorStream(true).start();
        p.getOutputStream().close();
        in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String strOutput = "";

        strOutputKonverter.append(strBat + "\r\n\r\n");

        while ((strOutput = in.readLine()) != null) {
          strOutputKonverter.append(strOutput);
          strOutputKonverter.append("\r\n");
        }
        p.waitFor();

        // Success is recognised only by the literal text "(no errors)" in the output. The tool's
        // own output file is then deleted, and any other result shows the full output in a dialog.
        if (strOutputKonverter.indexOf("(no errors)") != -1) // CRC
                                                            // OK?
        {
          outString.setLength(0);
          outString.append(strFileName);
          outString.append("CRC");
          final File f = new File(outString.toString());
          if (f.exists()) {
            f.delete();
          }
        }
        else {
          bGenerateError = true;

          final AddOnCRCMessageDialog DlgMsg = new AddOnCRCMessageDialog(strOutputKonverter.toString());
          if (bGenerateError) {
            DlgMsg.setTitle("Output: Error");
          }
          DlgMsg.setVisible(true);
        }
      }
      catch (final IOException | InterruptedException e) {
        debug(e);
        bGenerateError = true;
        // The dialog shows the command and any output read before the failure, followed by the
        // exception.
        final AddOnCRCMessageDialog DlgMsg = new AddOnCRCMessageDialog(strOutputKonverter.toString() + e);
        DlgMsg.setTitle("Output: Error");
        DlgMsg.setVisible(true);
      }
      finally {
        if (null != in)
          try {
            in.close();
          }
          catch (final IOException e) {
            this.data.logThrowing(getName(), "makeAddOn", e);
          }
      }

      /***** Ende Generate CRC *************************************/

      if (!bGenerateError) {
        // Takes the 8 characters that start 6 after "CRC=", skipping two characters after the
        // marker, and turns them into four "<XXh>" groups for toBinaerString. At least 16
        // characters from the marker are required.
        final int iCRCIndex = strOutputKonverter.indexOf("CRC=");
        if (iCRCIndex != -1) {
          if (strOutputKonverter.length() > iCRCIndex + 15) {
            final String strCRC = strOutputKonverter.substring(iCRCIndex + 6, iCRCIndex + 14);

            final String strCRCForConvert = new StringBuilder().append("<").append(strCRC.substring(0, 2)).append("h>").append("<")
                .append(strCRC.substring(2, 4)).append("h>").append("<").append(strCRC.substring(4, 6)).append("h>").append("<")
                .append(strCRC.substring(6, 8)).append("h>").toString();

            try {
              final byte[] byteTemp = Utilities.toBinaerString(strCRCForConvert);

              // The four bytes go into the position field in reverse order, so the CRC is stored
              // little-endian, like the other header values.
              outByte[0] = byteTemp[3];
              outByte[1] = byteTemp[2];
              outByte[2] = byteTemp[1];
              outByte[3] = byteTemp[0];

            }
            catch (final IOException e) {
              e.printStackTrace();
            }

          }
        }

        try {
          // Rewrites the whole file. If no CRC was found, the bytes are the same as in the first
          // write.
          out = new FileOutputStream(new File(strFileName));
          out.flush();
          out.write(outByte);
          out.close();
        }
        catch (final FileNotFoundException fnfe) {
          debug("GeBE_ConverterPrnToAddon: Error writing to file: " + strFileName);
        }
        catch (final IOException ioe) {
          debug("GeBE_ConverterPrnToAddon: Error writing to file: " + strFileName);
        }
        finally {
          if (null != out)
            try {
              out.close();
            }
            catch (final IOException e) {
              this.data.logThrowing(getName(), "GeBE_ConverterPrnToAddon", e);
            }
        }

      }
    }

  }

  /**
   * Loads an input image selected by the user
   */
  public void picConverterLoad() {
    String path = "";
    path = this.data.appDirectory;

    // Starts the chooser in the folder of the last saved file when lastFile contains a separator;
    // otherwise it uses the application directory.
    if (!lastFile.isEmpty()) {
      final int idx = lastFile.lastIndexOf(Utilities.fileSep);
      if (idx >= 0)
        path = lastFile.substring(0, idx);
    }
    // The filter lists the suffixes ImageIO can write, used here as the set of selectable picture
    // types.
    final GeBEImageFilter filterExt = new GeBEImageFilter(ImageIO.getWriterFileSuffixes());

    final JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(filterExt);
    if (path == null)
      chooser.setCurrentDirectory(new File(""));
    else
      chooser.setCurrentDirectory(new File(path));
    chooser.setDialogTitle("Search file...");

    final int returnVal = chooser.showOpenDialog(dia);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // Only an approved choice loads the file; a cancel leaves the current image unchanged.
      engine.setInputImage(chooser.getSelectedFile().toString());
    }
  }

  /**
   * Saves a file to a selected path
   */
  public void picConverterSaveAs() {
    final StringBuilder filename = new StringBuilder();
    FileOutputStream out = null;

    // Converts first, so both the .prn and the AddOn built from getByteData(0) reflect the current
    // settings.
    engine.convertImage();
    engine.calcPicture();

    String path = data.appDirectory;

    if (!lastFile.isEmpty()) {
      final int idx = lastFile.lastIndexOf(Utilities.fileSep);
      // A separator as the last character is ignored here, so the application directory is used
      // instead.
      if (idx >= 0 && idx < lastFile.length() - 1)
        path = lastFile.substring(0, idx);
    }

    final byte bdImage[] = engine.getByteData(0);

    if (null != bdImage) {
      filename.append(Utilities.saveFileAs(path, "prn"));

      if (filename.length() > 0) {
        // ".prn" is added in any letter case only when missing. The AddOn is then written next to
        // it with the same base name, for example "logo.prn" gives "logo.AddOn", before the .prn
        // itself.
        if (!filename.toString().toLowerCase(Locale.ENGLISH).endsWith(".prn"))
          filename.append(".prn");
        if (filename.toString().toLowerCase(Locale.ENGLISH).endsWith(".prn"))
          ConvertPrnToAddOn(filename.substring(0, filename.length() - 4) + ".AddOn");
        lastFile = filename.toString();

        try {

          out = new FileOutputStream(new File(filename.toString()));
          out.write(bdImage);
          out.close();

        }
        catch (final FileNotFoundException fnfe) {
          debug("GeBE_PicConverter: Error writing to file: " + filename.toString());
          JOptionPane.showMessageDialog(null, "Error writing to file: " + filename, "ERROR", JOptionPane.ERROR_MESSAGE);
        }
        catch (final IOException ioe) {
          debug("GeBE_PicConverter: Error writing to file: " + filename.toString());
          JOptionPane.showMessageDialog(null, "Error writing to file: " + filename, "ERROR", JOptionPane.ERROR_MESSAGE);
        }
        finally {
          if (null != out)
            try {
              out.close();
            }
            catch (final IOException e) {
              this.data.logThrowing(getName(), "PicConverterSaveAs", e);
            }
        }
      }
    }
  }

   @Override
   public String getSecurityEntry() {
      return "";
   }

   @Override
   public boolean isStatusMessage() {
      return false;
   }

   public static void main(String[] args) {
      // Runs the converter without the host application: it sets up the shared data from the
      // working directory, assigns it before start(), and shows the panel in its own window that
      // exits on close.
      GebeData data = GebeData.gebeData;
      data.setupDirectories(new File("."));

      GEBE_PicConverter plugin = new GEBE_PicConverter();
      plugin.data = data;
      plugin.start();

      JFrame frame = new JFrame("GeBE Logo Converter * stand alone *");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(plugin.getGUI());
      frame.setSize(1000, 750);
      frame.setVisible(true);
   }
}
