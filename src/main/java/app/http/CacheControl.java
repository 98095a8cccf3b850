package app.http;

/**
 * 缓存控制
 */
public class CacheControl {
    /** 缓存策略 */
    public static class Policy {
    }
}
