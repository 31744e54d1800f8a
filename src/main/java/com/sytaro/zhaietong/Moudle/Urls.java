/*
 * Collects the server's endpoint strings in one place: each action path is built by appending a
 * relative path to SERVER_ADDRESS, and a few resource bases are full literals of their own. The
 * class has only public static final String constants and no behaviour; callers read a constant
 * and issue their own requests. Several names resolve to the same path, so a change to one
 * constant never carries over to its twin.
 */
package com.sytaro.zhaietong.Moudle;

/**
 * Each constant is a compile-time constant, since it joins only literals and other such constants;
 * the compiler copies the value into every calling class, so changing SERVER_ADDRESS or any suffix
 * takes effect only once those callers are recompiled too.
 */
public class Urls {

	/**
	 * Every suffix below starts without a slash, so this base must keep its trailing slash; for
	 * example, appending user/user_login.etask yields the base followed directly by user/, and
	 * without the slash the segment would run into the previous one.
	 */
	public static final String SERVER_ADDRESS =
	"https://www.task-host.example/etask/";

	// 上传图像
	public static final String IMAGE_UPLOAD = SERVER_ADDRESS
			+ "file/uploadAction.etask";

	// 逻辑
	// 用户登录
	public static final String USER_LOGIN = SERVER_ADDRESS
			+ "user/user_login.etask";
	// 其他登录
	public static final String OTHER_LOGIN = SERVER_ADDRESS
			+ "task/task_thirdlogin.etask";
	// 获取第三方用户信息
	public static final String GET_USER_INFO = SERVER_ADDRESS
			+ "user/user_getUserInfo.etask";

	// 用户注册
	public static final String USER_REGISTER = SERVER_ADDRESS
			+ "user/user_register.etask";
	// 用户找回密码验证码
	public static final String USER_FOUND_PASSWORD_CODE = SERVER_ADDRESS
			+ "task/task_lostPasswordTag.etask";
	// 找回密码
	public static final String USER_FIND_PASSWORD = SERVER_ADDRESS
			+ "user/user_findPassword.etask";
	// 获取验证码
	public static final String USER_GET_CODE = SERVER_ADDRESS
			+ "task/task_getMobileTag.etask";
	// 消息页面
	// 获取的所有的信息
	public static final String USER_GET_MY_MESSAGE = SERVER_ADDRESS
			+ "user/user_getMyMessages.etask";
	// 发送的所有的信息
	public static final String USER_MY_MESSAGE = SERVER_ADDRESS
			+ "user/user_getMyMessages.etask";
	// 获取建议反馈
	public static final String USER_SUGGESSTION = SERVER_ADDRESS
			+ "user/user_addFeedbackInfo.etask";
	/**
	 * Among the constants above, USER_GET_MY_MESSAGE and USER_MY_MESSAGE hold the same path, and
	 * below, USER_AROUND_PEOPLE_LIST and USER_AROUND_PEOPLE_MAP do too; these constants only give
	 * locations, while parameters and request method are left to callers.
	 */
	public static final String USER_LOGIN_OUT = SERVER_ADDRESS
			+ "user/user_loginOut.etask";
	// 修改用户信息
	public static final String USER_INFO_UOLOAD = SERVER_ADDRESS
			+ "user/user_updateUserInfo.etask";

	// 任务
	// 获取服务类型
	public static final String USER_GET_SERVICE_TYPE = SERVER_ADDRESS
			+ "task/task_getServiceType.etask";
	// 个人信息的基本信息
	public static final String USER_INFO_MAININFO = SERVER_ADDRESS
			+ "task/task_mainInfo.etask";
	// 上传视频音频
	public static final String SERVICER_VIDIO = SERVER_ADDRESS
			+ "file/uploadAudio.etask";
	// 发布任务
	public static final String SEND_TASK = SERVER_ADDRESS
			+ "task/task_postTask.etask";
	// 附近的任务 将地理位置返回给后台
	public static final String USER_TASK_MAP = SERVER_ADDRESS
			+ "task/task_getAroundTasks.etask";
	// 获取附近附近位置详细信息
	public static final String USER_AROUND_PEOPLE_LIST = SERVER_ADDRESS
			+ "task/task_getAroundUser.etask";
	// 获取更多附近的人
	public static final String USER_AROUND_PEOPLE_MAP = SERVER_ADDRESS
			+ "task/task_getAroundUser.etask";
	// 找一个人
	public static final String USER_FIND_PEOPLE_AROUND = SERVER_ADDRESS
			+ "task/task_getServants.etask";
	// 更新地址
	public static final String USER_UPDATE_ADDRESS = SERVER_ADDRESS
			+ "task/task_updateLonAndLat.etask";
	// 查看他人主页
	public static final String VISITOTHER = SERVER_ADDRESS
			+ "task/task_visitOther.etask";

	// 待办任务
	public static final String WAITTASKS = SERVER_ADDRESS
			+ "task/task_myWaitTasks.etask";
	/**
	 * Built the same way as the rest; the string is only a location, and the request's parameters
	 * and method are decided by the caller.
	 */
	public static final String MYDOWNLINE = SERVER_ADDRESS
			+ "task/task_underUsers.etask";

	/**
	 * Same path as USER_FIND_PEOPLE_AROUND above; likewise USER_GET_ORDER_DETAIL and
	 * USER_GET_ORDER both point at the task detail action.
	 */
	public static final String USER_GET_SERVANTS = SERVER_ADDRESS
			+ "task/task_getServants.etask";

	// 获取等待任务详情
	public static final String USER_GET_ORDER_DETAIL = SERVER_ADDRESS
			+ "task/task_taskDetail.etask";

	// user
	// 发布订单
	public static final String USER_ORDER_SENT = SERVER_ADDRESS
			+ "task/task_myTasks.etask";
	// 已发订单详情
	public static final String USER_SENT_ORDER_DETAIL = SERVER_ADDRESS
			+ "task/task_myTaskDetail.etask";
	// 查看抢单信息
	public static final String USER_GET_ORDER = SERVER_ADDRESS
			+ "task/task_taskDetail.etask";
	// 接的订单
	public static final String UESR_ORDER_GOT = SERVER_ADDRESS
			+ "task/task_mytakeTasks.etask?";
	// 抢单列表
	public static final String USER_GET_ORDER_LIST = SERVER_ADDRESS
			+ "task/task_otherTasks.etask";

	// 抢单门
	public static final String USER_GET_ORDER_KNOCK = SERVER_ADDRESS
			+ "task/task_takeTask.etask";

	// 支付
	// 微信
	public static final String USER_PAY_WECHAT = SERVER_ADDRESS
			+ "task/weixin_wenxinPay.etask";
	// 支付宝
	public static final String USER_PAY_ALIPAY = SERVER_ADDRESS
			+ "task/ali_aliPay.etask";
	// 余额
	public static final String USER_BLANCE_PAY = SERVER_ADDRESS
			+ "task/task_pay.etask";
	// 充值
	public static final String USER_CHARGE = SERVER_ADDRESS
			+ "task/task_recharge.etask";
	// 转换优惠券
	public static final String USER_CONVERT_COUPON = SERVER_ADDRESS
			+ "task/task_exchange.etask";

	// 我的钱包
	public static final String MYWALLET = SERVER_ADDRESS
			+ "task/task_myWallet.etask";
	// 获取多少消息
	public static final String NEWORDERMSG = SERVER_ADDRESS
			+ "task/task_getNewInfo.etask";
	// 更改支付状态
	public static final String ORDER_ACCOMPLISH = SERVER_ADDRESS
			+ "task/task_paySuccess.etask";
	// 提现
	public static final String TIXIAN = SERVER_ADDRESS
			+ "task/task_withdrawCash.etask";
	// 银行卡列表
	public static final String CARDLIST = SERVER_ADDRESS
			+ "task/task_bankCardList.etask";
	// 支付订单
	public static final String USER_PAY_ORDER = SERVER_ADDRESS
			+ "task/task_payInfo.etask";
	// 优惠券列表
	public static final String COUPON_LIST = SERVER_ADDRESS
			+ "task/task_getCouponList.etask";
	// 银联
	public static final String USER_PAY_uNION = SERVER_ADDRESS
			+ "task/task_payInfo.etask?";
	// 查看提成比例
	public static final String PERCENTAGE_LIST = SERVER_ADDRESS
			+ "task/task_percentageList.etask";

	/**
	 * 绑定手机号
	 */
	public static final String BINDPHONE = SERVER_ADDRESS
			+ "task/task_bindMobile.etask";
	/**
	 * 获取评价列表
	 */
	public static final String GETCOMMENTLIST = SERVER_ADDRESS
			+ "user/user_getUserCommenttask.etask";

	/**
	 * 银行卡增加
	 */
	public static final String USER_ADD_BANK_CARD = SERVER_ADDRESS
			+ "task/task_addBankCard.etask";
	/**
	 * 银行卡删除
	 */
	public static final String USER_DELETE_CARD = SERVER_ADDRESS
			+ "task/task_deleteBankCard.etask";
	// 提现银行卡列表
	public static final String USER_CARD_LIST = SERVER_ADDRESS
			+ "task/task_bankCardList.etask";
	/**
	 * 评价
	 */
	public static final String ADD_COMMENT = SERVER_ADDRESS
			+ "user/user_addcommenttask.etask";
	/**
	 * 关闭任务
	 */
	public static final String CONFIRM_ORDER_ACCOMPLISH = SERVER_ADDRESS
			+ "task/task_closeTask.etask";

	/**
	 * 取消订单
	 * 
	 * CANCELORDER
	 */
	public static final String CANCELORDER = SERVER_ADDRESS
			+ "task/task_cancelTask2.etask";
	/***
	 * 系统消息调用
	 * 
	 */

	public static final String SETMESSAGE = SERVER_ADDRESS
			+ "task/task_read.etask";
	/***
	 * 帮助中心
	 * 
	 * HEPLE
	 */
	public static final String HEPLE = SERVER_ADDRESS
			+ "etask/helpproblem.html";

	/**
	 * Same path as USER_PAY_ALIPAY, and CARDLIST matches USER_CARD_LIST. USER_PAY_uNION equals
	 * USER_PAY_ORDER plus a trailing question mark, and UESR_ORDER_GOT also ends in one, so text
	 * appended to those starts the query string directly. HEPLE appends an .html page rather than
	 * an .etask action to the same base. The resource bases that follow are full literals not
	 * built from SERVER_ADDRESS, so a host change must be made there as well.
	 */
	public static final String ALIPAY = SERVER_ADDRESS
			+ "task/ali_aliPay.etask";
	/***
	 * 下载地址
	 * 
	 */

	public static final String DOWNLOAD_VIDIO_PATH =
	"https://www.task-host.example/etaskresource/";

	/**
	 * 图片路径
	 */
	public static final String IMAGE_PATH =
	"https://www.task-host.example/etaskresource/";

	/**
	 * 下载文件
	 * 
	 */
	public static final String DOWNODEVIDO = SERVER_ADDRESS
			+ "file/download.etask";

	/**
	 * 二维码路径
	 */
	public static final String SHAREQRCODE = SERVER_ADDRESS
			+ "task/task_shareQRCode.etask";
}
