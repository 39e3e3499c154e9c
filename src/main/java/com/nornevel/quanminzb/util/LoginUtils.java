/*
 * Logs an account in against the server, then sets up push and instant-messaging sessions and
 * reports the outcome to an optional listener. login prepares the password, saves the credentials
 * as preferences and calls AccountApi.login through a ProgressSubscriber. On a returned user,
 * completeLogin sets the push alias, installs a new UserStorage on BaseApplication and calls
 * loginSuccess. After that the user is logged into JMessage with the phone as both name and
 * password, registering and retrying once if that first login fails. Server errors and API
 * messages both reach the listener as onError, so setLoginResult must be called before the
 * response arrives.
 */
package com.nornevel.quanminzb.util;

import android.app.Activity;
import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.nornevel.quanminzb.network.AccountApi;
import com.example.jpushdemo.JPushManager;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.net.ProgressSubscriber;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.AppUtils;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.LogUtil;

import java.lang.ref.WeakReference;

public class LoginUtils {
  private LoginResult loginResultListener;
  private WeakReference<Context> contextRef;
  /**
   * Strong reference taken from the weak reference at construction; it is null if that reference
   * was already cleared.
   */
  private Context context;

  public LoginUtils(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
    this.context = contextRef.get();
  }

  public void login(String phone, String pass) {
    // A string of 32 or more characters is taken as already encrypted and sent as is; a
    // 6-character password is encrypted, a 32-character one is not.
    if (pass.length() < 32) {
      pass = EncryptUtil.encrypt(pass);
    }
    // Saved before the request, so these values are stored even when the login fails.
    AppUtil.putPref("phone", phone);
    AppUtil.putPref("pass", pass);
    AccountApi.login(phone, pass,
        new ProgressSubscriber(
            new ObserverOnNextListener() {
              @Override
              public void onNext(Object o) {
                // The subscriber delivers an untyped object; anything other than a UserBean throws
                // here.
                UserBean user = (UserBean) o;
                handleUser(user);
              }

              public void handleUser(final UserBean user) {
                // Runs before the IM login, so the listener's success does not wait for the IM
                // session.
                LoginUtils.this.completeLogin(user);
                JMessageClient.login(phone, phone, new BasicCallback() {
                  @Override
                  public void gotResult(int responseCode, String responseMessage) {
                    if (responseCode==0)
                    {
                      JMessageClient.getMyInfo().getAvatarFile();
                      LogUtil.debug("IM登陆成功---->"+phone+"-"+phone);
                    }else {
                      LogUtil.debug("IM登陆失败"+responseMessage);
                      // A failed IM login is treated as a missing IM account: register with the
                      // same phone, then log in again; further failures are only logged.
                      JMessageClient.register(phone, phone, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                          if (responseCode == 0) {
                            LogUtil.debug("IM注册成功---->"+phone+"-"+phone);
                            JMessageClient.login(phone, phone, new BasicCallback() {
                              @Override
                              public void gotResult(int responseCode, String responseMessage) {
                                if (responseCode == 0) {
                                  LogUtil.debug("IM登陆成功---->"+phone+"-"+phone);

                                }
                              }
                            });

                          }else {
                            LogUtil.debug("注册失败"+responseCode+responseMessage);
                          }
                        }
                      });
                    }


                  }
                });
              }

              @Override
              public void onError(Throwable e) {
                if (loginResultListener != null) {
                  loginResultListener.onError(e);
                }
              }

              @Override
              public void onApiMsg(String msg) {
                if (loginResultListener != null) {
                  // API messages are wrapped in an Exception so the listener handles them on the
                  // same path as network errors.
                  loginResultListener.onError(new Exception(msg));
                }
              }
            },
            contextRef, context instanceof Activity));
  }

  /**
   * Push alias and user storage are set before the listener is told, so code reacting to
   * loginSuccess already sees the logged-in state.
   */
  private void completeLogin(UserBean user) {
    JPushManager manager = new JPushManager();
    manager.init(BaseApplication.getAppContext());
    manager.setAlias(user.getPhone(), BaseApplication.getAppContext());

    UserStorage userStorage = new UserStorage(BaseApplication.getAppContext());
    userStorage.login(user);
    BaseApplication.getInstance().setUserStorage(userStorage);


    if (loginResultListener != null) {
      loginResultListener.loginSuccess(user);
      // The user id is saved only when a listener is set, and it uses the context captured at
      // construction.
      AppUtils.saveUserId(context,""+user.getUserid());
    }
  }

  public void setLoginResult(LoginResult result) {
    this.loginResultListener = result;
  }

  /*********登录结果回调*********/
  public interface LoginResult {
    void loginSuccess(UserBean user);

    void onError(Throwable e);
  }
}
