// Stand-in for the byte-to-text encoder library (codec.hex.ByteHexEncoder): writes each byte as
// fixed-width unsigned digits in the given radix (16 gives lower-case hex, two digits a byte).
package codec.hex;

import java.io.IOException;

public class ByteHexEncoder {

    public static String encode(byte[] data, int radix) throws IOException {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX)
            throw new IOException("radix " + radix);
        int width = Integer.toString(0xff, radix).length();
        StringBuilder sb = new StringBuilder(data.length * width);
        for (byte b : data) {
            String digits = Integer.toString(b & 0xff, radix);
            for (int i = digits.length(); i < width; i++)
                sb.append('0');
            sb.append(digits);
        }
        return sb.toString();
    }
}
