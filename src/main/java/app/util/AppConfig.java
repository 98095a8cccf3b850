package app.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置与运行期状态（静态字段）
 */
public class AppConfig {

    public static boolean debugMode = false;

    /** 启动参数 */
    public static String tokenId = "";
    public static String channelId = "";
    public static String phoneNum = "";
    public static boolean formal = false;

    /** 初始化链状态 */
    public static String imei = "";
    public static boolean certReady = false;
    public static BigInteger modulus;
    public static boolean pubkeyReady = false;
    public static String pubkey = "";
    public static String tkey = "";
    public static boolean tkeyReady = false;
    public static boolean initialized = false;
    public static boolean menuClicked = false;

    /** 登录结果 */
    public static String userId = "";
    public static String terminalId = "";
    public static String signKey = "";

    /** 城市 */
    public static String cityNo = "";
    public static String sCityCode = "";
    public static String cityId = "";

    /** 额度 / 金额 */
    public static List<String> limitList = new ArrayList<>();

    /** 当前卡与订单 */
    public static String cardNo = "";
    public static String cmType = "";
    public static String cMoney = "";
    public static String orderNo = "";
    public static String payType = "";
    public static String channelCode = "";

    /** 月票用户 */
    public static String userPhone = "";

    /** 读卡参数 */
    public static String chipParam = "";

    public static String resolveChipParam(String param) {
        return param;
    }

    /** 读卡指令中的发卡方 ID，按出现顺序去重 */
    public static ArrayList<String> parseApduStrings(ArrayList<com.tordevia.tangshan.bean.ReadCardBean.APDUS> apdus) {
        ArrayList<String> ids = new ArrayList<>();
        for (com.tordevia.tangshan.bean.ReadCardBean.APDUS apdu : apdus) {
            if (!ids.contains(apdu.getID())) {
                ids.add(apdu.getID());
            }
        }
        return ids;
    }

    /** 某发卡方 ID 的读卡指令 */
    public static ArrayList<com.tordevia.cardpay.table.Apdus> buildApdus(ArrayList<com.tordevia.tangshan.bean.ReadCardBean.APDUS> apdus, String id) {
        ArrayList<com.tordevia.cardpay.table.Apdus> list = new ArrayList<>();
        for (com.tordevia.tangshan.bean.ReadCardBean.APDUS apdu : apdus) {
            if (id.equals(apdu.getID())) {
                list.add(new com.tordevia.cardpay.table.Apdus(apdu.getKEY(), apdu.getAPDU()));
            }
        }
        return list;
    }
}
