/*
 * Holds one font description block of an EXP file in memory: a fixed 44-byte header whose last 32
 * bytes, from FNT_NAME on, hold the font name, plus a 256-entry table of per-character widths.
 * readEXP fills both arrays in that order, and the accessors then read or patch single bytes in
 * place. Names are stored as NUL-terminated single-byte text and read back up to the first zero
 * byte.
 */
package gebe;

import static gebe.EXP.*;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;

public class EXP_Block {

  public final byte[] header = new byte[FNT_DESCR_HEADER_SIZE ];
  public final byte[] propTable = new byte[FNT_WIDTH_TABLE_SIZE];

  /**
   * Each entry becomes three characters, so widths 0, 8 and 255 give " 00 08 FF".
   */
  public String toString_PropTableHex() {
    String str = "";

    for (byte b : propTable ) {
      str += String.format(" %02X", b);
    }

    return str;
  }

  private static Charset getDefaultCharset() {
    Charset charset;
    try {
      charset = Charset.forName("ISO-8859-1");
    } catch( UnsupportedCharsetException e1) {
      try {
        charset = Charset.forName("US-ASCII");
      } catch( UnsupportedCharsetException e2) {
        charset = Charset.defaultCharset();
      }
    }

    return charset;
  }

  /**
   * A NUL is appended and the text is cut to the field length before encoding. "Arial" in a
   * 16-byte field fills bytes 0 to 5 and leaves the rest untouched, while a name of 16 or more
   * characters fills the whole field with no terminator.
   */
  public static void String2ByteArray( String name, byte[] field ) {
    if (( field == null) || (field.length < 1) ) {
      throw new IllegalArgumentException("EXP_Block.String2ByteArray: too small array!");
    }

    name = (name != null) ? name : "";
    name += "\0";
    name = name.substring(0, Math.min(name.length(), field.length ));


    int idx = 0;
    Charset charset = getDefaultCharset();

    for (byte b : name.getBytes( charset ) ) {
      field[idx] = b;
      idx++;
    }
  }

  public void setFontName( String name ) {
    name = (name != null) ? name : "";
    name += "\0";
    name = name.substring(0, Math.min(name.length(), FNT_NAME_SIZE));


    int idx = FNT_NAME;
    Charset charset = getDefaultCharset();

    for (byte b : name.getBytes( charset ) ) {
      header[idx] = b;
      idx++;
    }
  }

  public String getFontName(  ) {

    Charset charset = getDefaultCharset();

    byte[] bName = Arrays.copyOfRange(header, FNT_NAME, FNT_DESCR_HEADER_SIZE);
    int zero = 0;
    for (byte b : bName ) {
      if( b == 0 ) {
        break;
      }
      zero++;
    }
    // zero can never exceed 32, the slice length, so a name with no NUL returns all 32 bytes.
    return new String(bName, 0, Math.min(zero, FNT_NAME_SIZE), charset);
  }

  /**
   * Out-of-range indexes are ignored silently, unlike in the getter, and only the low 8 bits are
   * kept, so 300 is stored as 44.
   */
  public void setProportionalTableWidth(int charNr, int width ){
    if( (charNr >= 0) && (charNr < FNT_WIDTH_TABLE_SIZE) ) {
      propTable[charNr] = (byte)(width & 0xFF);
    }
  }

  public int getProportionalTableWidth(int charNr ){
    int retVal = 0;

    if( (charNr >= 0) && (charNr < FNT_WIDTH_TABLE_SIZE) ) {
      retVal = Converter.byte2int(propTable[charNr]);
    }
    else {
      throw new IndexOutOfBoundsException("no valid proportional width for char number: " + charNr);
    }

    return retVal;
  }

  /**
   * compare latches onto the first non-zero width, and zero entries are skipped, so {0,8,0,8}
   * counts as fixed and {8,6} as proportional.
   */
  public boolean testProportional() {
    boolean isProp = false;
    byte compare = 0;

    for (byte b:propTable) {
      if( compare == 0 ) {
        compare = b;
      }
      if(( b != 0 ) && ( b != compare )) {
        isProp = true;
        break;
      }
    }

    return isProp;
  }

  /**
   * The proportional test is the same as testProportional, but the whole table is scanned for max.
   * Bytes compare as signed, so widths of 128 or more never become max. Widths 8 and 12 give -12,
   * all 8 give 8, and an empty table gives 0.
   */
  public int isProportional() {
    int retVal;
    byte compare = 0;
    byte max     = 0;
    boolean isProp = false;

    for (byte b:propTable) {
      if( compare == 0 ) {
        compare = b;
      }
      if(( b != 0 ) && ( b != compare )) {
        isProp = true;
      }
      if( b > max ) {
        max = b;
      }
    }

    if( isProp ) {
      retVal = -max;
    }
    else {
      retVal = max;
    }

    return retVal;
  }

  public byte getFNT_BYTE_WIDTH() {
    return this.header[FNT_BYTE_WIDTH];
  }
  public void setFNT_BYTE_WIDTH(byte bytewidth) {
    this.header[FNT_BYTE_WIDTH] = bytewidth;
  }


  /**
   * Returns the raw header byte boxed as a Byte; an index outside 0 to 43 throws
   * ArrayIndexOutOfBoundsException.
   */
  public Object get(int index) {
    switch( index ) {
      case FNT_BASELINE :
        return header[index];

      default:
        return header[index];
    }
  }



    public static EXP_Block readEXP( EXP_FileInputStream in ) throws IOException, EXP_FileInputStream.EXP_File_Exception {
      EXP_Block exp = new EXP_Block();

      try {
        in.read( exp.header );
        in.read( exp.propTable );
      }
      catch( EXP_FileInputStream.EXP_File_Exception e ) {
        throw new EXP_FileInputStream.EXP_File_Exception( "Corrupt EXP_Block header/propTable. " + e.getMessage() );
      }

      return exp;
    }
}
