package com.solsanix.yyxy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solsanix.yyxy.WeChatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands its answers (login, shares) to this activity; WXPayEntryActivity gets the pay
 * answers the same way.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatUtil.getInstance().getWXAPI().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			WeChatUtil.onWeChatAuthLoginResp(resp.errCode, ((SendAuth.Resp) resp).code);
		} else if (resp instanceof PayResp) {
			// prepayId is the one order reference the pay request sends
			WeChatUtil.onWeChatPayResp(resp.errCode == BaseResp.ErrCode.ERR_OK, ((PayResp) resp).prepayId);
		}
	}
}
