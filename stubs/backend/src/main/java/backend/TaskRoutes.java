// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Backend.*;

/**
 * Taking and doing tasks, and managing the ones a user published. Taking a task (taskDetail with signid 0) takes a place
 * and starts the time to submit; subTask stores the answers and puts the sign-up in review. Reviews are not in the app:
 * the console or a test moves a sign-up to passed (crediting the price to the doer as task income, with the inviter's
 * commission, and the share price to whoever shared the task link, unless that is the doer) or refused. A publisher
 * stops, resumes or refunds a task; pinning, a higher price and more places are orders (Orders) that change the task
 * once paid. Task.status: 0 unpaid, 1 on show, 2 paused, 3 refunded, 4 review failed, 5 waiting for review, 6 ended.
 */
final class TaskRoutes {
    /** A user's sign-up for a task; status 0 taken, 1 in review, 2 passed, 3 refused. */
    static final class Sign {
        long id, tid, takenAt, refusedAt;
        int userid, status;
        String remark = "", sharer = ""; // sharer: the usernumber of whoever shared the task link that led here
        final Map<Long, String> answers = new LinkedHashMap<>(); // step id -> answer
    }

    static final Map<Long, Sign> signs = new LinkedHashMap<>();
    /** The pin plan paid for each pinned task. */
    static final Map<Long, String> pinned = new LinkedHashMap<>();
    static final long SUBMIT_SECONDS = 2 * 3600, RECHECK_SECONDS = 24 * 3600;
    static final String SHARE_PRICE = "0.1";
    static final List<Map<String, Object>> PLANS = List.of(map("id", "1", "topic", "置顶1天", "price", "5"),
            map("id", "2", "topic", "置顶3天", "price", "12"), map("id", "3", "topic", "置顶7天", "price", "25"));
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register() {
        for (HomeRoutes.Task t : HomeRoutes.tasks.values()) if (t.steps.isEmpty()) defaultSteps(t);

        route("/Api/Task/taskIntro", r -> {
            HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
            if (t == null) return fail("任务不存在");
            AccountRoutes.User p = AccountRoutes.byId((int) t.userid);
            return ok(map("topic", t.topic, "price", t.price, "num", t.num, "duetime", t.duetime, "cycle", t.cycle,
                    "intro", t.intro, "shareprice", SHARE_PRICE, "userface", p == null ? "" : p.userface,
                    "user", p == null ? "平台" : p.nickname, "usernumber", p == null ? "" : p.usernumber,
                    "uid", String.valueOf(t.userid), "pic", t.pic.substring(t.pic.lastIndexOf('/') + 1)));
        });
        route("/Api/Task/taskPreview", r -> {
            HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
            return t == null ? fail("任务不存在") : ok(detail(t, null));
        });
        route("/Api/Task/taskDetail", r -> {
            int userid = r.intParam("userid", 0);
            HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
            if (AccountRoutes.byId(userid) == null) return fail("请先登录");
            if (t == null) return fail("任务不存在");
            Sign s = signs.get((long) r.intParam("signid", 0));
            if (s == null || s.userid != userid || s.tid != t.id) s = signs.values().stream()
                    .filter(x -> x.tid == t.id && x.userid == userid).findFirst().orElse(null);
            if (s != null) return ok(detail(t, s));
            if (t.status != 1) return fail("任务已暂停");
            if (expired(t)) return fail("任务已过期");
            if (t.num <= 0) return fail("任务名额已满");
            s = take(t, userid);
            s.sharer = r.param("usernumber");
            return ok(detail(t, s));
        });
        route("/Api/Task/subTask", r -> {
            Sign s = mySign(r, "signid");
            if (s == null) return fail("报名不存在");
            if (s.status == 0 && left(s) <= 0) return fail("提交时间已过");
            if (s.status != 0 && s.status != 3) return fail("任务已提交");
            Map<Long, String> answers = new LinkedHashMap<>();
            for (Object o : (List<?>) Json.read(r.param("json"))) {
                Map<?, ?> a = (Map<?, ?>) o;
                answers.put(((Number) a.get("Id")).longValue(), String.valueOf(a.get("pic")));
            }
            for (Map<String, Object> step : HomeRoutes.tasks.get(s.tid).steps) {
                int kind = ((Number) step.get("stepid")).intValue();
                String answer = answers.get(((Number) step.get("id")).longValue());
                if (kind >= 5 && (answer == null || answer.isBlank())) return fail(step.get("stepname") + "不能为空");
            }
            s.answers.clear();
            s.answers.putAll(answers);
            s.status = 1;
            return ok("提交成功", null);
        });
        route("/Api/User/myorder", r -> {
            int userid = r.intParam("userid", 0), status = r.intParam("status", 0);
            List<Sign> mine = signs.values().stream().filter(s -> s.userid == userid && s.status == status)
                    .sorted((a, b) -> Long.compare(b.id, a.id)).collect(Collectors.toList());
            return ok(page(r, mine).stream().map(s -> {
                HomeRoutes.Task t = HomeRoutes.tasks.get(s.tid);
                boolean end = s.status == 0 ? left(s) <= 0 : s.status == 3 && State.now() - s.refusedAt > RECHECK_SECONDS;
                return map("id", String.valueOf(s.id), "tid", String.valueOf(s.tid), "topic", t.topic,
                        "date", time(s.takenAt), "price", t.price, "remark", s.remark, "isend", end ? "1" : "0");
            }).collect(Collectors.toList()));
        });
        route("/Api/User/cancleSignUp", r -> {
            Sign s = mySign(r, "sid");
            if (s == null || s.status != 0) return fail("不能取消");
            signs.remove(s.id);
            HomeRoutes.tasks.get(s.tid).num++;
            return ok("已取消报名", null);
        });
        route("/Api/User/appRecheck", r -> {
            Sign s = mySign(r, "sid");
            if (s == null || s.status != 3) return fail("不能申请复审");
            s.status = 1;
            s.remark = "申请复审: " + r.param("content");
            return ok("已提交客服处理", null);
        });

        route("/Api/User/myTask", r -> {
            int status = r.intParam("status", 0);
            List<HomeRoutes.Task> mine = HomeRoutes.tasks.values().stream()
                    .filter(t -> t.userid == r.intParam("userid", 0) && group(t) == status)
                    .sorted((a, b) -> Long.compare(b.id, a.id)).collect(Collectors.toList());
            return ok(page(r, mine).stream().map(t -> map("id", String.valueOf(t.id), "ctag", String.valueOf(t.ctag),
                    "mtag", String.valueOf(t.mtag), "price", t.price, "num", String.valueOf(t.num), "state", state(t),
                    "topic", t.topic, "date", t.date, "duetime", t.duetime, "mark", t.mark, "code", t.status == 4 ? 10 : 0))
                    .collect(Collectors.toList()));
        });
        route("/Api/User/modTaskStatus", r -> {
            HomeRoutes.Task t = mine(r);
            if (t == null) return fail("任务不存在");
            switch (r.param("status")) {
                case "1":
                    if (t.status != 1) return fail("任务不在展示中");
                    t.status = 2;
                    return ok("任务已暂停", null);
                case "2":
                    if (t.status != 2) return fail("任务没有暂停");
                    t.status = 1;
                    return ok("任务已恢复展示", null);
                case "3":
                    if (t.status != 2 && t.status != 4 && group(t) != 3) return fail("请先暂停任务");
                    AccountRoutes.User u = AccountRoutes.byId((int) t.userid);
                    u.balance = round(u.balance + Double.parseDouble(t.price) * t.num);
                    t.num = 0;
                    t.status = 3;
                    return ok("退款成功", null);
                default:
                    return fail("参数错误");
            }
        });
        route("/Api/User/getTopinfo", r -> ok(PLANS));
        route("/Api/User/settopTask", r -> {
            HomeRoutes.Task t = mine(r);
            Map<String, Object> plan = PLANS.stream().filter(p -> p.get("id").equals(r.param("topid"))).findFirst().orElse(null);
            if (t == null || plan == null) return fail("任务或置顶方案不存在");
            Orders.Order o = Orders.create((int) t.userid, Double.parseDouble((String) plan.get("price")), "top",
                    () -> {
                        t.istop = "1";
                        pinned.put(t.id, (String) plan.get("topic"));
                    });
            return ok(map("sn", o.sn, "topic", plan.get("topic")));
        });
        route("/Api/User/addTaskPrice", r -> {
            HomeRoutes.Task t = mine(r);
            double add = number(r.param("price"));
            if (t == null) return fail("任务不存在");
            if (t.status != 2) return fail("请先暂停任务，再加价!");
            if (add <= 0 || t.num <= 0) return fail("输入金额不正确");
            Orders.Order o = Orders.create((int) t.userid, round(add * t.num), "price",
                    () -> t.price = money(Double.parseDouble(t.price) + add));
            return ok(map("sn", o.sn));
        });
        route("/Api/Task/addTaskNum", r -> {
            HomeRoutes.Task t = mine(r);
            int num = r.intParam("num", 0);
            String due = r.param("duetime");
            if (t == null) return fail("任务不存在");
            if (num <= 0) return fail("请填写增加的名额");
            Orders.Order o = Orders.create((int) t.userid, round(num * Double.parseDouble(t.price)), "num", () -> {
                t.num += num;
                if (!due.isBlank()) t.duetime = due;
            });
            return ok(map("sn", o.sn, "payamount", o.amount));
        });
        route("/Api/Task/addTaskTime", r -> {
            HomeRoutes.Task t = mine(r);
            if (t == null) return fail("任务不存在");
            LocalDateTime due = due(r.param("duetime"));
            if (due == null || !due.isAfter(LocalDateTime.now())) return fail("请选择晚于现在的截止时间");
            t.duetime = r.param("duetime");
            return ok("截止时间已修改", null);
        });
        // Tests and the console: orders userid=.. lists a user's orders (payOrder sn=.. in MineRoutes pays one).
        admin("orders", r -> ok(map("list", Orders.bySn.values().stream().filter(o -> o.userid == r.intParam("userid", 0))
                .map(o -> map("sn", o.sn, "amount", o.amount, "kind", o.kind, "paid", o.paid)).collect(Collectors.toList()))));

        // Tests and the console: addTask userid=.. [price= num= duetime= status=] (three steps: picture, screenshot, text);
        // task tid=..; taskStatus tid=.. status=.. [mark=]; signUp userid=.. tid=.. [status=1: submitted]; review sid=.. pass=1|0
        // [remark=]; sign sid=..; dropTasks userid=.. (a test's tasks, leaving the task lists as they were)
        admin("addTask", r -> {
            HomeRoutes.Task t = new HomeRoutes.Task();
            t.userid = r.intParam("userid", 1);
            t.topic = r.params.getOrDefault("topic", "测试任务");
            t.intro = "按步骤完成并提交";
            t.price = r.params.getOrDefault("price", "1.5");
            t.num = r.intParam("num", 10);
            t.duetime = r.params.getOrDefault("duetime", "2030-12-31");
            t.status = r.intParam("status", 1);
            t.cycle = "2";
            HomeRoutes.addTask(t);
            defaultSteps(t);
            t.steps.add(step(9, "填写昵称", "填写你的昵称"));
            return task(t);
        });
        admin("task", r -> {
            HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
            return t == null ? fail("no such task") : task(t);
        });
        admin("taskStatus", r -> {
            HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
            if (t == null) return fail("no such task");
            t.status = r.intParam("status", t.status);
            t.mark = r.param("mark");
            return task(t);
        });
        admin("signUp", r -> {
            HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
            if (t == null) return fail("no such task");
            Sign s = take(t, r.intParam("userid", 0));
            s.status = r.intParam("status", 0);
            return sign(s);
        });
        admin("review", r -> {
            Sign s = signs.get((long) r.intParam("sid", 0));
            if (s == null || s.status != 1) return fail("no sign-up in review");
            HomeRoutes.Task t = HomeRoutes.tasks.get(s.tid);
            if (r.intParam("pass", 0) == 1) {
                s.status = 2;
                t.pick++;
                MineRoutes.credit(s.userid, "task", Double.parseDouble(t.price), "完成任务: " + t.topic);
                AccountRoutes.User sharer = AccountRoutes.byUsernumber(s.sharer);
                if (sharer != null && sharer.userid != s.userid)
                    MineRoutes.credit(sharer.userid, "share", Double.parseDouble(SHARE_PRICE), t.topic).tid = t.id;
            } else {
                s.status = 3;
                s.refusedAt = State.now();
                s.remark = r.param("remark");
            }
            return sign(s);
        });
        admin("dropTasks", r -> {
            HomeRoutes.tasks.values().removeIf(t -> t.userid == r.intParam("userid", 0));
            signs.values().removeIf(s -> !HomeRoutes.tasks.containsKey(s.tid));
            return ok(null);
        });
        admin("sign", r -> signs.containsKey((long) r.intParam("sid", 0)) ? sign(signs.get((long) r.intParam("sid", 0))) : fail("no such sign-up"));
    }

    /** The publisher's own task of the request's tid, or null. */
    static HomeRoutes.Task mine(Req r) {
        HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
        return t != null && t.userid == r.intParam("userid", 0) ? t : null;
    }

    /** Takes a place of the task and starts the time to submit. */
    static Sign take(HomeRoutes.Task t, int userid) {
        Sign s = new Sign();
        s.id = State.nextId();
        s.tid = t.id;
        s.userid = userid;
        s.takenAt = State.now();
        signs.put(s.id, s);
        t.num--;
        return s;
    }

    static Sign mySign(Req r, String key) {
        Sign s = signs.get((long) r.intParam(key, 0));
        return s != null && s.userid == r.intParam("userid", 0) ? s : null;
    }

    /** What the do-task screen shows: the task, the sign-up's state and time, the steps with the doer's answers. */
    static Map<String, Object> detail(HomeRoutes.Task t, Sign s) {
        AccountRoutes.User p = AccountRoutes.byId((int) t.userid);
        List<Object> steps = new ArrayList<>();
        for (Map<String, Object> step : t.steps) {
            Map<String, Object> m = new LinkedHashMap<>(step);
            m.put("pic2", s == null ? "" : s.answers.getOrDefault(((Number) step.get("id")).longValue(), ""));
            steps.add(m);
        }
        long subline = s == null ? 0 : s.status == 3 ? State.now() - s.refusedAt : left(s);
        return map("signid", s == null ? 0 : s.id, "status", s == null ? 0 : s.status, "subline", subline,
                "recheckdue", RECHECK_SECONDS, "topic", t.topic, "intro", t.intro, "condition", t.condition, "url", "",
                "price", t.price, "user", p == null ? "平台" : p.nickname, "usernumber", p == null ? "" : p.usernumber,
                "pick", t.pick, "num", t.num, "cycle", t.cycle, "step", steps);
    }

    static void defaultSteps(HomeRoutes.Task t) {
        t.steps.add(step(1, "任务说明", t.intro));
        t.steps.add(step(5, "上传截图", "按要求截图上传"));
    }

    static Map<String, Object> step(int kind, String name, String intro) {
        return map("id", State.nextId(), "stepid", kind, "stepname", name, "intro", intro, "pic", "");
    }

    /** Seconds left to submit a taken task. */
    static long left(Sign s) {
        return Math.max(0, s.takenAt + SUBMIT_SECONDS - State.now());
    }

    /** The publisher's lists: 1 waiting for review, 2 on show, 3 paused, expired or full, 4 review failed, 5 refunds, 6 others. */
    static int group(HomeRoutes.Task t) {
        return switch (t.status) {
            case 5 -> 1;
            case 1 -> expired(t) || t.num <= 0 ? 3 : 2;
            case 2 -> 3;
            case 4 -> 4;
            case 3 -> 5;
            default -> 6;
        };
    }

    static String state(HomeRoutes.Task t) {
        return switch (t.status) {
            case 0 -> "未付款";
            case 1 -> expired(t) ? "已到期" : t.num <= 0 ? "已满" : "展示中";
            case 2 -> "已暂停";
            case 3 -> "已退款";
            case 4 -> "审核失败";
            case 5 -> "待审核";
            default -> "已结束";
        };
    }

    static boolean expired(HomeRoutes.Task t) {
        LocalDateTime due = due(t.duetime);
        return due != null && !due.isAfter(LocalDateTime.now());
    }

    /** A deadline as the app's date picker writes it (2030-3-5 14:7) or a day (2030-12-31, the end of it); null if neither. */
    static LocalDateTime due(String text) {
        String[] n = text.trim().split("\\D+");
        try {
            LocalDateTime day = LocalDateTime.of(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]), 0, 0);
            return n.length < 5 ? day.plusDays(1) : day.plusHours(Integer.parseInt(n[3])).plusMinutes(Integer.parseInt(n[4]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static <T> List<T> page(Req r, List<T> list) {
        int size = Math.max(1, r.intParam("limit", 10)), from = Math.min(list.size(), r.intParam("index", 0) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    static String time(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(TIME);
    }

    static double number(String s) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static double round(double d) { return Math.round(d * 100) / 100.0; }

    static String money(double d) { return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString(); }

    static Map<String, Object> task(HomeRoutes.Task t) {
        return ok(map("id", t.id, "userid", t.userid, "price", t.price, "num", t.num, "pick", t.pick, "duetime", t.duetime,
                "status", t.status, "state", state(t), "istop", t.istop, "top", pinned.get(t.id), "steps", t.steps,
                "signs", signs.values().stream().filter(s -> s.tid == t.id).map(TaskRoutes::signData).collect(Collectors.toList())));
    }

    static Map<String, Object> sign(Sign s) {
        return ok(signData(s));
    }

    /** A sign-up with the answers in step order and the doer's balance. */
    static Map<String, Object> signData(Sign s) {
        return map("id", s.id, "tid", s.tid, "userid", s.userid, "status", s.status, "remark", s.remark,
                "answers", new ArrayList<>(s.answers.values()), "balance", AccountRoutes.byId(s.userid).balance);
    }
}
