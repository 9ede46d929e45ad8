package com.lantavan.jingyangmicrocomputer.entity.eventbus

import com.lantavan.jingyangmicrocomputer.entity.rs.WxBackDataRs

/**
 * 微信计步回传
 */
data class WXStepDataResultEvent(val stepRs: WxBackDataRs)
