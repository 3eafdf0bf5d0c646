/*
 * Holds the server endpoints for the news, comment, login, report and designer modules as string
 * constants, plus static helpers that build URLs needing ids, page numbers or query values. Most
 * endpoints hang off one root: news and comment paths come from BASE_NESURL, and account paths
 * come from BASE_LOGINURL or BASE_LOGINURL2. Static finals are initialised in textual order, so a
 * derived prefix must stay below the constant it is built from. Helpers insert their arguments
 * verbatim by string concatenation. Several helpers also add a page size fixed in the code, such
 * as 10, 12 or 15.
 */
package com.ralmefen.newsapp.util;

/**
 * 接口集合
 * 
 **/

public class HMApi {
	public static final String BASE_URL = "";// 基础前缀
	public static final String PHOTOS_URL = "";// 图片服务器前缀
	public static final String XDATA = "http://xw.newsapp.example/xdata/";// 设计师模块前缀
	/**
	 * The root is read from the newsapp.server system property once, when the class is
	 * initialised, with a built-in default as fallback; setting the property after that changes no
	 * URL here.
	 */
	public static final String FW_BASE_URL = System.getProperty("newsapp.server", "https://appsvc.newsapp.example");// 最基础的网址
	public static final String BASE_NESURL = FW_BASE_URL + "/IOSNews.svc";// 新闻
																			// 前缀
	public static final String BASE_COMMENT = BASE_NESURL + "/comment";// 评论前缀
	/**
	 * The account prefix with "/account" serves login, password recovery and registration, while
	 * BASE_LOGINURL2 without it serves the app-level version and avatar endpoints.
	 */
	public static final String BASE_LOGINURL = FW_BASE_URL + "/IOSLogin.svc/account";// 前缀
	public static final String BASE_LOGINURL2 = FW_BASE_URL + "/IOSLogin.svc";// 前缀

	/**
	 * 新闻模块
	 */
	public static final String LIST = "L";
	public static final String CMS = "G";
	public static final String ALLIST = "Allist";
	public static final String OTHERLIST = "OtherList";
	public static final String USERLIST = "UserList";

	/**
	 * 搜索
	 */
	public static final String NEWS_SEARCH = BASE_NESURL + "/news/search/";// {0}/{1}?key={2}

	/**
	 * 登录接口
	 */
	public static final String LOGIN = BASE_LOGINURL + "/login";
	public static final String EMAIL_FINDPWD = BASE_LOGINURL + "/findpwd";// 邮箱找回密码
	public static final String PHONE_FINDPWD = BASE_LOGINURL + "/findPwdByMobile";// 手机找回密码
	public static final String PHONE_REGISTER = BASE_LOGINURL + "/mobileReg";// 手机注册
	public static final String EMAIL_REGISTER = BASE_LOGINURL + "/regstep1";// 邮箱注册
	public static final String LOGIN_THIRD_PARTY = BASE_LOGINURL + "/usersSocialLink";

	/**
	 * 首页
	 */
	public static final String NEWS_CENTER_CATEGORIES = BASE_URL + "";
	public static final String NEWS_CMS = BASE_NESURL + "/NewsCates/App_Page_Header/Focus/6";
	public static final String NEWS_HEAD_CHANNEL = BASE_NESURL
			+ "/NewsCates/App_Header/Channel/20";
	/**
	 * 首页展示对应 的类型资讯
	 */
	public static final String NEWS_CENTER_ITEM = BASE_NESURL
			+ "/News/t/487/1/5";// 顺序，id，第几页，每页条数

	/**
	 * app版本更新
	 */
	public static final String AppVersion = BASE_LOGINURL2
	+ "/app/firstLoaded";//老的接口
	
	/**
	 * Appends the width as the screen query value, e.g. "1080" gives BASE_LOGINURL2 +
	 * "/app/first_Loaded?screen=1080"; New_AppVersion is the same path without the query.
	 */
	public static String get_AppVersion(String screenWidth){
		return BASE_LOGINURL2
				+ "/app/first_Loaded?"+"screen="+screenWidth;//新的接口
	}
	
	public static final String New_AppVersion= BASE_LOGINURL2
	+ "/app/first_Loaded";//新的接口

	/**
	 * 完善资料里手机验证码
	 */
	public static String getPhoneVerifyCode(String phoneNum, int type) {
		// Puts phone number and type in the path and always adds sendSrc=android, e.g.
		// ("13800000000", 1) gives ".../getPhoneVerifyCode/13800000000/1?sendSrc=android".
		return BASE_LOGINURL + "/getPhoneVerifyCode/" + phoneNum + "/" + type
				+ "?sendSrc=android";
	}

	/**
	 * 用户反馈
	 */
	public static final String USER_TICKLING = BASE_NESURL
			+ "/app/publishFeedback";
	
	
	/**
	 * 评论 
	 */
	public static final String COMMENT_COUNT = BASE_NESURL + "/comment/GetCommentCount/";// {0}
																				// 新闻gid

	public static String getCOMMENT_COUNT(String n_gid){
		// COMMENT_COUNT already ends with a slash, so the gid is appended directly with no
		// separator.
		return COMMENT_COUNT+n_gid;
	}

	/**
	 * 评论 全部网友
	 */
	public static final String COMMENT_NET_FRIEND = BASE_NESURL
			+ "/comment/allComments_new/";// {0}/{1}/{2}

	public static String getCOMMENT_NET_FRIEND(String n_gid,int page){
		// The page size is fixed at 10; gid "abc" and page 2 give
		// ".../comment/allComments_new/abc/2/10".
		return COMMENT_NET_FRIEND+n_gid+"/"+page+"/"+"10";
	}
	/**
	 * 评论 推荐
	 */
	public static final String COMMENT_HOT = BASE_NESURL
			+ "/comment/recommendComments_new/";// {0}/{1}/{2}

	public static String getCOMMENT_HOT(String n_gid,int page){
		return COMMENT_HOT+n_gid+"/"+page+"/"+"10";
	}
	
	
	/**
	 * 评论 我的评论
	 */
	public static final String COMMENT_LOADUSERCONTENT = BASE_NESURL
			+ "/comment/LoadUserContent/";// {0}/{1}/{2}

	public static String getCOMMENT_LOADUSERCONTENT(String n_gid,int page){
		return COMMENT_LOADUSERCONTENT+n_gid+"/"+page+"/"+"10";
	}
	
	/**
	 * 评论 评论点赞
	 */
	public static final String COMMENT_DOAGREE = BASE_NESURL
			+ "/comment/doAgree";

	/**
	 * 评论 发布评论
	 */
	public static final String COMMENT_ADD = BASE_NESURL
			+ "/comment/commentAdd";

	/**
	 * 分享
	 */
	public static final String SHARE = BASE_NESURL + "/news/share/log";

	/*
	 * 获取投票信息
	 */
	public static final String VOTE = BASE_NESURL + "/news/vote/android";

	/**
	 * 投票
	 */
	public static final String DOVOTE = BASE_NESURL + "/news/doVote";

	/**
	 * 调查问卷
	 */
	public static final String SURVEY = BASE_NESURL + "/News/survey";
	public static String getSURVEY(int page){
		// Uses a page size of 12, so page 3 gives ".../News/survey/3/12".
		return SURVEY+"/"+page+"/"+"12";
	}
	
	public static final String NEWS_DETAILS = BASE_NESURL + "/News/NewsContent";
	/**
	 * 设计师
	 */
	public static final String XDATA_HOT = BASE_NESURL + "/app/xdata/hot";// 热门

	/**
	 * 设计师
	 */
	public static final String XDATA_SEARCH = BASE_NESURL
			+ "/app/xdata/search?";// q={0}&c={1}&d={2}&page={3}
	
	public static String getXDATA_SEARCH(String q,String c,String d,int page){
		// XDATA_SEARCH already ends with "?", so q follows it directly; ("a","b","c",1) gives
		// "...search?q=a&c=b&d=c&page=1".
		return XDATA_SEARCH+"q="+q+"&c="+c+"&d="+d+"&page="+page;
	}
	
	/**
	 * 报告
	 */
	public static final String REPORTS_LIST = BASE_NESURL + "/reports/list";
	public static final String REPORTS_catalog=BASE_NESURL + "/reports/catalog2";
	
	/**
	 * 会员购报告价格说明
	 */
	public static final String REPORTS_GIFT=BASE_NESURL+"/reports/order/gift";;
	
	/**
	 *  搜索报告 
	 */
	public static final String REPORTS_SEARCH_LIST = BASE_NESURL + "/reports/search";
	
	public static String getREPORTS_SEARCH_LIST(int page,String key){
		// Page comes before the fixed size 15 and the key follows as a query value, e.g. (2,"x")
		// gives ".../reports/search/2/15?key=x".
		return REPORTS_SEARCH_LIST+"/"+page+"/"+"15"+"?key="+key;
	}
	
	/**
	 * 提交订单
	 */
	public static final String REPORTS_ORDER=BASE_NESURL+"/reports/order?from=android";
	
	/**
	 * 我购买的报告 未成功
	 */
	public static final String UNFILLED_ORDER=BASE_NESURL+"/reports/order/unfilled";
	/**
	 * 我购买的报告 成功
	 */
	public static final String FILLED_ORDER=BASE_NESURL+"/reports/order/filled";
	
	public static String get_Detail(String OrderId){
		// The order id becomes the last path segment after "/reports/order/detail/".
		return 	BASE_NESURL+"/reports/order/detail"+ "/" +OrderId;
	}
	

	public static String getNEWS_SEARCH(int page,String key){
		// NEWS_SEARCH ends with a slash, so the page follows it directly; (1,"x") gives
		// ".../news/search/1/15?key=x".
		return 	NEWS_SEARCH+ page+"/"+"15"+"?key="+key;
	}
	/**
	 * android_phone 类专题，二级
	 */
	public static final String App_Recommend=BASE_NESURL+"/app/recommend/App_Recommend/Focus/";
	
	public static String getApp_Recommend(int page){
		// Page goes straight after the trailing slash, followed by a size of 10 and from=android.
		return 	App_Recommend+page+"/"+"10"+"?from=android";
	}
	
	/**
	 * 热点图片
	 */
	public static final String PICTURE_LIST = BASE_NESURL + "/News/photo/1/6";
	public static String getNEWS_PICTURE_LIST(int page){
		// Uses a page size of 6; page 1 gives the same string as PICTURE_LIST.
		return BASE_NESURL + "/News/photo/"+page+"/6";
	}
	/**
	 * 首页list展示
	 */
	public static String getNEWS_CENTER_ITEM(String head,String t,String info,int page){
		// head must be non-null since equals is called on it; "头条" selects the headlines path and
		// ignores info, e.g. page 2 gives "/News/headlines/2/12", while any other head uses info
		// as the category segment, as in "/News/t/487/2/12".
		return head.equals("头条") ? BASE_NESURL + "/News/headlines/" + page + "/12"
		: BASE_NESURL + "/News/t/" + info + "/" + page + "/12";
	}
	/**
	 * 首页CMS展示
	 */
	public static String getNEWS_CMS(String info){
		// info becomes the category segment before a fixed "/4".
		return BASE_NESURL + "/NewsCates/" + info + "/4";
	}
	/**
	 * 音频
	 */
	public static String getAudio(int page){
	// Only the page is appended; this path has no page-size segment.
	return BASE_NESURL+"/audio/list/"+page;
	}
	
	/****
	 * 个人中心用户头像
	 */
	public static final String PHOTO_POST=BASE_LOGINURL2 + "/app/uploadUserHeaderImg";
	
}
