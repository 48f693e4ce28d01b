/*
 * Defines string constants in two forms: Chinese labels naming a screen or action, and ASCII keys
 * whose value equals the field name, most with a b_ prefix. A label and its key share a stem, so
 * index_post pairs with b_index_post. Being compile-time constants, the values are inlined into
 * each class that reads them, so changing one needs those readers recompiled.
 */
package com.lorretix.app.qiushi.config;

public class EventContants {
	/**
	 * Home-page labels: after the bare 首页, meaning home page, each label adds the element acted
	 * on, such as post, reply, inbox or settings.
	 */
	public static final String index              = "首页";
    public static final String index_post               = "首页发帖按钮点击";
    public static final String index_reply              = "首页回帖按钮点击";
    public static final String index_weibo              = "首页微博分享";
    public static final String index_collect            = "首页收藏帖子按钮点击";
    public static final String index_inbox              = "首页收件箱点击";
    public static final String index_outbox             = "首页发件箱点击";
    public static final String index_share_app          = "首页应用推荐";
    public static final String index_change_personalInfo= "首页个人信息修改";
    public static final String index_jingpin            = "首页精品圈子";
    public static final String index_quanzi             = "首页讨论圈子";
    public static final String index_user_info          = "首页用户信息";
    public static final String index_unreadMsg          = "首页未读消息";
    public static final String index_setting            = "首页设置";
    /**
     * Despite its setup name, this value carries the home-page prefix plus the word for click, so
     * it differs from index_setting, which lacks the click word.
     */
    public static final String setup              = "首页设置点击";
    /**
     * setup_share holds only the bare word for share, with no screen prefix, unlike know_share
     * further down.
     */
    public static final String setup_share        = "分享";
    public static final String setup_logout       = "设置登出";
    
    public static final String setup_about 		  = "设置关于我们";
    public static final String setup_feedback  	  = "设置建议反馈";
    public static final String index_modifyNickname 	  = "修改昵称";
    public static final String know_share  	 	  = "详情分享";
    
    public static final String personal_info  	  = "用户信息";
    public static final String savePersonInfo  	  = "保存用户信息";
    
    /**
     * Communication labels start with 交流 and name photo posting, replies, private messages and
     * user details.
     */
    public static final String com = "交流";
    public static final String com_post_photo = "交流发帖拍照";
    public static final String com_reply_photo = "交流回复拍照";
    public static final String com_message_send = "交流给用户发私信提交";
    public static final String com_message = "交流给用户发私信";
    public static final String com_user_detail = "交流查看用户详情";
    public static final String com_post = "交流发新帖";
    public static final String com_reply = "交流回帖";
    
    /**
     * Each ASCII value in the class equals its own field name, so a value string leads straight to
     * its field by a name search.
     */
    public static final String b_index_post               = "b_index_post";
    public static final String b_index_reply              = "b_index_reply";
    public static final String b_index_weibo              = "b_index_weibo";
    public static final String b_index_collect            = "b_index_collect";
    public static final String b_index_inbox              = "b_index_inbox";
    public static final String b_index_outbox             = "b_index_outbox";
    public static final String b_index_share_app          = "b_index_share_app";
    public static final String b_index_change_personalInfo= "b_index_change_personalInfo";
    public static final String b_index_jingpin            = "b_index_jingpin";
    public static final String b_index_quanzi             = "b_index_quanzi";
    public static final String b_index_user_info          = "b_index_user_info";
    public static final String b_index_unreadMsg          = "b_index_unreadMsg";
    public static final String b_index_setting              = "b_index_setting";
    public static final String b_index_modifyNickname = "b_index_modifyNickname";
    public static final String b_setup_share        = "b_setup_share";
    public static final String b_setup_logout       = "b_setup_logout";
    
    
    /**
     * b_setup_login, b_reg and b_login have no Chinese-label field; b_personal_info and
     * b_savePersonInfo pair with personal_info and savePersonInfo above.
     */
    public static final String b_setup_login       = "b_setup_login";
    public static final String b_reg = "b_reg";
    public static final String b_login = "b_login";
    public static final String b_personal_info = "b_personal_info";
    public static final String b_savePersonInfo = "b_savePersonInfo";
    
    /**
     * Forum labels cover the main page, the left and right buttons, the topic-list load outcome,
     * topic detail and topic actions, each with a b_ key nearby.
     */
    public static final String communicate_mainPage = "交流主页";
    public static final String communicate_leftPage = "交流左边的按钮";
    public static final String communicate_rightPage = "交流右边的按钮";
    public static final String b_communicate_mainPage = "b_communicate_mainPage";
    public static final String b_communicate_leftPage = "b_communicate_leftPage";
    public static final String b_communicate_rightPage = "b_communicate_rightPage";
    /**
     * This is the only unprefixed field in the class whose value is ASCII rather than a Chinese
     * label; it equals the field name.
     */
    public static final String communicate_tailPage = "communicate_tailPage";
    public static final String b_communicate_tailPage = "b_communicate_tailPage";
    public static final String b_communicate_topicListFail = "b_communicate_topicListFail";
    public static final String b_communicate_topicListSuccess = "b_communicate_topicListSuccess";
    public static final String communicate_topicListFail = "帖子列表加载失败";
    public static final String communicate_topicListSuccess = "帖子列表成功";
    public static final String communicate_topicDetail = "帖子详情";
    public static final String b_communicate_topicDetail = "b_communicate_topicDetail";
    public static final String communicate_createTopicToCamera = "创建帖子";
    public static final String communicate_favorTopic = "收藏的帖子";
    public static final String communicate_replyTopic = "回复帖子";
    public static final String b_communicate_createTopicToCamera = "b_communicate_createTopicToCamera";
    public static final String b_communicate_favorTopic = "b_communicate_favorTopic";
    public static final String b_communicate_replyTopic = "b_communicate_replyTopic";
    
    /**
     * These keys mirror the photo, private-message and user-detail entries of the com group; com,
     * com_post and com_reply have no b_ form.
     */
    public static final String b_com_post_photo = "b_com_post_photo";
    public static final String b_com_reply_photo = "b_com_reply_photo";
    public static final String b_com_message_send = "b_com_message_send";
    public static final String b_com_message = "b_com_message";
    public static final String b_com_user_detail = "b_com_user_detail";  
}
