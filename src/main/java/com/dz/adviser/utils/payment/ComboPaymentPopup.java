/*
 * Fills in the two network steps that PaymentHelper leaves to subclasses, using
 * StockChosenRepository for both. loadCombos asks for combo prices on the inherited payChannel and
 * passes a successful list to onCombosLoaded, or calls showLoadFailed otherwise. pay sends the
 * chosen channel, type and method through payChoose and forwards the first JSON object of a
 * successful reply to handlePayResponse, or the error message to handlePayError.
 */
package com.dz.adviser.utils.payment;

import android.app.Activity;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.main.mainpage.banner.StockChosenRepository;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通过接口加载套餐数据并发起支付请求。
 */
public class ComboPaymentPopup extends PaymentHelper {


    /**
     * 构造支付弹窗。
     *
     * @param activity          宿主 Activity
     * @param productName       用于展示的产品名称
     */
    public ComboPaymentPopup(Activity activity, String productName) {
        // The superclass gets an empty list here; the combos are requested later in loadCombos.
        super(activity, new ArrayList<DzPaymentComboVo>(), productName);
    }


    @Override
    protected void pay(int payChannel, String payType, int payMethod) {
        new StockChosenRepository().payChoose(payChannel, payType, payMethod,
                new ListResultHandler<JSONObject>() {
                    @Override
                    public void dispatch(List<JSONObject> data, int errorCode, String errorMessage) {
                        // Success needs both a non-empty list and error code 0; only the first
                        // object is used and any others are ignored.
                        if (data.size() > 0 && errorCode == 0) {
                            JSONObject jsonObject = data.get(0);
                            handlePayResponse(payMethod, jsonObject);
                        } else {
                            handlePayError(errorMessage);
                        }
                    }
                });
    }

    @Override
    protected void loadCombos() {
        StockChosenRepository repository = new StockChosenRepository();
        repository.queryChoosePrice(
                payChannel, new ListResultHandler<DzPaymentComboVo>() {
                    @Override
                    public void dispatch(List<DzPaymentComboVo> data, int errorCode, String errorMessage) {
                        // Same success rule as the payment reply: an empty list counts as a
                        // failure even with error code 0.
                        if (data.size() > 0 && errorCode == 0) {
                            onCombosLoaded(data);
                        } else {
                            showLoadFailed();
                        }
                    }
                });
    }

}
