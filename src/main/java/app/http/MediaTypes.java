/*
 * Shared media type constants built once at class load. MediaType.get throws
 * IllegalArgumentException for a malformed string, so a bad literal here would fail class
 * initialization.
 */
package app.http;

/**
 * 媒体类型常量类
 * 提供常用的MediaType常量
 */
public class MediaTypes {
    public static final okhttp3.MediaType IMAGE_PNG = okhttp3.MediaType.get("image/png");
    public static final okhttp3.MediaType IMAGE_JPG = okhttp3.MediaType.get("image/jpg");
    public static final okhttp3.MediaType IMAGE_GIF = okhttp3.MediaType.get("image/gif");
    public static final okhttp3.MediaType TEXT_PLAIN = okhttp3.MediaType.get("text/plain");
    public static final okhttp3.MediaType TEXT_HTML = okhttp3.MediaType.get("text/html");
    public static final okhttp3.MediaType TEXT_XML = okhttp3.MediaType.get("text/xml");
    /**
     * InterceptorChain's mock rules use this type for the JSON bodies they build.
     */
    public static final okhttp3.MediaType APPLICATION_JSON = okhttp3.MediaType.get("application/json");
    public static final okhttp3.MediaType FORM_URLENCODED = okhttp3.MediaType.get("application/x-www-form-urlencoded");
    public static final okhttp3.MediaType MULTIPART_FORM_DATA = okhttp3.MediaType.get("multipart/form-data");
    public static final okhttp3.MediaType OCTET_STREAM = okhttp3.MediaType.get("application/octet-stream");
}
