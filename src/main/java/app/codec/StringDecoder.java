package app.codec;

public interface StringDecoder {
    byte[] decode(String source);
}
