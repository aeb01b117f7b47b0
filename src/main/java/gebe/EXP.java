package gebe;

/** Constants to access EXP files
 *
 */
public final class EXP {

    public static final int  RESERVED_0                 = 0x00;
    public static final int  RESERVED_1                 = 0x01;
    public static final int  FNT_BYTE_WIDTH             = 0x02;  // width of font
    public static final int  FNT_BASELINE               = 0x03; // Baseline
    public static final int  FNT_HEIGHT                 = 0x04; // Font height
    public static final int  FNT_UNDERLINE              = 0x05; // Position of the underline
    public static final int  FNT_UNDERLINE_STYLE        = 0x06; // Style of the Underline
    public static final int  FNT_FREE_07                = 0x07;
    public static final int  FNT_FREE_08                = 0x08;
    public static final int  FNT_FREE_09                = 0x09;
    public static final int  FNT_BLOCKS                 = 0x0A; // Number of Blocks
    public static final int  FNT_BLOCK_NUMBER           = 0x0B; // Font number
    public static final int  FNT_NAME                   = 0x0C; // Name of the Fonts (null terminated string/padded with 0)
    public static final int  FNT_NAME_SIZE              = 32;
    public static final int  FNT_NAME_SIZE_A8           = 16; // Name of the Fonts (null terminated string/padded with 0)
    /**
     * The width table starts right after the 32-byte name field, at 0x0C + 32 = 44.
     */
    public static final int  FNT_WIDTH_TABLE            = FNT_NAME + FNT_NAME_SIZE;
    public static final int  FNT_WIDTH_TABLE_SIZE       = 256;
    /**
     * The descriptor header ends where the width table begins, so it covers offsets 0 to 43 (44
     * bytes).
     */
    public static final int  FNT_DESCR_HEADER_SIZE      = FNT_WIDTH_TABLE;

    /**
     * 44 header bytes plus 256 width bytes give 300 bytes per font block.
     */
    public static final int  FNT_EXP_HEADER_SIZE        = FNT_DESCR_HEADER_SIZE + FNT_WIDTH_TABLE_SIZE; // Fontdescr.-Header + propTable

    // Extension blocks
    public static final int EXT_INDEX_SIZE              = 4; // 4 Byte index for each extension block

  /**
   * Layout of the 4-byte index as EXP_Extension_Block uses it: bytes 0 and 1 hold the content
   * size, low byte first, and byte 2 holds the extension type.
   */
  public static final int   EXP_INDEX_TYPE              = 2; // position of the extension type within the index

  public static final int     EXT_TYPE_NONE           = 0x00;
  public static final int     EXT_TYPE_ADDON          = 0x01; // Creation date, timestamp, author, 16 Byte each
  public static final int     EXT_ADDON_TIME_SIZE     = 0x10; // 16 Bytes
  public static final int     EXT_ADDON_AUTHOR_SIZE   = 0x10; // 16 Bytes

  /**
   * Addon fields follow one another: creation date at 0, timestamp at 16, author at 32, 48 bytes
   * in all.
   */
  public static final int     EXT_ADDON_CRDATE        = 0x00;
  public static final int     EXT_ADDON_TIMESTAMP     = EXT_ADDON_CRDATE + EXT_ADDON_TIME_SIZE;
  public static final int     EXT_ADDON_AUTHOR        = EXT_ADDON_TIMESTAMP + EXT_ADDON_TIME_SIZE;

  public static final int     EXT_ADDON_SIZE          = EXT_ADDON_AUTHOR + EXT_ADDON_AUTHOR_SIZE;

  public static final int     EXT_TYPE_TTF_RENDERER   = 0x2;

  public static final int    GeBE_Printer_DPI         = 203;
}
