/*
 * Transparent activity that receives WeChat SDK callbacks for authorization and sharing and turns
 * them into EventBus events. onCreate creates the IWXAPI, registers the app id and hands the
 * launching intent to handleIntent, which calls back onReq or onResp on this activity. On Android
 * 8.0 with a translucent or floating theme, it clears the fixed screen orientation before
 * super.onCreate and ignores later orientation requests, because that platform release rejects
 * fixed orientations for such activities. Both steps read framework internals by reflection.
 * onResp posts a login event and a bind event carrying the auth code, or a share event, and
 * otherwise shows a toast before finishing.
 */
package com.nornevel.quanminzb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nornevel.component_mine.bean.event.WxBindEvent;
import com.prinelio.base_code.bean.ShareEvent;
import com.prinelio.base_code.bean.WXLoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private Activity activity;
    private IWXAPI api;
    private String code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The check runs before super.onCreate so the orientation is already cleared when the
        // framework's creation code runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentActivity()) {
            boolean result = clearFixedOrientation();
            Log.i("WXEntryActivity",
                    "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        // An empty layout with alpha 0 keeps the screen behind visible while the callback is
        // handled.
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(layout);
        activity = this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private boolean clearFixedOrientation() {
        try {
            // Writes the private mActivityInfo field; if the field is missing or inaccessible the
            // exception path returns false and nothing is changed.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断当前窗口主题是否为透明或浮动
     */
    private boolean isTranslucentActivity() {
        boolean result = false;
        try {
            // Reads the internal Window attribute array; any reflection failure leaves result
            // false, so the Oreo workaround is then skipped.
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windows = (int[]) windowField.get(null);
            TypedArray typedArray = obtainStyledAttributes(windows);
            Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            // isTranslucentOrFloating is static, hence the null receiver.
            result = (Boolean) isTranslucentOrFloatingMethod.invoke(null, typedArray);
            isTranslucentOrFloatingMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same condition as in onCreate; when it holds, the request is dropped instead of reaching
        // the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentActivity()) {
            Log.i("WXEntryActivity",
                    "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            // Denial and cancel each close the screen after a toast; ERR_COMM closes nothing and
            // shows nothing.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "授权请求被拒绝", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The auth code goes out in both a login event and a bind event, so whichever
                    // screen subscribes receives the same code.
                    code = ((SendAuth.Resp) baseResp).code;
                    EventBus.getDefault().post(new WXLoginEvent(code));
                    EventBus.getDefault().post(new WxBindEvent(code));
                    activity.finish();
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    EventBus.getDefault().post(new ShareEvent());
                    activity.finish();
                }
                // An ERR_OK response of any other type breaks here without finishing the activity.
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "已取消授权登录", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            default:
                // Unlisted codes show the raw error code between the two markers.
                Toast.makeText(this, "xc" + baseResp.errCode + "xc", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
        }
    }
}
