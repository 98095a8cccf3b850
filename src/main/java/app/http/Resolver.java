package app.http;

/**
 * 解析器
 */
public interface Resolver {
}
