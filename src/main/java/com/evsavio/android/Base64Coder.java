package com.evsavio.android;

/**
 * Standard Base64 alphabet with '=' padding and no line breaks.
 */
public class Base64Coder
{
   // Mapping table from 6-bit nibbles to Base64 characters.
   private static char[] alphabet;
   
   // Mapping table from Base64 characters to 6-bit nibbles.
   private static byte[] decodeTable;   
   
   // Static code: initializes the two character conversion tables.
   static
   {
      int idx = 0;
      alphabet = new char[64];
      for (char c = 'A'; c <= 'Z';  c++) alphabet[idx++] = c;
      for (char c = 'a'; c <= 'z';  c++) alphabet[idx++] = c;
      for (char c = '0'; c <= '9';  c++) alphabet[idx++] = c;
      alphabet[idx++] = '+';
      alphabet[idx++] = '/';
      
      // Covers 7-bit characters only. Entries left at -1 mark characters outside the alphabet.
      decodeTable = new byte [128];
      
      for (int i = 0; i < decodeTable.length; i++)
         decodeTable[i] = -1;
      
      for (int i = 0; i < 64; i++)
         decodeTable[alphabet[i]] = (byte) i;
   }
   
   /**
    * Decodes a string from Base64 format.
    * No blanks or line breaks are allowed within the Base64 encoded data.
    * @param s  a Base64 String.
    * @return   A String containing the decoded data.
    * @throws   IllegalArgumentException If the input is not valid Base64 encoded data.
    */
   public static String decodeString (String s)
   {
      // Decodes the bytes with the platform default charset, matching encodeString.
      return new String (decode (s));
   }
   
   /**
    * Decodes a byte array from Base64 format.
    * No blanks or line breaks are allowed within the Base64 encoded data.
    * @param s  a Base64 String.
    * @return   An array containing the decoded data bytes.
    * @throws   IllegalArgumentException If the input is not valid Base64 encoded data.
    */
   public static byte[] decode (String s)
   {
      return decode (s.toCharArray());
   }
   
   /**
    * Decodes a byte array from Base64 format.
    * No blanks or line breaks are allowed within the Base64 encoded data.
    * @param in  a character array containing the Base64 encoded data.
    * @return    An array containing the decoded data bytes.
    * @throws    IllegalArgumentException If the input is not valid Base64 encoded data.
    */
   public static byte[] decode (char[] in)
   {
      int iLen = in.length;
      // Trailing '=' characters are dropped before the output size is worked out.
      if (iLen%4 != 0) throw new IllegalArgumentException ("Length of Base64 encoded input string is not a multiple of 4.");
      while (iLen > 0 && in[iLen-1] == '=') iLen--;
      // For example, "QUI=" gives iLen 3, and 9/4 = 2 output bytes.
      int oLen = (iLen*3) / 4;
      byte[] out = new byte[oLen];
      int ip = 0;
      int op = 0;
      while (ip < iLen)
      {
         int i0 = in[ip++];
         int i1 = in[ip++];
         // Positions missing after padding decode as 'A' (value 0). They add only zero bits, and
         // the oLen checks below discard them.
         int i2 = ip < iLen ? in[ip++] : 'A';
         int i3 = ip < iLen ? in[ip++] : 'A';
         // Must come before the table lookups, since the table has only 128 entries.
         if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
            throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
         int b0 = decodeTable[i0];
         int b1 = decodeTable[i1];
         int b2 = decodeTable[i2];
         int b3 = decodeTable[i3];
         if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
            throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
         int o0 = ( b0 <<2) | (b1>>>4);
         int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
         int o2 = ((b2 & 3)<<6) | b3;
         out[op++] = (byte)o0;
         if (op<oLen) out[op++] = (byte)o1;
         if (op<oLen) out[op++] = (byte)o2;
      }
      return out;
   }
   
   /**
    * Encodes a byte array into Base64 format.
    * No blanks or line breaks are included in the output.
    * @param in  An array containing the data bytes to be encoded.
    * @return    A character array with the Base64 encoded data.
    */
   public static char[] encode (byte[] in)
   {
      return encode (in, in.length);
   }
   
   /**
    * Encodes a byte array into Base64 format.
    * No blanks or line breaks are included in the output.
    * @param in  An array containing the data bytes to be encoded.
    * @param iLen  number of bytes to process in <code>in</code>.
    * @return    A character array with the Base64 encoded data.
    */
   public static char[] encode (byte[] in, int iLen)
   {
      // For example, with iLen 4, oDataLen is (16+2)/3 = 6 and oLen is (6/3)*4 = 8, so the result
      // ends in "==".
      int oDataLen = (iLen*4+2)/3;       // output length without padding
      int oLen = ((iLen+2)/3)*4;         // output length including padding
      char[] out = new char[oLen];
      int ip = 0;
      int op = 0;
      while (ip < iLen)
      {
         // Masking turns signed bytes into 0..255 so that the shifts carry no sign bits.
         int i0 = in[ip++] & 0xff;
         int i1 = ip < iLen ? in[ip++] & 0xff : 0;
         int i2 = ip < iLen ? in[ip++] & 0xff : 0;
         int o0 = i0 >>> 2;
         int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
         int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
         int o3 = i2 & 0x3f;
         out[op++] = alphabet[o0];
         out[op++] = alphabet[o1];
         // Positions at or past oDataLen are filled with '=' padding.
         out[op]   = op < oDataLen ? alphabet[o2] : '=';  op++;
         out[op]   = op < oDataLen ? alphabet[o3] : '=';  op++;
      }
      return out;
   }
   
   /**
    * Encodes a string into Base64 format.
    * No blanks or line breaks are included in the output.
    * @param s  a String to be encoded.
    * @return   A String with the Base64 encoded data.
    */
   public static String encodeString (String s)
   {
      // Encodes with the platform default charset.
      return new String (encode (s.getBytes()));
   }
}
