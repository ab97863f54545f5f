// Stand-in for a channel's billing SDK: every payment comes back unpaid through NofSDK.onPayResult.
package com.teldetro.stub;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofPayResult;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.plugin.IPay;

public class ChannelPay implements IPay {
    @Override
    public void pay(NofPayParams params) {
        NofPayResult result = new NofPayResult();
        result.setOrderID(params.getOrderID());
        result.setProductID(params.getProductId());
        result.setPayWay("channel");
        result.setSuc(false);
        NofSDK.getInstance().onPayResult(result);
    }
}
