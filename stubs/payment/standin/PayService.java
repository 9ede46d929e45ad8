// Stands in for the payment service behind the app's util/AliPayUtils and util/WXPayUtils: the
// Alipay pay SDK (no registry serves it) and the WeChat client's pay screen (not on the device; the
// WeChat open SDK itself is the real one). It takes the pay parameters the backend issued for an
// order and answers UNPAID (the payer cancelled) unless a test has set it to paid; the app never
// sets it. A WeChat answer goes back the way the WeChat client sends it: a PayResp through the
// open SDK's message channel to <package>.wxapi.WXPayEntryActivity, read by IWXAPI.handleIntent.
package payment.standin;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class PayService {

    /** Whether the payer pays. Only tests set it; false (unpaid) otherwise. */
    public static volatile boolean paid = false;

    /**
     * Told the order reference of each paid order (Alipay: the order string; WeChat: the prepay
     * id), as a real payment service notifies the merchant's server. Null: nobody listens.
     */
    public static volatile Consumer<String> paidNotice;

    /** Alipay's result codes: paid, failed, cancelled by the payer. */
    public static final String ALIPAY_PAID = "9000";
    public static final String ALIPAY_FAILED = "4000";
    public static final String ALIPAY_CANCELLED = "6001";

    private PayService() {
    }

    /**
     * Pays a signed Alipay order string. Blocks as the SDK's call does, so it is called off the
     * main thread. Answers resultStatus, memo and result.
     */
    public static Map<String, String> payAlipay(String orderInfo) {
        Map<String, String> result = new HashMap<>();
        String status;
        String memo;
        if (orderInfo == null || orderInfo.isEmpty()) {
            status = ALIPAY_FAILED;
            memo = "订单信息有误";
        } else if (paid) {
            status = ALIPAY_PAID;
            memo = "支付成功";
            notice(orderInfo);
        } else {
            status = ALIPAY_CANCELLED;
            memo = "用户取消支付";
        }
        result.put("resultStatus", status);
        result.put("memo", memo);
        result.put("result", ALIPAY_PAID.equals(status) ? orderInfo : "");
        return result;
    }

    /**
     * Pays a WeChat pay request and sends the PayResp to the app's WXPayEntryActivity (a new
     * task activity start, as from the WeChat client).
     */
    public static void payWeixin(Context context, PayReq req) {
        PayResp resp = new PayResp();
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        if (!req.checkArgs()) {
            resp.errCode = BaseResp.ErrCode.ERR_COMM;
            resp.errStr = "支付参数有误";
        } else if (paid) {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.errStr = "";
            notice(req.prepayId);
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.errStr = "支付已取消";
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + req.appId;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }

    private static void notice(String orderReference) {
        Consumer<String> listener = paidNotice;
        if (listener != null) {
            listener.accept(orderReference);
        }
    }
}
