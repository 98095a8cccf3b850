package app.http;

import java.util.List;
import java.util.Set;

/**
 * 按键存取cookie字符串（name=value）
 */
public interface CookieStore {
    void saveCookies(String key, List<String> cookies);

    Set<String> loadCookies(String key);
}
