/*
 * Defines a single-byte Charset whose byte↔char mapping is read from a text file, with an optional
 * base charset used for entries the file does not map. loadGebeCharset parses the file into two
 * HashMaps, builds the instance and keeps it in the static charsets list. The JDK lookup does not
 * know these charsets, so forName and isSupported search that list. The Decoder and Encoder inner
 * classes translate one unit at a time through the maps. Unmapped input goes to the base charset,
 * or without one is reported as a malformed byte or unmappable char.
 */
package gebe.fonteditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GebeCharset extends Charset
{

    private final Charset base;

    /**
     * Decoding direction, from byte value 0–255 to a char code; CHAR_TO_BYTE is the reverse and is
     * filled from the same file lines.
     */
    private final HashMap<Integer, Integer> BYTE_TO_CHAR;

    private final HashMap<Integer, Integer> CHAR_TO_BYTE;

    /**
     * Lade im Format:
     * 
     * <pre>
     * <code>
     * [CharsetUnicodeMap]
     * name={Bezeichnung} [alias1] [alias2] ..
     * base={basecharset}
     * 
     * [Map]
     * # hinter einem # ist ein Kommentar
     *  0x7f 0x2190
     *  0x80 0x2191
     *  ...
     * 
     * ...
     *  0x9f 0x219f
     *  0xa0 0x21a0
     *  ...
     * 
     * </code>
     * </pre>
     * 
     * base=... ist optional
     * 
     * @param charsetFile
     * @return
     * @throws IOException
     */
    public static GebeCharset loadGebeCharset(File charsetFile) throws IOException
    {
        // The reader is closed in the finally block on every exit, including parse errors that are
        // not IOExceptions.
        BufferedReader br = new BufferedReader(new FileReader(charsetFile));
        boolean malformed = false;
        boolean isFileFormat = false;
        boolean isFileMap = false;
        String csName = null;
        String[] csNames = null;

        Charset baseCS = null;
        int idx = 0;
        HashMap<Integer, Integer> BYTE_TO_CHAR = new HashMap<Integer, Integer>(256);
        HashMap<Integer, Integer> CHAR_TO_BYTE = new HashMap<Integer, Integer>(256);
        try
        {
            String line;
            while ((((line = br.readLine()) != null) && !malformed))
            {
                // Drops everything from '#' on, turns tabs into spaces and trims; lines that end
                // up blank are skipped.
                idx = line.indexOf('#');
                if (idx >= 0)
                    line = line.substring(0, idx);
                line = line.replace('\t', ' ');

                line = line.trim();
                if (line.isEmpty())
                    continue;
                if (line.startsWith("["))
                {

                    // Section headers are matched case-insensitively; name= and base= lines count
                    // only after [CharsetUnicodeMap] has been seen.
                    if (line.toLowerCase().equals("[charsetunicodemap]"))
                    {
                        isFileFormat = true;
                        continue;
                    }

                    if (line.toLowerCase().equals("[map]"))
                    {
                        isFileMap = true;
                        // bereits geladen: die Map muss nicht erneut gelesen werden
                        if ((csName != null) && isSupported(csName))
                            break;
                        // Logs the header details to standard output once the map section starts.
                        System.out.printf("load file='%s', detect gebeCharsetUnicodeMAP=%b, name='%s', basedOn='%s'%n", charsetFile.getName(), isFileFormat, csName,
                                (baseCS != null) ? baseCS : "none");
                        continue;
                    }
                }

                if (isFileFormat)
                {
                    if (line.toLowerCase().startsWith("name"))
                    {
                        idx = line.indexOf('=');
                        if (idx > 0)
                        {
                            line = line.substring(idx + 1, line.length()).trim();
                            idx = line.indexOf(' ');
                            if (idx < 0)
                                idx = line.length();
                            csName = line.substring(0, idx);
                            // For "name=Foo a b" the canonical name is "Foo" and the aliases are
                            // ["a", "b"]; a bare name gives null aliases.
                            csNames = line.substring(idx).trim().isEmpty() ? null : line.substring(idx).trim().split(" +");
                            continue;
                        }
                    }

                    if (line.toLowerCase().startsWith("base"))
                    {
                        idx = line.indexOf('=');
                        if (idx > 0)
                        {
                            line = line.substring(idx + 1, line.length()).trim();
                            // An unknown or empty base name is ignored silently, and the charset
                            // then has no fallback.
                            if (!line.isEmpty() && Charset.isSupported(line))
                            {
                                baseCS = Charset.forName(line);
                            }
                            continue;
                        }

                    }
                }
                if (isFileMap)
                {
                    // 0x20 0x36

                    line = line.replaceAll("\\s+", " ");
                    // Strips every "0x" and reads both tokens as hex, so " 0x7f 0x2190" maps byte
                    // 127 to char 8592; lines with a different token count are skipped.
                    line = line.replaceAll("0x", "");
                    String[] map = line.split(" ");
                    if (map.length == 2)
                    {
                        int tcode;
                        int tchar;
                        tcode = Integer.parseInt(map[0], 0x10);
                        tchar = Integer.parseInt(map[1], 0x10);
                        BYTE_TO_CHAR.put(tcode, tchar);
                        // If two lines share a value, the later line overwrites it, so each map
                        // keeps the last mapping read.
                        CHAR_TO_BYTE.put(tchar, tcode);
                    }

                }

            }

            // Without the [CharsetUnicodeMap] header or a non-empty name, no charset is created.
            if (!isFileFormat || (csName == null) || csName.isEmpty())
            {
                throw new IllegalCharsetNameException(charsetFile.getName() + " charsetUnicodeMap: name is empty");
            }

        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            throw e1;
        }
        finally
        {
            try
            {
                br.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }

        }

        // A name that is already in the list returns the existing instance, and the newly parsed
        // maps are discarded.
        if (isSupported(csName))
        {
            return (GebeCharset) GebeCharset.forName(csName);
        }

        GebeCharset cs = new GebeCharset(csName, csNames, BYTE_TO_CHAR, CHAR_TO_BYTE, baseCS);

        // Charset.equals compares canonical names, so this check also catches an instance of the
        // same name.
        if (!GebeCharset.charsets.contains(cs))
        {
            GebeCharset.charsets.add(cs);
            return cs;
        }

        return GebeCharset.charsets.get(GebeCharset.charsets.indexOf(cs));
    }

    /**
     * Keeps the given maps as they are, without copying them.
     */
    public GebeCharset(String canonicalName, String[] aliases, HashMap<Integer, Integer> BYTE_TO_CHAR, HashMap<Integer, Integer> CHAR_TO_BYTE, Charset base)
    {
        super(canonicalName, aliases);
        this.BYTE_TO_CHAR = BYTE_TO_CHAR;
        this.CHAR_TO_BYTE = CHAR_TO_BYTE;
        this.base = base;
    }

    @Override
    public boolean contains(Charset cs)
    {
        // Also claims every charset that the base charset contains.
        return equals(cs) || ((base != null) && base.contains(cs));
    }

    @Override
    public CharsetDecoder newDecoder()
    {
        return new Decoder(this);
    }

    @Override
    public CharsetEncoder newEncoder()
    {
        return new Encoder(this);
    }

    // Decodes bytes via the map, falling back to the base charset.
    protected class Decoder extends CharsetDecoder
    {

        protected Decoder(Charset cs)
        {
            // One byte always yields one char on average and at most.
            super(cs, 1f, 1f);
        }

        @Override
        protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out)
        {
            int remaining = in.remaining();
            while (remaining-- > 0)
            {
                if (out.remaining() < 1)
                {
                    return CoderResult.OVERFLOW;
                }
                Integer t = BYTE_TO_CHAR.get(in.get() & 255);
                if (t == null)
                {
                    // Steps back one byte so the byte can be handed to the base decoder, or so the
                    // malformed report points at it.
                    in.position(in.position() - 1);
                    if (base != null)
                    {
                        // Decodes the single byte through the base charset and writes the
                        // resulting chars.
                        out.put(base.decode(ByteBuffer.wrap(new byte[] { in.get() })));
                        continue;
                    }
                    return CoderResult.malformedForLength(1);
                }
                out.put((char) t.intValue());
            }

            return CoderResult.UNDERFLOW;
        }
    }

    // Encodes chars via the map, falling back to the base charset.
    protected class Encoder extends CharsetEncoder
    {

        protected Encoder(Charset cs)
        {
            // The maximum bytes per char come from the base encoder, because unmapped chars are
            // encoded through it and may need more than one byte.
            super(cs, 1f, (base != null) ? base.newEncoder().maxBytesPerChar() : 1f);
        }

        @Override
        protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out)
        {
            int remaining = in.remaining();
            while (remaining-- > 0)
            {
                if (out.remaining() < 1)
                {
                    return CoderResult.OVERFLOW;
                }
                Integer t = CHAR_TO_BYTE.get((int) in.get());
                if (t == null)
                {
                    // Steps back one char so it can be re-read for the base encoder or reported as
                    // unmappable.
                    in.position(in.position() - 1);
                    if (base != null)
                    {
                        ByteBuffer b = base.encode(CharBuffer.wrap(new char[] { in.get() }));
                        // If the base bytes do not fit, the char is pushed back and OVERFLOW asks
                        // the caller for a larger buffer.
                        if (b.remaining() > out.remaining())
                        {
                            in.position(in.position() - 1);
                            return CoderResult.OVERFLOW;
                        }
                        out.put(b);
                        continue;
                    }
                    return CoderResult.unmappableForLength(1);
                }
                // Only the low 8 bits of the mapped value are written.
                out.put((byte) (t.intValue() & 255));
            }
            return CoderResult.UNDERFLOW;

        }

    }

    /**
     * Registry of loaded charsets, searched by name in forName and isSupported and filled only by
     * loadGebeCharset.
     */
    protected final static List<GebeCharset> charsets = new ArrayList<GebeCharset>();

    public static Charset forName(String charsetName)
    {
        try
        {
            // JDK charsets take priority; the local list is searched only when the JDK lookup
            // throws.
            return Charset.forName(charsetName);
        }
        catch (Exception e)
        {
            // ignore, look in local List
        }
        for (Charset cs : GebeCharset.charsets)
        {
            if (cs.name().toLowerCase().equals(charsetName.toLowerCase()))
                return cs;
        }

        // An unknown name returns the platform default charset instead of failing.
        return Charset.defaultCharset();
    }

    public static boolean isSupported(String charsetName)
    {
        for (Charset cs : GebeCharset.charsets)
        {
            // Compares only canonical names, ignoring case; aliases are not checked.
            if (cs.name().toLowerCase().equals(charsetName.toLowerCase()))
                return true;

        }
        return false;
    }
}
// ENDE Class GebeCharset
