/*
 * Divides decimal strings, rounding up at scale: divide("10","3",2) gives "3.34".
 */
package app.util;

import java.math.BigDecimal;

public class DecimalMath {
    public static String divide(String dividend, String divisor,int scale){
        return String.valueOf(new BigDecimal(dividend).divide(new BigDecimal(divisor),scale,BigDecimal.ROUND_CEILING).doubleValue());
    }
}
