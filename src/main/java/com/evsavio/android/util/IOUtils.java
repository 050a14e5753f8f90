/*
 * Drains an InputStream into memory in 4096-byte chunks and decodes all the bytes as UTF-8 once at
 * the end.
 */
package com.evsavio.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

  /** Reads the whole stream as UTF-8. The caller closes it. */
  public static String inputStreamToString(InputStream inputStream) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int read;
    while ((read = inputStream.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
    // Decoding only after every byte is in keeps a multi-byte character that spans two reads
    // intact.
    return out.toString("UTF-8");
  }
}
