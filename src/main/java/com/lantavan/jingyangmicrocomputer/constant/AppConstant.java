package com.lantavan.jingyangmicrocomputer.constant;

import com.lantavan.jingyangmicrocomputer.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide constants. Written in Java so that Kotlin callers can read each value both as a
 * property ({@code .code}) and through its getter ({@code .getCode()}). The enums travel through
 * Intent extras as Serializable. Ids, codes and keys sent to the server must match the backend's
 * values; request codes, view types and when-branch keys are distinct within each type.
 */
public final class AppConstant {

    private AppConstant() {
    }

    /**
     * Channel name given to the analytics SDK.
     */
    public static final String HUOSHAN_APPCHANNEL = "default";

    /**
     * Implicit-intent actions (with category "category.activity") of the screens opened by name.
     */
    public enum ActivityActions {
        dianhuawenzhen("com.lantavan.jingyangmicrocomputer.action.DIANHUAWENZHEN"),
        tuwenjizhen("com.lantavan.jingyangmicrocomputer.action.TUWENJIZHEN");

        private final String actionName;

        ActivityActions(String actionName) {
            this.actionName = actionName;
        }

        public String getActionName() {
            return actionName;
        }
    }

    /**
     * Request codes of startActivityForResult, one per result screen.
     */
    public enum ActivityRequestCodes {
        ChangeTelActivity(1001),
        ClinicAllActivity(1002),
        DoctorCommentActivity(1003),
        InfomationDetaillActivity(1004),
        MineInquiryOrderInfoActivity(1005),
        OrderServiceInfoActivity(1006),
        PatientAppendActivity(1007),
        PublicCategoryActivity(1008),
        PublicImgActivity(1009),
        UserAddressActivityChange(1010),
        UserAddressActivityChoose(1011);

        private final int code;

        ActivityRequestCodes(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Order kind sent when the payment method of an unpaid order changes.
     */
    public enum ChangePayType {
        Shop("1"),
        ImgDoc("2"),
        Tel("3");

        private final String code;

        ChangePayType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Chat screens; typeId is the order type of the chat history request.
     */
    public enum ChatPageType {
        PicDoc("0"),
        Tel("1");

        private final String typeId;

        ChatPageType(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeId() {
            return typeId;
        }
    }

    /**
     * Chat rows; type is the RecyclerView view type.
     */
    public enum ChatType {
        SEND(0),
        ACCEPT(1),
        SEND_IMG(2),
        ACCEPT_IMG(3),
        SEND_VOICE(4),
        ACCEPT_VOICE(5),
        INQUIRY_INFO(6),
        CHOOSE_PERSON(7),
        CHOOSE_QUESTION(8);

        private final int type;

        ChatType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The image picker's request code.
     */
    public enum ChooseImgRequest {
        SUCCESS(2404);

        private final int code;

        ChooseImgRequest(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Favourites; type is both the list filter sent to the server and the row view type.
     */
    public enum CollectType {
        Infomation(1),
        Video(2);

        private final int type;

        CollectType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Goods comment filters.
     */
    public enum CommentTagId {
        All(0, "全部"),
        News(1, "最新"),
        Good(2, "好评"),
        Medium(3, "中评"),
        Bad(4, "差评"),
        Pics(5, "有图");

        private final int id;
        private final String tagName;

        CommentTagId(int id, String tagName) {
            this.id = id;
            this.tagName = tagName;
        }

        public int getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }
    }

    /**
     * Coupon kinds; type is the coupon list filter and the type of a coupon item.
     */
    public enum CouponType {
        All("0"),
        Shop("1"),
        Jisuyizhen("2"),
        Tuwenjizhen("3"),
        Wenzhen("4");

        private final String type;

        CouponType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum DoctorComemntType {
        All("0");

        private final String typeId;

        DoctorComemntType(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeId() {
            return typeId;
        }
    }

    /**
     * Rating levels of a doctor comment. levelId of Satisfy, General and Dissatisfied equals the
     * position of the choice in the rating view; ALL asks for the tags of every level.
     */
    public enum DoctorCommentLevel {
        ALL(""),
        Satisfy("0"),
        General("1"),
        Dissatisfied("2");

        private final String levelId;

        DoctorCommentLevel(String levelId) {
            this.levelId = levelId;
        }

        public String getLevelId() {
            return levelId;
        }
    }

    public enum DoctorCommentTagType {
        PicDoc("0"),
        Tel("1");

        private final String typeId;

        DoctorCommentTagType(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeId() {
            return typeId;
        }
    }

    public enum DoctorInfoPageType {
        Default,
        dianhuawenzhen
    }

    /**
     * What is being paid for: its name, the coupon kind that applies (empty: none) and the
     * consultation price type.
     */
    public enum DoctorPayType {
        Jisuwenzhen("极速问诊", CouponType.Jisuyizhen.getType(), "0"),
        Tuwenjizhen("图文急诊", CouponType.Tuwenjizhen.getType(), "1"),
        Tuwenwenzhen("图文问诊", CouponType.Wenzhen.getType(), "2"),
        dianhuawenzhen("电话问诊", CouponType.Wenzhen.getType(), "3"),
        Huiyuan("会员", "", "4");

        private final String cnName;
        private final String coupon;
        private final String priceType;

        DoctorPayType(String cnName, String coupon, String priceType) {
            this.cnName = cnName;
            this.coupon = coupon;
            this.priceType = priceType;
        }

        public String getCnName() {
            return cnName;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getPriceType() {
            return priceType;
        }
    }

    public enum GoodListOrder {
        Positive("asc");

        private final String key;

        GoodListOrder(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * H5 pages: the route appended after "#" of the page's address, the page title and the texts
     * of its share card.
     */
    public enum H5Names {
        DoctorInfo("/pages/doctor/detail?id=", "医生详情", "医生详情", "专业医生在线问诊，快来看看吧"),
        GoodsDetails("/pages/goods/detail?id=", "商品详情", "商品详情", "好物推荐，快来看看吧"),
        HomeFyJLActivity("/web/influenza", "甲流防护", "甲流防护", "甲流防护知识，快来看看吧"),
        HomeTest("/pages/healthTest/list?type=", "健康自测", "健康自测", "测一测你的健康状况"),
        HomeTestDetail("/pages/healthTest/detail?id=", "自测结果", "健康自测", "测一测你的健康状况"),
        PromoteRulesActivity("/activity", "活动规则", "活动规则", "邀请好友，领取专属福利"),
        ShareInfoDetail("/pages/article/detail?id=", "资讯详情", "资讯分享", "健康资讯，快来看看吧"),
        VideoDetail("/pages/video/detail?id=", "视频详情", "视频分享", "健康视频，快来看看吧");

        private final String url;
        private final String routeName;
        private final String shareTitle;
        private final String shareMsg;

        H5Names(String url, String routeName, String shareTitle, String shareMsg) {
            this.url = url;
            this.routeName = routeName;
            this.shareTitle = shareTitle;
            this.shareMsg = shareMsg;
        }

        public String getUrl() {
            return url;
        }

        public String getRouteName() {
            return routeName;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareMsg() {
            return shareMsg;
        }
    }

    public enum H5Url {
        ShareUser("https://h5.promote-app.example/#/invite");

        private final String url;

        H5Url(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Route names an H5 page sends to the app.
     */
    public enum H5_ROUTE {
        openALlInfomation("openAllInfomation"),
        openOnceInfomation("openOnceInfomation");

        private final String routeName;

        H5_ROUTE(String routeName) {
            this.routeName = routeName;
        }

        public String getRouteName() {
            return routeName;
        }
    }

    public enum InqueryHelperType {
        Jisuwenzhen,
        Tuwenjizhen,
        Tuwenwenzhen
    }

    public enum LoginType {
        Account("账号密码登录"),
        Auto("一键登录"),
        Code("验证码登录"),
        Weixin("微信登录");

        private final String typeName;

        LoginType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public enum MINE_INQUIRY_TYPE {
        PIC_DOC,
        PHONE
    }

    public enum MessageCenterType {
        Doctor
    }

    public enum MessageType {
        System(1);

        private final int id;

        MessageType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Kinds of doctor orders; id is the server's order_type.
     */
    public enum MineDoctorOrderType {
        PicDoc("0", "图文问诊"),
        Tel("1", "电话问诊");

        private final String id;
        private final String typeName;

        MineDoctorOrderType(String id, String typeName) {
            this.id = id;
            this.typeName = typeName;
        }

        public String getId() {
            return id;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Status filter of doctor orders; id is the server's status id.
     */
    public enum MineDoctorStatus {
        All("0", "全部"),
        WaitPay("1", "待支付"),
        Going("2", "进行中"),
        WaitComment("3", "待评价"),
        Finish("4", "已完成");

        private final String id;
        private final String statusName;

        MineDoctorStatus(String id, String statusName) {
            this.id = id;
            this.statusName = statusName;
        }

        public String getId() {
            return id;
        }

        public String getStatusName() {
            return statusName;
        }
    }

    /**
     * refun_status of a refund: 0 applied, 1 accepted (goods to be sent back), 2 refused,
     * 3 goods sent back, 4 refunded, 5 goods returned and refunded.
     */
    public enum OrderRefundStatus {
        WaitService(0),
        WaitRefund(1),
        RefundError(2),
        WaitDo(3),
        RefundFinish(4),
        RefundFinishGood(5);

        private final int statusId;

        OrderRefundStatus(int statusId) {
            this.statusId = statusId;
        }

        public int getStatusId() {
            return statusId;
        }
    }

    public enum OrderRefundType {
        All("0"),
        WaitRefund("1");

        private final String id;

        OrderRefundType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Shop order states. statusId is the list filter sent to the server (0: all) and the row view
     * type; type is the tab the order screen opens on (0 for states without a tab of their own).
     */
    public enum OrderType {
        ALL(0, 0, "全部"),
        PAY(1, 1, "待付款"),
        TAKE(2, 2, "待收货"),
        FINISH(3, 3, "已完成"),
        CANCEl(4, 4, "已取消"),
        SEND(5, 0, "待发货"),
        COMMENT(6, 0, "待评价"),
        EXPIRED(7, 0, "已过期"),
        GOBACK(8, 0, "退货申请中"),
        GOBACK_DO(9, 0, "退款中"),
        GOBACK_END(10, 0, "退货已结束");

        private final int statusId;
        private final int type;
        private final String typeName;

        OrderType(int statusId, int type, String typeName) {
            this.statusId = statusId;
            this.type = type;
            this.typeName = typeName;
        }

        public int getStatusId() {
            return statusId;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * OrderType by statusId.
     */
    public static final Map<Integer, OrderType> orderTypeStatusId;

    static {
        Map<Integer, OrderType> map = new HashMap<>();
        for (OrderType orderType : OrderType.values()) {
            map.put(orderType.getStatusId(), orderType);
        }
        orderTypeStatusId = Collections.unmodifiableMap(map);
    }

    public enum PatientAppendActivityType {
        Append,
        Edit
    }

    public enum PayMoneyType {
        Shop("1");

        private final String code;

        PayMoneyType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Payment methods; payId is the pay code the server knows.
     */
    public enum PayType {
        Weixin("wxpay", "微信支付", R.drawable.ic_pay_weixin),
        Zhifubao("alipay", "支付宝支付", R.drawable.ic_pay_zhifubao);

        private final String payId;
        private final String payName;
        private final int payImgSrc;

        PayType(String payId, String payName, int payImgSrc) {
            this.payId = payId;
            this.payName = payName;
            this.payImgSrc = payImgSrc;
        }

        public String getPayId() {
            return payId;
        }

        public String getPayName() {
            return payName;
        }

        public int getPayImgSrc() {
            return payImgSrc;
        }
    }

    public enum SEND_CODE_TYPE {
        FIND_PASSWD("find_password");

        private final String type;

        SEND_CODE_TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum SEX {
        MAN("男"),
        WOMEN("女");

        private final String sexName;

        SEX(String sexName) {
            this.sexName = sexName;
        }

        public String getSexName() {
            return sexName;
        }
    }

    /**
     * Text of a parcel's tracking state.
     */
    public static final Map<String, String> SHIPPING_STATUS;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("0", "运输中");
        map.put("1", "已揽件");
        map.put("2", "疑难件");
        map.put("3", "已签收");
        map.put("4", "已退签");
        map.put("5", "派件中");
        map.put("6", "退回中");
        SHIPPING_STATUS = Collections.unmodifiableMap(map);
    }

    /**
     * Points orders. index is the tab position and the row view type; code is the list filter,
     * equal to the order's status (1 to be sent, 2 to be received, 3 done).
     */
    public enum ScoreOrderType {
        All(0, "0", "全部"),
        Send(1, "1", "待发货"),
        Wait(2, "2", "待收货"),
        Finish(3, "3", "已完成");

        private final int index;
        private final String code;
        private final String typeName;

        ScoreOrderType(int index, String code, String typeName) {
            this.index = index;
            this.code = code;
            this.typeName = typeName;
        }

        public int getIndex() {
            return index;
        }

        public String getCode() {
            return code;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Sort keys of the points goods list.
     */
    public enum ScoreSortType {
        listOrder("list_order"),
        Integral("integral"),
        SalesSum("sales_sum");

        private final String typeKey;

        ScoreSortType(String typeKey) {
            this.typeKey = typeKey;
        }

        public String getTypeKey() {
            return typeKey;
        }
    }

    /**
     * Points tasks; key is the task's field name in the task log.
     */
    public enum ScoreTask {
        Inquiry("inquiry", "问诊"),
        invite("invite", "邀请好友"),
        Login("login", "每日登录"),
        ReadArticle("read_article", "阅读文章"),
        ReadVideo("read_video", "观看视频"),
        Shop("shop", "购物");

        private final String key;
        private final String taskName;

        ScoreTask(String key, String taskName) {
            this.key = key;
            this.taskName = taskName;
        }

        public String getKey() {
            return key;
        }

        public String getTaskName() {
            return taskName;
        }
    }

    /**
     * Kinds of system and push messages, found by the message's order_type.
     */
    public enum SysMessage {
        System(0, "系统消息"),
        InquiryForPicDoc(1, "图文问诊"),
        InquiryTel(4, "电话问诊"),
        ShopOrder(5, "订单消息"),
        ShopInfo(6, "商品详情"),
        InfomationInfo(7, "资讯详情"),
        VideoInfo(8, "视频详情"),
        Coupon(9, "优惠券"),
        MessageCenter(10, "消息中心");

        private final int id;
        private final String messageType;

        SysMessage(int id, String messageType) {
            this.id = id;
            this.messageType = messageType;
        }

        public String getMessageType() {
            return messageType;
        }

        /**
         * null when no kind has this id.
         */
        public static SysMessage getById(int id) {
            for (SysMessage sysMessage : values()) {
                if (sysMessage.id == id) {
                    return sysMessage;
                }
            }
            return null;
        }
    }

    /**
     * Icon by clinic id; a clinic not listed gets the default icon.
     */
    public static final Map<String, Integer> clinic_NO_ICON = Collections.emptyMap();
}
