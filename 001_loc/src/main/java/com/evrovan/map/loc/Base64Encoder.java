/*
 * Reads input as big-endian 3-byte groups, splits each into 6-bit indices and writes the matching
 * alphabet byte into the output array, which the caller must set beforehand with enough room. A 1-
 * or 2-byte remainder becomes 2 or 3 bytes with no padding. When tailLength is nonzero, bytes held
 * in tail are joined with the first input bytes, and encode asserts the tail is empty when it
 * returns. Afterwards outputLength holds the number of bytes written from index 0.
 */
package com.evrovan.map.loc;

final class Base64Encoder {
  public byte[] output;

  public int outputLength;
  /**
   * Lookup table indexed by a 6-bit value from 0 to 63; each entry is the ASCII byte written for
   * that value.
   */
  private static final byte[] alphabet = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78,
      79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105,
      106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49,
      50, 51, 52, 53, 54, 55, 56, 57, 45, 95 };
  private final byte tail[];
  private int tailLength;

  public Base64Encoder(byte[] output) {
    tail = new byte[2];
    tailLength = 0;
    this.output = null;
  }

  /**
   * The third parameter is the input length and is then reused as a scratch variable and read
   * cursor; the method returns true.
   */
  public final boolean encode(byte[] input, int offset, int tail) {
    int inputEnd = offset + tail;
    byte[] base64 = alphabet;
    byte[] out = this.output;
    int i = offset;
    int output = 0;
    tail = -1;
    switch (tailLength) {
    case 1:
      if (offset + 2 <= inputEnd) {
        tail = (this.tail[0] & 0xff) << 16;
        tail |= (input[offset] & 0xff) << 8;
        i = offset + 1;
        offset = i + 1;
        tail |= input[i] & 0xff;
        tailLength = 0;
      }
      break;

    case 2: // '\002'
      if (offset + 1 <= inputEnd) {
        tail = (this.tail[0] & 0xff) << 16;
        tail |= (this.tail[1] & 0xff) << 8;
        tail |= input[offset] & 0xff;
        tailLength = 0;
        offset++;
      }
      break;
    }
    if (tail != -1) {
      i = output + 1;
      out[output] = base64[tail >> 18 & 0x3f];
      output = i + 1;
      out[i] = base64[tail >> 12 & 0x3f];
      i = output + 1;
      out[output] = base64[tail >> 6 & 0x3f];
      output = i + 1;
      out[i] = base64[tail & 0x3f];
    }
    // Each pass builds one 24-bit value from three bytes and emits its four 6-bit groups, highest
    // bits first.
    for (tail = offset; tail + 3 <= inputEnd; tail += 3) {
      offset = (input[tail] & 0xff) << 16;
      offset |= (input[tail + 1] & 0xff) << 8;
      offset |= input[tail + 2] & 0xff;
      i = output + 1;
      out[output] = base64[offset >> 18 & 0x3f];
      output = i + 1;
      out[i] = base64[offset >> 12 & 0x3f];
      i = output + 1;
      out[output] = base64[offset >> 6 & 0x3f];
      output = i + 1;
      out[i] = base64[offset & 0x3f];
    }

    // Exactly one byte is left, so shifting it left by 4 gives 12 bits for two characters; for
    // example, 0xFF becomes 0xFF0, which gives indices 63 and 48.
    if (tail - tailLength == inputEnd - 1) {
      if (tailLength > 0) {
        offset = (this.tail[0] & 0xff) << 4;
        i = 1;
      } else {
        offset = (input[tail] & 0xff) << 4;
        i = 0;
        tail++;
      }
      tailLength -= i;
      i = output + 1;
      out[output] = base64[offset >> 6 & 0x3f];
      output = i + 1;
      out[i] = base64[offset & 0x3f];
    } else if (tail - tailLength == inputEnd - 2) {
      if (tailLength > 1) {
        offset = (this.tail[0] & 0xff) << 10;
        i = 1;
      } else {
        offset = (input[tail] & 0xff) << 10;
        i = 0;
        tail++;
      }
      if (tailLength > 0) {
        offset |= (this.tail[i] & 0xff) << 2;
        i++;
      } else {
        offset |= (input[tail] & 0xff) << 2;
        tail++;
      }
      tailLength -= i;
      i = output + 1;
      out[output] = base64[offset >> 12 & 0x3f];
      output = i + 1;
      out[i] = base64[offset >> 6 & 0x3f];
      i = output + 1;
      out[output] = base64[offset & 0x3f];
      output = i;
    }
    // These asserts require that the held tail was used up and that every input byte was consumed.
    assert tailLength == 0;
    assert tail == inputEnd;

    outputLength = output;
    return true;
  }
}
