// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backend.Backend.*;

/**
 * Accounts: SMS codes (printed on the console: the SMS gateway stand-in), register with an invite code, log in,
 * reset the password, WeChat login and binding. Passwords are kept as the app sends them (already hashed).
 * Other areas reuse User (byId/byPhone) and keep their own data in fields added here or in maps keyed by userid.
 */
final class AccountRoutes {
    static final class User {
        public int userid;
        public String phone, pass, nickname, userface = "", usernumber, inviter = "", realname = "", openid = "";
        public int isvip, gold;
        public double balance;
        public long chestAt; // home sign-in: when the chest opens next (seconds)
        public final Set<LocalDate> signed = new HashSet<>(); // home sign-in: the days signed
        public String weixin = "", alipay = "";
        public long vipdue;
        public String date = java.time.LocalDate.now().toString();
        public String paypass = "";
        public String sex = "0", birthday = "", wxcode = "", alicode = "", idcard = "", authName = "", idcardpic = "";
        public int isauth; // real name: 0 none, 1 confirmed, 2 in review
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<Integer, User> ids = new HashMap<>();
    /** The last code sent to each phone. */
    static final Map<String, String> codes = new HashMap<>();
    static final Random random = new Random();

    static User byId(int userid) { return ids.get(userid); }

    static User byPhone(String phone) { return users.get(phone); }

    static User byUsernumber(String usernumber) {
        for (User u : users.values()) if (u.usernumber.equals(usernumber)) return u;
        return null;
    }

    static User add(String phone, String pass, String inviter) {
        User u = new User();
        u.userid = (int) State.nextId();
        u.phone = phone;
        u.pass = pass;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.usernumber = String.valueOf(100000 + u.userid);
        u.inviter = inviter;
        users.put(phone, u);
        ids.put(u.userid, u);
        return u;
    }

    /** What the app reads into UserBean. */
    static Map<String, Object> json(User u) {
        return map("userid", u.userid, "phone", u.phone, "realname", u.realname, "userface", u.userface,
                "nicknname", u.nickname, "user", u.nickname, "isvip", u.isvip, "usernumber", u.usernumber);
    }

    static Object sendCode(String phone) {
        if (phone.isEmpty()) return fail("请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": 您的验证码是" + code);
        return ok("验证码已发送", null);
    }

    /** The code must be the last one sent to the phone; it is used up when it matches. */
    static boolean codeOk(Req r) {
        boolean ok = !r.param("code").isEmpty() && r.param("code").equals(codes.get(r.param("phone")));
        if (ok) codes.remove(r.param("phone"));
        return ok;
    }

    static Map<String, Object> wx(User u) {
        Map<String, Object> m = json(u);
        m.put("isbind", "1");
        return m;
    }

    static void register() {
        route("/Api/Login/getRegVerifCode", r -> byPhone(r.param("phone")) != null ? fail("该手机号已注册") : sendCode(r.param("phone")));
        route("/Api/Login/getWxVerifCode", r -> sendCode(r.param("phone")));
        route("/Api/Login/getPassVerifCode", r -> byPhone(r.param("phone")) == null ? fail("该手机号未注册") : sendCode(r.param("phone")));
        route("/Api/Login/register", r -> {
            User inviter = r.param("usernumber").isEmpty() ? null : byUsernumber(r.param("usernumber"));
            if (byPhone(r.param("phone")) != null) return fail("该手机号已注册");
            if (!r.param("usernumber").isEmpty() && inviter == null) return fail("邀请码不存在");
            if (!codeOk(r)) return fail("验证码错误");
            add(r.param("phone"), r.param("pass"), inviter == null ? "" : inviter.usernumber);
            if (inviter != null) MineRoutes.credit(inviter.userid, "reward", MineRoutes.INVITE_GOLD, "收徒奖励: " + r.param("phone"));
            return ok("注册成功", null);
        });
        route("/Api/Login/login", r -> {
            User u = byPhone(r.param("phone"));
            if (u == null) return fail("该手机号未注册");
            if (!u.pass.equals(r.param("pass"))) return fail("密码错误");
            return ok("登录成功", json(u));
        });
        route("/Api/Login/ResetPass", r -> {
            User u = byPhone(r.param("phone"));
            if (u == null) return fail("该手机号未注册");
            if (!codeOk(r)) return fail("验证码错误");
            u.pass = r.param("pass");
            return ok("密码已重置", null);
        });
        // WeChat's auth code stands for a WeChat account (openid); a bound one logs in, otherwise the app binds a phone.
        route("/Api/Login/wxLogin", r -> {
            String openid = "wx-" + r.param("code");
            for (User u : users.values()) if (u.openid.equals(openid)) return ok(wx(u));
            return ok(map("isbind", "0", "openid", openid, "unionid", openid, "nickname", "微信用户", "sex", "0", "userface", ""));
        });
        route("/Api/Login/wxRegister", r -> {
            if (!codeOk(r)) return fail("验证码错误");
            User u = byPhone(r.param("phone"));
            if (u == null) {
                User inviter = byUsernumber(r.param("usernumber"));
                u = add(r.param("phone"), r.param("pass"), inviter == null ? "" : inviter.usernumber);
                if (!r.param("nickname").isEmpty()) u.nickname = r.param("nickname");
                u.userface = r.param("userface");
            }
            u.openid = r.param("openid");
            return ok(wx(u));
        });
        // Tests and the console: addUser phone=.. pass=<as the app sends it> [inviter=usernumber]; lastCode phone=..; user phone=..
        admin("addUser", r -> {
            User u = byPhone(r.param("phone"));
            if (u == null) u = add(r.param("phone"), r.param("pass"), r.param("inviter"));
            u.pass = r.param("pass");
            return ok(json(u));
        });
        admin("lastCode", r -> codes.containsKey(r.param("phone")) ? ok(codes.get(r.param("phone"))) : fail("no code"));
        admin("user", r -> {
            User u = byPhone(r.param("phone"));
            if (u == null) return fail("no such user");
            Map<String, Object> m = json(u);
            m.put("pass", u.pass);
            m.put("inviter", u.inviter);
            m.put("gold", u.gold);
            return ok(m);
        });
    }
}
