/*
 * Standard Base64 with the + and / alphabet and = padding. A static block fills a 64-entry encode
 * table and a 128-entry decode table in which every non-alphabet ASCII character is -1. encode
 * turns each 3 bytes into 4 characters and pads the final group, while decode strips whitespace,
 * checks each character against the decode table and returns null for malformed input instead of
 * throwing.
 */
package cn.drabevex.android.pay.alipay;

/**
 * <p>Description: Base64编解码</p>
 */

public final class Base64 {


    private static final int ASCII_SIZE = 128;

    private static final int ENCODE_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_16 = 16;
    private static final int QUARTET_SIZE = 4;

    /**
     * Bits 7 and up: a byte promoted to int and ANDed with this is zero only when it is
     * non-negative, which tells encode whether a right shift dragged in sign bits.
     */
    private static final int SIGN_MASK = ~0x7F;

    private static char PAD = '=';

    private static byte[] DECODE_TABLE = new byte[ASCII_SIZE];

    private static char[] ENCODE_TABLE = new char[ENCODE_SIZE];

    static {
        // Each entry starts as -1, so any character not set below, '=' included, is invalid to
        // decode.
        for (int i = 0; i < ASCII_SIZE; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = (char) '+';
        ENCODE_TABLE[63] = (char) '/';

    }

    /**
     * Characters at or above 128 are rejected before indexing, since the table covers ASCII only.
     */
    private static boolean isValidChar(char c) {
        if (c >= ASCII_SIZE) {
            return false;
        }
        return DECODE_TABLE[c] != -1;
    }

    private static boolean isPadding(char c) {
        if (c == PAD) {
            return true;
        }
        return false;
    }

    public static String encode(byte[] binaryData) {
        if (null == binaryData) {
            return null;
        }

        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0) {
            return "";
        }

        // The bits left after full triplets number 0, 8 or 16; e.g. 5 bytes give 40 bits, which is
        // one triplet with 16 left over, so 2 quartets and 8 characters.
        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        int numberTriplets = lengthDataBits / BITS_PER_GROUP;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1
                : numberTriplets;
        int quartesPerGroup = QUARTET_SIZE;
        int totalChars = numberQuartet * quartesPerGroup;

        char[] encodedData = new char[totalChars];

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            byte val1 = binaryData[dataIndex++];
            byte val2 = binaryData[dataIndex++];
            byte val3 = binaryData[dataIndex++];

            byte b1 = (byte) (val2 & 0x0f);
            byte b2 = (byte) (val1 & 0x03);
            // >> on a negative byte shifts in copies of the sign bit, and the XOR clears them;
            // e.g. for 0xFF, -1 >> 2 is still -1, and ^ 0xc0 leaves 0x3F = 63 after the cast, as
            // an unsigned shift would.
            byte b3 = (byte) (((val1 & SIGN_MASK) == 0) ? val1 >> 2
                    : (val1 >> 2) ^ 0xc0);
            byte b4 = (byte) (((val2 & SIGN_MASK) == 0) ? val2 >> 4
                    : (val2 >> 4) ^ 0xf0);
            byte b5 = (byte) (((val3 & SIGN_MASK) == 0) ? val3 >> 6
                    : (val3 >> 6) ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[b3];
            // Each index joins the low bits of one byte with the high bits of the next, so it
            // stays within 0..63.
            encodedData[encodedIndex++] = ENCODE_TABLE[b4 | (b2 << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[b5 | (b1 << 2)];
            encodedData[encodedIndex++] = ENCODE_TABLE[val3 & 0x3f];
        }

        // One leftover byte gives two characters and two pads; e.g. {0xFF} encodes as "/w==", from
        // 63 and then 3 << 4 = 48.
        if (fewerThan24bits == BITS_PER_BYTE) {
            byte b1 = binaryData[dataIndex];
            byte k = (byte) (b1 & 0x03);
            byte b2 = (((b1 & SIGN_MASK) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0));
            encodedData[encodedIndex++] = ENCODE_TABLE[b2];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD;
            encodedData[encodedIndex++] = PAD;
        } else if (fewerThan24bits == BITS_16) {
            byte val1 = binaryData[dataIndex];
            byte val2 = binaryData[dataIndex + 1];
            byte b1 = (byte) (val2 & 0x0f);
            byte b2 = (byte) (val1 & 0x03);

            byte b3 = (byte) (((val1 & SIGN_MASK) == 0) ? val1 >> 2
                    : (val1 >> 2) ^ 0xc0);
            byte b4 = (byte) (((val2 & SIGN_MASK) == 0) ? val2 >> 4
                    : (val2 >> 4) ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[b3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b4 | (b2 << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[b1 << 2];
            encodedData[encodedIndex++] = PAD;
        }

        return new String(encodedData);
    }

    public static byte[] decode(String encoded) {
        if (null == encoded) {
            return null;
        }
        char[] base64Data = encoded.toCharArray();

        // Whitespace is removed in place, so only the first len characters of base64Data count
        // from here on.
        int len = stripWhitespace(base64Data);

        // After stripping, the length must be a multiple of 4; an empty or all-whitespace string
        // yields an empty array below.
        if (len % QUARTET_SIZE != 0) {
            return null;

        }

        int numberQuadruple = (len / QUARTET_SIZE);

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;

        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        decodedData = new byte[(numberQuadruple) * 3];

        // Every group but the last is decoded here, and '=' anywhere in them fails isValidChar and
        // returns null.
        for (; i < numberQuadruple - 1; i++) {

            if (!isValidChar(d1 = base64Data[dataIndex++])
                    || !isValidChar(d2 = base64Data[dataIndex++])
                    || !isValidChar(d3 = base64Data[dataIndex++])
                    || !isValidChar(d4 = base64Data[dataIndex++])) {
                return null;
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            // Four 6-bit values become three bytes: b1 with b2's top 2 bits, then b2's low 4 bits
            // with b3's top 4, then b3's low 2 bits with b4.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // The first two characters of the last group must be real data, so input such as "x==="
        // returns null.
        if (!isValidChar(d1 = base64Data[dataIndex++])
                || !isValidChar(d2 = base64Data[dataIndex++])) {
            return null;//if found "no data" just return null
        }

        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];

        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isValidChar(d3) || !isValidChar(d4)) {//Check if they are PAD characters
            if (isPadding(d3) && isPadding(d4)) {//Two PAD e.g. 3c[Pad][Pad]
                // With two pads the group carries one byte, and b2's low 4 bits must be zero; e.g.
                // "/w==" gives 63 << 2 | 48 >> 4 = 0xFF.
                if ((b2 & 0xf) != 0)//last 4 bits should be zero
                {
                    return null;
                }
                // After the loop, i equals numberQuadruple - 1, so i * 3 bytes are already decoded
                // and encodedIndex points just past them.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;

            }else if (!isPadding(d3) && isPadding(d4)) {//One PAD e.g. 3cQ[Pad]
                byte b3Tmp = DECODE_TABLE[d3];
                // With one pad the group carries two bytes, and b3's low 2 bits must be zero.
                if ((b3Tmp & 3) != 0)//last 2 bits should be zero
                {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3Tmp >> 2) & 0xf));
                return tmp;
            } else {
                // Reached when d4 is not '=': a pad followed by data, or an invalid character.
                return null;//an error like "c%[Pad]" has happened
            }

        }
        else {//No PAD e.g 3cQl
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b4 | b3 << 6);

        }

        return decodedData;
    }

    /**
     * Moves non-whitespace characters to the front of the same array and returns how many there
     * are; characters past that count are left as they were.
     */
    private static int stripWhitespace(char data[]) {

        if (null == data) {
            return 0;
        }

        int size = data.length;
        int bytesCopied = 0;
        for (int i = 0; i < size; i++) {
            if (!isWhitespace(data[i])) {
                data[bytesCopied++] = data[i];
            }
        }

        return bytesCopied;
    }

    /**
     * Only tab, newline, carriage return and space count.
     */
    private static boolean isWhitespace(char oct) {
        switch (oct) {
            case '\t':
            case '\n':
            case '\r':
            case ' ':
                return true;
            default:
                return false;
        }
    }
}
