/*
 * Holds app-wide constants: broadcast and intent keys, numeric status and command codes in
 * separate ranges, and public mutable static flags that different screens read and write. It also
 * has three helpers: a connectivity check that broadcasts a no-internet status when offline, a
 * rounding function and a byte-array-to-int conversion.
 */
package com.cynoria.chebao.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

    public final static boolean SHOULD_SHOW_MEG = false;
    public final static String GET_HISTORY = "get_history_ok";
    public final static String GET_HISTORY_CLOSE = "get_history_close";
    public final static String GET_PUSH = "push_ok";
    public final static String CHECK_OK = "check_ok";
    public final static String CHECK_CANCLE = "check_cancle";
    /**
     * Not final, so any code may change it, and the change is seen everywhere in the process.
     */
    public static int GET_PUSH_ID = 1;
    public final static int MIDCOUNT = 500;
    public final static int LOOPCOUNT = 1000;
    /**
     * The code groups use ranges that do not overlap across groups: 10001–10020, 10100–10144,
     * 10520–10522, 20001–20002, 30001 and 50001–50106.
     */
    public final static int SET_SERVER_SEND_TO_TERMINAL = 50001;
    public final static int SET_DO_NOT_SUPPORT = 50002;
    public final static int SET_NOT_ONLINE = 50003;
    public final static int SET_ANOTHER_ONE_USE = 50004;
    public final static int SET_SERVER_BUSY = 50005;
    public final static int SET_OPERATION_SUCCESS = 50006;
    public final static int SET_OPERATION_UNSUCCESS = 50007;
    public final static int SET_MASTER_TEL_IS_ERROR = 50008;
    public final static int SET_BUS_PWD_ERROR = 50009;
    public final static int SET_TERMINAL_SIGNAL_WEAK = 50010;
    public final static int SET_START = 50011;
    public final static int SET_STOP = 50012;
    public final static int Q_MAP_HISTORY = 50102;
    public final static int SET_KAIQI_TUISONG = 50100;
    public final static int SET_GUANBI_TUISONG = 50101;
    public final static int SET_KAIQIZIDONGZHENDUAN_TUISONG = 50104;
    public final static int SET_GUANBIZIDONGZHENDUAN_TUISONG = 50105;
    public final static int GET_TUISONG_STATUS = 50103;
    public final static int GET_ZIDONGZHENDUANTUISONG_STATUS = 50106;
    public final static int STATUS_CONNECTING = 10100;
    public final static int STATUS_CONNECTED = 10101;
    public final static int STATUS_XI_HUO = 10102;
    public final static int STATUS_TING_CHE = 10103;
    public final static int STATUS_XING_SHI = 10104;
    public final static int STATUS_LI_XIAN = 10105;
    public final static int STATUS_DING_WEI_ZHONG = 10106;
    public final static int STATUS_YOU_LU_ZHENG_CHANG = 10107;
    public final static int STATUS_YOU_LU_DUAN_KAI = 10108;
    public final static int STATUS_CHE_MEN_KAI = 10109;
    public final static int STATUS_CHE_MEN_GUAN = 10110;
    public final static int STATUS_SHE_FANG = 10111;
    public final static int STATUS_YUAN_CHENG_SHE_FANG = 10112;
    public final static int STATUS_CHE_FANG = 10113;
    public final static int STATUS_SHANG_SUO = 10114;
    public final static int STATUS_JIE_SUO = 10115;
    public final static int STATUS_SHI_JIAN = 10116;
    public final static int STATUS_XIAN_SHI_ZHONG_KONG = 10117;
    public final static int STATUS_YIN_CANG_ZHONG_KONG = 10118;
    public final static int STATUS_XIN_HAO_RUO = 10119;
    public final static int STATUS_TIME_OUT = 10120;
    public final static int STATUS_NO_INTTERNET = 10121;
    public final static int STATUS_XI_HUO_HOU1_UNWORK = 10122;
    public final static int STATUS_XI_HUO_HOU1_WORK = 10121;
    public final static int STATUS_XI_HUO_HOU2_STANDBY = 10123;
    public final static int STATUS_XI_HUO_HOU2_SLEEP = 10124;
    public final static int STATUS_SAFETY_BELT_KAI = 10125;
    public final static int STATUS_SAFETY_BELT_GUAN = 10126;
    public final static int STATUS_SHOU_SHA_LA_QI = 10127;

    /**
     * This flag and the others declared below as static but not final are plain shared fields with
     * no synchronization, and they are accessed directly.
     */
    public static boolean CHAT_HISTORY_ISCHECKED = false;
    public final static int STATUS_SHOU_SHA_FANG_XIA = 10128;
    public final static int STATUS_FRONT_BONNET_OPEN = 10129;
    public final static int STATUS_FRONT_BONNET_CLOSE = 10130;
    public final static int STATUS_BEHIND_BONNET_OPEN = 10131;
    public final static int STATUS_BEHIND_BONNET_CLOSE = 10132;
    public final static int STATUS_FRONT_LEFT_DOOR_OPEN = 10133;
    public final static int STATUS_FRONT_LEFT_DOOR_CLOSE = 10134;
    public final static int STATUS_FRONT_RIGHT_DOOR_OPEN = 10135;
    public final static int STATUS_FRONT_RIGHT_DOOR_CLOSE = 10136;
    public final static int STATUS_BEHIND_LEFT_DOOR_OPEN = 10137;
    public final static int STATUS_BEHIND_LEFT_DOOR_CLOSE = 10138;
    public final static int STATUS_BEHIND_RIGHT_DOOR_OPEN = 10139;
    public final static int STATUS_BEHIND_RIGHT_DOOR_CLOSE = 10140;
    public final static int STATUS_P = 10141;
    public final static int STATUS_R = 10142;
    public final static int STATUS_N = 10143;
    public final static int STATUS_D = 10144;
    public static boolean GET_BAD_CODE_NO_READ = false;
    public final static int BUS_SHEFANG_88 = 10001;
    public final static int BUS_CHEFANG_88 = 10002;
    public final static int BUS_DITU_88 = 10004;
    public final static int BUS_SHEFANG = 10005;
    public final static int BUS_CHEFANG = 10006;
    public final static int BUS_DITU = 10008;
    public final static int BUS_HOUCHEXIANG = 10009;
    public final static int NO_INPUT_PWD = 10010;
    public final static int HAVE_INPUT_PWD = 10011;
    public final static int SEND_LICHENG_AND_PAILIANG = 10012;
    public final static int BUS_XUNCHE = 10007;
    public final static int CHECK_PUSH_INFO = 10013;
    public final static int BUS_GUIJI = 10014;
    public final static int BUS_CARLIST = 10015;
    public final static int LEFT_BUS_LIST_REFRESH = 10016;
    public final static int BUS_ClearTireData = 10017;
    public final static int ZhaoChe = 10018;
    public final static int FuJinJiaYouZhan = 10019;
    public final static int FuJinTingCheChang = 10020;
    public final static int SEND_SMS_FAIL = 10521;
    public final static int SEND_SMS_SUCCESS_ADD = 10520;
    public final static int SEND_SMS_SUCCESS_EDIT = 10522;
    public final static int CAR_LIST_CHANGE_CURRENT = 20001;
    public final static int CAR_LIST_NO_CHANGE_CURRENT = 20002;
    public final static int CAR_INFO_CHANGE_CURRENT = 30001;

    public static boolean MAIN_ACTIVITY_IS_RUN = false;
    public static boolean busIdIsChange = false;
    public static boolean CarStatusNeedToSend_0X15 = false;
    public static boolean CarStatusNeedToChat = false;
    public static boolean BusCheckNow = true;

    /**
     * Returns true only when there is an active, connected network. Otherwise it sends a
     * "BusStatus" broadcast with status STATUS_NO_INTTERNET, on every call that finds no
     * connection, and returns false.
     */
    public static boolean haveInternet(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before isConnected.
        if (netInfo == null || !netInfo.isConnected()) {
            Intent intent = new Intent("BusStatus");
            intent.putExtra("status", STATUS_NO_INTTERNET);
            context.sendBroadcast(intent);
            result = false;
        } else {
            // This branch is reached only when isConnected() is true, so the result here is true.
            result = netInfo.isConnected();
        }
        return result;
    }

    /**
     * First rounds to three decimals. If the thousandths value is then not a multiple of 5, the
     * number is rounded to a whole number. For example, 1.5 stays 1.5 because 1500 % 5 == 0, and
     * 1.237 becomes 1.0 because 1237 % 5 != 0. The modulo is taken on a double, so any product
     * that is not exactly integral also counts as not a multiple.
     */
    public static double doubleKeepOnePoint(double a) {
        a = (int) Math.round(a * 1000) / 1000.0;
        if ((a * 1000) % 5 != 0)
            a = (int) Math.round(a);
        return a;

    }


    /**
     * Reads the first four bytes as an unsigned big-endian int when the array has exactly four
     * bytes, so {0, 0, 1, 2} gives 258. An array shorter than four bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int byteArray2Int(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;

        for (int i = 0; i < 4; i++) {
            bLoop = bRefArr[i];
            // The & 0xFF stops sign extension, so the byte -1 adds 255 instead of -1. The shift
            // amount depends on the array length, not on the fixed count of 4.
            iOutcome += (bLoop & 0xFF) << (8 * (bRefArr.length - i - 1));
        }

        return iOutcome;

    }

    /**
     * These two key lists differ only by "carNum". Because the arrays are public and mutable, any
     * caller can change their contents.
     */
    public static String[] strs = {"carCheck", "carData", "carNum"};
    public static String[] strs88 = {"carCheck", "carData"};

}
