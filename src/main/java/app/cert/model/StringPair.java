package app.cert.model;

/**
 * A class to hold two strings together.
 *
 * 一个保存两个字符串的数据结构
 *
 */
public class StringPair {

  public String first;
  public String second;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  public String getSecond() {
    return second;
  }

  public String getFirst() {
    return first;
  }
}
