/*
 * Holds mutable client settings such as headers, query parameters, timeouts, cookie source,
 * interceptors, proxy, DNS and cache, and copies them onto an HttpSession. Callers chain setters,
 * then call one of the create, reuse or execute methods, which get an HttpClient and run
 * applyConfig. In applyConfig an ApplyOptions flag set picks which settings are copied. The class
 * also serves as a CookieStore: loadCookies reads the ConfigStore according to CacheMode, and
 * saveCookies forwards to the listener. BufferOptions and ProxyConfig are plain value holders.
 */
package app.http;

import android.content.Context;

import okhttp3.Cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 请求配置
 * 负责设置和管理 HTTP 请求的相关配置
 */
public class RequestConfig implements CookieStore {

    /**
     * applyConfig copies this only inside its saveCookies branch, so clearing that ApplyOptions
     * flag also leaves the session's logging unchanged.
     */
    public volatile boolean loggingEnabled = false;
    /**
     * This is the cookie key applyConfig uses when no key is passed and caching is off. setDomain
     * keeps it and the store's domain in step; assigning the field directly does not.
     */
    public volatile String domain;

    /**
     * 缓存模式，决定 getCachedList 的数据来源
     */
    public enum CacheMode {
        /** 不返回任何数据 */
        DISABLE,
        /** 使用存储的 list 读取数据 */
        ENABLE,
        /** 使用存储的 errorList 读取数据 */
        ERROR
    }

    /** 是否启用缓存 */
    public volatile boolean cacheEnabled = false;
    /** 缓存模式 */
    public volatile CacheMode mode = CacheMode.ENABLE;
    /** 当前URL */
    public String url;
    /** 存储接口 */
    public ConfigStore store = new ConfigStore();
    /** Cookie变更监听器 */
    public volatile CookieListener listener;
    /** 查询参数 */
    public Map<String, String> queryParams = new HashMap<String, String>();
    /** 请求头 */
    public Map<String, String> headers = new HashMap<String, String>();
    /** 解析器 */
    public Resolver resolver;
    /** 拦截器 */
    public List<okhttp3.Interceptor> interceptors;
    /** 网络拦截器 */
    public List<okhttp3.Interceptor> networkInterceptors;
    /** 连接超时时间（毫秒） */
    public int connectTimeout = 10000;
    /** 读取超时时间（毫秒） */
    public int readTimeout = 10000;
    /** 写入超时时间（毫秒） */
    public int writeTimeout = 10000;
    /** 调用超时时间（毫秒） */
    public int callTimeout = 0;
    /** 重试延迟 */
    public int retryDelay = 0;
    /** Cookie管理器 */
    public CookieJar cookieJar;
    /** Mock规则列表 */
    public List<InterceptorChain.MockRule> mockRules;
    /** 请求选项 */
    public HttpOptions.Options requestOptions = new HttpOptions.Options();
    /** 保存配置的键前缀 */
    public String keyPrefix;
    /** 密钥 */
    public String secret;
    /** 应用上下文 */
    public Context context;
    /** 缓存策略 */
    public CacheControl.Policy cachePolicy;
    /** 自定义DNS解析器 */
    public okhttp3.Dns dns;
    /** 代理配置 */
    public ProxyConfig proxy;
    /** DNS策略类型 */
    public HttpSession.DnsStrategy dnsStrategy = HttpSession.DnsStrategy.DNS_ORDER;
    /** 保存的配置名称 */
    public String configName;
    /** 缓存 */
    public Cache cache;

    /**
     * 设置缓存
     * @param cache 缓存实例
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setCache(Cache cache) {
        // A null cache is accepted, and applyConfig passes it to session.setCache unchanged when
        // the cache flag is on.
        this.cache = cache;
        return this;
    }

    /**
     * 获取缓存
     * @return Cache对象
     */
    public Cache getCache() {
        return cache;
    }

    /**
     * 设置Cookie Jar
     * @param cookieJar Cookie管理器
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setCookieJar(CookieJar cookieJar) {
        // getCookie calls loadForRequest on this jar directly, so a jar must be set before
        // getCookie or getCookieForUrl is used.
        this.cookieJar = cookieJar;
        return this;
    }

    /**
     * 获取Cookie Jar
     * @return CookieJar对象
     */
    public CookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * 设置缓存策略
     * @param policy CachePolicy对象
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setCachePolicy(CacheControl.Policy policy) {
        // The policy travels to the session together with retryDelay, in a single
        // setRetryAndCachePolicy call.
        this.cachePolicy = policy;
        return this;
    }

    /**
     * 设置DNS解析策略类型
     * @param type DnsStrategy
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setDnsStrategy(HttpSession.DnsStrategy type) {
        this.dnsStrategy = type;
        return this;
    }

    /**
     * 获取DNS解析策略类型
     * @return DnsStrategy
     */
    public HttpSession.DnsStrategy getDnsStrategy() {
        return dnsStrategy;
    }

    /**
     * 设置重试延迟，负数按0处理
     * @param delay 延迟时间
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setRetryDelay(int delay) {
        // Example: -5 is stored as 0 and 250 is stored as 250.
        this.retryDelay = delay < 0 ? 0 : delay;
        return this;
    }

    /**
     * 设置自定义DNS解析器
     * @param dns okhttp3.Dns
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setDns(okhttp3.Dns dns) {
        this.dns = dns;
        return this;
    }

    /**
     * 设置请求的基础URL
     * @param url URL字符串
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置调用超时时间，负数按0处理
     * @param timeout 超时时间（毫秒）
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setCallTimeout(int timeout) {
        // Clamped like retryDelay, so values set here always pass applyConfig's callTimeout >= 0
        // check. OkHttp treats 0 as no call timeout.
        this.callTimeout = timeout < 0 ? 0 : timeout;
        return this;
    }

    /**
     * 设置保存的配置信息
     * @param context 应用上下文
     * @param configName 配置名称
     * @param secret 密钥
     * @param keyPrefix 键前缀
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setSavedConfig(Context context, String configName, String secret, String keyPrefix) {
        // getApplicationContext runs before anything is stored, so a null context throws
        // NullPointerException and none of the four fields is changed.
        this.configName = configName;
        this.context = context.getApplicationContext();
        this.secret = secret;
        this.keyPrefix = keyPrefix;
        return this;
    }

    /**
     * 设置解析器配置
     * @param resolveConfig 解析器实例
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setResolverConfig(Resolver resolveConfig) {
        this.resolver = resolveConfig;
        return this;
    }

    /**
     * 创建客户端
     * @return HttpClient对象
     */
    public HttpClient createSession() {
        // Uses a new HttpClient, a null key so cookies load under domain, and the default
        // ApplyOptions.
        return execute(null, null, null);
    }

    /**
     * 设置代理配置
     * @param config ProxyConfig
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setProxy(ProxyConfig config) {
        this.proxy = config;
        return this;
    }

    /**
     * 获取代理配置
     * @return ProxyConfig
     */
    public ProxyConfig getProxy() {
        return proxy;
    }

    /**
     * 设置超时时间，非正数按10秒处理
     * @param connectTimeout 连接超时（秒）
     * @param readTimeout 读取超时（秒）
     * @param writeTimeout 写入超时（秒）
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
        // Arguments are in seconds and are stored as milliseconds. Example: setTimeouts(0, 30, -1)
        // stores 10000, 30000 and 10000. Inputs above 2147483 seconds overflow the int product.
        if (readTimeout <= 0) readTimeout = 10;
        if (writeTimeout <= 0) writeTimeout = 10;
        if (connectTimeout <= 0) connectTimeout = 10;
        this.connectTimeout = connectTimeout * 1000;
        this.readTimeout = readTimeout * 1000;
        this.writeTimeout = writeTimeout * 1000;
        return this;
    }

    /**
     * 创建客户端会话
     * @param key 存储键
     * @return HttpClient对象
     */
    public HttpClient createSessionWithTag(String key) {
        // The key takes the place of domain when applyConfig loads stored cookies.
        return execute(null, key, null);
    }

    /**
     * 设置是否启用缓存
     * @param enabled 是否启用
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setCacheEnabled(boolean enabled) {
        // When true, applyConfig calls session.setConfig(this) instead of loading a stored cookie
        // array.
        this.cacheEnabled = enabled;
        return this;
    }

    /**
     * 使用保存的配置名称创建新的客户端
     *
     * @param configName 保存的配置名称
     * @param key 存储键
     * @return HttpClient对象
     */
    public HttpClient createSessionWithUrl(String configName, String key) {
        return createRequest(configName, key, null);
    }

    /**
     * 使用保存的配置名称创建新的客户端，并应用配置
     *
     * @param configName 保存的配置名称
     * @param key 存储键
     * @param options 应用选项
     * @return HttpClient对象
     */
    public HttpClient createRequest(String configName, String key, ApplyOptions options) {
        // The one-argument constructor passes a null context and throws IllegalArgumentException
        // when configName is null or empty.
        HttpClient client = new HttpClient(configName);
        // getClient returns the session the constructor already created, so settings land on that
        // session.
        applyConfig(client.getClient(), key, options);
        return client;
    }

    /**
     * 对已有的客户端会话应用配置
     * @param session 要配置的客户端会话
     * @param key 存储键
     * @return HttpClient对象
     */
    public HttpClient reuseSession(HttpClient session, String key) {
        return execute(session,key,null);
    }

    /**
     * 对客户端会话应用配置，会话为null时新建
     * @param session 要配置的客户端会话
     * @param key 存储键
     * @param options 应用选项
     * @return HttpClient对象
     */
    public HttpClient execute(HttpClient session, String key, ApplyOptions options) {
        // A null session is replaced by a no-argument HttpClient before the config is applied.
        if (null == session) {
            session = new HttpClient();
        }
        applyConfig(session.getClient(), key, options);
        return session;
    }

    // 获取基础URL
    public String getUrl() { return url; }

    // 获取调用超时时间
    public int getCallTimeout() { return callTimeout; }

    // 获取查询参数
    public Map<String, String> getQueryParams() {
        // The unmodifiable view stays backed by the live map, so later put calls show through it.
        return Collections.unmodifiableMap(queryParams);
    }

    // 获取请求头
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }


    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Integer division truncates, so 1500 ms reads as 1.
     */
    public int getConnectTimeoutSeconds() {
        return connectTimeout / 1000;
    }

    // 获取读取超时时间
    public int getReadTimeout() {
        return readTimeout;
    }

    public int getReadTimeoutSeconds() {
        return readTimeout / 1000;
    }

    /**
     * 获取写入超时时间
     * @return 写入超时时间（毫秒）
     */
    public int getWriteTimeout() {
        return writeTimeout;
    }

    // 获取写入超时时间（秒）
    public int getWriteTimeoutSeconds() {
        return writeTimeout / 1000;
    }

    // 判断是否启用日志
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    // 判断是否启用缓存
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    // 获取解析器配置
    public Resolver getResolver() {
        return resolver;
    }

    // 设置查询参数
    public RequestConfig setQueryParams(Map<String, ?> queryParams) {
        // Replaces every existing parameter, while addQueryParams merges into them.
        return putQueryParams(queryParams, true);
    }

    // 添加查询参数
    public RequestConfig addQueryParams(Map<String, ?> queryParams) {
        return putQueryParams(queryParams, false);
    }

    // 放入查询参数
    public final RequestConfig putQueryParams(Map<String, ?> queryParams, boolean isCover) {
        // The map argument must not be null. When isCover is true the old entries are cleared
        // before it is read.
        if (isCover) this.queryParams.clear();
        for (Map.Entry<String, ?> entry : queryParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key or value are skipped. Values are stored via toString, so
            // Integer 5 becomes "5", and a repeated key overwrites the earlier value.
            if (key != null && value != null) {
                this.queryParams.put(key, value.toString());
            }
        }
        return this;
    }

    // 设置请求头
    public RequestConfig setHeaders(Map<String, ?> headers) {
        return putHeaders(headers, true);
    }

    // 添加请求头
    public RequestConfig addHeaders(Map<String, ?> headers) {
        return putHeaders(headers, false);
    }

    // 放入请求头
    public final RequestConfig putHeaders(Map<String, ?> headers, boolean isCover) {
        // Follows the same replace-or-merge and null-skipping rules as putQueryParams.
        if (isCover) this.headers.clear();

        for (Map.Entry<String, ?> entry : headers.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (key != null && value != null) this.headers.put(key, value.toString());
        }
        return this;
    }

    // 设置请求选项
    public RequestConfig setRequestOptions(HttpOptions.Options options) {
        // A null argument is ignored and the previous options stay in place.
        if (options != null) this.requestOptions = options;
        return this;
    }

    /**
     * 决定 applyConfig 时应用哪些配置项，传入 null 时使用默认实例
     */
    public static class ApplyOptions{
        /**
         * This single shared instance is used by every applyConfig call given null options, so
         * changing its fields changes all of those calls.
         */
        public static ApplyOptions DEFAULT = new ApplyOptions();

        public static ApplyOptions getDefault() {
            return DEFAULT;
        }

        /**
         * Every flag starts true except mockRules, so mock rules are applied only when the caller
         * passes options that enable them.
         */
        public boolean resolver=true,
                queryParams=true,
                headers=true,
                saveCookies=true,
                baseUrl=true,
                timeouts=true,
                retryAndCachePolicy=true,
                requestOptions=true,
                cookieJar=true,
                savedConfig=true,
                proxy=true,
                mockRules=false,
                dns=true,
                callTimeout=true,
                networkInterceptors=true,
                interceptors=true,
                cache=true,
                dnsStrategy=true;
    }

    /**
     * 应用配置到客户端session
     * @param session 客户端session实例
     * @param key 用于获取Cookie的键，为null时使用域名
     * @param op 应用配置项，null为默认配置
     */
    public final void applyConfig(HttpSession session, String key, ApplyOptions op) {
        if (op == null) op = ApplyOptions.getDefault();

        // Headers are copied only when the field is non-null, while queryParams is passed without
        // that check.
        if (op.headers && null != headers) session.setHeaders(headers);
        if (op.queryParams) session.setQueryParams(queryParams);
        if (op.baseUrl && url != null) session.setUrl(url);
        // There are three outcomes. With caching enabled the session gets this whole config.
        // Otherwise stored entries are read with getStoreArray, under domain when key is null and
        // under key when it is not.
        if (op.saveCookies) {
            session.setLoggingEnabled(loggingEnabled);
            if (cacheEnabled)
                session.setConfig(this);
            else if (null == key)
                session.setDomainCookies(domain,getStoreArray(domain));
            else
                session.setDomainCookies(key,getStoreArray(key));
        }

        // The values are passed in milliseconds, as stored by setTimeouts.
        if (op.timeouts) session.setTimeouts(connectTimeout, readTimeout, writeTimeout);
        if (op.retryAndCachePolicy) session.setRetryAndCachePolicy(retryDelay, cachePolicy);
        if (op.requestOptions) session.setRequestOptions(requestOptions);
        if (op.cookieJar && null != cookieJar) session.setCookieJar(cookieJar);
        if (op.resolver && null != resolver) session.setResolver(resolver);
        // The proxy's host, port, user and password are read through ProxyConfig's static getters,
        // only after the null check.
        if (op.proxy && null != proxy) session.setProxy(ProxyConfig.getHost(proxy), ProxyConfig.getPort(proxy), ProxyConfig.getUser(proxy), ProxyConfig.getPassword(proxy));
        // Copied only when both context and configName are set, which setSavedConfig does.
        if (op.savedConfig && context != null && configName != null)
            session.setSavedConfig(context, configName, secret, keyPrefix);
        if (op.mockRules && mockRules != null && mockRules.size() > 0)
            session.setMockRules(mockRules.toArray(new InterceptorChain.MockRule[mockRules.size()]));

        // DNS, call timeout and both interceptor lists go straight to the session's builder; the
        // other settings go through session setters.
        if (op.dns && dns != null) session.getBuilder().dns(dns);
        // The field is public, so a negative value assigned directly is skipped here.
        if (op.callTimeout && callTimeout >= 0) session.getBuilder().callTimeout(callTimeout, TimeUnit.MILLISECONDS);
        // Interceptors are added in list order and null entries are skipped.
        if (op.interceptors && interceptors != null && interceptors.size() > 0) {
            for (okhttp3.Interceptor in : interceptors) {
                if (in != null) session.getBuilder().addInterceptor(in);
            }
        }

        if (op.networkInterceptors && networkInterceptors != null && networkInterceptors.size() > 0) {
            for (okhttp3.Interceptor in : networkInterceptors) {
                if (in != null) session.getBuilder().addNetworkInterceptor(in);
            }
        }

        // Passed even when cache is null.
        if (op.cache) session.setCache(cache);
        if (op.dnsStrategy) session.setDnsStrategy(dnsStrategy);
    }

    /**
     * 添加拦截器
     * @param interceptor 拦截器实例
     * @return 当前对象，支持链式调用
     */
    public RequestConfig addInterceptors(okhttp3.Interceptor ... interceptor) {
        // A null or empty varargs call does nothing. The list is created on first use, and null
        // elements are kept here but skipped in applyConfig.
        if (interceptor == null || interceptor.length == 0) {
            return this;
        }
        if (this.interceptors == null)
            this.interceptors = new ArrayList<>();
        this.interceptors.addAll(Arrays.asList(interceptor));
        return this;
    }

    /**
     * 添加网络拦截器
     * @param interceptor 拦截器实例
     * @return 当前对象，支持链式调用
     */
    public RequestConfig addNetworkInterceptors(okhttp3.Interceptor ... interceptor) {
        if (interceptor == null || interceptor.length == 0) {
            return this;
        }
        if (this.networkInterceptors == null)
            this.networkInterceptors = new ArrayList<>();
        this.networkInterceptors.addAll(Arrays.asList(interceptor));
        return this;
    }

    /**
     * 添加Mock规则，忽略null
     * @param rules Mock规则实例
     * @return 当前对象，支持链式调用
     */
    public RequestConfig addMockRules(InterceptorChain.MockRule ... rules) {
        if (rules == null || rules.length == 0) {
            return this;
        }
        if (this.mockRules == null)
            this.mockRules = new ArrayList<>();

        // Unlike the interceptor lists, mock rules drop null entries as they are added.
        for(InterceptorChain.MockRule r : rules) {
            if (r != null)
                this.mockRules.add(r);
        }
        return this;
    }

    /**
     * 按缓存模式获取数据
     * @param key 存储键
     * @return 数据数组
     */
    public String[] getCachedArray(String key) {
        // A DISABLE mode yields a zero-length array.
        List<String> arr = getCachedList(key);
        return arr.toArray(new String[arr.size()]);
    }

    // 按缓存模式获取数据列表
    public List<String> getCachedList(String key) {
        // ENABLE reads store.list and ERROR reads store.errorList. DISABLE, or a null mode, falls
        // through to an immutable empty list.
        if (mode == CacheMode.ENABLE) {
            return store.list(key);
        }
        else if (mode == CacheMode.ERROR) {
            return store.errorList(key);
        }
        return Collections.emptyList();
    }

    // 使用域名作为key获取数据数组
    public String[] getDomainArray() {
        return getStoreArray(domain);
    }

    @Deprecated
    public String[] getDomainsLegacy() {
        return getDomainArray();
    }

    // 使用域名作为key获取数据列表
    public List<String> getDomainList() {
        // Unlike getDomainArray, which uses store.array, this reads store.domainList.
        return store.domainList(domain);
    }

    // 获取缓存模式
    public CacheMode getMode() {
        return mode;
    }

    /**
     * 设置缓存模式，仅在当前模式不为null时生效
     * @param mode 缓存模式
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setMode(CacheMode mode) {
        // The guard tests the current mode, not the argument. Since mode starts as ENABLE,
        // setMode(null) succeeds once and every later setMode call leaves mode unchanged.
        if (this.mode != null) {
            this.mode = mode;
        }
        return this;
    }

    // 获取内部存储实例
    public ConfigStore getStore() {
        return store;
    }

    // 获取存储key
    public String getStoreKey() {
        return store.key();
    }

    // 获取存储中的数据
    public final String[] getStoreArray(String key) {
        return store.array(key);
    }

    /**
     * 设置域名对应的存储数据
     * @param payload 数据列表
     * @return 当前对象，支持链式调用
     */
    @Deprecated
    public RequestConfig setDomainPayload(List<byte[]> payload) {
        // The payload is stored under the current domain field.
        store.putDomain(domain,payload);
        return this;
    }

    /**
     * 设置是否启用日志
     * @param loggingEnabled 是否启用
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        return this;
    }

    /**
     * 设置域名
     * @param domain 域名
     * @return 当前对象，支持链式调用
     */
    public RequestConfig setDomain(String domain) {
        this.domain = domain;
        this.store.setDomain(domain);
        return this;
    }

    // 应用默认配置
    public void applyDefaults() {
        // Applies to the holder's session with domain as the key and default options.
        applyConfig(SessionHolder.getInstance(), domain, null);
    }

    /**
     * 保存cookie，转发给监听器
     * @param key 存储键
     * @param cookies cookie数据列表
     */
    @Override
    public void saveCookies(String key, List<String> cookies) {
        // Reading the volatile field once into a local means a concurrent setListener(null)
        // between the check and the call cannot cause a NullPointerException.
        CookieListener listener = this.listener;
        if (listener != null) {
            listener.onCookiesChanged(key, cookies);
        }
    }

    /**
     * 加载cookie
     * @param key 存储键
     * @return cookie数据集合
     */
    @Override
    public Set<String> loadCookies(String key) {
        // The set drops duplicate entries and does not keep list order.
        List<String> list = getCachedList(key);
        Set<String> set = new HashSet<>();
        set.addAll(list);
        return set;
    }

    // 设置Cookie监听器
    public void setListener(CookieListener l) {
        this.listener = l;
    }

    // Cookie变更监听器接口
    public interface CookieListener {
        /**
         * cookie变更回调
         * @param key 存储键
         * @param payload cookie数据列表
         */
        void onCookiesChanged(String key, List<String> payload);
    }

    /**
     * 将cookie列表拼接为 "name=value; name=value" 形式
     * @param cookies cookie列表
     * @return 拼接结果，列表为空时返回空串
     */
    public static String joinCookies(List<okhttp3.Cookie> cookies) {
        StringBuilder b = new StringBuilder();
        // Null or empty input gives "". Entries are written as name()=value() with "; " only between
        // them, never trailing.
        if (null == cookies || cookies.size() == 0) return "";

        int size = cookies.size();

        for (int i = 0; i < size; ++i) {
            // Example: cookies a=1 and b=2 produce "a=1; b=2".
            if (i > 0) b.append("; ");

            okhttp3.Cookie cookie = cookies.get(i);
            b.append(cookie.name()).append('=').append(cookie.value());
        }

        return b.toString();
    }

    /**
     * 获取url的cookie
     * @return 返回Cookie字符串
     */
    public String getCookieForUrl() {
        return getCookie(getUrl());
    }

    /**
     * 获取url的Cookie
     * @param url 入参url
     * @return 返回url的cookie
     */
    public String getCookie(String url) {
        CookieJar jar = getCookieJar();
        // HttpUrl.get throws IllegalArgumentException when the text is not a valid http or https
        // URL.
        List<okhttp3.Cookie> cookies = jar.loadForRequest(okhttp3.HttpUrl.get(url));
        return joinCookies(cookies);
    }

    /**
     * 根据当前请求选项生成 BufferOptions
     */
    public BufferOptions toBufferOptions() {
        BufferOptions options = new BufferOptions();
        HttpOptions.Options op = this.requestOptions;
        // With no request options, the result keeps the defaults: all three flags false,
        // bufferSize 3072 and compression NONE.
        if (null == op) return options;

        // Copies five fields through the static setters; their return values are not used.
        BufferOptions.setCompression(options,op.compression);
        BufferOptions.setFollowRedirects(options,op.followRedirects);
        BufferOptions.setVerifyHost(options,op.verifyHost);
        BufferOptions.setKeepAlive(options,op.keepAlive);
        BufferOptions.setBufferSize(options,op.bufferSize);
        return options;
    }

    /** 由请求选项复制出的配置信息 */
    public static class BufferOptions {
        public boolean keepAlive = false;
        public boolean verifyHost = false;
        public boolean followRedirects = false;
        public int bufferSize = 3072;
        public HttpOptions.Compression compression = HttpOptions.Compression.NONE;

        /**
         * 设置缓冲区大小
         * @param options Options对象
         * @param size 缓冲区大小
         * @return 设置后的缓冲区大小
         */
        public static int setBufferSize(BufferOptions options,final int size) {
            // These static setters write the given value into the target with no validation and
            // return that same value.
            options.bufferSize = size;
            return size;
        }

        /**
         * 设置压缩方式
         * @param options Options对象
         * @param shrink 压缩方式
         * @return 设置后的压缩方式
         */
        public static HttpOptions.Compression setCompression(BufferOptions options,final HttpOptions.Compression shrink) {
            options.compression = shrink;
            return shrink;
        }

        /**
         * 设置是否自动跟随重定向
         * @param options Options对象
         * @param enabled 是否启用
         * @return 设置后的状态
         */
        public static boolean setFollowRedirects(BufferOptions options,final boolean enabled) {
            options.followRedirects = enabled;
            return enabled;
        }

        /**
         * 设置是否验证主机名
         * @param options Options对象
         * @param enabled 是否启用
         * @return 设置后的状态
         */
        public static boolean setVerifyHost(BufferOptions options,final boolean enabled) {
            options.verifyHost = enabled;
            return enabled;
        }

        /**
         * 设置是否保持连接
         * @param options Options对象
         * @param enabled 是否启用
         * @return 设置后的状态
         */
        public static boolean setKeepAlive(BufferOptions options,final boolean enabled) {
            options.keepAlive = enabled;
            return enabled;
        }

        /**
         * 获取压缩方式
         * @return 压缩方式
         */
        public HttpOptions.Compression getCompression() {
            return this.compression;
        }

        /**
         * 获取缓冲区大小
         * @return 缓冲区大小
         */
        public int getBufferSize() {
            return this.bufferSize;
        }

        /**
         * 判断是否自动跟随重定向
         * @return 是否启用
         */
        public boolean isFollowRedirects() {
            return this.followRedirects;
        }

        /**
         * 判断是否验证主机名
         * @return 是否启用
         */
        public boolean isVerifyHost() {
            return this.verifyHost;
        }

        /**
         * 判断是否保持连接
         * @return 是否启用
         */
        public boolean isKeepAlive() {
            return this.keepAlive;
        }
    }

    /** 代理配置类 */
    public static class ProxyConfig {
        /**
         * Port defaults to 0, and nothing here checks its range.
         */
        public String host;
        public int port;
        public String user;
        public String password;

        /**
         * These getters read fields from the given config, so a null config throws
         * NullPointerException.
         */
        public static String getHost(ProxyConfig config) {return config.host;}

        public static int getPort(ProxyConfig config) {return config.port;}

        public static String getUser(ProxyConfig config) {return config.user;}

        public static String getPassword(ProxyConfig config) {return config.password;}

        /**
         * 设置主机地址
         * @param host 主机地址
         * @return 当前对象，支持链式调用
         */
        public ProxyConfig setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * 设置端口
         * @param port 端口号
         * @return 当前对象，支持链式调用
         */
        public ProxyConfig setPort(int port) {
            this.port = port;
            return this;
        }

        /**
         * 设置用户名
         * @param user 用户名
         * @return 当前对象，支持链式调用
         */
        public ProxyConfig setUser(String user) {
            this.user = user;
            return this;
        }

        /**
         * 设置密码
         * @param password 密码
         * @return 当前对象，支持链式调用
         */
        public ProxyConfig setPassword(String password) {
            this.password = password;
            return this;
        }
    }
}
