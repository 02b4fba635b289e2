/*
 * Holds the server endpoint URLs and app key as mutable static fields, which getUrlMessage fills
 * once for a chosen region and debug mode. Until that call, most fields are empty strings, and
 * CHECK_USER_INFO, CHANGE_PWD and BIND_ACCOUNT are null.
 */
package com.talralio.constant;

import com.lemongame.android.LemonGameUtil;

import java.util.Locale;

public class LemonGameURLMessage {
	
	//是否开启测试URL的KEY值
		private static String TAG = "LemonGameURLMessage";
		public static final String MOBILE_KEY="";//正式key
		/**
		 * Becomes KEY whenever getUrlMessage runs with isDebug true, whatever the region.
		 */
		public static final String DEBUG_KEY = "88888888";
		public static String REG_Code="";
		public static String Google_Verify = "";
	
	//谷歌支付成功后通知服务器回调地址
	public static String GOOGLEPLAY_CALLBACK_URL="";
	
	//谷歌支付成功后通知服务器回调地址
	public static String GOOGLEPLAYV3_CALLBACK_URL="";
	
	public static String PURCHASE_URL="";
	
	//广告位调用API
	public static String ADS_CONFIGURATION="";
	
    //pay mark 
	public static String PAY_MARK="";
	
	//check user info
	public static String CHECK_USER_INFO;
	
	//change password 
	public static String CHANGE_PWD;
	
	//bind account - 绑定账号
	public static String BIND_ACCOUNT;
	
	//APP_KEY
	public static String KEY="";
	
	//请求注册的URL
	public static String API_REGIST_URL="";
		
	//快速注册的URL
	public static String API_FREGIST_URL="";
	
	//登陆URL
	public static String API_LOGIN_URL="";
	
	//找回密码URL
	public static String API_FIND_PW_URL="";
	
	public static String ADD_EVENT_LOG = "";
	public static String REQUEST_NOTICE_MSG = "";
	


	//上传文件
	public static String PURCHASE_LOG_FILE="";
	
	//获得用户中心的地址
	public static String WEB_USERCENTER_URL="";
	
	//获取问题反馈
	public static String WEB_QUESTION_ASK_URL="";
	
	//获取论坛
	public static String WEB_FORUM_URL="";
	
	//获取主页
	public static String WEB_HOME_URL="";
	
	/**facebook*/
	public static String WEB_FaceBook_URL="";
	
	public static String UserAgree = "";
	
	/**
	 * Only the region "th" sets URLs; any other value leaves every URL field unchanged and only
	 * affects KEY and logging.
	 */
	public static void getUrlMessage(String urlType, boolean isDebug) {
		if(isDebug){
		//测试模式
        LemonGameUtil.ENABLE_LOG = isDebug;
		// Set before the region check so a debug call with an unmatched region still gets the
		// debug key. A non-debug call leaves KEY as it was and never turns logging off.
		KEY = DEBUG_KEY;
		}
		
		// Lowercasing with Locale.US lets "TH" or "Th" match regardless of device locale; a null
		// urlType throws NullPointerException here.
		if(urlType.toLowerCase(Locale.US).equals("th")){
			/*初始化泰国的API*/
			PURCHASE_URL = "https://api-th.example/pay/mpay";
			API_REGIST_URL = "https://api-th.example/apimob/regist";
			API_LOGIN_URL = "https://api-th.example/apimob/login";
			API_FREGIST_URL = "https://api-th.example/apimob/fplay";
			GOOGLEPLAY_CALLBACK_URL = "https://api-th.example/apimob/gppay";
			GOOGLEPLAYV3_CALLBACK_URL = "https://api-th.example/apimob/pay";
			ADS_CONFIGURATION = "https://api-th.example/apimob/talraLio";
			PAY_MARK = "https://api-th.example/apimob/paymark";
			CHECK_USER_INFO = "https://api-th.example/apimob/userinfo";
			CHANGE_PWD = "https://api-th.example/apimob/changepwd";
			BIND_ACCOUNT = "https://api-th.example/apimob/account";
			API_FIND_PW_URL = "https://api-th.example/service/findpwd";
			PURCHASE_LOG_FILE = "https://api-th.example/apimob/upload";
			ADD_EVENT_LOG = "https://api-th.example/apimob/addeventlog";
			REQUEST_NOTICE_MSG = "https://api-th.example/apimob/getNocice";
			REG_Code = "https://api-th.example/apimob/checkregcode";
			WEB_USERCENTER_URL = "https://api-th.example/user/tokenLogin";
			WEB_QUESTION_ASK_URL="https://api-th.example/question/index";
			WEB_FORUM_URL="https://forum.example";
			Google_Verify = "https://api-th.example/apimob/googleverify";
			UserAgree = "https://api-th.example/article/protocol_app";
			/*设置KEY*/
			KEY = isDebug ? DEBUG_KEY : "YOUR_APP_KEY";
		}
	}
}
