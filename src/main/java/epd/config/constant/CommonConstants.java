/*
 * Holds the shared string, number and ratio constants of the SDK, grouped by use into nested
 * classes. These cover intent and log keys, CDN file names, endpoint paths, area codes, URL map
 * keys, JSON field names, request codes, widget size ratios and login types. CdnUtils reads
 * CdnFile, CdnUrl and LogTag from here. Every String and int field is a static final constant set
 * from a literal, so Java inlines it into the classes that use it.
 */
package epd.config.constant;

/**
 * Any code that reads a constant must be recompiled after its value changes, because the literal
 * is copied into that code at compile time.
 */
public class CommonConstants {

	/**
	 * Intent参数键
     **/
	public static final class IntentKey {
		/**
		 * The key strings are compared exactly, so whoever stores the data and whoever reads it
		 * must both use this constant.
		 */
		public static final String INTENT_BUNDLE_DATA = "Intent_Bundle_Data";
		public static final String INTENT_MODULE = "Intent_Module";
	}

	/**
	 * 日志参数
	 */
	public static final class Log {
		/**
		 * This tag is "platform", while LogTag.EFUN_TAG is "efun". CdnUtils logs under the latter,
		 * so filtering logs by one tag misses lines written with the other.
		 */
		public static final String TAG = "platform";
	}

	/**
	 * 日志参数
	 */
	public static final class LogTag {
		public static final String EFUN_TAG = "efun";
	}

	/**
	 * CDN文件关键词
	 */
	public static final class CdnFile {
		/**
		 * CdnUtils appends both names to a base path, the game code and "/pfandroid/". Renaming
		 * either one changes the file that gets downloaded.
		 */
		public static final String VER_TEXT = "efunVersionCode.txt";   //版本文件
		public static final String DOMAIN_TEXT = "efunDomainInventory.txt"; //域名文件
	}

	/**
	 * 服务器接口地址
	 */
	public static final class RequestShtml {
		// 本地化
		public final static String GET_AREA_CODE_SELECT_DATA = "area/listHotAndAllArea.shtml";

		/**
		 * The endpoints are relative paths with no leading slash, so they must be joined to a base
		 * URL that ends with a separator. This entry ends in .json, while the others end in
		 * .shtml.
		 */
		public final static String SWITCH_CONFIG = "switchConfig.json";
		public final static String ASSIST_LOAD_CODE = "assist_loadCode.shtml";
		/**
		 * Has the same path as the localisation entry above, so both names reach one endpoint.
		 */
		public final static String UTILS_GET_SELECT_DATA = "area/listHotAndAllArea.shtml";
		public final static String THIRD_ACCOUNT_BIND = "third_accountBind.shtml";
		public final static String USER_SEND_VCODE_TO_EMAIL = "user_sendVcodeToEmail.shtml";
		public final static String USER_BIND_EMAIL_BY_VCODE = "user_bindEmailByVcode.shtml";
		public final static String USER_VERIFY_EMAIL = "user_verifyEmail.shtml";

		public final static String MEDIA_LISTMEDIA = "media_listMedia.shtml";
		/**
		 * The CS entries from here to CS_DELETE cover listing, reading, creating, replying to,
		 * counting replies on and deleting support questions.
		 */
		public final static String CS_GET_LIST = "cs_getList.shtml";//问题列表
		public final static String CS_GET_DETAIL_BY_ID = "cs_getDetailById.shtml";//获取一条详细的咨询信息
		public final static String CS_CREATE = "cs_create.shtml";//提交问题
		public final static String CS_REPLY_CREATE = "csreply_create.shtml";//新回复
		public final static String CS_CHECK_REPLY_COUNT = "cs_checkReplyCount.shtml";//检查是否有新回复
		public final static String CS_DELETE = "cs_delete.shtml";//删除问题

		public final static String IMAGE_UPLOAD_BY_CHAR = "image_uploadByChar.shtml";  //上传图片
		public final static String PAY_BY_PLATFORM = "payForward_toPayByPlatform.shtml"; //支付
		public final static String MEMBER_DETAILS_GET = "memberdetails_get.shtml";
		public final static String MEMBER_DETAILS_UPDATE = "memberdetails_update.shtml";
		public final static String MEMBER_DETAILS_PHONE_BIND_STATE = "memberdetails_phoneBindState.shtml";
		public final static String UPPIC_GETPIC = "uppic_getPic.shtml"; //富文本图片获取
		public final static String FIND_GAME_SERVER_ROLE = "gameServerRole_findGameServerRole.shtml"; //查询游戏服务器角色

		public final static String GIFT_GET_GIFT = "gift_getGift.shtml"; //获取礼包

		public final static String GAMEINFO_GETNEWSPAGE = "gameinfo_getNewsPage.shtml"; //获取公告信息

		public final static String USER_BIND_PHONE = "user_bindPhone.shtml"; //绑定手机号码
		public final static String SEND_VCODE_TO_PHONE = "user_sendVcodeToPhone.shtml"; //发送验证码（主要用于绑定手机）

		public final static String MEMBER_UPDATE_ICON = "member_updateIcon.shtml"; //上传头像
		public final static String GAME_OPENFLOATBUTTON = "game_openFloatButton.shtml"; //悬浮按钮开关查询

		public final static String MSG_GET_UN_READ_INTERACT_MSG_COUNT = "msg_getUnreadInteractMsgCount.shtml";  //获取消息系统未读消息接口
		public final static String MSG_GET_INTERACT_MSG_PAGE = "msg_getInteractMsgPage.shtml";

		public final static String STANDARD_CHECK_LOGIN_NAME = "standard_checkLoginName.shtml";  //帐号检测接口

	}

	/**
	 * 各平台地区
     */
	public static class PlatformArea{
		/**
		 * The codes are short lowercase strings. Any code that compares them against an area value
		 * must match case exactly.
		 */
		public final static String PLATFORM_EU = "eu";
		public final static String PLATFORM_EN = "en";
		public final static String PLATFORM_TH = "th";
		public final static String PLATFORM_VN = "vn";
		public final static String PLATFORM_ID = "id";
		public final static String PLATFORM_RU = "ru";
		public final static String PLATFORM_DE = "de";

		public final static String PLATFORM_SA = "sa"; //阿拉伯
		public final static String PLATFORM_QSA = "sqa";//BETA阿拉伯
		public final static String PLATFORM_SEA = "sea"; //东南亚
		public final static String PLATFORM_EVN  = "evn"; //越南
        public final static String PLATFORM_ERU = "eru";  //俄罗斯
        public final static String PLATFORM_EDE = "ede";  //德国
        public final static String PLATFORM_EID = "eid";  //印度尼西亚
        public final static String PLATFORM_EEU = "eeu";  //欧盟
        public final static String PLATFORM_ETH = "eth";  //泰国
	}


	/**
	 * 界面的固定大标题背景色
     */
	public static class TitleColor{
		/**
		 * This is a String name, not a packed colour int, so it has to be resolved before it can
		 * be used as a colour.
		 */
		public static final String TITLE_COLO_COMMUNITY = "epd_green_3bb273";  //群组界面
	}

	/**
	 * CDN域名配置键
	 */
	public static class CdnUrl {
		/**
		 * These are the eight keys that CdnUtils.loadLocalUrl puts into the URL map. They must
		 * stay distinct, because two equal keys would make the second put overwrite the first.
		 */
		public final static String PLATFORM_PREFERRED_URL = "efunPlatformPreferredUrl";  //平台网址
		public final static String PLATFORM_WEB_PREFERRED_URL = "efunPlatformWebPreferredUrl";  //平台web网址
		public final static String GAME_PREFERRED_URL = "efunGamePreferredUrl";  //游戏服务器，查询公告等
		public final static String PAY_PREFERRED_URL = "efunPayPreferredUrl";  //支付
		public final static String IMG_UPLOAD_URL = "efunImgUploadUrl";  //图片上传
		public final static String FB_PREFERRED_URL = "efunFbPreferredUrl";  //fb域名
		public final static String LOG_PREFERRED_URL = "efunLogPreferredUrl";  //log域名
		public final static String LOGIN_PREFERRED_URL = "efunLoginPreferredUrl";  //登录域名

	}

	/**
	 * Field names for JSON shared between JavaScript and Android. JSON keys are case-sensitive, so
	 * KEY_USERID must stay all lowercase as "userid", unlike the camelCase keys.
	 */
	public static class JsWithAndroidKey {

		//json 参数字段
		public final static String KEY_SIGN = "sign"; //认证签名
		public final static String KEY_TIMESTAMP = "timestamp";  //时间戳
		public final static String KEY_LOGINTYPE = "loginType";  //登录类型
		public final static String KEY_MAC = "mac";  //mac地址
		public final static String KEY_IP = "ip";  //ip地址
		public final static String KEY_IMEI = "imei";  //imei号
		public final static String KEY_DEVICETYPE = "deviceType";  //设备类型
		public final static String KEY_SYSTEMVERSION = "systemVersion";  //对应的os版本
		public final static String KEY_PACKAGEVERSION = "packageVersion";  //对应的apk版本
		public final static String KEY_SIMOPERATOR = "simOperator";  //运营商
		public final static String KEY_GAMECODE = "gameCode";  //游戏标识
		public final static String KEY_VERSION = "version";  //版本号
		public final static String KEY_PLATFORM = "platform";  //游戏平台标识
		public final static String KEY_CHANNEL = "channel";  //渠道号
		public final static String KEY_LANGUAGE = "language";  //语言
		public final static String KEY_FROMTYPE = "fromType";  //启动类型
		public final static String KEY_ROLEID = "roleId";  //角色id
		public final static String KEY_SERVERCODE = "serverCode";  //角色所在服务器号
		public final static String KEY_ROLELEVEL = "roleLevel";  //角色等级
		public final static String KEY_USERID = "userid";  //平台用户id，如fb,google

		//字段类型
		public final static String KEY_MAP_DEVICEINFO = "deviceInfo";
		/**
		 * These group names come after the individual field keys. KEY_MAP_ALL ("all") is a fourth
		 * group value next to the three info groups.
		 */
		public final static String KEY_MAP_GAMEINFO = "gameInfo";
		public final static String KEY_MAP_PLATFORMINFO = "platformInfo";
		public final static String KEY_MAP_ALL = "all";

	}


	/**
	 * The request code and the result code are different numbers, so a receiver can tell them
	 * apart by value.
	 */
	public static class FragmentReturnCode {
		public static final int REQUEST_COUNTRY_CODE = 100;  //跳转选择国家代码
		public static final int RESULT_COUNTRY_CODE = 101;  //返回选择地区编码
	}

	/**
	 * 控件尺寸比例
	 */
	public static class ViewSize{
		//widget size
		public final static double[] BACKGROUND = new double[]{0.662, 0.705, 0.599, 1.669};
		/**
		 * Each array holds four ratios. DIVIDE_LINE_HORIZONTAL holds only two, so code that reads
		 * index 2 or 3 must not be given that array.
		 */
		public final static double[] LOGO_WELCOME = new double[]{0.214, 0.381, 0.479, 0.479};
		public final static double[] BUTTON_LOGIN = new double[]{0.178, 0.317, 0.372, 0.372};
		public final static double[] LOGO_INDEX = new double[]{0.173, 0.3075, 0.479, 0.479};

		//common
		public final static double[] BUTTON_EFUN_LOGIN = new double[]{0.105, 0.187, 1.000, 1.000};
		public final static double[] BUTTON_FB_LOGIN = new double[]{0.055, 0.098, 1.000, 1.000};
		public final static double[] DIVIDE_LINE_HORIZONTAL = new double[]{0.5865, 0.6400};//大小待定
		public static final double[] BUTTON_PROBLEM = new double[]{0.1380, 0.2420, 0.3790, 0.3790};
		public static final double[] QUESTION_MARK = new double[]{0.0240, 0.0420, 1.3650, 1.3650};
		public static final double[] BUTTON_BACK = new double[]{0.0231, 0.0411, 1.8820, 1.8820};
		public final static double[] BUTTON_BECOME_MEMBER = new double[]{0.119, 0.211, 0.385, 0.385};

		//phone mod
		public final static double[] SPINNER_COUNTRY_CODE = new double[]{0.164,0.5540,0.384,0.189};
		public final static double[] INPUTVIEW_PHONE_NUMNER = new double[]{0.293,0.5540,0.201,0.189};
		public final static double[] INVERTED_TRIANGLE = new double[]{0.0285, 0.0507, 0.6350, 0.6350};
		public static final double[] EDITTEXT_PHONE_PASSWORD = new double[]{0.3084, 0.5540, 0.1910, 0.1904};
		public static final double[] EDITTEXT_VERCODE = new double[]{0.2690, 0.5540, 0.2190, 0.1904};
		public static final double[] BUTTON_VERCODE = new double[]{0.1740, 0.3090, 0.2980, 0.2980};
		public static final double[] BUTTON_PASSWORD_RETRIEVAL = new double[]{0.454,0.554,0.130,0.1904};
		public static final double[] ICON_PHONE = new double[]{0.018,0.032,1.550,1.550};
		public static final double[] ICON_EMAIL = new double[]{0.0263,0.0467,0.7070,0.7070};

		//fast mod
		public static final double[] EDITTEXT_EFUN_VERCODE = new double[]{0.178,0.277,0.321,0.381};
		public static final double[] BUTTON_EFUN_VERCODE_REFRESH = new double[]{0.0254,0.0395,0.857,0.857};
		public static final double[] CIRCLE_BUTTON = new double[]{0.144,0.257,1.000,1.000};

		//login mod
		public static final double[] BUTTON_SHOW_HIDE = new double[]{0.0326,0.0515,0.639,0.656};
		public static final double[] BUTTON_CLEAR = new double[]{0.0163,0.0314,1.000,1.000};

	}

	public static class WidgetSign{
		/**
		 * A single int marker. It is the only member of WidgetSign.
		 */
		public final static int HELP_CENTER = 7;
	}

	/**
	 * 登陆接口类型
	 */
	public static class LoginType {
		/**
		 * "efun" is also the value of LogTag.EFUN_TAG, and "mac" (MAC_LOGIN) is also the value of
		 * JsWithAndroidKey.KEY_MAC. They are still separate constants, so changing one leaves the
		 * other as it was.
		 */
		public static final String EFUN_LOGIN = "efun";
		public static final String FACEBOOK_LOGIN = "fb";
		public static final String GOOGLE_LOGIN = "google";
		public static final String GAME_CENTER_LOGIN = "gc";
		public static final String VK_LOGIN = "vk";
		public static final String TWITTER_LOGIN = "twitter";
		public static final String MAC_LOGIN = "mac"; //游客登陆类型
	}
}
