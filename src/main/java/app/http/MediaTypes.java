package app.http;

/**
 * 媒体类型常量类
 * 提供常用的MediaType常量
 */
public class MediaTypes {
    public static final xb.x_2 IMAGE_PNG = xb.x_2.d("image/png");
    public static final xb.x_2 IMAGE_JPG = xb.x_2.d("image/jpg");
    public static final xb.x_2 IMAGE_GIF = xb.x_2.d("image/gif");
    public static final xb.x_2 TEXT_PLAIN = xb.x_2.d("text/plain");
    public static final xb.x_2 TEXT_HTML = xb.x_2.d("text/html");
    public static final xb.x_2 TEXT_XML = xb.x_2.d("text/xml");
    public static final xb.x_2 APPLICATION_JSON = xb.x_2.d("application/json");
    public static final xb.x_2 FORM_URLENCODED = xb.x_2.d("application/x-www-form-urlencoded");
    public static final xb.x_2 MULTIPART_FORM_DATA = xb.x_2.d("multipart/form-data");
    public static final xb.x_2 OCTET_STREAM = xb.x_2.d("application/octet-stream");
}
