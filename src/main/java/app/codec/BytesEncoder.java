package app.codec;

public interface BytesEncoder {
    byte[] encode(byte[] source);
}
