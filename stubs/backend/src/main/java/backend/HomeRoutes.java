// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import backend.AccountRoutes.User;

import static backend.Backend.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The 任务 tab (home page, task lists by category, publisher and keyword, search words), the 发现 cards, help, the
 * daily sign-in with its chest and share rewards, and the 邀请 figures. Tasks are seeded from seed-tasks.json and other
 * areas add theirs to {@link #tasks}; the home page's fixed content comes from seed-home.json.
 */
final class HomeRoutes {
    /** A task of the task hall; only status 1 (on show) is listed; pic is a path on the stand-in or a full URL. */
    static final class Task {
        public String date = LocalDate.now().toString(), mark = ""; // publishing day; why a review failed (code 10: refundable)
        public long id, userid = 1;
        public String topic = "", pic = "", intro = "", duetime = "", istop = "0", price = "0";
        public int ctag = 1, mtag, num, pick, canpick = 1, status = 1, pass;
        public String condition = "", cycle = "";
        /** The steps in order, as the publisher saved them: id, stepid, stepname, intro, pic. */
        public final List<Map<String, Object>> steps = new ArrayList<>();
    }

    static final Map<Long, Task> tasks = new LinkedHashMap<>();

    static final int CHEST_SECONDS = 4 * 3600, CHEST_COIN = 10, SHARE_COIN = 10;
    static Map<String, Object> home;

    static Task addTask(Task t) {
        t.id = State.nextId();
        tasks.put(t.id, t);
        return t;
    }

    @SuppressWarnings("unchecked")
    static void register() throws Exception {
        home = (Map<String, Object>) Json.read(seed("seed-home.json"));
        for (Object o : (List<Object>) Json.read(seed("seed-tasks.json"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Task t = new Task();
            t.topic = (String) m.get("topic");
            t.intro = (String) m.getOrDefault("intro", "");
            t.duetime = (String) m.getOrDefault("duetime", "");
            t.istop = (String) m.getOrDefault("istop", "0");
            t.price = (String) m.get("price");
            t.ctag = intOf(m, "ctag");
            t.mtag = intOf(m, "mtag");
            t.num = intOf(m, "num");
            t.pick = intOf(m, "pick");
            t.canpick = intOf(m, "canpick");
            t.pass = intOf(m, "pass");
            t.pic = "/uploads/home/task" + t.ctag + ".png";
            addTask(t);
        }
        int[] colors = {0xFF8C00, 0x4CAF50, 0x2196F3, 0xE91E63, 0x9C27B0, 0x795548};
        for (int i = 0; i < colors.length; i++) {
            for (String name : new String[] {"task", "cate", "adv", "find", "help", "invite"})
                file("/uploads/home/" + name + (i + 1) + ".png", png(colors[(i + name.length()) % colors.length]), "image/png");
        }
        file("/uploads/images/home-poster.png", png(0xFF8C00), "image/png");

        route("/Api/Index/indexApi", r -> {
            List<Task> shown = listed(r, 1);
            return ok(map("recTask", shown.stream().filter(t -> "1".equals(t.istop)).limit(6)
                            .map(t -> map("id", t.id, "topic", t.topic, "pic", url(r, t.pic))).collect(Collectors.toList()),
                    "adv", pictured(r, "adv", "adv"), "cate", pictured(r, "cate", "cate"), "task", page(r, shown, 10)));
        });
        route("/Api/Index/makeMoney", r -> {
            int ctag = r.intParam("ctag", 0), mtag = r.intParam("mtag", 0);
            long uid = r.intParam("uid", 0);
            String kwd = r.param("kwd");
            List<Task> shown = listed(r, r.intParam("order", 1)).stream()
                    .filter(t -> (ctag <= 0 || t.ctag == ctag) && (mtag <= 0 || t.mtag == mtag) && (uid <= 0 || t.userid == uid)
                            && (kwd.isEmpty() || t.topic.contains(kwd) || t.intro.contains(kwd)))
                    .collect(Collectors.toList());
            Object inftype = ((Map<String, Object>) home.get("inftype")).get(String.valueOf(ctag));
            return ok(map("banner", map("pic", r.base + "/uploads/home/adv" + Math.max(1, Math.min(ctag, 6)) + ".png"),
                    "inftype", inftype != null ? inftype : List.of(map("id", "0", "topic", "全部")),
                    "list", page(r, shown, 1000)));
        });
        route("/Api/Index/hotSearch", r -> ok(((List<Object>) home.get("keywords")).stream()
                .map(k -> map("topic", k)).collect(Collectors.toList())));
        route("/Api/Index/getFind", r -> ok(pictured(r, "find", "find")));
        route("/Api/Index/help", r -> ok(pictured(r, "help", "help")));

        route("/Api/User/invitePage", r -> {
            User me = AccountRoutes.byId(r.intParam("userid", 0));
            if (me == null) return fail("请先登录");
            List<User> ranked = AccountRoutes.users.values().stream().filter(u -> invited(u) > 0)
                    .sorted(Comparator.comparingLong((User u) -> -invited(u)).thenComparingInt(u -> u.userid))
                    .collect(Collectors.toList());
            List<Object> rankList = new ArrayList<>();
            for (User u : ranked.subList(0, Math.min(10, ranked.size()))) {
                String broker = broker(u);
                rankList.add(map("id", String.valueOf(u.userid), "user", u.nickname, "broker", broker, "inviteNum", String.valueOf(invited(u)), "rankMoney", broker));
            }
            return ok(map("banner", List.of(r.base + "/uploads/home/invite1.png", r.base + "/uploads/home/invite2.png"),
                    "inviteNum", String.valueOf(invited(me)), "broker", broker(me), "myrank", ranked.indexOf(me) + 1, "rankList", rankList));
        });
        route("/Api/User/signPage", r -> {
            User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return ok(map("lasttime", 0, "issign", 0, "iscan", 0, "signDay", 0, "shareList", home.get("shareList")));
            boolean today = u.signed.contains(LocalDate.now());
            return ok(map("lasttime", Math.max(0, u.chestAt - State.now()), "issign", today ? 1 : 0,
                    "iscan", today ? 0 : 1, "signDay", streak(u), "shareList", home.get("shareList")));
        });
        route("/Api/User/sign", r -> {
            User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            if (u.signed.contains(LocalDate.now())) return fail("今天已签到!");
            u.signed.add(LocalDate.now());
            int reward = 15 + 5 * (Math.min(streak(u), 7) - 1);
            MineRoutes.credit(u.userid, "sign", reward, "签到奖励");
            return ok("签到成功", map("sign_apoint", reward));
        });
        route("/Api/User/openChest", r -> {
            User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            if (State.now() < u.chestAt) return fail("宝箱还没到开启时间");
            u.chestAt = State.now() + CHEST_SECONDS;
            MineRoutes.credit(u.userid, "gold", CHEST_COIN, "开宝箱");
            return ok(map("coin", CHEST_COIN));
        });
        route("/Api/User/shareCoin", r -> ok(map("poster", "home-poster.png")));
        route("/Api/User/sharePoint", r -> {
            User u = AccountRoutes.byId(r.intParam("userid", 0));
            if (u == null) return fail("请先登录");
            MineRoutes.credit(u.userid, "gold", SHARE_COIN, "分享奖励");
            return ok(map("coin", SHARE_COIN));
        });
    }

    /** The tasks on show in the given order: 1 top first then newest, 2 newest, 3 best paid, 4 best pass rate. */
    static List<Task> listed(Req r, int order) {
        Comparator<Task> newest = Comparator.comparingLong(t -> -t.id);
        Comparator<Task> by = switch (order) {
            case 2 -> newest;
            case 3 -> Comparator.comparingDouble((Task t) -> -Double.parseDouble(t.price)).thenComparing(newest);
            case 4 -> Comparator.comparingInt((Task t) -> -t.pass).thenComparing(newest);
            default -> Comparator.comparing((Task t) -> !"1".equals(t.istop)).thenComparing(newest);
        };
        return tasks.values().stream().filter(t -> t.status == 1).sorted(by).collect(Collectors.toList());
    }

    /** Page "index" (from 0) of "limit" rows. */
    static List<Object> page(Req r, List<Task> list, int limit) {
        int size = Math.max(1, r.intParam("limit", limit)), from = Math.min(list.size(), r.intParam("index", 0) * size);
        return list.subList(from, Math.min(list.size(), from + size)).stream().map(t -> map("id", t.id, "topic", t.topic,
                "pick", t.pick, "num", t.num, "price", t.price, "duetime", t.duetime, "canpick", t.canpick,
                "pic", url(r, t.pic), "istop", t.istop, "userid", t.userid)).collect(Collectors.toList());
    }

    /** The seed list under key, each entry with a picture /uploads/home/NAME(i+1).png. */
    @SuppressWarnings("unchecked")
    static List<Object> pictured(Req r, String key, String name) {
        List<Object> out = new ArrayList<>();
        List<Object> list = (List<Object>) home.get(key);
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) list.get(i));
            m.put("pic", r.base + "/uploads/home/" + name + (i % 6 + 1) + ".png");
            out.add(m);
        }
        return out;
    }

    /** A picture given as a path on the stand-in (/uploads/...) or as a full URL. */
    static String url(Req r, String pic) {
        return pic.startsWith("http") ? pic : r.base + pic;
    }

    /** Users registered with this user's invite code. */
    static long invited(User u) {
        return AccountRoutes.users.values().stream().filter(q -> u.usernumber.equals(q.inviter)).count();
    }

    /** The commission the user earned from apprentices' tasks, as Api/User/myteam sums it. */
    static String broker(User u) {
        return MineRoutes.money(MineRoutes.sum(u.userid, MineRoutes.kind("commission")));
    }

    /** Days signed in a row, up to today (or yesterday when today is not signed yet). */
    static int streak(User u) {
        LocalDate day = u.signed.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (u.signed.contains(day.minusDays(n))) n++;
        return n;
    }

    static int intOf(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }

    /** A seed file beside the backend's sources (stubs/backend), from the repo root or from target/classes. */
    static String seed(String name) throws IOException, URISyntaxException {
        Path path = Path.of("stubs/backend", name);
        if (!Files.exists(path))
            path = Path.of(HomeRoutes.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().getParent().resolve(name);
        return Files.readString(path, UTF_8);
    }

    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
