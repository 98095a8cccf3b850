package app.util;

import java.math.BigDecimal;

public class DecimalMath {
    public static String divide2(String str1, String str2,int num){
        return String.valueOf(new BigDecimal(str1).divide(new BigDecimal(str2),num,BigDecimal.ROUND_CEILING).doubleValue());
    }
}
