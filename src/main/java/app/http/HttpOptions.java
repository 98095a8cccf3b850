package app.http;

/**
 * 请求选项
 */
public class HttpOptions {
    public enum Compression { NONE }

    public static class Options {
        public Compression compression = Compression.NONE;
        public boolean followRedirects;
        public boolean verifyHost;
        public boolean keepAlive;
        public int bufferSize = 3072;
    }
}
