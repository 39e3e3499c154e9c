// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import static backend.Backend.*;

/**
 * The pay screen: pay password state, paying an order (Orders, made by the screens that sell something) from the
 * balance with the pay password, and the order parameters the Alipay and WeChat SDKs would take (those services are
 * not there, so they never pay).
 */
final class PayRoutes {
    /** The user's unpaid order, or null. */
    static Orders.Order order(Req r) {
        Orders.Order o = Orders.bySn.get(r.param("sn"));
        return o != null && !o.paid && o.userid == r.intParam("userid", 0) ? o : null;
    }

    static void register() {
        route("/Api/User/localPayment", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            Orders.Order o = order(r);
            if (u == null) return fail("请先登录");
            if (o == null) return fail("订单不存在或已支付");
            if (u.paypass.isEmpty() || !u.paypass.equals(r.param("paypass"))) return fail("支付密码错误");
            if (u.balance < o.amount) return fail("余额不足");
            u.balance = Math.round((u.balance - o.amount) * 100) / 100.0;
            Orders.paid(o);
            return ok("支付成功", map("payInfo", ""));
        });
        route("/Api/Alipay/proPay", r -> {
            Orders.Order o = order(r);
            return o == null ? fail("订单不存在或已支付")
                    : ok(map("payInfo", "out_trade_no=" + o.sn + "&total_amount=" + o.amount + "&subject=" + o.kind));
        });
        route("/Api/WxPay/wxPay", r -> {
            Orders.Order o = order(r);
            return o == null ? fail("订单不存在或已支付") : ok(map("appid", "wx-stand-in", "partnerid", "1000000",
                    "prepayid", "prepay-" + o.sn, "package", "Sign=WXPay", "noncestr", o.sn, "timestamp", String.valueOf(State.now()),
                    "sign", "stand-in"));
        });
        // Tests and the console: payUser phone=.. [balance=..] [paypass=<as the app sends it>]; order sn=..
        admin("payUser", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            if (u == null) return fail("no such user");
            if (!r.param("balance").isEmpty()) u.balance = Double.parseDouble(r.param("balance"));
            if (r.params.containsKey("paypass")) u.paypass = r.param("paypass");
            return ok(map("userid", u.userid, "balance", u.balance, "paypass", u.paypass));
        });
        admin("order", r -> {
            Orders.Order o = Orders.bySn.get(r.param("sn"));
            return o == null ? fail("no such order") : ok(map("sn", o.sn, "userid", o.userid, "amount", o.amount, "kind", o.kind, "paid", o.paid));
        });
    }
}
