// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

/**
 * Publishing a task (the 发布 tab): categories, real-name state, step 1 (title, intro, condition, days), the steps in
 * order, and the price, which makes an order; once paid the task waits for review (status 5) in {@link HomeRoutes#tasks}
 * until the console's taskStatus tid=.. status=1 puts it on show. A task being
 * written has status 0 and belongs to its publisher.
 */
final class ReleaseRoutes {
    /** The publisher's own task, or null. */
    static HomeRoutes.Task mine(Req r) {
        HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
        return t != null && t.userid == r.intParam("userid", 0) ? t : null;
    }

    @SuppressWarnings("unchecked")
    static void register() {
        route("/Api/Task/getCtag", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> sub = (Map<String, Object>) HomeRoutes.home.get("inftype");
            for (Object o : (List<Object>) HomeRoutes.home.get("cate")) {
                Map<String, Object> c = (Map<String, Object>) o;
                List<Object> mdata = new ArrayList<>();
                for (Object s : (List<Object>) sub.getOrDefault(c.get("id"), List.of())) {
                    Map<String, Object> m = (Map<String, Object>) s;
                    if (!"0".equals(m.get("id")))
                        mdata.add(map("id", m.get("id"), "topic", m.get("topic"), "pic", r.base + "/uploads/home/cate" + c.get("id") + ".png"));
                }
                if (!mdata.isEmpty()) out.add(map("id", c.get("id"), "topic", c.get("topic"), "mdata", mdata));
            }
            return ok(out);
        });
        route("/Api/Task/goTask", r -> {
            HomeRoutes.Task t = mine(r);
            return t == null ? ok(map("topic", "", "intro", "", "condition", "", "cycle", ""))
                    : ok(map("taskid", t.id, "topic", t.topic, "intro", t.intro, "condition", t.condition, "cycle", t.cycle));
        });
        route("/Api/Task/addTask", r -> {
            if (AccountRoutes.byId(r.intParam("userid", 0)) == null) return fail("请先登录");
            if (r.param("topic").isBlank() || r.param("intro").isBlank() || r.intParam("cycle", 0) <= 0) return fail("请填写完必填选项");
            HomeRoutes.Task t = r.param("tid").isEmpty() ? null : mine(r);
            if (t == null && !r.param("tid").isEmpty()) return fail("任务不存在");
            if (t == null) {
                t = new HomeRoutes.Task();
                t.userid = r.intParam("userid", 0);
                t.status = 0;
                HomeRoutes.addTask(t);
            }
            t.ctag = r.intParam("ctag", 1);
            t.mtag = r.intParam("mtag", 0);
            t.pic = "/uploads/home/task" + Math.max(1, Math.min(t.ctag, 6)) + ".png";
            t.topic = r.param("topic");
            t.intro = r.param("intro");
            t.condition = r.param("condition");
            t.cycle = r.param("cycle");
            return ok(map("taskid", t.id));
        });
        route("/Api/Task/goStep", r -> {
            HomeRoutes.Task t = mine(r);
            return t == null ? fail("任务不存在") : ok(t.steps);
        });
        route("/Api/Task/addStep", r -> {
            HomeRoutes.Task t = mine(r);
            if (t == null) return fail("任务不存在");
            Object json = r.param("json").isEmpty() ? List.of() : Json.read(r.param("json"));
            if (((List<Object>) json).isEmpty()) return fail("请添加任务步骤");
            t.steps.clear();
            for (Object o : (List<Object>) json) {
                Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) o);
                if (((Number) s.getOrDefault("id", 0L)).longValue() == 0) s.put("id", State.nextId());
                t.steps.add(s);
            }
            return ok("保存成功", null);
        });
        route("/Api/Task/delStep", r -> {
            HomeRoutes.Task t = mine(r);
            if (t == null) return fail("任务不存在");
            t.steps.removeIf(s -> ((Number) s.get("id")).longValue() == r.intParam("id", 0));
            return ok("删除成功", null);
        });
        route("/Api/Task/setPrice", r -> {
            HomeRoutes.Task t = mine(r);
            if (t == null) return fail("任务不存在");
            if (t.steps.isEmpty()) return fail("请先添加任务步骤");
            double price;
            try { price = Double.parseDouble(r.param("price")); } catch (NumberFormatException e) { price = 0; }
            if (price <= 0 || r.intParam("num", 0) <= 0 || r.param("duetime").isEmpty()) return fail("请填写完必填参数");
            t.price = r.param("price");
            t.num = r.intParam("num", 0);
            t.duetime = r.param("duetime");
            t.canpick = r.intParam("canpick", 1);
            Orders.Order o = Orders.create((int) t.userid, Math.round(price * t.num * 100) / 100.0, "task", () -> t.status = 5);
            return ok(map("sn", o.sn));
        });
        // Tests and the console: authUser phone=.. isauth=0|1|2; releaseTask tid=..
        admin("authUser", r -> {
            AccountRoutes.User u = AccountRoutes.byPhone(r.param("phone"));
            if (u == null) return fail("no such user");
            u.isauth = r.intParam("isauth", 1);
            return ok(map("userid", u.userid, "isauth", u.isauth));
        });
        admin("releaseTask", r -> {
            HomeRoutes.Task t = HomeRoutes.tasks.get((long) r.intParam("tid", 0));
            return t == null ? fail("no such task") : ok(map("id", t.id, "userid", t.userid, "topic", t.topic, "intro", t.intro,
                    "condition", t.condition, "cycle", t.cycle, "ctag", t.ctag, "mtag", t.mtag, "price", t.price, "num", t.num,
                    "duetime", t.duetime, "status", t.status, "steps", t.steps));
        });
    }
}
