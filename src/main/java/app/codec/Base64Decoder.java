package app.codec;

import android.util.Base64;

// Base64 decoding; line breaks and other whitespace are skipped.
public class Base64Decoder implements StringDecoder {
    @Override
    public byte[] decode(String source) {
        return Base64.decode(source, Base64.DEFAULT);
    }
}
