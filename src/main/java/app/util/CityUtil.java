package app.util;

import java.nio.charset.StandardCharsets;

import dao.CityDao;

/**
 * 城市与码值转换
 */
public class CityUtil {

    /**
     * 按卡号开头的城市代码查城市编号，找不到返回 ""
     */
    public static String getCityNoByCardNo(String cardNo) {
        CityDao dao = CityDao.instance;
        if (dao == null || cardNo == null) {
            return "";
        }
        return dao.findCityNoByCardNo(cardNo);
    }

    /**
     * 十六进制串转为逐字节字符（ISO-8859-1）的二维码内容
     */
    public static String convertCode(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
