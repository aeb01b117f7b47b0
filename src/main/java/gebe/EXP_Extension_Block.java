/*
 * Frames one extension block as a 4-byte index followed by its content. Index bytes 0 and 1 hold
 * the content length, low byte first, and byte 2 holds the extension type. The write overloads
 * size the content and emit the index before it, and the readEXT overloads read the index and then
 * a Properties text or an EXP_EXT_ADDON.
 */
package gebe;

import static gebe.EXP.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class EXP_Extension_Block {
  public final byte[] index = new byte[ EXT_INDEX_SIZE];

  public EXP_Extension_Block(int extensionType) {
    index[ EXP_INDEX_TYPE ] = Converter.int2byte(extensionType);
  }

  public void setSize( int contentSize ) {
    // A value outside 0 to 65534 leaves the previous size unchanged.
    if(( contentSize >= 0 ) && ( contentSize < 65535)) {
      index[0] = Converter.int2byte(contentSize, 0);
      index[1] = Converter.int2byte(contentSize, 1);
    }
  }

  public int getSize() {
    // For example, index bytes 0x30 and 0x00 give 48, the add-on size.
    return Converter.byte2int(index[0]) + (Converter.byte2int(index[1]) << 8);
  }

  public void write(  OutputStream out  ) throws IOException {
      out.write(index);
  }

  public void write(  OutputStream out, Properties prop, String comment  ) throws IOException {
    // The properties are serialized into a buffer first, because their byte count must be in the
    // index before the content.
    ByteArrayOutputStream s = new ByteArrayOutputStream();

    prop.store(s, comment );
    setSize(s.size() );

    write( out );

    s.writeTo(out);
  }

  public void readEXT( EXP_FileInputStream in, Properties prop ) throws IOException, EXP_FileInputStream.EXP_File_Exception {
      in.read(index);
      // Properties.load reads to the end of the stream, so the stored size is not used here and
      // anything after this block is consumed too.
      prop.load(in);
  }

  public void write(  OutputStream out, EXP_EXT_ADDON addon   ) throws IOException {
    setSize(addon.size() );
    write( out );
    addon.write(out);
  }

  public void readEXT( EXP_FileInputStream in, EXP_EXT_ADDON addon ) throws
    IOException, EXP_FileInputStream.EXP_File_Exception {
      try {
        in.read(index);
      }
      catch( EXP_FileInputStream.EXP_File_Exception e ) {
        throw new EXP_FileInputStream.EXP_File_Exception("Corrupt EXP Extension size: " + e.getMessage());
      }

      try {
        addon.readEXT(in);
      }
      catch( EXP_FileInputStream.EXP_File_Exception e ) {
        throw new EXP_FileInputStream.EXP_File_Exception("Corrupt EXP Addon data: " + e.getMessage() );
      }
  }

  public static class SortedProperties extends Properties {
    private static final long serialVersionUID = 1L;

    @Override
    public synchronized Enumeration<Object> keys() {
      Enumeration keysEnum = super.keys();
      Vector keyList = new Vector();
      while (keysEnum.hasMoreElements()) {
        keyList.add((String) keysEnum.nextElement());
      }
      Collections.sort(keyList);
      return keyList.elements();
    }
  }
}
