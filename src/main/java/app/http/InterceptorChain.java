package app.http;

import app.json.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器链
 * 按添加顺序的逆序依次执行MockRule，首个返回非null的响应被采用
 */
public class InterceptorChain implements xb.w_2 {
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
    public xb.g0_2 a(xb.w_2.a_2 chain) throws IOException {
        if (rules.size() != 0) {
            // The last rule added runs first. The first non-null response wins, and neither later
            // rules nor chain.h are reached.
            for (int i = rules.size() - 1; i >= 0; i--) {
                xb.g0_2 response = rules.get(i).intercept(chain);
                if (response != null) {
                    return response;
                }
            }
        }
        return chain.h(chain.request());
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
        xb.g0_2 intercept(xb.w_2.a_2 chain);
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
        public abstract T buildData(xb.e0_2 request);

        /**
         * URL是否匹配
         * @param url url
         * @return 是否拦截，默认false
         */
        public boolean matchesUrl(xb.v_2 url, xb.e0_2 request) {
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
        public xb.g0_2 mockResponse(xb.e0_2 request) {
            return null;
        }

        /**
         * 在mockResponse返回null时提供响应体
         * @param request 请求
         * @return 返回null时使用buildData()的数据作为响应体
         */
        public xb.h0_2 mockBody(xb.e0_2 request) {
            return null;
        }

        /**
         * 请求匹配时返回模拟响应，否则返回null
         * 
         * @param chain 拦截器链
         * @return 响应
         */
        @Override
        public xb.g0_2 intercept(xb.w_2.a_2 chain) {
            xb.e0_2 request = chain.request();
            xb.v_2 url = request.k();
            boolean isIntercept = matchesUrl(url, request);
            if (!isIntercept) {
                // Tried in order: matchesUrl, then matchesHost, then the suffix check. The first
                // true result stops the search.
                isIntercept = matchesHost(request.k().p());
            }

            if (!isIntercept) {
                String suffix = suffix();
                // A null or empty suffix never matches. endsWith is a plain string test, so suffix
                // "b.c" also matches host "ab.c".
                isIntercept = suffix != null && !suffix.equals("") && url.p().endsWith(suffix);
            }
            if (isIntercept) {
                // mockResponse wins. Only when it returns null is a response built from the fixed
                // values below.
                xb.g0_2 response = mockResponse(request);
                if (response == null) {
                    xb.g0_2.a_2 builder = new xb.g0_2.a_2()
                            .n(xb.c0_2.HTTP_1_1)
                            .g(200)
                            .k("ok")
                            .q(request);
                    xb.h0_2 body = mockBody(request);
                    if (body == null) {
                        JsonMapper jsonMapper = new JsonMapper();
                        T info = buildData(request);
                        // String data is used as the body text as-is; any other type is serialized
                        // by JsonMapper.
                        String jsonStr = info instanceof String ? (String)info : jsonMapper.toJson(info);
                        body = xb.h0_2.j(xb.x_2.m, jsonStr);
                    }
                    response = builder.d(body).e();
                }
                return response;
            }

            // null tells InterceptorChain to try the next rule.
            return null;
        }
    }
}
