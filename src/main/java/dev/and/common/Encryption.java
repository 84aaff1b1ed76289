/*
 * Reversible text scrambling: encrypting turns a string's UTF-8 bytes into uppercase hex, led by
 * two hex digits of a random starting offset, and decrypting reverses that. Each byte is shifted
 * by the previous output byte, modulo 255, then XORed with the next key character in a cycle, so
 * the same input gives different output on every call. HexToInt parses the hex pairs back during
 * decryption.
 */
package dev.and.common;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * 加密类<br>
 */
public class Encryption {

  // Encrypt = true => encrypt, Src is a text, taken as its UTF-8 bytes
  // Encrypt = false => decrypt, Src is a HEX String
  /**
   * 加密或解密方法<br>
   * 注意：Src主要是传入String，不是流<br>
   * @param Src
   * @param Key
   * @param Encrypt
   * @return
   */
  public static String EncryptionEngine(String Src, String Key, boolean Encrypt) {

    String dest = "";
    int Offset;
    int SrcPos;
    int SrcAsc;
    int TmpSrcAsc;
    int KeyPos;
    int KeyLen;
    KeyLen = Key.length();
    // An empty key is replaced by a built-in default so the charAt calls below have a character to
    // read.
    if (KeyLen == 0)
      Key = "PLACEHOLDER_KEY";
    KeyPos = -1;
    SrcPos = 0;
    final int Range = 256;
    if (Encrypt) {
      Random random = new Random();
      Offset = random.nextInt(Range);
      if (Offset >= 16)
        dest = Integer.toHexString(Offset).toUpperCase();
      else
        dest = "0" + Integer.toHexString(Offset).toUpperCase();
      byte[] SrcBytes = Src.getBytes(StandardCharsets.UTF_8);
      for (SrcPos = 0; SrcPos < SrcBytes.length; SrcPos++) {
        // Example: byte 65 with offset 16 gives 81; with a key character of 32, 81 ^ 32 = 113,
        // written as 71.
        SrcAsc = ((SrcBytes[SrcPos] & 0xff) + Offset) % 255;
        if (KeyPos < KeyLen - 1)
          KeyPos = KeyPos + 1;
        else
          KeyPos = 0;
        SrcAsc = SrcAsc ^ Key.charAt(KeyPos);
        if (SrcAsc >= 16)
          dest = dest + Integer.toHexString(SrcAsc).toUpperCase();
        else
          dest = dest + "0" + Integer.toHexString(SrcAsc).toUpperCase();
        // Chaining: the next byte is shifted by this output byte, which decryption reads back from
        // the same hex pair.
        Offset = SrcAsc;
      }
    } else {
      if (Src.length() == 2) // only the offset, nothing to decrypt
        dest = "";
      else {
        Offset = HexToInt(Src.substring(0, 2));
        SrcPos = 2;
        ByteArrayOutputStream destBytes = new ByteArrayOutputStream();
        do {
          SrcAsc = HexToInt(Src.substring(SrcPos, SrcPos + 2));
          if (KeyPos < KeyLen - 1)
            KeyPos = KeyPos + 1;
          else
            KeyPos = 0;
          TmpSrcAsc = SrcAsc ^ Key.charAt(KeyPos);
          // Undoes the mod-255 shift: byte 250 with offset 10 was stored as 5, and since 5 <= 10
          // this gives 255 + 5 - 10 = 250.
          if (TmpSrcAsc <= Offset)
            TmpSrcAsc = 255 + TmpSrcAsc - Offset;
          else
            TmpSrcAsc = TmpSrcAsc - Offset;
          destBytes.write(TmpSrcAsc);
          Offset = SrcAsc;
          SrcPos = SrcPos + 2;
        } while (SrcPos < Src.length() - 1);
        // Bytes are decoded together so multi-byte UTF-8 characters come back intact.
        dest = new String(destBytes.toByteArray(), StandardCharsets.UTF_8);
      }
    }
    return dest;
  }

  /**
   * 16转换到10 <br>
   * 16进制字符串转换为10进制<br>
   * @param HexStr
   * @return
   */
  public static int HexToInt(String HexStr) {
    int Result = 0;
    int i;
    int j;
    char[] SingleHex;
    SingleHex = HexStr.toCharArray();
    for (i = 0; i < SingleHex.length; i++) {
      // Any character at or above 'a' counts as a lowercase digit, then uppercase, else decimal,
      // with no validation. Example: "1F" gives 1 * 16 + 15 = 31.
      if (SingleHex[i] >= 'a')
        j = SingleHex[i] - 'a' + 10;
      else if (SingleHex[i] >= 'A')
        j = SingleHex[i] - 'A' + 10;
      else
        j = SingleHex[i] - '0';
      Result = Result * 16 + j;
    }
    return Result;
  }

}
