/*
 * Defines the app's analytics events, each pairing a Chinese description and an event key with a
 * mutable parameter map that starts as {click_count=1}. Enum constants are single shared
 * instances, so param is state kept for the life of the process: what a setParam call last stored
 * stays there for the next use of that event. A caller picks an event, calls whichever setParam or
 * setParams overload that event overrides, then reads actionKey and param. Overrides either
 * replace the map, which drops click_count, or write keys into it, which keeps click_count and any
 * earlier keys.
 */
package com.lantavan.jingyangmicrocomputer.constant

/**
 * Analytics events: a readable description, the event key and the parameters reported with it.
 */
enum class HuoShanConstant(val actionName: String, val actionKey: String, var param: MutableMap<String, Any> = mutableMapOf("click_count" to 1)) {
    /**
     * Constants built with only two arguments take the default map. That default expression runs
     * once per constant, so each event owns its own map rather than sharing one. With no override,
     * param stays {click_count=1} unless it is reassigned elsewhere.
     */
    MessageCenter("点击消息中心进入消息页面", "Activity_news_click"),
    SearchInfo("点击搜索页面", "Activity_search_click"),
    SearchInfoClickHistory("点击搜索历史搜索词", "Activity_search_history"),
    SearchInfoClickInput("输入文字点击搜索", "Activity_search_characters"),
    SearchInfoResultOk("点击搜索出结果", "Activity_search_success"),
    SearchInfoClickDoctorInfo("点击医生详情", "Activity_search_doctor"),
    Activity_expert_service("进入专家服务页面", "Activity_expert_service"),
    Activity_expert_ks("进入到科室页", "Activity_expert_ks"),
    Activity_expert_allks("选择所需要的科室", "Activity_expert_allks"),
    Activity_expert_sift("点击筛选进入到问诊模块选择自己的图文或电话问诊方式的医生", "Activity_expert_sift") {
        override fun setParam(param1: String) {
            // Only the exact string "inquiry" selects 电话问诊. Any other value, including an empty
            // string, reports 图文问诊. The new map has no click_count key.
            param = when (param1) {
                "inquiry" -> mutableMapOf("shift" to "电话问诊")
                else -> mutableMapOf("shift" to "图文问诊")
            }
        }
    },
    Activity_expert_Doctor_details("进入到医生详情页选择一个医生适合自己的文图或电话的问诊方式", "Activity_expert_Doctor_details") {
        override fun setParam(param1: String) {
            // Replacing the map, as most overrides here do, discards click_count and any value
            // from a previous call, so the map holds only Doctor_details.
            param = mutableMapOf(Pair("Doctor_details", param1))
        }
    },
    Activity_Looking_Looking("进入到找医院页面", "Activity_Looking_Looking"),
    Activity_Looking_sift("筛选三甲/公立", "Activity_Looking_sift") {
        override fun setParam(param1: String) {
            param = mutableMapOf(Pair("sift", param1))
        }
    },
    Activity_Looking_Hospital("进入到找医院页面", "Activity_Looking_Hospital") {
        override fun setParam(param1: String) {
            param = mutableMapOf("Hospital" to param1)
        }
    },
    Activity_click_clickA("进入测评页面", "Activity_click_clickA"),
    Activity_physical_analyse("进入体检分析页面", "Activity_physical_analyse"),
    Activity_fast_fast("快速问诊页面", "Activity_fast_fast"),
    Activity_fast_doctor("选择系统推荐医生", "Activity_fast_doctor"),
    Activity_fast_ask("选择普通医生", "Activity_fast_ask"),
    Activity_fast_pay("确定支付", "Activity_fast_pay"),
    Activity_mage_page("通过点击进入到图文急诊页面", "Activity_mage_page"),
    Activity_mage_choose("用户选择不同的科室", "Activity_mage_choose") {
        override fun setParam(param1: String) {
            // This writes into the existing map instead of replacing it, so click_count stays and
            // chincName is overwritten on each call rather than added again.
            param["chincName"] = param1
        }
    },
    Activity_mage_pay("进入到健康支付页面进行付款", "Activity_mage_pay"),
    Activity_telephone_click("电话问诊页面", "Activity_telephone_click"),
    Activity_telephone_All_departments("点击筛选选择科室", "Activity_telephone_All_departments") {
        override fun setParam(param1: String) {
            param = mutableMapOf("filter_type" to param1)
        }
    },
    Activity_telephone_click_tuijian("电话问诊点击推荐医生", "Activity_telephone_click_tuijian"),
    Activity_telephone_click_Inquiry("统计用户进入医生详情页的次数", "Activity_telephone_click_Inquiry"),
    Activity_telephone_click_submit("统计有多少用户计入到电话问诊的页面", "Activity_telephone_click_submit"),
    Activity_Popular("统计有多少用户是通过热门科室进入到专家服务页面", "Activity_Popular") {
        override fun setParam(param1: String) {
            param = mutableMapOf("click_type" to param1)
        }
    },
    Activity_videos_more("统计用户通过更多跳转到视频首页的次数", "Activity_videos_more"),
    Activity_videos_broadcast("统计多少用户查看了视频", "Activity_videos_broadcast") {
        override fun setParam(param1: String) {
            // Activity_videos_exposur_evieo below reports the same video_id key, so the two events
            // carry the same parameter.
            param = mutableMapOf("video_id" to param1)
        }
    },
    Activity_videos_emain("视频播放的停留时长", "Activity_videos_emain"),
    Activity_videos_exposur_evieo("日曝光", "Activity_videos_exposur_evieo") {
        override fun setParam(param1: String) {
            param = mutableMapOf("video_id" to param1)
        }
    },
    Activity_video_click("统计点击视频的类型", "Activity_video_click") {
        override fun setParam(param1: String) {
            param = mutableMapOf("click_type" to param1)
        }
    },
    Activity_video_info("点击视频跳转到视频播放页进行视频播放", "Activity_video_info") {
        override fun setParam(param1: String) {
            // Adds id to the current map next to click_count; repeated calls overwrite id rather
            // than adding entries.
            param["id"] = param1
        }
    },
    Activity_video_info_time("查看用户在视频上的停留时间", "Activity_video_info_time") {
        override fun setParam(param1: String, param2: String) {
            // The arguments are positional: setParam("30", "7") gives {time=30, id=7}, and
            // swapping them swaps the reported values.
            param = mutableMapOf(Pair("time", param1), Pair("id", param2))
        }
    },
    Activity_essay_click_type("点击视频跳转到视频播放页进行视频播放", "Activity_essay_click_type") {
        override fun setParam(param1: String) {
            param = mutableMapOf(Pair("click_type", param1))
        }
    },
    Activity_essay_click("点击视频跳转到视频播放页进行视频播放", "Activity_essay_click") {
        override fun setParam(param1: String, param2: String, param3: String) {
            param = mutableMapOf(Pair("click_type", param1), Pair("id", param2), Pair("title", param3))
        }
    },
    Activity_mall_info("进入购物车", "Activity_mall_info"),
    Activity_mall_delete("删除商品", "Activity_mall_delete"),
    Activity_mall_edit("编辑商品数量", "Activity_mall_edit"),
    Activity_mall_details("点击商品详情", "Activity_mall_details") {
        override fun setParam(param1: String, param2: String) {
            // Both keys go into the existing map. For example, starting from {click_count=1},
            // setParam("banner", "42") leaves {click_count=1, click_type=banner, mall_id=42}, and
            // a later call overwrites only those two keys.
            param["click_type"] = param1
            param["mall_id"] = param2
        }
    },
    Activity_mall_order("提交订单", "Activity_mall_order"),
    Activity_mall_banner("点击轮播图", "Activity_mall_banner") {
        override fun setParam(param1: String) {
            param = mutableMapOf("banner" to param1)
        }
    },
    Activity_mall_time("进入限时抢购页面", "Activity_mall_time"),
    Activity_mall_time_time("进入限时抢购详情页面", "Activity_mall_time_time"),
    Activity_mall_category("点击商品品类进入到所需要的商品类目下", "Activity_mall_category") {
        override fun setParam(param1: String) {
            param = mutableMapOf("category_name" to param1)
        }
    },
    Activity_mall_main("点击进入到商品详情页", "Activity_mall_main") {
        override fun setParam(param1: String, param2: String, param3: String) {
            // Order is category_name, name, id. The result holds exactly these three keys, with no
            // click_count.
            param = mutableMapOf("category_name" to param1, "name" to param2, "id" to param3)
        }
    },
    Activity_mine_quit("退出登录", "Activity_mine_quit"),
    Activity_mine_collect("进入收藏页面", "Activity_mine_collect"),
    Activity_mine_coupon("进入到优惠券页面", "Activity_mine_coupon"),
    Activity_mine_sign("点击签到", "Activity_mine_sign"),
    Activity_mine_go_score_mall("点击积分兑换跳转到积分商城", "Activity_mine_go_score_mall"),
    Activity_mine_score_mall("进入到积分商城", "Activity_mine_score_mall"),
    Activity_mine_score_buy("点击兑换商品", "Activity_mine_score_buy") {
        override fun setParam(param1: String, param2: String) {
            param = mutableMapOf(Pair("mine_score_buy_id", param1), Pair("mine_score_buy_title", param2))
        }
    },
    Activity_mine_device_info("进入设备详情页面", "Activity_mine_device_info"),
    Activity_mine_device_info_connect("连接成功了一个设备", "Activity_mine_device_info_connect"),
    Activity_promote_info("统计多少用户进行推广页", "Activity_promote_info"),
    Activity_promote_info_click("统计多少用户点击推广页面的按钮", "Activity_promote_info_click") {
        override fun setParam(param1: String) {
            param = mutableMapOf(Pair("action_name", param1))
        }
    },
    Pay_shop_info("进入到商品支付页面", "Pay_shop_info") {
        override fun setParam(param1: String, param2: String) {
            // price is stored as the string passed in, as with every value set by these overloads;
            // only the default click_count is an Int.
            param = mutableMapOf("fromName" to param1, "price" to param2)
        }
    },
    Pay_shop_info_result("商品支付结果", "Pay_shop_info_result") {
        override fun setParam(param1: String, param2: String, param3: String) {
            // The keys fromName and price match Pay_shop_info, with isPaySuccess added as a
            // string.
            param = mutableMapOf("fromName" to param1, "price" to param2, "isPaySuccess" to param3)
        }
    },
    Pay_doctor_info("进入到医生支付页面", "Pay_doctor_info") {
        override fun setParam(param1: String, param2: String) {
            param = mutableMapOf("fromName" to param1, "price" to param2)
        }
    },
    Pay_doctor_info_result("医生支付结果", "Pay_doctor_info_result") {
        override fun setParam(param1: String, param2: String, param3: String) {
            param = mutableMapOf("fromName" to param1, "price" to param2, "isPaySuccess" to param3)
        }
    },
    Activity_share("分享", "activity_video_share") {
        // Only this event overrides the vararg form. Its argument is also named param and shadows
        // the property, hence this.param. It needs at least five values, in the order title,
        // content, url, request type and share type. Fewer values throw
        // ArrayIndexOutOfBoundsException, extra values are ignored, and click_count stays because
        // the keys are added to the existing map.
        override fun setParams(vararg param: String) {
            this.param["share_title"] = param[0]
            this.param["share_content"] = param[1]
            this.param["share_url"] = param[2]
            this.param["share_reqyest_type"] = param[3]
            this.param["share_type"] = param[4]
        }
    };

    /**
     * These empty bodies let any event be called with any arity and still compile, so which
     * overload takes effect depends on the constant. For example,
     * Activity_video_info_time.setParam("5") changes nothing, because that event overrides only
     * the two-argument form.
     */
    open fun setParams(vararg param: String) {}
    open fun setParam(param1: String) {}
    open fun setParam(param1: String, param2: String) {}
    open fun setParam(param1: String, param2: String, param3: String) {}
}
