/*
 * Reads a byte stream into a String, decoding with the platform default charset and copying in
 * 4096-char chunks. copyLarge counts characters in a long so very long streams do not overflow;
 * copy and readToString discard the count that copyToInt returns.
 */
package com.transsion.iad.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    public static String readToString(InputStream stream)
            throws IOException {
        StringWriter writer = new StringWriter();
        copy(stream, writer);
        return writer.toString();
    }

    public static void copy(InputStream stream,
                            Writer writer) throws IOException {
        // The reader is not closed here, so the caller keeps ownership of the stream.
        InputStreamReader reader = new InputStreamReader(stream);
        copyToInt(reader, writer);
    }

    // Returns -1 when the copied length does not fit in an int
    public static int copyToInt(Reader reader,
                                Writer writer) throws IOException {
        long l = copyLarge(reader, writer);
        if (l > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) l;
    }

    public static long copyLarge(Reader reader,
                                 Writer writer) throws IOException {
        char[] buffer = new char[4096];
        long l = 0L;
        int i;
        while (true) {
            i = reader.read(buffer);
            if (-1 == i)
                break;
            writer.write(buffer, 0, i);
            l += i;
        }
        return l;
    }

}
