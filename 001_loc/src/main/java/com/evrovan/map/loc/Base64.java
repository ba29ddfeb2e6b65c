/*
 * Encodes a whole byte array into an unpadded Base64 ASCII string by sizing the output buffer here
 * and leaving the bit packing to a new Base64Encoder.
 */
package com.evrovan.map.loc;

import java.io.UnsupportedEncodingException;

final class Base64 {

  public static String encode(byte[] input) {
    return encodeRange(input, 0, input.length);
  }

  private static String encodeRange(byte[] input, int i, int length) {
    try {
      Base64Encoder encoder = new Base64Encoder(null);
      int resultLength;
      // Four characters per full 3-byte group, plus 2 or 3 for a 1- or 2-byte remainder; for
      // example, 5 input bytes give 4 + 3 = 7 characters.
      resultLength = length / 3 << 2;
      switch (length % 3) {
      case 1:
        resultLength += 2;
        break;
      case 2:
        resultLength += 3;
        break;
      }
      encoder.output = new byte[resultLength];
      encoder.encode(input, i, length);
      assert encoder.outputLength == resultLength;
      return new String(encoder.output, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
