/*
 * Parses a hex string as a double: "ff" gives 255.0.
 */
package app.util;

public class HexParser {
    public double parseHex(String str){
        return Long.parseLong(str,16);
    }
}
