/*
 * Runs the payment requests for DoPayView and decides what happens after a successful payment.
 * Every request goes through PayRequests with an observer from createObserver, whose disposable is
 * kept so release can cancel it. Alipay and WeChat parameters are forwarded to the view's SDK
 * methods, a balance payment first checks that a pay password is set, and a successful balance
 * payment posts wxPaySuccess. The view's flag picks both the type code sent to the server and the
 * route taken in onPayFinished.
 */
package com.prinelio.lib_pay.pay;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.event.PayFangshengEvent;
import com.prinelio.base_code.bean.event.PayXingShan;
import com.prinelio.base_code.net.ProgressSubscriber;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.lib_pay.PayRequests;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.prinelio.lib_pay.bean.event.wxPaySuccess;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayPresenter {

    private Context context;
    private DoPayView view;
    private int payType = 0;
    protected List<Disposable> disposables = new ArrayList<>();

    /**
     * The view field keeps a strong reference to the same object and is what every call uses;
     * viewRef is only cleared in release.
     */
    private WeakReference<DoPayView> viewRef;
    /**
     * It is stored once at construction and onPayFinished updates the cached user through it,
     * while requests fetch the uid from BaseApplication again each time.
     */
    private UserStorage userStorage;

    public PayPresenter(Context context, DoPayView payView) {
        this.view = payView;
        this.context = context;
        viewRef = new WeakReference<>(payView);
        this.view = viewRef.get();
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    protected <E> ProgressSubscriber<E> createObserver(com.prinelio.base_code.base.inter.ObserverOnNextListener<E> onObserver, Boolean isShow) {
        // The context is passed weakly, and the observer's disposable is collected so release can
        // dispose it; a null disposable is skipped there.
        ProgressSubscriber<E> observer = new ProgressSubscriber<>(onObserver, new WeakReference<>(context), isShow);
        disposables.add(observer.getDisposable());
        return observer;
    }

    /**
     * 判断是否设置了支付密码，如果设置了，就直接弹框，没有设置弹框去设置密码
     */
    public void checkPayPassword() {
        PayRequests.getPayPassState( BaseApplication.getInstance().getUserStorage().getUid(), createObserver(new ObserverOnNextListener<UserBean>() {
            @Override
            public void onNext(UserBean model) {
                handleUser(model);
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                AppUtil.showToast(msg);
            }
        }, true));
    }

    public void handleUser(UserBean user) {
        // Only 1 means a pay password is set; any other value opens the set-password screen, and
        // the payment does not continue here.
        if (user.getIspaypass() == 1) {//已设置支付密码
            view.showRightTopPopwindow();
        } else {//未设置
            ARouter.getInstance().build("/mine/SetPayPassActivity").navigation();
        }
    }

    /**
     * 余额支付
     */
    public void payWithBalance(int paymentType, String payPassword, String sn) {
        PayRequests.payWithLocalBalance( BaseApplication.getInstance().getUserStorage().getUid(), paymentType, payPassword, sn, createObserver(new ObserverOnNextListener<AlipayBean>() {
            @Override
            public void onNext(AlipayBean model) {
                // The returned bean is not read, because reaching onNext counts as success.
                handlePayResult(model);
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                AppUtil.showToast(msg);
            }
        }, true));
    }

    public void handlePayResult(AlipayBean model) {
        // Posting wxPaySuccess makes DoPayActivity show the same success dialog as after Alipay.
        EventBus.getDefault().post(new wxPaySuccess());
    }

    /**
     * 根据flag返回提交给接口的支付类型编码
     */
    public int getPayTypeCode() {
        // Unlisted flags, including the default 100, give code 1; for example flag 502 falls
        // through to 5 and flag 999 falls through to 3.
        int paymentType = 1;
        switch (view.getFlag()) {
            case 999://加价
            case 300:
            case 301:
                paymentType = 3;
                break;
            case 200:
                paymentType = 2;
                break;
            case 400:
                paymentType = 4;
                break;
            case 501://放生
            case 502://放生
            case 503://放生
                paymentType = 5;
                break;
            case 600:
                paymentType = 6;
                break;
            default:
                break;
        }
        return paymentType;
    }

    /**
     * 选择支付类型,0支付宝  1微信
     */
    public void pay(int payType, String sn) {
        // 0 means Alipay and every other value means WeChat, and both send the order sn with the
        // code from the current flag.
        if (payType == 0) {//支付宝支付
            PayRequests.getAliPay2( BaseApplication.getInstance().getUserStorage().getUid(), sn, getPayTypeCode(), createObserver(new ObserverOnNextListener<AlipayBean>() {
                @Override
                public void onNext(AlipayBean model) {
                    handleAliPay(model);
                }

                @Override
                public void onError(Throwable e) {
                    AppUtil.showToast(e.getMessage());
                }

                @Override
                public void onApiMsg(String msg) {
                    AppUtil.showToast(msg);
                }
            }, true));
        } else {//微信支付
            PayRequests.getWxPay2(BaseApplication.getInstance().getUserStorage().getUid(), sn, getPayTypeCode(), createObserver(new ObserverOnNextListener<WxpayBean>() {
                @Override
                public void onNext(WxpayBean model) {
                    handleWxPay(model);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onApiMsg(String msg) {
                    AppUtil.showToast(msg);
                }
            }, true));
        }
    }

    public void handleWxPay(WxpayBean bean) {
        view.payWxSdk(bean);
    }

    public void handleAliPay(AlipayBean model) {
        view.payAliSdk(model);
    }

    public void onPayFinished() {
        // Branches on the flag read from the view: every listed flag closes the page, and an
        // unlisted one only shows a toast and leaves it open.
        if (view.getFlag() == 100) {
            Bundle bundle = new Bundle();
            bundle.putString("snlist", view.getSn());
            // Opens MainActivity and then the task status screen with status 1 before closing this
            // page.
            ARouter.getInstance().build("/app/MainActivity").navigation();
            ARouter.getInstance().build("/invite/TaskStatusManageActivity").withInt("status", 1).navigation();
            view.activityFinish();
        } else if (view.getFlag() == 300) {
            view.activityFinish();
        } else if (view.getFlag() == 301) {
            // Marks the locally cached user as VIP before opening the next screen with the order
            // sn.
            userStorage.getUser().setIsvip(1);
            ARouter.getInstance().build("/mine/ReawActivity").withString("sn", view.getSn()).navigation();
            view.activityFinish();
        }  else if (view.getFlag() == 501 || view.getFlag() == 502 || view.getFlag() == 503) {//放生
            // The flag passed to the event is 501, 502 or 503.
            EventBus.getDefault().post(new PayFangshengEvent(view.getFlag()));
            view.activityFinish();
        }  else if (view.getFlag() == 600) {//星善
            EventBus.getDefault().post(new PayXingShan());
            view.activityFinish();
        } else if (view.getFlag() == 200) {//开通vip
            AppUtil.showToast("开通vip成功！");
            EventBus.getDefault().post(new UpDataEvent());
            view.activityFinish();
        }  else if (view.getFlag() == 999) {//加价
            AppUtil.showToast("加价成功！");
            EventBus.getDefault().post(new UpDataEvent());
           view.activityFinish();
        } else {
            AppUtil.showToast("支付成功了");
        }
    }

    public void release() {
        // Disposes only the requests still running and drops the weak view reference, leaving the
        // strong view field set.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();//切断连接
            }
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
