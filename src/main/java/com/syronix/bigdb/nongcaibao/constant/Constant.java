/*
 * Collects the app's server addresses, request key names and request codes as static fields of one
 * class, all resolved once when the class is first initialized. Initialization runs top to bottom:
 * SERVER is read first, then the literal addresses and those passed through server(String), then
 * the static block picks HOST through HOST4 from DEBUG, and only then are the many endpoint fields
 * built by appending a fixed path to one of those hosts. A field that concatenates a host must
 * stay below the static block, or it is built from the empty initial value. Nothing is recomputed
 * afterwards, so each value holds for the life of the class.
 */
package com.syronix.bigdb.nongcaibao.constant;

/**
 * Fields here are of two kinds. Those set from a plain string or int literal are compile-time
 * constants that javac copies into every class reading them, so changing one means recompiling
 * those readers, and reading one does not trigger this class's initialization. The rest, built
 * through server(String) or from a HOST field, are computed at class initialization and are read
 * from here at run time.
 */
public class Constant {
    /**
     * The farm platform stand-in's address on this machine, from the system property
     * nongcaibao.server (for example http://127.0.0.1:8090), or null when it is not set. Read once,
     * before any field below, so HOST…HOST4 and the addresses passed through server(String) follow
     * it.
     */
    public static final String SERVER = System.getProperty("nongcaibao.server");

    /**
     * The given absolute URL, or, when SERVER is set, the same URL with its scheme, host and port
     * replaced by SERVER (path and query kept).
     */
    public static String server(String url) {
        return SERVER == null ? url : url.replaceFirst("^https?://[^/]+", SERVER);
    }

    /**
     * These identifiers are literal constants, so server(String) never touches them and they are
     * inlined into the classes that read them.
     */
    public static final String PANTER_ID = "YOUR_PARTNER_ID";
    /**
     * WX_ID and APP_ID hold the same text, so code reading either one gets the same identifier.
     */
    public static final String WX_ID = "YOUR_WECHAT_APP_ID";// 微信id
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信appid
    /*
    网关图片前缀
     */
    public static final String GATEWAY_IMG = "http://demo.example/btImage/";
    /**
     * Ends in a slash, unlike the HOST values, so a suffix appended to it should not begin with
     * one.
     */
    public static final String DS_URL = "http://shop.example/";// 淘宝商城地址
    /**
     * Written out in full and never passed through server(String), so neither DEBUG nor
     * nongcaibao.server changes where this lookup goes.
     */
    public static final String MOBILE_URL = "http://apis.juhe.cn/mobile/get";
    /**
     * Ends with the city parameter's equals sign, and the caller appends the city name directly.
     * Because the string is used as is, a name with non-ASCII characters has to be percent-encoded
     * before it is appended.
     */
    public static final String WEATHER_URL = "http://wthrcdn.etouch.cn/weather_mini?city=";
    /**
     * Ends in a slash, and URL_TODAY_SHOW appends a suffix with no leading slash, so exactly one
     * slash separates them. Both are literals, so javac folds the concatenation into a single
     * constant.
     */
    public static final String URL_NCW = "http://news.example/";
    /**
     * Already carries a query with one parameter, so any further parameter must be joined with an
     * ampersand, not a question mark.
     */
    public static final String URL_TODAY_SHOW = URL_NCW + "api.php?op=content";
    /**
     * A literal address outside the HOST switch, so it is the same in debug and release mode and
     * is not redirected by nongcaibao.server.
     */
    public static final String ANNOUNCEMENT_MORE_URL = "http://wechat.example/weixin/modules/notice/jumpToNoticeList.do";
    /**
     * A fixed private-network address whose query already sets module and scope. DEBUG and
     * nongcaibao.server leave it unchanged because it never passes through server(String).
     */
    public static final String DAIBAN_URL = "http://192.168.1.244:89/list.do?module=1&scope=1";
    /**
     * Ends with a bare question mark, so the caller appends name=value pairs joined by ampersands
     * with no extra separator. As a method result it is not a compile-time constant. It is
     * computed at class initialization, after SERVER has been read, which is why it can sit above
     * the static block.
     */
    public static final String MORE_FARM_DAY_URL = server("http://msg.example:7600/crawler_ssi/demo/getFarmKanbanData.do?");
    /**
     * Shares its host with MORE_FARM_DAY_URL, and both move together under nongcaibao.server. Its
     * query ends with the start-time parameter's equals sign, so the caller appends that value
     * first and any further parameters after an ampersand.
     */
    public static final String MORE_SALE_DAY_URL = server("http://msg.example:7600/crawler_ssi/demo/getCustomerPqKanbanData.do?starttime=");
    /**
     * Its own host and port, outside the HOST switch; nongcaibao.server moves it like the others.
     */
    public static final String OA_URL = server("http://oa.example:89/verifyLogin.do");
    /**
     * Ends with the login id parameter's equals sign, so the caller appends the user's login id
     * directly. The query already holds a toUrl parameter, so additions go after that id with an
     * ampersand.
     */
    public static final String ONLINE_SHOPPING_URL = "http://shop.example/modules/weixin/init?toUrl=http://shop.example&loginid=";
    /**
     * The bare shop root with no query: the same site that the toUrl parameter inside
     * ONLINE_SHOPPING_URL points at.
     */
    public static final String UNLOGIN_ONLINE_SHOPPING_URL = "http://shop.example";
    /**
     * Names the release host literally rather than using HOST, so DEBUG and nongcaibao.server
     * leave it fixed. versionUpdate, further down, is built from HOST3 and does follow both.
     */
    public static final String UPDATE_URL = "https://main.example/bigdb/versionUpdate/update_info.do";
    /*
    图片选择/拍照请求码
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
    /**
     * The two request codes must stay different, or a result callback could not tell a picked
     * image from a captured one. Any new code added beside them must differ from both.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * SERVICE_ID and SOLUTION_ID are key names, not addresses; as literals they are inlined into
     * the classes that read them.
     */
    public static final String SERVICE_ID = "serviceId";
    /**
     * Holds the same text as the parameter name that URL_PLAN_DETIAL ends with, so a value stored
     * under this key matches that query's name.
     */
    public static final String SOLUTION_ID = "solutionHeadId";
    /**
     * These three addresses spell out the same host and context path that HOST4 gets in release
     * mode. Because they bypass HOST4 and server(String), DEBUG and nongcaibao.server do not move
     * them, while the endpoints built from HOST4 do move.
     */
    public static final String appImageHandleFeedback = "http://demo.example/webThingInterface/appImageHandle/userFeedback.do";
    /**
     * Same fixed prefix as appImageHandleFeedback; only the final path segment differs.
     */
    public static final String appImageHandleSearch = "http://demo.example/webThingInterface/appImageHandle/search.do";
    /**
     * Same fixed prefix as the two image-handling addresses above, so moving that service means
     * editing all three literals.
     */
    public static final String appImageHandlelistCrop = "http://demo.example/webThingInterface/appImageHandle/listCrop.do";
    // 常量
    public static boolean DEBUG = false;
    /**
     * Starts empty and gets its value only in the static block below. A field initialized above
     * that block that read it would see the empty string. Reassigning HOST later changes nothing
     * already built, because each concatenation copied the string at class initialization.
     */
    public static String HOST = "";
    /**
     * Base for the bt-web endpoints and for IMAGE_URL. It holds the same value as HOST in both
     * branches, so those endpoints reach the same host unless one branch is edited.
     */
    public static String HOST2 = "";
    /**
     * Base for the bt-plant-web endpoints, the btFile paths, versionUpdate and CHECKSMSCODE_URL.
     * It equals HOST in both branches of the static block.
     */
    public static String HOST3 = "";
    /**
     * Unlike the other three hosts, this value carries a context path, so endpoints built on it
     * append their paths under that segment. The segment differs between the debug and release
     * branches.
     */
    public static String HOST4 = "";

    static {
        // DEBUG is read only here, once, at class initialization. It is not final, but setting it
        // later at run time does not rebuild any URL below, because those strings are already
        // fixed. To switch hosts, change DEBUG's initializer in source, or set SERVER's property,
        // which moves the release hosts to this machine.
        if (DEBUG) {
            // The debug values are assigned as they are, without server(String), so
            // nongcaibao.server has no effect while DEBUG is true.
            HOST = "https://staging.example";
            // Identical to HOST in this branch, so every bt-web endpoint targets the same staging
            // host.
            HOST2 = "https://staging.example";
            // Identical to HOST here as well, so a bt-plant-web path resolves against that same
            // host.
            HOST3 = "https://staging.example";
            // A plain-http address on a local network with a test context path, so the HOST4
            // endpoints in debug mode differ in scheme, host and context path from release.
            HOST4 = "http://192.168.1.109:9033/webThingInterfaceTest";
        } else {
            // Only this branch routes through server(String). With nongcaibao.server set to S,
            // HOST becomes exactly S, because the release host has no path, and URL_SPECIES
            // becomes S followed by /bigdb/consultHead/selectPlantType.shtml. Without the
            // property, HOST keeps the release host unchanged.
            HOST = server("https://main.example");
            // Same input as HOST, so under nongcaibao.server HOST2 also becomes exactly S.
            HOST2 = server("https://main.example");
            // Same as HOST again, so every HOST3 endpoint also moves to S when the property is
            // set.
            HOST3 = server("https://main.example");
            // server(String) keeps the path after the host. With the property set to S, HOST4
            // becomes S/webThingInterface, and LIST_EQUPS_URL becomes
            // S/webThingInterface/userEquip/app/listEqups.do.
            HOST4 = server("http://demo.example/webThingInterface");
        }
    }

    /*
    专家/农户图片路径
     */
    public static final String IMAGE_URL = HOST2 + "/btFile";
    /*
    植物图片路径
     */
    public static final String CROP_IMAGE_URL = HOST3 + "/btFile";
    /*
        获取最新版本的版本号
     */
    public static final String versionUpdate = HOST3 + "/bigdb/versionUpdate/version_info.do?version=";
    /**
     * The first of the endpoints built on HOST. Each is HOST plus a fixed path, computed after the
     * static block, so its host follows DEBUG and nongcaibao.server. The .shtml and .do suffixes
     * are part of the path and are sent as written.
     */
    public static final String URL_SPECIES = HOST + "/bigdb/consultHead/selectPlantType.shtml";
    /**
     * Like its neighbours this lookup carries no query, so parameters must be appended after a
     * question mark or sent in the request body.
     */
    public static final String URL_GROW_PERIOD = HOST + "/bigdb/consultHead/selectDzCropPeriod.shtml";
    public static final String URL_FACILITIES = HOST + "/bigdb/consultHead/selectDzIrrigated.shtml";
    public static final String URL_FERTILIZER_TYPE = HOST + "/bigdb/consultHead/slectDzFertilizerType.shtml";
    public static final String URL_SOIL_FERTILIZER = HOST + "/bigdb/consultHead/selectDzSoilFertility.shtml";
    public static final String URL_SOIL_TYPE = HOST + "/bigdb/consultHead/selectDzSoilType.shtml";
    /**
     * Shares the consultHead path prefix with the lookups above, so a change to that prefix on the
     * server means editing all seven fields.
     */
    public static final String URL_COMMIT_CUSTOM_PLAN = HOST + "/bigdb/consultHead/insert.shtml";
    public static final String URL_SERVER_STATION = HOST + "/bigdb/service/station/listAll.do";
    /**
     * Its path has the .do suffix, unlike the consultHead lookups that end in .shtml, so the
     * suffix has to be copied exactly when this path is edited.
     */
    public static final String URL_MATCH_FERTILIZER_PLAN = HOST + "/bigdb/formula/select_dzformula_detail.do";
    /**
     * The same string as URL_COMMIT_PLAN_DETIAL, so both names reach one endpoint and compare
     * equal with equals.
     */
    public static final String URL_COMMIT_FERTILIZER_PLAN = HOST + "/bigdb/ordermanage/api/insert_shopping_cart.do";
    public static final String URL_DAILY_INCOME = HOST + "/bigdb/dayIncome/selectDayIncomeByTiem.shtml";
    public static final String URL_QUERY_PLAN = HOST + "/bigdb/solution/apply/scheme.shtml";// 方案查询历史
    /**
     * Ends with the solutionHeadId parameter's equals sign, the same text as SOLUTION_ID, so the
     * caller appends the id value directly.
     */
    public static final String URL_PLAN_DETIAL = HOST + "/bigdb/solution/apply/scheme/list.shtml?solutionHeadId=";// 方案查询历史
    public static final String URL_COMMIT_PLAN_DETIAL = HOST + "/bigdb/ordermanage/api/insert_shopping_cart.do";
    /**
     * The same string as URL_QUERY_HISTORY_ORDERS and, further down, ALLORDER_URL, FAHUO_URL,
     * DAIFU_URL, PINGJIA_URL and SHOUHUO_URL. The server sees one path for all of them, so which
     * order list comes back depends only on what the caller sends.
     */
    public static final String URL_SHOPPING_CART = HOST + "/bigdb/ordermanage/api/list_dzorderhead_payment.do";
    public static final String URL_QUERY_HISTORY_ORDERS = HOST + "/bigdb/ordermanage/api/list_dzorderhead_payment.do";
    public static final String URL_COMMIT_SHOPPING_MSG = HOST + "/bigdb/ordermanage/api/goto_payment.do ";
    /**
     * Takes no query of its own, so any parameters come from the caller.
     */
    public static final String URL_GET_WAY = HOST + "/bigdb/service/api/getServiceShipp.do";
    public static final String URL_STATION = HOST + "/bigdb/stockPrice/getssp.do";
    /**
     * Built on HOST like the other order-management paths, so all of them switch hosts together.
     */
    public static final String URL_COMMIT_ORDERS_INFO = HOST + "/bigdb/ordermanage/api/add_receive_info.do";
    /**
     * Lives under the receiptaddress prefix, not ordermanage, yet still hangs off HOST.
     */
    public static final String URL_GET_ADDRESS = HOST + "/bigdb/receiptaddress/api/load_defaultaddress.do";
    /**
     * URL_DELETE_SHOPPING_CART and URL_UPDATE_SHOPPING_CART share the ordermanage API prefix with
     * the cart list above, so they resolve against the same host.
     */
    public static final String URL_DELETE_SHOPPING_CART = HOST + "/bigdb/ordermanage/api/delShopCart.do";
    public static final String URL_UPDATE_SHOPPING_CART = HOST + "/bigdb/ordermanage/api/changeOrderNum.do";
    /*
    获得个人信息
     */
    public static final String USERINFO_URL = HOST + "/bigdb/App/getUserInFoByToken.shtml";
    /*
        登陆
     */
    public static final String LOGIN_URL = HOST + "/bigdb/App/login.shtml";
    /*
    注册
     */
    public static final String REGISTER_URL = HOST + "/bigdb/App/AppRregister.shtml";
    /*
    退出登录
     */
    public static final String LOGOUT_URL = HOST + "/bigdb/App/appLogout.do";
    /*
    强制退出
     */
    public static final String QZ_LOGOUT_URL = HOST + "/bigdb/App/forceLogout.do";
    /*
    发送验证码
     */
    public static final String VERIFICATIONCODE_URL = HOST + "/bigdb/App/getSMSverifyCode.do?";
    /*
    验证短信验证码
     */
    public static final String CHECKSMSCODE_URL = HOST3 + "/bigdb/App/checkSMSverifyCode.do?";
    /*
    查询是否认证
     */
    public static final String RENZHENG_URL = HOST + "/bigdb/App/getIdentityApplyStatus.do";
    /*
    查询全部订单
     */
    public static final String ALLORDER_URL = HOST + "/bigdb/ordermanage/api/list_dzorderhead_payment.do";
    /*
    撤单
     */
    public static final String CHEDAN_URL = HOST + "/bigdb/ordermanage/api/change_dzorder_flag_id.do";
    /*
    退货
     */
    public static final String TUIHUO_URL = HOST + "/bigdb/ordermanage/api/change_dzorder_flag_id.do";
    /*
    发货
     */
    public static final String FAHUO_URL = HOST + "/bigdb/ordermanage/api/list_dzorderhead_payment.do";
    /*
    待付款
     */
    public static final String DAIFU_URL = HOST + "/bigdb/ordermanage/api/list_dzorderhead_payment.do";
    /*
    待评价
     */
    public static final String PINGJIA_URL = HOST + "/bigdb/ordermanage/api/list_dzorderhead_payment.do";
    /*
    待收货
     */
    public static final String SHOUHUO_URL = HOST + "/bigdb/ordermanage/api/list_dzorderhead_payment.do";
    /*
    修改密码
     */
    public static final String CHANGEPSD_URL = HOST + "/bigdb/App/AppUpdPassword.shtml";
    /*
    或者模块类型
     */
    public static final String EXPERTTYPE_URL = HOST2 + "/bt-web/app/getExpertType.do";
    /*
    获取专长数据
     */
    public static final String SPECIALTYCROPS_URL = HOST2 + "/bt-web/app/getExpertSpecialtyCrops.do";
    /*
    获取专家级别
     */
    public static final String EXPERTLEVEL_URL = HOST2 + "/bt-web/app/getExpertLevel.do";
    /*
    评价提交
     */
    public static final String EVALUATE_URL = HOST + "/bigdb/comment/insert_dzcomment.do";
    /*
    我的回答
     */
    public static final String MYANSWER_URL = HOST + "/bigdb/solution/apply/answer.shtml";
    /*
    我的提问
     */
    public static final String MYQUESTION_URL = HOST + "/bigdb/consultHead/selectMyQuestion.shtml";
    /*
    订单详情
     */
    public static final String ORDERDESC_URL = HOST + "/bigdb/ordermanage/api/dzorder_shipp_etail.do";
    /*
    专家认证
     */
    public static final String EXPERTIDENTITY_URL = HOST2 + "/bt-web/app/expertIdentityApply.do";
    /*
    服务站认证
     */
    public static final String SERVICESTATUS_URL = HOST + "/bigdb/App/stationIdentityApply.do";
    /*
    种植户认证
     */
    public static final String GROWERSIDENTITTY_URL = HOST + "/bigdb/App/growersIdentityApply.do";
    /*
    建议/投诉
     */
    public static final String SUGGESTION_URL = HOST + "/bigdb/comment/insert_dzcomplain.do";
    /*
    获取收货地址
     */
    public static final String GETADDRESS_URL = HOST + "/bigdb/App/getReceiptAddress.do";
    /*
    删除收货地址
     */
    public static final String DELADDRESS_URL = HOST + "/bigdb/App/delReceiptAddress.do";
    /*
    添加收货地址
     */
    public static final String ADDADDRESS_URL = HOST + "/bigdb/App/addReceiptAddress.do";
    /*
    修改收货地址
     */
    public static final String EDITADDRESS_URL = HOST + "/bigdb/App/updReceiptAddress.do";
    /*
    设置默认收货地址
     */
    public static final String DEFAULTFLAG_URL = HOST + "/bigdb/App/setDefaultReceiptAddress.do";
    /*
    订单详情
     */
    public static final String ORDER_INFO_URL = HOST + "/bigdb/ordermanage/api/dzorder_product_etail.do?orderHeadId=";
    /*
    获取简约定制数据（用户区域获取）
     */
    public static final String SIMPLE_CUSTOM_URL = HOST + "/bigdb/plantCrop/api/plant_crop_list.do";
    /*
    个人中心-用户信息编辑
     */
    public static final String UPDATE_MOBILE_URL = HOST + "/bigdb/app/appUpdContact.do";
    /*
    专长
     */
    public static final String SPECIALTY_URL = HOST2 + "/bt-web/app/getExpertise";
    /*
    我的问题
     */
    public static final String WTZHENSHI_URL = HOST2 + "/bt-web/app/clinic/myquestion/getMyQuestions.do";
    /*
    问题看诊详情
     */
    public static final String WTZHENSHI_DESC_URL = HOST2 + "/bt-web/app/clinic/myquestion/goDetail.do";
    /*
    咨询专家
     */
    public static final String DFZHENSHI_URL = HOST2 + "/bt-web/app/clinic/myAnswers/getMyAnswers.do";
    /*
    专家回复详情
     */
    public static final String DFZHENSHI_DESC_URL = HOST2 + "/bt-web/app/clinic/myAnswers/goDetail.do";
    /*
    吐槽
     */
    public static final String ISSOLVE_URL = HOST2 + "/bt-web/app/clinic/question/markUserFlag.do";
    /*
    热门资讯
     */
    public static final String HOT_QUESTION_URL = HOST2 + "/bt-web/app/getHotQuestion.do";
    /*
    最新待解问题
     */
    public static final String UNSOLVE_QUESTION_URL = HOST2 + "/bt-web/app/selUnresolvedQue.do";
    /*
    默认账号随机推荐专家
     */
    public static final String GET_EXPERT_URL = HOST2 + "/bt-web/app/getExpertListForApp.do";
    /*
    专家列表检索 也是查询专家信息
     */
    public static final String EXPERT_DETAIL_URL = HOST2 + "/bt-web/app/getExpertListForApp.do";
    /*
    咨询专家的专长
     */
    public static final String GET_EXPERTISE_URL = HOST2 + "/bt-web/app/getExpertiseLab.do";
    /*
    咨询专家
     */
    public static final String ZXZX_URL = HOST2 + "/bt-web/app/clinic/advisory/buildQuestion.do";
    /*
    问题退回
     */
    public static final String RETURN_QUESTION_URL = HOST2 + "/bt-web/app/clinic/advisory/markUserFlag.do";
    /*
    问题详情/答案详情
     */
    public static final String QUESTION_DETAIL_URL = HOST2 + "/bt-web/clinicAnswerStandar/app/getAnswer.do";
    /*
    获取评论列表数据
     */
    public static final String PINGLUN_URL = HOST2 + "/bt-web/comment/app/getAll.do";
    /*
    提交回复
     */
    public static final String COMMENT_PAGE_URL = HOST2 + "/bt-web/comment/app/commentPage.do";
    /*
    常见问题
     */
    public static final String NORMAL_QUESTION_URL = HOST2 + "/bt-web/app/clinic/getExpertCommentLabel.do";
    /*
    我的关注
     */
    public static final String MYATTENTION_URL = HOST2 + "/bt-web/app/clinic/myAttention/getAttentionExperts.do";
    /*
    拨打电话的接口
     */
    public static final String PHONE_CALL_URL = HOST2 + "/bt-web/tel/app/expertTel.do";
    /*
    专家详情添加关注
     */
    public static final String ADD_ATTENTION_URL = HOST2 + "/bt-web/app/clinic/myAttention/addAttention.do";
    /*
    专家详情删除关注
     */
    public static final String DEL_ATTENTION_URL = HOST2 + "/bt-web/app/clinic/myAttention/delAttention.do";
    /*
    专家端完善信息获取专家信息
     */
    public static final String GETEXPERINFO_URL = HOST2 + "/bt-web/app/myAccount/getExpertByUserId";
    /*
    专家信息编辑保存
     */
    public static final String EDITEXPERINFO_URL = HOST2 + "/bt-web/app/editUser";
    /*
    专家角色切换
     */
    public static final String CHANGE_ROLE_URL = HOST2 + "/bt-web/app/getRole?userId=";
    /*
    常见问题标签
     */
    public static final String QUESTION_LABEL_URL = HOST2 + "/bt-web/app/clinic/advisory/getCommonQuestionLabel.do";
    /*
    咨询专家专长分类
     */
    public static final String URGENT_PRO_URL = HOST2 + "/bt-web/app/getUrgentExpert.do";
    /*
    公告
     */
    public static final String LIST_NOTICES_URL = HOST2 + "/bt-web/app/notice/listNotices.do";
    /*
    清空公告指定用户公告操作标志
     */
    public static final String EDIT_NOTICE_FLAG_URL = HOST2 + "/bt-web/app/notice/editNoticeFlag.do";
    /*
    根据专家专长和随机到具体专家
     */
    public static final String RECOMMAND_EXPERT_LIST_URL = HOST2 + "/bt-web/app/getRecommExpertListForApp.do";
    /*
    微信支付
     */
    public static final String WX_PAY_URL = HOST + "/bigdb/weixin/weixinPay.do";
    /*
    分享
     */
    public static final String SHARE_URL = HOST + "/bigdb/app/qrCode.do";
    /*
    分享
     */
    public static final String SHARE_CONTENT_URL = HOST + "/bigdb/app/param.do";
    /*
    银联支付
     */
    public static final String UNOIN_PAY_URL = HOST + "/bigdb/ordermanage/api/unionPay.do";
    /*
    alipay_notify
     */
    public static final String URL_ALI_NOTIFY = HOST + "/bigdb/ordermanage/api/trade_notify.do\"";
    /*
    统计报表
     */
    public static final String ACCOUNT_URL = HOST2 + "/bt-web/app/accounting/stat.do";
    /*
    添加台账的时候，筛选条件初始化
     */
    public static final String ADD_ACCOUNT_URL = HOST2 + "/bt-web/app/accounting/conditionInit.do";
    /*
    添加台账
     */
    public static final String ADD_RECORD_URL = HOST2 + "/bt-web/app/accounting/record.do";
    /*
    My_field
     */
    public static final String MY_FIELD_URL = HOST3 + "/bt-plant-web/app/field/getMyLands.do";
    /*
    地-获取田的产量、收益、地块规模、地块名称
     */
    public static final String LAND_URL = HOST3 + "/bt-plant-web/app/field/getLandTerrains.do";
    /*
    地管家-删除地
     */
    public static final String DEL_LAND_URL = HOST3 + "/bt-plant-web/app/field/delLand.do";
    /*
    地管家-添加编辑地
     */
    public static final String ADD_EDIT_FIELD_URL = HOST3 + "/bt-plant-web/app/field/saveLand.do";
    /*
    地-搜索地
     */
    public static final String SEARCH_FIELD_URL = HOST3 + "/bt-plant-web/app/field/getLand.do";
    /*
    地的首页信息
     */
    public static final String FIELD_MANAGE_URL = HOST3 + "/bt-plant-web/app/field/fieldIndex.do";
    /*
    我的种-我的种用户的植物名称
     */
    public static final String MY_CROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getMyCrop.do";
    /*
    我的种-我的种植物记录
     */
    public static final String CROP_RECORD_URL = HOST3 + "/bt-plant-web/plantHandData/app/getCropData";
    /*
    我的种-我的设备
     */
    public static final String MY_DEVICE_URL = HOST3 + "/bt-plant-web/equipment/app/getMyEquipment";
    /*
    我的种-农事记录
     */
    public static final String FRAM_CROP_URL = HOST3 + "/bt-plant-web/app/farmRecord/goFarmRecordView.do";
    /*
    下次提醒
     */
    public static final String ALL_REMINDER_URL = HOST3 + "/bt-plant-web/plantReminder/app/allReminder.do";
    /*
    获取我的地中是否有订单
     */
    public static final String CHOOSE_FIELD_URL = HOST3 + "/bt-plant-web/app/field/updateLandTime.do";
    /*
    推荐计划中的计划
     */
    public static final String PLAN_URL = HOST3 + "/bt-plant-web/app/field/getRecommendPlans.do";
    /*
    推荐计划中地的更多计划
     */
    public static final String MORE_PLAN_URL = HOST3 + "/bt-plant-web/app/field/getRecommendPlansMore.do";
    /*
    添加编辑我的种 接口
     */
    public static final String ADD_CROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/insertCropPage.do";
    /*
    查询已为其种植此作物的分享农事数量
     */
    public static final String SHARE_PLAN_URL = HOST3 + "/bt-plant-web/app/field/searchRecordShares.do";
    /*
    我的种 种植日记
     */
    public static final String PLANT_DIALY_URL = HOST3 + "/bt-plant-web/plantHandData/app/getPlantInfo.do";
    /*
    我的种 --- 植物介绍 根据登田计划获取种植品种介绍
     */
    public static final String PLANT_DESC_URL = HOST3 + "/bt-plant-web/brandsPlant/app/brandsPlanPage";
    /*
    我的种 --- 推写种植计划
     */
    public static final String RECOMMEND_PLAN_URL = HOST3 + "/bt-plant-web/brandsPlant/app/planPage.do";
    /*
    我的种 数据测量开始测量 接口
    */
    public static final String MEASUREMENT_URL = HOST3 + "/bt-plant-web/app/farmRecord/goTestView.do";
    /*
    公告--营销公告-促销公告 通过时间段查询
     */
    public static final String SALE_DAY_URL = HOST3 + "/bt-plant-web/notice/app/getPromoByTime.do";
    /*
    营销公告首页按月分组数据
     */
    public static final String SALE_MONTH_URL = HOST3 + "/bt-plant-web/notice/app/getPromoByMonth.do";
    /*
    营销公告--农事植保
     */
    public static final String FARM_DAY_URL = HOST3 + "/bt-plant-web/notice/app/getFarmByTime.do";
    /*
    营销公告--农事植保首页数据
     */
    public static final String FARM_MONTH_URL = HOST3 + "/bt-plant-web/notice/app/getFarmByMonth.do";
    /*
    营销公告--农事栽培按年，月查询
     */
    public static final String MORE_FARM_MONTH_URL = HOST3 + "/bt-plant-web/notice/app/getFarmInfo.do?officeDesc=";
    /*
    营销公告--农事栽培
     */
    public static final String MORE_SALE_MONTH_URL = HOST3 + "/bt-plant-web/notice/app/getPromoInfo.do";
    /*
    工作台-顶部公告
     */
    public static final String ANNOUNCEMENT_URL = HOST3 + "/bt-plant-web/webservice/app/getNotice.do?chatAccount=";
    /*
    工作台-代办信息
     */
    public static final String TODO_URL = HOST3 + "/bt-plant-web/webservice/app/getWorkFlow.do?userId=";
    /*
    我的模范地
     */
    public static final String MODEL_LAND_URL = HOST3 + "/bt-plant-web/plantApFrom/app/myModelLandPage.do";
    /*
    跟踪一下
     */
    public static final String MODEL_LAND_FOLLOW_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getPlantInfoMore.do";
    /*
    轮播落地页的URL接口
     */
    public static final String MODEL_LAND_TURN_URL = HOST3 + "/bt-plant-web/plantApFrom/app/modelLandTurnPage.do";

    /*
    个人信息-顾问信息和专属服务
     */
    public static final String MY_INFO_URL = HOST3 + "/bt-plant-web/plantApFrom/app/myInfoPage.do";

    /*个人信息 服务过的地块详情
     */
    public static final String MODEL_DIARY_URL = HOST3 + "/bt-plant-web/app/farmRecord/goTestLandFarmRecordView.do";
    /*
    服务过的地块里面的信息
     */
    public static final String SFT_DIARY_URL = HOST3 + "/bt-plant-web/plantHandData/app/getSftInfo.do";
    /*
    个人信息-oa服务-服务数据
     */
    public static final String SFT_STATISTICS_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getSftStatistics.do";

    /*
    我的任务
     */
    public static final String MY_TASK_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/pageNotices.do";

    /*
    我的服务
     */
    public static final String MYSFT_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getMySft.do";

    /*
    我的服务-我服务的地分类统计
     */
    public static final String SERVICE_MAP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getAllSftCount";

    /*
    我的服务-我服务的地分类统计列表
     */
    public static final String MAP_LIST_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getAllMapCount";
    /*
    我的服务-我服务的地块的组长信息
     */
    public static final String LEADER_MSG_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getMessage.do";
    /*
    我的服务--地块增加登田计划获取品种积分最高的方案
     */
    public static final String NK_PLAN_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getSytInfo.do";
    /*
    我的服务--地块获取已种作物
     */
    public static final String GROWN_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getGrownList.do";

    /*
    任务详情
     */
    public static final String TASK_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/taskmanagement.do";
    /*
    更多任务
     */
    public static final String TASK_MORE_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/mytask.do";

    /*
    进入农事数据采集的接口
     */
    public static final String ACTION_URL = HOST3 + "/bt-plant-web/app/farmRecord/goTestLandFarmRecordView.do";
    /*
    创建种植日记
     */
    public static final String CREATE_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/createPlotsView.do";

    /*
    生成种植日记的地出入
     */
    public static final String TASK_OUT_URL = HOST3 + "/bt-plant-web/app/field/goMyGrowers.do";
    /*
    服务过的地块种植日记
     */
    public static final String ATTENTION_URL = HOST3 + "/bt-plant-web/app/userAtteInfo/myattention.do";

    /*
    进入服务详情页面
     */
    public static final String SERVICE_FIELD_URL = HOST3 + "/bt-plant-web/plantHandData/app/getSftInfo.do";
    /*
    进入服务详情播放
     */
    public static final String SFT_INFOWT_URL = HOST3 + "/bt-plant-web/plantHandData/app/getSftInfofwt";
    /*
    访问市场行情
     */
    public static final String SCHQ_URL = HOST3 + "/bt-plant-web/app/information/pricePage";
    /*
    上传服务过程的图片或者笔记视频
     */
    public static final String UPLOAD_IMG_URL = HOST3 + "/bt-plant-web/app/farmRecord/uploadFarmRecordImgs.do";
    /*
    任务的客户信息
     */
    public static final String CUSTOMER_INFO_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/custinfo.do";
    /*
    专柜
     */
    public static final String STORE_URL = HOST3 + "/bt-plant-web/app/field/searchDealer.do";
    /*
    我的任务中任务的分页
     */
    public static final String TASK_PAGE_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/pageInfos.do";
    /*
    任务详情播放页面
     */
    public static final String TASK_INFO_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/info.do";
    /*
    任务详情播放页面切换人员或者详情
     */
    public static final String NEW_TASK_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/userinfo.do";
    /*
    产品
     */
    public static final String PRODUCTS_URL = HOST3 + "/bt-plant-web/app/field/searchProducts.do";
    /*
    任务管理者信息
     */
    public static final String MANAGER_INFO_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/managerinfo.do";
    /*
    保存任务
     */
    public static final String SAVE_TASK_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/save.do";
    /*
    分配任务
     */
    public static final String ASSIGN_TASK_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/updatesta.do";
    /*
    进入确认服务接口
     */
    public static final String SFT_DETAIL_URL = HOST3 + "/bt-plant-web/plantHandData/app/json/getSftInfo.do";
    /*
    提交服务支撑信息
     */
    public static final String INSERT_SUPPORT_URL = HOST3 + "/bt-plant-web/plantHandData/app/insertSupport.do";
    /*
    保存用户快捷解决方案
     */
    public static final String INSERT_FANGAN_URL = HOST3 + "/bt-plant-web/plantHandData/app/insertFeedbackContent.do";
    /*
    查询用户快捷解决方案
     */
    public static final String SELECT_FANGAN_URL = HOST3 + "/bt-plant-web/plantHandData/app/getFeedbackList.do";
    /*
    删除用户快捷解决方案
     */
    public static final String DELETE_FANGAN_URL = HOST3 + "/bt-plant-web/plantHandData/app/delFeedback.do";
    /*
    保存快捷解决方案
     */
    public static final String INSERT_SOLVE_FANGAN_URL = HOST3 + "/bt-plant-web/plantHandData/app/insertSolve.do";
    /*
    查询快捷解决方案
     */
    public static final String SELECT_SOLVE_FANGAN_URL = HOST3 + "/bt-plant-web/plantHandData/app/getSolveList.do";
    /*
    删除快捷解决方案
     */
    public static final String DELETE_SOLVE_FANGAN_URL = HOST3 + "/bt-plant-web/plantHandData/app/delSolve.do";
    /*
    查询指令集
     */
    public static final String COMMAND_URL = HOST3 + "/bt-plant-web/plantHandData/app/getLogComment.do";
    /*
    保存指令集
     */
    public static final String INSERT_COMMAND_URL = HOST3 + "/bt-plant-web/plantHandData/app/insertComment.do";
    /*
    更多 设备信息
     */
    public static final String MORE_SFT_URL = HOST3 + "/bt-plant-web/plantHandData/app/getMoreSftinfo.do";
    /*
    保存sft设备下载的历史方案
     */
    public static final String SOLUTION_URL = HOST3 + "/bt-plant-web/plantHandData/app/json/getSolution";
    /*
    苗田测产 --- 获取种植库信息
     */
    public static final String PRODUCT_LIB_URL = HOST3 + "/bt-plant-web/productKnowledge/app/productKnowledgeList";
    /*
    苗田测产 --- 获取种植库左上部分系列数据
     */
    public static final String FIND_SERIES_URL = HOST3 + "/bt-plant-web/productKnowledge/app/findSeriesList";
    /*
    苗田测产 --- 获取种植库上部分技术数据
     */
    public static final String FIND_TECHNOLOGY_URL = HOST3 + "/bt-plant-web/productKnowledge/app/findTechnologyList";
    /*
    苗田测产 --- 获取右部分类型数据
     */
    public static final String FIND_TYPE_URL = HOST3 + "/bt-plant-web/productKnowledge/app/findTypeList";
    /*
    苗田测产 --- 获取产品详情
     */
    public static final String PRODUCT_DETAIL_URL = HOST3 + "/bt-plant-web/productKnowledge/app/findProductById";
    /*
    苗田测产 --- 查询种植型号案例
     */
    public static final String PRODUCT_CASE_URL = HOST3 + "/bt-plant-web/plantApFrom/app/queryCheckModelLand";
    /*
    苗田测产--- 获取各种植库种植日记 植物信息接口
     */
    public static final String PLANT_INFO_URL = HOST3 + "/bt-plant-web/plantHandData/app/json/getPlantInfo.do";
    /*
    苗田测产--- 分享设备测产的数据
     */
    public static final String PLANT_INFO_SHARE_URL = HOST3 + "/bt-plant-web/plantHandData/app/insertShare.do";
    /*
    苗田测产详情- 查看更多
     */
    public static final String PLANT_INFO_MORE_URL = HOST3 + "/bt-plant-web/plantHandData/app/getMore.do";
    /*
    苗田测产详情- 查询周边走访的客户
     */
    public static final String PLANT_INFO_NEARBY_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getPlantInfoNearby";
    /*
    苗田测产详情- 查询与改地种植同一品种的植物温度，湿度信息
     */
    public static final String PLANT_INFO_GROWN_URL = HOST3 + "/bt-plant-web/plantHandData/app/getPlantInfoByGrownId";
    /*
    苗田测产详情- 查询周边vip走访的客户
     */
    public static final String NEAR_VIP__URL = HOST3 + "/bt-plant-web/scan/app/getScanUserListByAddress";
    /*
    记录宣传图的点击量
     */
    public static final String PICTURE_URL = HOST3 + "/bt-plant-web/productKnowledge/app/updateProductPicCount";
    /*
    智能设备列表
     */
    public static final String LIST_EQUPS_URL = HOST4 + "/userEquip/app/listEqups.do";
    /*
    周围的蓝牙设备
     */
    public static final String FIND_BLUETOOTH_URL = HOST4 + "/userEquip/app/findBluetooth.do";
    /*
    添加设备
     */
    public static final String ADD_DEVICE_URL = HOST4 + "/userEquip/app/searchEqup.do";
    /*
    删除网关设备
     */
    public static final String DELETE_DEVICE_URL = HOST4 + "/userEquip/app/dealShip.do";
    /*
    修改设备
     */
    public static final String UPDATE_DEVICE_URL = HOST4 + "/userEquip/app/updateListInfo.do";
    /*
    删除附属设备
     */
    public static final String CLEAR_SHIP_CHILD_URL = HOST4 + "/userEquip/app/dealShipByChildid.do";
    /*
    智能设备服务选择我的地块
     */
    public static final String CHOOSE_MYFIELD_URL = HOST2 + "/bt-web/userEquip/app/getUserUnlandIot.do?userId=";
    /*
    智能设备订单信息
     */
    public static final String CHOOSE_CROP_URL = HOST2 + "/bt-web/userEquip/app/getCropList.do?userId=";
    /*
    获取流转结果
     */
    public static final String GET_RESULT_URL = HOST4 + "/userEquip/app/getComplResult.do";
    /*
    智能设备选择种植户
     */
    public static final String CHOOSE_GROWER_URL = HOST3 + "/bt-plant-web/app/field/getMyGrowersList.do";
    /*
    智能设备网络环境检测
     */
    public static final String NETWORK_RESULT_URL = HOST4 + "/userEquip/app/getOntimeRow";
    /*
    智能设备获取周期
     */
    public static final String GET_CYCLE_URL = HOST3 + "/bt-plant-web/cycleConfigure/app/cycleListByCropCode";
    /*
    智能设备获取作物详情
     */
    public static final String CROP_DESC_URL = HOST3 + "/bt-plant-web/plantApFrom/app/plantCropInfo.do";
    /*
    通过种养数据获取广告
     */
    public static final String ADVERTISE_URL = HOST3 + "/bt-plant-web/role/app/getRoleImg.do";
    /*
    智能设备检测数据
     */
    public static final String HISTORY_ROW_URL = HOST4 + "/userEquip/app/getHistoryRow.do";
    /*
    添加手机日志
     */
    public static final String ADD_LOG_URL = HOST2 + "/bt-web/sysLog/app/addSysLog";
    /*
    其他大毒网关信息
     */
    public static final String LIST_EQUIP_ON_LAND_URL = HOST4 + "/userEquip/app/listEquipOnLand.do";
    /*
    修改方案的状态 PLAN_URL
     */
    public static final String UPDATE_APFORM_SCHEMESTATE = HOST3 + "/bt-plant-web/plantApFrom/app/updateApFormSchemeState";
    /*
    理论测产的数据拉下下来
    */
    public static final String PLANT_INFO_BY_STATE = HOST3 + "/bt-plant-web/plantHandData/app/getPlantInfoByState";
    /*
    种植库下载视频的量
     */
    public static final String UPDATE_DOWNLOAD_URL = HOST3 + "/bt-plant-web/productKnowledge/app/updateProductVideoCount";

     /*
    种植规范-植物类型
    */
    public static final String PLANTING_SPECIFICATION_CROP_URL = HOST3 + "/bt-plant-web/plantStandard/app/getAllHadPlant";
    /*
    种植规范
    */
    public static final String PLANTING_SPECIFICATION_URL = HOST3 + "/bt-plant-web/plantStandard/app/getPlantStandard";

    /*
   我的顾问
    */
    public static final String GROWERS_URL = HOST3 + "/bt-plant-web/app/field/getMyGrowersList.do";
    /*
    解除绑定
     */
    public static final String UNBIND_GROWERS_URL = HOST3 + "/bt-plant-web/app/field/unbindGrwoer.do";
    /*
    顾问已种作物
     */
    public static final String BIND_SALE_URL = HOST3 + "/bt-plant-web/plantApFrom/app/grownerInfoPage.do";
    /*
    区域型号零售商
     */
    public static final String SALE_LIST_URL = HOST3 + "/bt-plant-web/app/field/searchDealer.do";
    /*
    绑定区域型号零售商
     */
    public static final String SAVE_RETAILER_URL = HOST3 + "/bt-plant-web/plantApFrom/app/saveRelaRetailer.do";
    /*
    取消绑定区域型号零售商
     */
    public static final String UNBIND_RETAILER_URL = HOST3 + "/bt-plant-web/plantApFrom/app/deleteRelaRetailer.do";
    /*
    申请种植户字段
     */
    public static final String APPLY_GROWER_URL = HOST3 + "/bt-plant-web/app/addGrowers.do";
    /*
    搜索种植户
     */
    public static final String SEACHER_GROWER_URL = HOST3 + "/bt-plant-web/app/field/searchUser.do";
    /*
    同意绑定种植户
     */
    public static final String BIND_GROWER_URL = HOST3 + "/bt-plant-web/app/field/bindGrwoer.do";
    /*
    我的种--我的种
     */
    public static final String MY_CROPS_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getAppMyCrop.do";
    /*
    我的种
     */
    public static final String MY_CROPS_URL2 = HOST3 + "/bt-plant-web/plantApFrom/app/getMyCropPage.do";
    /*
    种植模式--种植结束
     */
    public static final String CROP_END_URL = HOST3 + "/bt-plant-web/plantApFrom/app/updateState.do";
    /*
    我的种--我的种--删除作物
     */
    public static final String DELETE_CROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/removeApFrom.do";
    /*
    我的种--编辑作物
     */
    public static final String EDIT_CROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/verifyApIsEditOrDel.do";
    /*
    我的种--添加作物
     */
    public static final String ADD_NEWCROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getAddCropPage.do";
    /*
    获取作物品种
     */
    public static final String CROP_TYPE_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getBreedList.do";
    /*
    添加作物提交
     */
    public static final String COMMIT_CROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/addCrop.do";
    /*
    添加作物提交2
     */
    public static final String COMMIT_CROP_URL2 = HOST3 + "/bt-plant-web/plantApFrom/app/insertCrop.do";
    /*
    添加作物选择田
     */
    public static final String PICK_FIELD_URL = HOST3 + "/bt-plant-web/plantApFrom/app/getLandList.do";
    /*
    编辑作物提交
     */
    public static final String COMMIT_EDIT_CROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/editAppCrop.do";
    /*
    搜索田
     */
    public static final String SEARCH_GROWER_URL = HOST3 + "/bt-plant-web/app/field/getMyGrowersList.do";
    /*
    决策--绑定种植户
     */
    public static final String INSERT_CROP_URL = HOST3 + "/bt-plant-web/plantApFrom/app/insertCropPage.do";

    /*----------------------------------任务服务---------------------------*/
     /*
    任务--我的种--任务记录
     */
    public static final String TASK_RECORD_URL = HOST3 + "/bt-plant-web/app/plantTaskRecord/info.do";
    /*
    作物数据录入
     */
    public static final String INSERT_CROP_INFO_URL = HOST3 + "/bt-plant-web/plantApFrom/app/json/getInsertCropPageInfo";
    /*
    种植模式--获取所在区域的零售商
    */
    public static final String RETAILERS_LIST_URL = HOST3 + "/bt-plant-web/productKnowledge/app/getRetailstoresByAddress";
    /*
    获取地址的经纬度
     */
    public static final String LAT_LNG_URL = HOST3 + "/bt-plant-web/productKnowledge/app/getLatAndLngByAddress";
    /*
   获取天气信息
    */
    public static final String GET_WEATHER_INFO_URL = HOST2 + "/bt-web/weatherInfo/app/getWeatherInfo";
    /*
    获取账户状态
    */
    public static final String GET_USER_OFFRE_STATE = HOST3 + "/bt-plant-web/user/app/getUserStatusById?userId=";
    /*
    获取地块详情
    */
    public static final String GET_FIELDDETAIL = HOST3 + "/bt-plant-web/plantHandData/app/json/getSftInfoJsonFromMessage.do";
    /*
    zigbee地址
    */

    public static final String GATEWAY_URL = HOST4 + "/equipmentController.do?equipByBD&jsonStr";

    /*
    获取zigbee列表
    */
    public static final String ZIGBEE_LIST_URL = HOST4 + "/userEquip/app/getEqupByGateWay.do";
    /*
    蓝牙数据结构保存
    */
    public static final String SAVE_BLUETOOTH_DATA_URL = HOST3 + "/bt-plant-web/app/farmRecord/addFarmRecord.do";

    /*
    获取大区
    */
    public static final String QUERY_LARGEAREAS = HOST3 + "/bt-plant-web/app/userAtteInfo/largeareas.do";

    /*
    获取区域
    */
    public static final String QUERY_AREAS = HOST3 + "/bt-plant-web/app/userAtteInfo/areas.do";


    /*
    年度计划列表
    */
    public static final String YEAR_PLAN = HOST3 + "/bt-plant-web/app/plantTaskRecord/getAttenList.do";

    /*
   二维码创建历史列表
   */
    public static final String EWM_HISTORY_LIST = HOST3 + "/bt-plant-web/plantApQr/app/list";
    /*
    二维码详情
     */
    public static final String EWM_QUERY = HOST3 + "/bt-plant-web/plantApQr/app/qrPageDetail";
    /*
    修改二维码信息
     */
    public static final String EWM_MODIFIY = HOST3 + "/bt-plant-web/plantApQr/app/update";
    /*
    添加二维码
     */
    public static final String EWM_ADD = HOST3 + "/bt-plant-web/plantApQr/app/add";
    /*
    二维码扫描上传图片
     */
    public static final String EWM_PIC = HOST3 + "/btFile/qrUpload/";
    /*
    二维码图片路径
     */
    public static final String EWM_QR = HOST3 + "/btFile/qrCreate/";
    /*
    预览二维码
     */
    public static final String EWM_PREVIEW = HOST3 + "/bt-plant-web/plantApQr/app/toqrpage?apId=%s&qrId=%s";
    /*
    测产理论上传坐标
     */
    public static final String PlanLoction = HOST3 + "/bt-plant-web/plantHandData/app/insertPosition.do";
    /*
    获取坐标
     */
    public static final String PlangetPosition = HOST3 + "/bt-plant-web/plantHandData//app/getPosition.do";
    /*
    删除测产理论期望产
     */
    public static final String Plan_DELETE = HOST3 + "/bt-plant-web/plantHandData//app/delDate";
    /**
     * 获取产品参数
     */
    public static final String PriceParamProductURL = HOST3 + "/bt-plant-web/app/information/getPriceParamProduct";

    /**
     * 获取语音推荐产品列表
     */
    public static final String getVoiceData_url = HOST3 + "/bt-web/app/getVoiceData";
    /**
     * 语音行情详情接口
     */
    public static final String detatl_url = HOST3 + "/bt-plant-web/app/information/priceTrendPage?market=%s&product=%s&province=%s&queryDate=%s";

    /**
     * 语音首页数据
     */
    public static final String getListurl = HOST3 + "/bt-plant-web/app/getList";

    /**
     * 获取作物列表
     */
    public static final String getCropList = HOST3 + "/bt-plant-web/app/getCropList";
    /**
     * 获取产量区间列表
     */
    public static final String getYieldRang = HOST3 + "/bt-plant-web/app/getYieldRang";
    /**
     * 获取每个作物产量大小  最大到最小 遍历
     */
    public static final String getPeroidDataurl = HOST3 + "/bt-plant-web/app/getPeroidData";
    /**
     * 推文详情
     */
    public static final String getArticle = HOST3 + "/bt-plant-web/app/getArticle";

    /**
     * Built from HOST3 at class initialization like the fields above it. A later assignment to
     * HOST3 would leave this string as it is, because the concatenation copied the host's value at
     * that moment.
     */
    public static final String downloadArticle = HOST3 + "/bt-plant-web/app/downloadArticle";

    /**
     * Same bt-plant-web app prefix as the neighbouring fields and no query, so callers supply any
     * parameters.
     */
    public static final String downExcel = HOST3 + "/bt-plant-web/app/downloadExcel";

    /**
     * Follows DEBUG and nongcaibao.server through HOST3, like the other fields on that host.
     */
    public static final String getProduct = HOST3 + "/bt-plant-web/app/getProduct";

    /**
     * The last field built from HOST3. Since it is declared after the static block, it sees the
     * final host value rather than the empty initial one.
     */
    public static final String getRecommendedConsumption = HOST3 + "/bt-plant-web/app/getRecommendedConsumption";

    /*
    屏幕比kitkat大
    */
    public final static int KITKAT_ABOVE = 3;
}
