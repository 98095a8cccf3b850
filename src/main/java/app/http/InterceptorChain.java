package app.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器链
 * 按添加顺序的逆序依次执行MockRule，首个返回非null的响应被采用
 */
public class InterceptorChain implements okhttp3.Interceptor {
    /**
     * 规则列表
     */
    public List<MockRule> rules = new ArrayList<>();

    /**
     * 拦截请求
     * 
     * @param chain 拦截器链
     * @return 响应
     * @throws IOException IO异常
     */
    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        if (rules.size() != 0) {
            // The last rule added runs first. The first non-null response wins, and neither later
            // rules nor chain.proceed are reached.
            for (int i = rules.size() - 1; i >= 0; i--) {
                okhttp3.Response response = rules.get(i).intercept(chain);
                if (response != null) {
                    return response;
                }
            }
        }
        return chain.proceed(chain.request());
    }

    /**
     * 添加规则
     * 
     * @param rule Mock规则
     * @return 拦截器链
     */
    public InterceptorChain addRule(MockRule rule) {
        // Null rules and rules already present by equals are ignored, so each rule is held at most
        // once.
        if (rule != null && !rules.contains(rule)) {
            rules.add(rule);
        }
        return this;
    }

    /**
     * 清空规则
     * 
     * @return 拦截器链
     */
    public InterceptorChain clearRules() {
        rules.clear();
        return this;
    }

    /**
     * 移除规则
     * 
     * @param rule Mock规则
     * @return 拦截器链
     */
    public InterceptorChain removeRule(MockRule rule) {
        if (rule != null && rules.contains(rule)) {
            rules.remove(rule);
        }
        return this;
    }

    /**
     * Mock规则接口
     * 定义模拟响应的规则
     */
    public interface MockRule{
        /**
         * 拦截请求
         * 
         * @param chain 拦截器链
         * @return 响应，null表示不拦截
         */
        okhttp3.Response intercept(okhttp3.Interceptor.Chain chain);
    }

    /**
     * 抽象Mock规则类
     * 
     * @param <T> 响应数据类型
     */
    public static abstract class AbstractMockRule<T> implements MockRule {
        /**
         * 和url主机匹配的后缀
         * @return 域名、ip
         */
        public abstract String suffix();
        /**
         * 需要序列化的对象
         * @return T
         */
        public abstract T buildData(okhttp3.Request request);

        /**
         * URL是否匹配
         * @param url url
         * @return 是否拦截，默认false
         */
        public boolean matchesUrl(okhttp3.HttpUrl url, okhttp3.Request request) {
            // Both matchers default to false, so by default only suffix() decides interception.
            return false;
        }

        public boolean matchesHost(String host) {
            return false;
        }

        /**
         * 执行自己的mock，该方法会比mockBody优先执行
         * @param request request
         * @return 返回null时使用默认的响应
         */
        public okhttp3.Response mockResponse(okhttp3.Request request) {
            return null;
        }

        /**
         * 在mockResponse返回null时提供响应体
         * @param request 请求
         * @return 返回null时使用buildData()的数据作为响应体
         */
        public okhttp3.ResponseBody mockBody(okhttp3.Request request) {
            return null;
        }

        /**
         * 请求匹配时返回模拟响应，否则返回null
         * 
         * @param chain 拦截器链
         * @return 响应
         */
        @Override
        public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) {
            okhttp3.Request request = chain.request();
            okhttp3.HttpUrl url = request.url();
            boolean isIntercept = matchesUrl(url, request);
            if (!isIntercept) {
                // Tried in order: matchesUrl, then matchesHost, then the suffix check. The first
                // true result stops the search.
                isIntercept = matchesHost(request.url().host());
            }

            if (!isIntercept) {
                String suffix = suffix();
                // A null or empty suffix never matches. endsWith is a plain string test, so suffix
                // "b.c" also matches host "ab.c".
                isIntercept = suffix != null && !suffix.equals("") && url.host().endsWith(suffix);
            }
            if (isIntercept) {
                // mockResponse wins. Only when it returns null is a response built from the fixed
                // values below.
                okhttp3.Response response = mockResponse(request);
                if (response == null) {
                    okhttp3.Response.Builder builder = new okhttp3.Response.Builder()
                            .protocol(okhttp3.Protocol.HTTP_1_1)
                            .code(200)
                            .message("ok")
                            .request(request);
                    okhttp3.ResponseBody body = mockBody(request);
                    if (body == null) {
                        Gson jsonMapper = new Gson();
                        T info = buildData(request);
                        // String data is used as the body text as-is; any other type is serialized
                        // by Gson.
                        String jsonStr = info instanceof String ? (String)info : jsonMapper.toJson(info);
                        body = okhttp3.ResponseBody.create(MediaTypes.APPLICATION_JSON, jsonStr);
                    }
                    response = builder.body(body).build();
                }
                return response;
            }

            // null tells InterceptorChain to try the next rule.
            return null;
        }
    }
}
