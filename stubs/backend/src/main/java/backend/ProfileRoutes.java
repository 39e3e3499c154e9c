// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

/**
 * The 我 tab's account settings: profile fields, phone change (with a code, as AccountRoutes sends them), real name
 * (审核中 until the admin command "auth phone=.. decide=1|0" decides), WeChat and Alipay bindings, the pay password
 * (set, change with the old one, reset with a code), the login password, collection QR codes, feedback, invite
 * posters and the app's share content. Admin "profile phone=.." shows what is held for a user.
 */
final class ProfileRoutes {
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    static final String[] POSTERS = {"invite-1.png", "invite-2.png", "invite-3.png"};

    static AccountRoutes.User user(Req r) {
        return AccountRoutes.byId(r.intParam("userid", 0));
    }

    /** The code must be the last one sent to the phone; it is used up when it matches. */
    static boolean code(String phone, String code) {
        boolean ok = !code.isEmpty() && code.equals(AccountRoutes.codes.get(phone));
        if (ok) AccountRoutes.codes.remove(phone);
        return ok;
    }

    static Map<String, Object> bound(AccountRoutes.User u) {
        Map<String, Object> m = AccountRoutes.json(u);
        m.put("weixinname", u.weixin);
        m.put("aliname", u.alipay);
        return m;
    }

    static Map<String, Object> auth(AccountRoutes.User u) {
        return map("isauth", u.isauth, "privacy", "您的身份信息仅用于实名认证，我们将严格保密", "realname", u.authName,
                "idcard", u.idcard, "idcardpic", u.idcardpic.isEmpty() ? List.of() : Arrays.asList(u.idcardpic.split(",")));
    }

    static void register() throws Exception {
        int[] colors = {0xE53935, 0xFB8C00, 0x43A047};
        for (int i = 0; i < POSTERS.length; i++) file("/uploads/images/" + POSTERS[i], HomeRoutes.png(colors[i]), "image/png");

        route("/Api/User/UserInfo", r -> {
            AccountRoutes.User u = user(r);
            return u == null ? fail("请先登录") : ok(map("sex", u.sex, "birthday", u.birthday, "nickname", u.nickname, "userface", u.userface));
        });
        route("/Api/User/modUser", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            String v = r.param("modVal");
            switch (r.param("modField")) {
                case "userface" -> u.userface = v;
                case "nickname" -> u.nickname = v;
                case "birthday" -> u.birthday = v;
                case "sex" -> u.sex = v;
                default -> { return fail("不能修改该项"); }
            }
            return ok("修改成功", null);
        });

        route("/Api/User/ChangePhoneCode", r -> {
            AccountRoutes.User owner = AccountRoutes.byPhone(r.param("phone"));
            if (user(r) == null) return fail("请先登录");
            if (owner != null) return fail("该手机号已注册");
            return AccountRoutes.sendCode(r.param("phone"));
        });
        route("/Api/User/changePhone", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (AccountRoutes.byPhone(r.param("phone")) != null) return fail("该手机号已注册");
            if (!code(r.param("phone"), r.param("len"))) return fail("验证码错误");
            AccountRoutes.users.remove(u.phone);
            u.phone = r.param("phone");
            AccountRoutes.users.put(u.phone, u);
            return ok("修改成功", null);
        });

        route("/Api/User/isAuth", r -> user(r) == null ? fail("请先登录") : ok(auth(user(r))));
        route("/Api/User/auth", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (u.isauth == 1) return fail("已认证");
            if (u.isauth == 2) return fail("已提交认证(审核中)");
            if (r.param("realname").isEmpty() || r.param("idcard").isEmpty() || r.param("pic").split(",").length != 3) return fail("请填写完整的认证资料");
            u.authName = r.param("realname");
            u.idcard = r.param("idcard");
            u.idcardpic = r.param("pic");
            u.isauth = 2;
            System.out.println("real name to check: " + u.phone + " " + u.authName + " " + u.idcard + " (auth phone=" + u.phone + " decide=1|0)");
            return ok("提交成功", auth(u));
        });
        admin("auth", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            if (u == null || u.isauth != 2) return fail("no pending real name");
            u.isauth = r.param("decide").equals("1") ? 1 : 0;
            if (u.isauth == 1) u.realname = u.authName;
            return ok(auth(u));
        });

        // Binding: the WeChat auth code stands for a WeChat account, as in AccountRoutes' login; a logged-in user binds it.
        Route wxLogin = routes.get(norm("/Api/Login/wxLogin"));
        route("/Api/Login/wxLogin", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return wxLogin.handle(r);
            String openid = "wx-" + r.param("code");
            for (AccountRoutes.User o : AccountRoutes.users.values())
                if (o != u && o.openid.equals(openid)) return fail("该微信已绑定其他账号");
            u.openid = openid;
            u.weixin = "微信用户";
            return ok("绑定成功", bound(u));
        });
        route("/Api/User/userState", r -> user(r) == null ? fail("请先登录") : ok(bound(user(r))));
        route("/Api/Alipay/auth", r -> ok(map("info", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&target_id=" + State.nextId())));
        route("/Api/Alipay/alipayBind", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (r.param("code").isEmpty() || r.param("alipayOpenId").isEmpty()) return fail("支付宝授权失败");
            u.alipay = "支付宝用户";
            return ok("绑定成功", bound(u));
        });

        route("/Api/User/payPassState", r -> user(r) == null ? fail("请先登录") : ok(map("ispaypass", user(r).paypass.isEmpty() ? "0" : "1")));
        route("/Api/User/setPaypass", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (!u.paypass.isEmpty()) return fail("已设置支付密码");
            u.paypass = r.param("pass");
            return ok("设置成功", null);
        });
        route("/Api/User/modPaypass", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (u.paypass.isEmpty() || !u.paypass.equals(r.param("oldpass"))) return fail("原支付密码错误");
            u.paypass = r.param("newpass");
            return ok("修改成功", null);
        });
        route("/Api/User/getPayPassCode", r -> user(r) == null ? fail("请先登录") : AccountRoutes.sendCode(user(r).phone));
        route("/Api/User/ResetPass", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (!code(u.phone, r.param("code"))) return fail("验证码错误");
            u.paypass = r.param("pass");
            return ok("修改成功", null);
        });
        route("/Api/User/ModPass", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (!u.pass.equals(r.param("oldpass"))) return fail("原密码错误");
            u.pass = r.param("newpass");
            return ok("修改成功", null);
        });

        route("/Api/User/getPaymentCode", r -> user(r) == null ? fail("请先登录") : ok(map("wxcode", user(r).wxcode, "alicode", user(r).alicode)));
        route("/Api/User/upPaymentCode", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            if (r.param("pic").isEmpty()) return fail("请添加图片");
            if (r.param("type").equals("1")) u.wxcode = r.param("pic");
            else u.alicode = r.param("pic");
            return ok("上传成功", null);
        });
        route("/Api/User/Feedback", r -> {
            if (user(r) == null) return fail("请先登录");
            feedback.add(map("userid", r.intParam("userid", 0), "content", r.param("content"), "time", State.now()));
            return ok("留言成功", null);
        });
        route("/Api/User/invite", r -> {
            AccountRoutes.User u = user(r);
            if (u == null) return fail("请先登录");
            return ok(map("poster", POSTERS[0], "qrcode", POSTERS[0], "usernumber", u.usernumber, "posterArr", List.of(POSTERS)));
        });
        route("/Api/Index/share", r -> ok(map("url", r.base + "/Mobile/Index/register.html", "topic", "邀请你一起做任务赚钱",
                "desc", "注册就送现金红包", "logo", r.base + "/uploads/images/" + POSTERS[0])));

        admin("profile", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            if (u == null) return fail("no such user");
            Map<String, Object> m = bound(u);
            m.putAll(map("pass", u.pass, "paypass", u.paypass, "sex", u.sex, "birthday", u.birthday, "wxcode", u.wxcode,
                    "alicode", u.alicode, "isauth", u.isauth, "idcard", u.idcard, "feedback",
                    feedback.stream().filter(f -> f.get("userid").equals(u.userid)).map(f -> f.get("content")).toList()));
            return ok(m);
        });
    }
}
