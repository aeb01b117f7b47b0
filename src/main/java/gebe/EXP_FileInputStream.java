/*
 * Checks length before each array read by comparing available() with the array length. For
 * example, asking for the 44-byte header with 30 bytes left throws "need 44 bytes but 30
 * available." readEXP and EXP_Extension_Block.readEXT catch that exception and rethrow it with the
 * block's name prefixed.
 */
package gebe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * FileInputStream that throws an EXP_File_Exception when fewer bytes are available than requested,
 * unless ignoreBuffer is set.
 */
public class EXP_FileInputStream extends FileInputStream {
  private boolean ignoreBuffer=false;

  public static class EXP_File_Exception extends IOException {
    private static final long serialVersionUID = -8932619714339384383L;

    public EXP_File_Exception( String message ) {
      super( message );
    }
  }

  public EXP_FileInputStream( File file ) throws FileNotFoundException {
    super( file );
  }

  public void setIgnoreBuffer( boolean ignoreBuffer ) {
    this.ignoreBuffer = ignoreBuffer;
  }

  @Override
  public int read( byte[] b ) throws IOException, EXP_File_Exception {
    if( !ignoreBuffer && (available() < b.length)) {
      throw new EXP_File_Exception(String.format("need %d bytes but %d available.", b.length, available()));
    }
    return super.read( b );
  }
}
