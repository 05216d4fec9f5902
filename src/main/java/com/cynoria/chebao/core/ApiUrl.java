/*
 * Holds the app's web addresses as static strings: a few absolute page links, a path on external
 * storage, and a long list of server endpoints that share one prefix. Each endpoint is built by
 * joining the http scheme, HOST, a "/" separator and a path that starts with "chebaoInterface/",
 * so the prefix is defined in one place. Callers read the fields directly. There are no methods,
 * and the only shared mutable state is the handful of non-final fields near the top, which any
 * code can reassign.
 */
package com.cynoria.chebao.core;

import android.os.Environment;

import java.io.File;

/**
 * Only static fields, so nothing here needs an instance. The final endpoint strings are
 * compile-time constants, so reading one does not trigger class initialization. The first read of
 * SDCARD_PATH or of a non-final field does trigger it, and that is when the storage directory is
 * queried.
 */
public class ApiUrl {

    /**
     * Public, static and not final, so unlike the endpoint constants it can be reassigned at
     * runtime, and any later reader sees the new value. It is not a compile-time constant, so
     * callers read it from this class each time rather than keeping a built-in copy.
     */
    public static String BAIDU_MTJ_KEY = "YOUR_BAIDU_MTJ_KEY";
    /**
     * A full page link kept apart from the endpoint list. It carries its own scheme and host and
     * does not go through HOST, so changing HOST leaves it and the next three links untouched.
     * Being non-final, it can also be overwritten by other code.
     */
    public static String ABOUT_PROTOCOL = "http://wap.vendor.example/protocol.html";
    public static String ABOUT_US = "http://wap.vendor.example/pc_contactus.html";
    /**
     * The part after "#" is a fragment. It is not sent in the HTTP request; the browser applies it
     * within the loaded page.
     */
    public static String HELP_CENTER = "http://wap.vendor.example/HelpCenter.html#mywallet";
    /**
     * Another non-final link. Code that reassigns one of these shared fields changes it for every
     * reader in the process, so such writes need to happen before the links are used.
     */
    public static String Down_URL = "http://wap.vendor.example/d.aspx";
    /**
     * A bare name with no directory and no extension; whatever opens the database decides where
     * the file lives. It is non-final like the links above.
     */
    public static String DB_FILE_NAME_EZG = "chebao";

    /**
     * Computed once, when the class is initialized, by asking the platform for the external
     * storage root. The trailing File.separator lets callers append a file name directly: a root
     * of "/sdcard" gives "/sdcard/", and adding "a.jpg" gives "/sdcard/a.jpg". Because the value
     * is fixed at that moment, a later change of the storage root is not reflected here.
     */
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator;

    /**
     * Private and only a single underscore, so nothing outside this class can read it.
     */
    private static final String URL_UNDERLINE = "_";
    /**
     * Joins URL_API_HOST, which has no trailing slash, to each endpoint path, which has no leading
     * slash. As a result, every endpoint has exactly one "/" between host and path.
     */
    private static final String URL_SPLITTER = "/";

    /**
     * Public scheme prefixes ending in "//", so a host name can follow directly. URL_API_HOST is
     * built from HTTP, not from this one.
     */
    public static final String HTTPS = "https://";
    public static final String HTTP = "http://";

    /**
     * Host name and port together, with no scheme and no slash; the scheme comes from HTTP when
     * URL_API_HOST is built. It is a compile-time constant, as are all endpoints derived from it,
     * so classes that read them keep the value they were built with. After changing it, rebuild
     * those classes as well.
     */
    public static final String HOST = "vendor.example:9999";
    private static final String URL_API_HOST = HTTP + HOST;

    /**
     * The same value as URL_API_HOST, without a trailing slash. An image path joined to it must
     * therefore start with "/" or have one added by the caller.
     */
    public static final String IMAGE_PATH = URL_API_HOST;
    //登录
    public static final String LOGIN_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/login";

    /**
     * Built the same way as LOGIN_HTTP: the prefix, URL_SPLITTER, then a path under
     * "chebaoInterface/user/".
     */
    public static final String GetSK_HTTP=URL_API_HOST + URL_SPLITTER
    		+ "chebaoInterface/user/getSK";

    /**
     * Three endpoints sit under "chebaoInterface/sonic/". This one and GetWake_HTTP both start
     * with "sonicWakeUp" and differ only in the last part of the path.
     */
    public static final String GetWakeNum_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sonic/sonicWakeUpActionReport";

    //机器人问答接口
    public static final String GetRobotAnswer_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sonic/SonicMaster";

    /**
     * Like every endpoint here, it is only a fixed address with no query part, so any parameters
     * must be supplied when the request is made. The scheme is plain http because it comes from
     * URL_API_HOST.
     */
    public static final String GetWake_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sonic/sonicWakeUpConfig";

    //获取图片广告
    public static final String GetImageAd_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/GetImageAd";

    //获取好友列表
    public static final String getFriendList_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/getFriendList";

    //存钱(账户钱统计接口)
    public static final String CastMoney_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/CastMoney";


    //存钱确认(账户钱统计接口)
    public static final String CastMoneyConfirm_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/CastMoneyConfirm";

    //代理下级存钱(账户钱统计接口)
    public static final String ProxyCastMoney_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/ProxyCastMoney";

    //根据会员Guid查询用户信息
    public static final String findUserByMemberGuid_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/findUserByMemberGuid";

    //添加好友
    public static final String AddFriend_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/addFriend";

    //同意添加好友
    public static final String AddFriendConfirm_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/addFriendConfirm";

    //获取邀请文案
    public static final String GetInviteText_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/GetInviteText";

    //获取用户钱统计
    public static final String GetUserMoneyStatistics_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/GetUserMoneyStatistics";

    //存钱记录
    public static final String GetCashDetail_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/GetCashDetail";

    //消费积分记录
    public static final String GetConsumptionPointsDetail_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/GetConsumptionPointsDetail";

    //佣金记录
    public static final String GetCommissionDetail_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/GetCommissionDetail";


    //手机号修改时发验证码
    public static final String changeMobileSMS_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/changeMobileSMS";

    //忘记密码时发验证码
    public static final String resetPasswdSMS_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/resetPasswdSMS";


    //获取汽车品牌
    public static final String GetCarBrands_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/car/getCarBrand";

    //获取汽车车系
    public static final String GetCarZoneSeries_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/car/getCarZoneSeries";

    //发送验证码
    public static final String GET_CODE_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/sendVerificationCode";


    //注册
    public static final String REG_SUBMIT_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/register";


    //获取城市
    public static final String CITY_GET_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/getArea";

    //完善资料

    public static final String CompleteUserDetails_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/completeUserDetails";


    //获取车辆位置
    public static final String getCarNumberLocation_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/car/getCarNumberLocation";

    //修改用户手机号
    public static final String modifyUserMobile_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userSet/modifyUserMobile";

    //重置密码
    public static final String resetPasswd_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userSet/resetPasswd";

    //修改用户密码
    public static final String modifyPasswd_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userSet/modifyPasswd";

    //获取用户Sonic设置
    public static final String getUserSonicSet_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userSet/getUserSonicSet";

    //用户Sonic设置
    public static final String userSonicSet_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userSet/userSonicSet";

    //获取用户车辆报警位置推送设置
    public static final String getUserCarNotifySet_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userSet/getUserCarNotifySet";


    //用户设置车辆报警位置推送
    public static final String userCarNotifySet_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userSet/userCarNotifySet";

    //根据字段查询用户信息
    public static final String findUser_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/findUser";

    //根据手机号列表查询用户信息和好友列表
    public static final String findUserByMobiles_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/findUserByMobiles";


    //获取用户的邀请人列表
    public static final String getMyInviterPeople_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/getMyInviterPeople";


    //删除好友
    public static final String deleteFriend_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/deleteFriend";

    //修改好友备注
    public static final String modifyFriendRemark_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/modifyFriendRemark";

    //修改好友聊天设置
    public static final String friendChatSet_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/friendChatSet";


    //设置邀请人
    public static final String setInviter_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/setInviter";

    //获取邀请人

    public static final String getInviter_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/getInviter";


    //多用户邀请入群
    public static final String addUsersToGroup_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/addUsersToGroup";


    //退出群
    public static final String quitGroup_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/quitGroup";

    //车辆修改
    public static final String editCar_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/car/editCar";

    //车辆删除
    public static final String deleteCar_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/car/deleteCar";

    //车辆添加
    public static final String AddCar_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/car/addCar";

    //修改群聊天设置
    public static final String groupChatSet_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/groupChatSet";


    //修改群资料
    public static final String modifyGroupInfo_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/modifyGroupInfo";


    //删除群用户
    public static final String deleteUsersFromGroup_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/deleteUsersFromGroup";

    ///群资料及成员
    public static final String getGroupInfoAndMember_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/getGroupInfoAndMember";


    //上传图片
    public static final String upload_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/upload";


    ///上传相册照片
    public static final String uploadPhotoAlbum_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/uploadPhotoAlbum";


    //获取群列表
    public static final String getGroupList_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/getGroupList";


    //修改用户签名
    public static final String modifyUserSignature_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/modifyUserSignature";

    //创建用户组
    public static final String createUserGroup_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/userRelation/createUserGroup";


    //修改用户昵称/user/modifyUserNickName
    public static final String modifyUserNickName_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/modifyUserNickName";

    //修改用户性别
    public static final String modifyUserSex_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/modifyUserSex";


    //修改用户城市
    public static final String modifyUserCity_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/modifyUserCity";

    //获取用户资料/user/getUserFullInfo
    public static final String getUserFullInfo_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/getUserFullInfo";

    //个人基础信息管理——获取相册
    public static final String getPhotoAlbum_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/getPhotoAlbum";


    //删除相册
    public static final String deletePhotoAlbum_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/user/deletePhotoAlbum";


    //车辆诊断 Bus

    //诊断实时数据
    public static final String ZhenDuanBusByMobile_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/device/ZhenDuanBusByMobile";

    //诊断历史周期
    public static final String GetBusPeriod_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/device/GetBusPeriod";


    //诊断控制
    public static final String ControlBusByMobile_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/device/ControlBusByMobile";

    //诊断参数查看/device/ViewTerminalParmByMobile
    public static final String ViewTerminalParmByMobile_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/device/ViewTerminalParmByMobile";
    //诊断参数设置/device/SetTerminalParmByMobile
    public static final String SetTerminalParmByMobile_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/device/SetTerminalParmByMobile";

    //诊断获取故障码
    public static final String GetOBDBadCodeInfoLanguage_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/device/GetOBDBadCodeInfoLanguage";


    //车辆诊断 Bus
    //终端当前信息
    public static final String GetRealBusInfoByMobile_HTTP = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/device/GetRealBusInfoByMobile";


    //版本更新
    public static final String UPDATE_VERSION = URL_API_HOST + URL_SPLITTER
            + "chebaoInterface/sys/GetUpdate";


}
