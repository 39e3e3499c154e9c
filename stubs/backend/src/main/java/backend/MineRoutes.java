// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Backend.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The 我 tab and its money screens: the centre's figures, balance and withdrawals (to a bound WeChat or Alipay account,
 * one a day, no more than the balance), gold and its exchange for money, records by kind, share tasks and commission,
 * VIP plans paid as {@link Orders}, apprentices (users registered with this user's invite code) and complaints.
 * Other areas log what they give with {@link #record}, or with {@link #credit}, which also adds it to the user.
 */
final class MineRoutes {
    /** A record: kinds task, commission, share are money; sign, reward, gold, exchange are gold. */
    static final class Entry {
        public String kind, text, date = LocalDate.now().toString();
        public double amount;
        /** The task shared (share), the apprentice who earned it (commission). */
        public long tid;
        public int from;
    }

    static final class Withdrawal {
        String date = LocalDate.now().toString(), type, status = "审核中", failmark = "";
        double amount;
    }

    static final Set<String> GOLD = Set.of("sign", "reward", "gold", "exchange");
    static final int INVITE_GOLD = 100;
    static final double COMMISSION = 0.1;
    static final Map<Integer, List<Entry>> records = new HashMap<>();
    static final Map<Integer, List<Withdrawal>> withdrawals = new HashMap<>();
    static final Map<Integer, List<Object>> complaints = new HashMap<>();
    static final List<Map<String, Object>> exchanges = List.of(
            map("id", "1", "integral", "1000", "price", "1", "isnew", "1"),
            map("id", "2", "integral", "5000", "price", "5", "isnew", "0"),
            map("id", "3", "integral", "10000", "price", "10", "isnew", "0"));
    static final List<Map<String, Object>> plans = List.of(
            map("id", "1", "topic", "月度VIP", "price", "30.00", "originprice", "50", "days", 30),
            map("id", "2", "topic", "季度VIP", "price", "80.00", "originprice", "150", "days", 90),
            map("id", "3", "topic", "年度VIP", "price", "298.00", "originprice", "600", "days", 365));

    /** Logs an entry at the top of the user's records; callers may fill tid/from. */
    static Entry record(int userid, String kind, double amount, String text) {
        Entry e = new Entry();
        e.kind = kind;
        e.amount = amount;
        e.text = text;
        records.computeIfAbsent(userid, k -> new ArrayList<>()).add(0, e);
        return e;
    }

    /** Adds the amount to the user's gold or balance and logs it; task income also pays the inviter's commission. */
    static Entry credit(int userid, String kind, double amount, String text) {
        AccountRoutes.User u = AccountRoutes.byId(userid);
        if (u != null && GOLD.contains(kind)) u.gold += (int) amount;
        else if (u != null) u.balance += amount;
        AccountRoutes.User master = u == null ? null : AccountRoutes.byUsernumber(u.inviter);
        if (master != null && kind.equals("task"))
            credit(master.userid, "commission", amount * COMMISSION, "徒弟" + u.nickname + "的任务提成").from = userid;
        return record(userid, kind, amount, text);
    }

    static List<Entry> entries(int userid, Predicate<Entry> which) {
        return records.getOrDefault(userid, List.of()).stream().filter(which).collect(Collectors.toList());
    }

    static double sum(int userid, Predicate<Entry> which) {
        return entries(userid, which).stream().mapToDouble(e -> e.amount).sum();
    }

    static Predicate<Entry> kind(String... kinds) {
        return e -> List.of(kinds).contains(e.kind);
    }

    static Predicate<Entry> on(LocalDate day) {
        return e -> e.date.equals(day.toString());
    }

    static String money(double v) { return String.format("%.2f", v); }

    /** Page "index" (from 0) of "limit" rows. */
    static <T> List<T> page(Req r, List<T> list) {
        int size = Math.max(1, r.intParam("limit", 10)), from = Math.min(list.size(), Math.max(0, r.intParam("index", 0)) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        return list.stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
    }

    static void page(String path, String title, String text) {
        file(path, ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + text + "</p></body></html>").getBytes(UTF_8), "text/html; charset=utf-8");
    }

    static void register() {
        page("/Mobile/Index/about.html", "关于我们", "做任务、邀好友、赚零钱。");
        page("/Mobile/Index/partner.html", "商家合作", "发布任务，让更多人帮你推广。");
        page("/Mobile/Index/goldRule.html", "奖励说明", "签到、开宝箱、分享可得金币，" + exchanges.get(0).get("integral") + "金币可兑换1元。");
        page("/Mobile/Index/strategy.html", "赚钱攻略", "分享任务给好友，好友完成后你得佣金。");
        page("/Mobile/Index/master.html", "师傅奖励说明", "好友用你的邀请码注册，你得" + INVITE_GOLD + "金币；徒弟做任务，你得"
                + (int) (COMMISSION * 100) + "%提成。");
        page("/Mobile/Index/vip.html", "VIP特权", "VIP可接更多任务。");

        route("/Api/User/centerInfo", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            long days = Math.max(0, (u.vipdue - State.now() + 86399) / 86400);
            return ok(map("isopen", "1", "nickname", u.nickname, "user", u.phone, "userface", u.userface,
                    "amount", money(u.balance), "integral", String.valueOf(u.gold), "isvip", u.isvip, "duetime", String.valueOf(days)));
        });
        route("/Api/User/Amount", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            Predicate<Entry> income = kind("task", "commission", "share");
            List<Object> amounts = new ArrayList<>();
            for (String a : new String[] {"1", "10", "20", "50", "100", "200"}) amounts.add(map("amount", a, "isnew", a.equals("1") ? 1 : 0));
            return ok(map("isbindWx", u.weixin.isEmpty() ? 0 : 1, "isbindAli", u.alipay.isEmpty() ? 0 : 1,
                    "can", withdrewToday(u) ? 0 : 1, "amount", money(u.balance),
                    "yesterdayBroker", money(sum(u.userid, income.and(on(LocalDate.now().minusDays(1))))),
                    "allBroker", money(sum(u.userid, income)), "brokerList", amounts));
        });
        route("/Api/User/withdraw", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            double amount;
            try { amount = Double.parseDouble(r.param("usermoney")); } catch (NumberFormatException e) { amount = 0; }
            boolean wx = r.param("type").equals("1");
            if (!wx && !r.param("type").equals("2")) return fail("请选择提现方式");
            if ((wx ? u.weixin : u.alipay).isEmpty()) return fail(wx ? "请先绑定微信" : "请先绑定支付宝");
            if (amount <= 0) return fail("请选择提现金额");
            if (amount > u.balance + 1e-9) return fail("余额不足");
            if (withdrewToday(u)) return fail("每天只允许提现一次");
            u.balance -= amount;
            Withdrawal w = new Withdrawal();
            w.amount = amount;
            w.type = wx ? "微信" : "支付宝";
            withdrawals.computeIfAbsent(u.userid, k -> new ArrayList<>()).add(0, w);
            return ok("提现申请已提交", null);
        });
        route("/Api/User/cashback", r -> ok(page(r, withdrawals.getOrDefault(r.intParam("userid", 0), List.of())).stream()
                .map(w -> map("date", w.date, "price", money(w.amount), "status", w.status, "type", w.type, "failmark", w.failmark))
                .collect(Collectors.toList())));

        route("/Api/User/Integral", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            Predicate<Entry> earned = kind(GOLD.toArray(new String[0])).and(e -> e.amount > 0);
            return ok(map("integral", String.valueOf(u.gold),
                    "todayIntegral", String.valueOf((int) sum(u.userid, earned.and(on(LocalDate.now())))),
                    "yesterdayIntegral", String.valueOf((int) sum(u.userid, earned.and(on(LocalDate.now().minusDays(1))))),
                    "integralList", exchanges));
        });
        route("/Api/User/exchange", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            Map<String, Object> item = find(exchanges, r.param("integralid"));
            if (u == null) return fail("请先登录");
            if (item == null) return fail("没有这个兑换项");
            int need = Integer.parseInt((String) item.get("integral"));
            if (u.gold < need) return fail("金币不足");
            u.gold -= need;
            u.balance += Double.parseDouble((String) item.get("price"));
            record(u.userid, "exchange", -need, "兑换" + item.get("price") + "元");
            return ok("兑换成功", null);
        });
        route("/Api/User/signList", r -> {
            int userid = r.intParam("userid", 0);
            Predicate<Entry> which = r.param("lev").equals("2") ? kind("sign") : r.param("lev").equals("3") ? kind("reward")
                    : kind(GOLD.toArray(new String[0]));
            return ok(map("list", page(r, entries(userid, which)).stream().map(e -> map("sty", e.amount < 0 ? "2" : "1",
                            "name", e.text, "sign_point", (e.amount < 0 ? "" : "+") + (int) e.amount, "date", e.date)).collect(Collectors.toList()),
                    "url", r.base + "/Mobile/Index/goldRule.html",
                    "integral", String.valueOf((int) sum(userid, which.and(e -> e.amount > 0)))));
        });
        route("/Api/User/incomeRecord", r -> {
            int userid = r.intParam("userid", 0);
            return ok(map("taskIncome", money(sum(userid, kind("task"))), "underReward", String.valueOf((int) sum(userid, kind("reward"))),
                    "underIncome", money(sum(userid, kind("commission"))), "signReward", String.valueOf((int) sum(userid, kind("sign")))));
        });
        route("/Api/User/payrecord", r -> ok(page(r, entries(r.intParam("userid", 0), kind(r.param("lev").equals("6") ? "commission" : "task")))
                .stream().map(e -> map("name", e.text, "price", money(e.amount), "date", e.date)).collect(Collectors.toList())));

        route("/Api/User/toShare", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            Comparator<HomeRoutes.Task> order = r.param("type").equals("2") ? Comparator.comparingLong(t -> -t.id)
                    : Comparator.comparingDouble((HomeRoutes.Task t) -> -Double.parseDouble(t.price)).thenComparingLong(t -> -t.id);
            List<HomeRoutes.Task> shown = HomeRoutes.tasks.values().stream().filter(t -> t.status == 1).sorted(order).collect(Collectors.toList());
            return ok(map("banner", List.of(map("pic", r.base + "/uploads/home/adv1.png"), map("pic", r.base + "/uploads/home/adv2.png")),
                    "url", r.base + "/Mobile/Index/strategy.html", "broker", money(sum(u.userid, kind("share"))), "integral", String.valueOf(u.gold),
                    "list", page(r, shown).stream().map(t -> map("id", String.valueOf(t.id), "topic", t.topic, "price", t.price,
                            "coin", String.valueOf(HomeRoutes.SHARE_COIN))).collect(Collectors.toList())));
        });
        route("/Api/User/myshare", r -> ok(map("url", r.base + "/Mobile/Index/strategy.html",
                "list", page(r, entries(r.intParam("userid", 0), kind("share"))).stream().map(e -> map("tid", String.valueOf(e.tid),
                        "price", money(e.amount), "topic", e.text, "coin", String.valueOf(HomeRoutes.SHARE_COIN), "date", e.date))
                        .collect(Collectors.toList()))));
        route("/Api/User/myteam", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            List<AccountRoutes.User> team = AccountRoutes.users.values().stream().filter(a -> u.usernumber.equals(a.inviter))
                    .collect(Collectors.toList());
            return ok(map("inviteNum", String.valueOf(team.size()), "allBroker", money(sum(u.userid, kind("commission"))),
                    "url", r.base + "/Mobile/Index/master.html",
                    "list", page(r, team).stream().map(a -> map("userface", a.userface, "usernumber", a.usernumber, "user", a.nickname,
                            "broker", money(sum(u.userid, kind("commission").and(e -> e.from == a.userid))), "date", a.date))
                            .collect(Collectors.toList())));
        });
        route("/Api/User/recheckList", r -> ok(page(r, complaints.getOrDefault(r.intParam("userid", 0), List.of()))));

        route("/Api/User/getVipIntro", r -> ok(map("priceArr", plans, "url", r.base + "/Mobile/Index/vip.html",
                "banner", r.base + "/uploads/home/adv3.png")));
        route("/Api/User/toVip", r -> {
            AccountRoutes.User u = AccountRoutes.byId(r.intParam("userid", 0));
            Map<String, Object> plan = find(plans, r.param("vipid"));
            if (u == null) return fail("请先登录");
            if (plan == null) return fail("请选择VIP套餐");
            Orders.Order o = Orders.create(u.userid, Double.parseDouble((String) plan.get("price")), "vip", () -> {
                u.isvip = 1;
                u.vipdue = Math.max(u.vipdue, State.now()) + 86400L * (Integer) plan.get("days");
            });
            return ok(map("sn", o.sn, "price", plan.get("price")));
        });

        // Tests and the console: money phone= [balance= gold= weixin= alipay=]; credit phone= kind= amount= text=;
        // complaint phone= topic= msg=; payOrder sn= (or phone=: the user's first unpaid order)
        admin("money", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            if (u == null) return fail("no such user");
            if (!r.param("balance").isEmpty()) u.balance = Double.parseDouble(r.param("balance"));
            if (!r.param("gold").isEmpty()) u.gold = r.intParam("gold", 0);
            if (!r.param("weixin").isEmpty()) u.weixin = r.param("weixin");
            if (!r.param("alipay").isEmpty()) u.alipay = r.param("alipay");
            return ok(map("balance", money(u.balance), "gold", u.gold, "isvip", u.isvip, "weixin", u.weixin, "alipay", u.alipay,
                    "withdrawals", withdrawals.getOrDefault(u.userid, List.of()).size()));
        });
        admin("credit", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            if (u == null) return fail("no such user");
            credit(u.userid, r.param("kind"), Double.parseDouble(r.param("amount")), r.param("text"));
            return ok(null);
        });
        admin("complaint", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            if (u == null) return fail("no such user");
            complaints.computeIfAbsent(u.userid, k -> new ArrayList<>()).add(0,
                    map("topic", r.param("topic"), "msg", r.param("msg"), "date", LocalDate.now().toString()));
            return ok(null);
        });
        admin("payOrder", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            Orders.Order o = Orders.bySn.get(r.param("sn"));
            for (Orders.Order each : Orders.bySn.values()) if (o == null && u != null && each.userid == u.userid && !each.paid) o = each;
            if (o == null || o.paid) return fail("no such unpaid order");
            Orders.paid(o);
            return ok(map("sn", o.sn, "kind", o.kind, "amount", money(o.amount)));
        });
    }

    static boolean withdrewToday(AccountRoutes.User u) {
        return withdrawals.getOrDefault(u.userid, List.of()).stream().anyMatch(w -> w.date.equals(LocalDate.now().toString()));
    }
}
