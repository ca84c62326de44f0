/*
 * Holds every server endpoint as a compile-time String constant, built by appending a fixed query
 * string to a base address that ends in '?'. Because these are constant expressions, Java inlines
 * them into the classes that use them, so changing a base or an endpoint also needs those classes
 * recompiled. Fetch endpoints such as splash, index, comment list and the content pages carry
 * version=6.0.0 and type=mobile, and several add thumbsize=600. Submit actions such as register,
 * login, comment and vote carry only app, controller and action. Each string already ends
 * mid-query, so any further parameter must be added with a leading '&'.
 */
package com.meltanix.readle.base;

/**
 * URL地址管理
 */
public class UrlConstants {

	/** SERVERURL 请求数据API根目录 */
	public static final String SERVERURL = "https://openapi.portal.example/mobile/index.php?";
	
	/**
	 * Second query base, also ending in '?'. It is used by the essay publishing endpoint and by
	 * the three member endpoints that use app=interface instead of app=mobile. The share, recharge
	 * and shop addresses are written out in full rather than built from either base, so moving a
	 * server means editing those strings as well as the bases. The ranking list endpoint on
	 * SERVERURL fixes catid=40 and version=5.0.0 inside the constant, so changing those values
	 * means editing the string.
	 */
	public static final String FEIXIANG_SERVERURL = "https://app.portal.example/?";
	/**
	 * Unlike the two query bases above, it names its host by address and explicit port and ends in
	 * a path segment with no '?'. Any text appended to it therefore lands in the path unless a
	 * separator is added first.
	 */
	public static final String PUSH_SERVERURL = "http://203.0.113.10:9070/PushServer";
	/**
	 * APP启动页接口：
	 */
	public static final String URL_Start = SERVERURL+"app=mobile&controller=index&action=splash&version=6.0.0&type=mobile";

	/**
	 * 栏目列表页接口
	 */
	public static final String URL_Index = SERVERURL+"app=mobile&controller=content&action=index&version=6.0.0&type=mobile";
	
	/**
	 * 更多应用界面接口
	 */
	public static final String URL_Moreapp = SERVERURL+"app=mobile&controller=index&action=moreapp&&version=6.0.0&type=mobile";
	
	/**
	 * 首页顶部广告图片切换接口
	 */
	public static final String URL_Slide = SERVERURL+"app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600";
	
	 /** 用户注册 */  
	public static final String URL_Register = SERVERURL+"app=mobile&controller=member&action=register";
		     
    /** 用户登陆 */
    public static final String URL_Login = SERVERURL+"app=mobile&controller=member&action=login";
		   
    /** 忘记密码 */
   	public static final String URL_Getpassword = SERVERURL+"app=mobile&controller=member&action=getpassword";
   
   	/** 第三方登录 */  
	public static final String URL_Thirdparty = SERVERURL+"app=mobile&controller=member&action=thirdparty";

    /** 修改用户信息 */  
	public static final String URL_Apdate = SERVERURL+"app=mobile&controller=member&action=update";

    /** 修改用户头像 */  
	public static final String URL_Avatar = SERVERURL+"app=mobile&controller=member&action=avatar"; 
	
	/** 发表评论 */ 
	public static final String URL_PublicComment = SERVERURL+"app=mobile&controller=comment&action=comment";
	
	/** 评论列表 */ 
	public static final String URL_Comment = SERVERURL+"app=mobile&controller=comment&action=index&version=6.0.0&type=mobile";

	/** 评论投诉 */ 
	public static final String URL_Report = SERVERURL+"app=mobile&controller=comment&action=report";

	/** 支持和反对（顶踩） */ 
	public static final String URL_Support = SERVERURL+"app=mobile&controller=comment&action=support";

	/**
	 * 投票表单获取验证码
	 */
	public static final String URL_Vote_seccode = SERVERURL+"app=mobile&controller=vote&action=vote_seccode&version=6.0.0&type=mobile";
	
	/**
	 *投票列表页接口：
	 */
	public static final String URL_VoteList = SERVERURL+"app=mobile&controller=vote&action=index&version=6.0.0&type=mobile&thumbszie=600";
	
	/**
	 * 投票表单提交接口
	 */
	public static final String URL_Vote_SubmitVote = SERVERURL+"app=mobile&controller=vote&action=vote";
	
	/**
	 *直播列表页接口：
	 */
	public static final String URL_LiveList = SERVERURL+"app=mobile&controller=live&action=index&version=6.0.0&type=mobile";
	
	/**
	 * 每个列表页的头部“导航”，接口：
	 */
	public static final String URL_Category = SERVERURL+"app=mobile&controller=content&action=category&version=6.0.0&type=mobile";
	
	/**
	 * 爆料接口：
	 */
	public static final String URL_Baoliao = SERVERURL+"app=mobile&controller=baoliao&action=baoliao";
	
	/**
	 * 活动列表页接口：
	 */
	public static final String URL_ActivityList = SERVERURL+"app=mobile&controller=activity&action=index&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 * 活动报名接口：
	 */
	public static final String URL_ActivityAdd = SERVERURL+"app=mobile&controller=activity&action=add";
	
	/**
	 * 图片内容详情获取接口
	 */
	public static final String URL_Content = SERVERURL+"app=mobile&controller=picture&action=content&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 *活动详情获取接口：
	 */
	public static final String URL_Activity = SERVERURL+"app=mobile&controller=activity&action=content&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 * 用户协议接口
	 */
	public static final String URL_Declare = SERVERURL+"app=mobile&controller=index&action=page&page=declare&version=6.0.0&type=mobile";
	
	/**
	 * 文档类型新闻内容详情获取接口：
	 */
	public static final String URL_WordContent = SERVERURL+"app=mobile&controller=article&action=content&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 * 链接类型新闻内容详情获取接口：
	 */
	public static final String URL_LinkContent = SERVERURL+"app=mobile&controller=link&action=content&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 *视频内容详情获取接口：
	 */
	public static final String URL_Video = SERVERURL+"app=mobile&controller=video&action=content&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 *投票内容详情获取接口：
	 */
	public static final String URL_Vote = SERVERURL+"app=mobile&controller=vote&action=content&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 * 专题内容详情获取接口
	 */
	public static final String URL_Special = SERVERURL+"app=mobile&controller=special&action=content&version=6.0.0&type=mobile&thumbsize=600";
	
	/**
	 * 用户反馈接口：
	 */
	public static final String URL_Feedback = SERVERURL+"app=mobile&controller=index&action=feedback";
	
	/**
	 * 关于我们
	 */
	public static final String URL_About = SERVERURL+"app=mobile&controller=index&action=page&page=about&version=6.0.0&type=mobile";
	
	/**
	 * 在线直播活动详情接口：
	 */
	public static final String URL_Live = SERVERURL+"app=mobile&controller=live&action=content";
	
	/**
	 * 分享文章接口
	 */
	public static final String URL_ShareWZ = "http://openapi.portal.example/?app=article&controller=article&action=add";
	
	/**
	 * 充值界面接口
	 */
	public static final String URL_ChongZhi = "http://wechat.portal.example/app/index.php?i=2&c=entry&p=recharge&do=member&m=sz_yi";
	
	/**
	 * 商城首页
	 */
	public static final String URL_Shop = "http://wechat.portal.example/app/index.php?i=2&c=entry&p=index&do=shop&m=sz_yi";
	
	/**
	 * 空间列表接口
	 */
	public static final String URL_feixiang_space_list = SERVERURL+"app=mobile&controller=content&action=space";
	
	
	/**
	 * 空间文章列表接口
	 */
	public static final String URL_feixiang_space_article_list = SERVERURL+"app=mobile&controller=content&action=space_article";

	
	/**
	 * 作文列表接口
	 */
	public static final String URL_feixiang_zuowen_list = SERVERURL+"app=mobile&controller=content&action=index";
	
	
	/**
	 * 提交头条分享
	 */
	public static final String URL_publishEssay =  FEIXIANG_SERVERURL+"app=article&controller=article&action=add";
	
	/**
	 * 作文排行榜列表接口
	 */
	public static final String URL_feixiang_zuowen_phb_list = SERVERURL+"app=mobile&controller=articles&action=search&catid=40&version=5.0.0&type=mobile";
	
	/**
	 * 飞象三方登录的接口
	 */
	public static final String URL_feixiang_thirdparty = FEIXIANG_SERVERURL+"app=interface&controller=member&action=thirdparty";
	
	/**
	 * 飞象获取用户信息的接口
	 */
	public static final String URL_feixiang_Info = FEIXIANG_SERVERURL+"app=interface&controller=member&action=info";
	
	/**
	 * 飞象登录接口
	 */
	public static final String URL_feixiang_Login = FEIXIANG_SERVERURL+"app=interface&controller=member&action=login";

}
