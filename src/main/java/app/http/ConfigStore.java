package app.http;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按键保存字符串列表的内存存储
 */
public class ConfigStore {
    public final Map<String, List<String>> lists = new HashMap<>();
    public String domain;

    public synchronized List<String> list(String key) {
        List<String> list = lists.get(key);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public List<String> errorList(String key) {
        return list(key);
    }

    public List<String> domainList(String domain) {
        return list(domain);
    }

    public String key() {
        return domain;
    }

    public String[] array(String key) {
        List<String> list = list(key);
        return list.toArray(new String[list.size()]);
    }

    public synchronized void putDomain(String domain, List<byte[]> payload) {
        List<String> list = new ArrayList<>();
        for (byte[] b : payload) {
            list.add(new String(b, StandardCharsets.UTF_8));
        }
        lists.put(domain, list);
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
