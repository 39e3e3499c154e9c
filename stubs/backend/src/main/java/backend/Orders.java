// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Orders to pay, by sn: a screen's route makes one (a task's price, pinning, more places, VIP ...) with what happens once
 * it is paid; only the pay screen's routes pay it.
 */
final class Orders {
    static final class Order {
        public String sn, kind;
        public int userid;
        public double amount;
        public boolean paid;
        Runnable onPaid;
    }

    static final Map<String, Order> bySn = new LinkedHashMap<>();

    static Order create(int userid, double amount, String kind, Runnable onPaid) {
        Order o = new Order();
        o.sn = "SN" + State.nextId();
        o.userid = userid;
        o.amount = amount;
        o.kind = kind;
        o.onPaid = onPaid;
        bySn.put(o.sn, o);
        return o;
    }

    static void paid(Order o) {
        o.paid = true;
        if (o.onPaid != null) o.onPaid.run();
    }
}
