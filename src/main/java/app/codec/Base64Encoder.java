package app.codec;

import android.util.Base64;

// Base64 in lines of 76 characters, each ended by "\n".
public class Base64Encoder implements BytesEncoder {
    @Override
    public byte[] encode(byte[] source) {
        return Base64.encode(source, Base64.DEFAULT);
    }
}
