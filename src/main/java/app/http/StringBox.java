package app.http;

/**
 * 字符串盒子类
 * 用于存储和传递字符串值
 */
public class StringBox {
    /**
     * 存储的字符串值
     */
    public String value;

    /**
     * 构造方法
     * 
     * @param v 字符串值
     */
    public StringBox(String v) {
        value = v;
    }

    /**
     * 获取字符串值
     * 
     * @return 字符串值
     */
    public String getValue() {
        return value;
    }

    /**
     * 设置字符串值
     * 
     * @param value 字符串值
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns value unchanged, including null.
        return value;
    }
}
