package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PlainRulesTest {
    // Monthly ticket: cents to yuan, as RepaymentActivity calls it.
    @Test
    public void divideRoundsTowardsPositiveInfinityAndPrintsADouble() {
        assertEquals("12.34", DecimalMath.divide("1234", "100", 2));
        assertEquals("0.34", DecimalMath.divide("1", "3", 2));
        assertEquals("-0.33", DecimalMath.divide("-1", "3", 2));
        assertEquals("1.0", DecimalMath.divide("100", "100", 2));
    }

    // Card record amounts are hex; an odd length or a high first bit still reads as a plain positive number.
    @Test
    public void parseHexReadsCardAmounts() {
        HexParser parser = new HexParser();
        assertEquals(1000.0, parser.parseHex("000003E8"), 0);
        assertEquals(1000.0, parser.parseHex("3e8"), 0);
        assertEquals(4294967295.0, parser.parseHex("FFFFFFFF"), 0);
    }

    // The pay-apply signature: sorted keys, blank and "null" values left out, then the key; md5 of it.
    @Test
    public void signStringSortsKeysAndSkipsBlankValues() {
        Map<String, String> map = new HashMap<>();
        map.put("version", "1.0.0");
        map.put("amount", "100");
        map.put("token", "");
        map.put("channelId", "null");
        map.put("payType", "2");
        map.put("zeta", " ");
        String signString = SignUtil.buildSignString(map);
        assertEquals("amount=100&payType=2&version=1.0.0&key=YOUR_SIGN_KEY", signString);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.md5("ab", "c"));
    }
}
