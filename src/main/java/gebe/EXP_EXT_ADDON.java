/*
 * Holds the add-on extension as three fixed 16-byte fields, creation date, time stamp and author,
 * written and read in that order so they land at the EXT_ADDON offsets 0, 16 and 32. size() is
 * therefore 48, which EXP_Extension_Block records in its index ahead of this content.
 */
package gebe;

import static gebe.EXP.*;

import java.io.IOException;
import java.io.OutputStream;

public class EXP_EXT_ADDON {

  public final byte[] crDate    = new byte[EXT_ADDON_TIME_SIZE];
  public final byte[] timeStamp = new byte[EXT_ADDON_TIME_SIZE];
  public final byte[] author    = new byte[EXT_ADDON_AUTHOR_SIZE];

  public int size() {
    return crDate.length + timeStamp.length + author.length;
  }

  public void write( OutputStream out ) throws IOException {
    out.write(crDate);
    out.write(timeStamp);
    out.write(author);
  }

  public void readEXT(  EXP_FileInputStream in  ) throws IOException, EXP_FileInputStream.EXP_File_Exception {
    in.read(crDate);
    in.read(timeStamp);
    in.read(author);
  }

  public void setCreationDate( String crDate ) {
    EXP_Block.String2ByteArray(crDate, this.crDate);
  }

  public void setTimeStamp( String timeStamp ) {
    EXP_Block.String2ByteArray(timeStamp, this.timeStamp);
  }

  public void setAuthor( String author ) {
    EXP_Block.String2ByteArray(author, this.author);
  }

}
