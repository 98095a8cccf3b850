package app.http;

/**
 * 共享的客户端会话
 */
public class SessionHolder {
    private static final HttpSession INSTANCE = new HttpSession();

    public static HttpSession getInstance() {
        return INSTANCE;
    }
}
