// Stands in for the wristband backend: person/device endpoints, readings, the device-side upload and the device simulator.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class DeviceRoutes {
    /** Keys of device/edit handled as person fields (everything else unknown is kept and echoed by device/data). */
    static final Set<String> TOP = Set.of("did", "nick_name", "icon_url", "sex", "birthday", "birthday_type", "height", "weight",
            "status", "device_id", "device_type_id", "phone", "family_id", "serialVersionUID", "request_id", "appoint",
            "device_id_fall", "device_id_sleep", "device_id_heart", "device_id_temperature", "device_id_blood");
    static final double[] HEART_TYPE = {-1, 1, 2, 3, 4}, MAX_HEART = {-1, 100, 110, 120, 130, 140, 150}, MIN_HEART = {-1, 40, 45, 50},
            TEMP_TYPE = {-1, 1, 2, 3, 4, 5, 6}, MAX_TEMP = tenths(372, 385), MIN_TEMP = tenths(340, 360),
            ON_OFF = {1, 2}, BLOOD_TYPE = {1, 2, 3, 4};

    static double[] tenths(int from, int to) {
        double[] d = new double[to - from + 2];
        d[0] = -1;
        for (int i = from; i <= to; i++) d[i - from + 1] = i / 10.0;
        return d;
    }

    static String date(String s) {
        try {
            String[] a = s.trim().split("-");
            return java.time.LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2].split(" ")[0])).toString();
        } catch (RuntimeException e) {
            throw fail("日期格式错误: " + s);
        }
    }

    static int oneOf(Req r, String k, int... ok) {
        int v = r.i(k);
        for (int x : ok) if (x == v) return v;
        throw fail("参数错误: " + k);
    }

    /** Copies a checked sub-field; 0 means "not set" (EasyHttp sends every primitive). */
    static void field(JsonObject dst, JsonObject in, String k, double[] ok) {
        JsonElement e = in.get(k);
        if (e == null || e.isJsonNull()) return;
        double v = e.getAsDouble();
        if (v == 0) return;
        for (double x : ok) {
            if (Math.abs(x - v) < 1e-6) {
                if (x == Math.rint(x) && ok != MAX_TEMP && ok != MIN_TEMP) dst.addProperty(k, (int) x);
                else dst.addProperty(k, x);
                return;
            }
        }
        throw fail("参数错误: " + k + "=" + e);
    }

    /** Other keys of a sub-object (variant fields) are kept when set. */
    static void rest(JsonObject dst, JsonObject in, Set<String> done) {
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            JsonElement v = e.getValue();
            if (done.contains(e.getKey()) || v.isJsonNull()) continue;
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsDouble() == 0) continue;
            dst.add(e.getKey(), v);
        }
    }

    /** device/edit on one person: checks everything first, then applies. */
    static void edit(Store.Person p, Req r) {
        String nick = p.nick, icon = p.icon, birthday = p.birthday;
        int sex = p.sex, height = p.height, weight = p.weight, status = p.status, btype = p.birthdayType;
        JsonObject cfg = p.cfg.deepCopy(), in;
        if (r.has("nick_name") && !r.s("nick_name").trim().isEmpty()) {
            nick = r.s("nick_name").trim();
            if (nick.length() > 20) throw fail("昵称不能超过20个字");
        }
        if (r.has("icon_url")) icon = r.s("icon_url");
        if (r.has("birthday") && !r.s("birthday").trim().isEmpty()) birthday = date(r.s("birthday"));
        if (r.set("sex")) sex = oneOf(r, "sex", 1, 2);
        if (r.set("birthday_type")) btype = oneOf(r, "birthday_type", 1, 2);
        if (r.set("status")) status = oneOf(r, "status", 1, 2);
        if (r.set("height")) {
            height = r.i("height");
            if (height < 30 || height > 250) throw fail("身高不正确");
        }
        if (r.set("weight")) {
            weight = r.i("weight");
            if (weight < 2 || weight > 300) throw fail("体重不正确");
        }
        if (r.set("device_id_fall")) cfg.addProperty("device_id_fall", oneOf(r, "device_id_fall", 1, -1));
        if (r.set("device_id_sleep")) cfg.addProperty("device_id_sleep", oneOf(r, "device_id_sleep", 1, -1));
        if ((in = r.obj("device_id_heart")) != null) {
            JsonObject h = cfg.getAsJsonObject("device_id_heart");
            field(h, in, "type", HEART_TYPE);
            field(h, in, "max_heart", MAX_HEART);
            field(h, in, "min_heart", MIN_HEART);
            rest(h, in, Set.of("type", "max_heart", "min_heart"));
        }
        if ((in = r.obj("device_id_temperature")) != null) {
            JsonObject t = cfg.getAsJsonObject("device_id_temperature");
            field(t, in, "type", TEMP_TYPE);
            field(t, in, "max_temperature", MAX_TEMP);
            field(t, in, "min_temperature", MIN_TEMP);
            rest(t, in, Set.of("type", "max_temperature", "min_temperature"));
        }
        if ((in = r.obj("device_id_blood")) != null) {
            JsonObject b = cfg.getAsJsonObject("device_id_blood");
            field(b, in, "status", ON_OFF);
            field(b, in, "type", BLOOD_TYPE);
            if (in.has("measure_time") && in.get("measure_time").isJsonArray()) {
                JsonArray t = new JsonArray();
                for (JsonElement e : in.getAsJsonArray("measure_time")) {
                    String[] hm = e.getAsString().split(":");
                    try {
                        t.add(java.time.LocalTime.of(Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim())).toString());
                    } catch (RuntimeException x) {
                        throw fail("测量时间格式错误: " + e);
                    }
                }
                b.add("measure_time", t);
            }
            if (in.has("repeat_mode") && in.get("repeat_mode").isJsonArray()) {
                for (JsonElement e : in.getAsJsonArray("repeat_mode")) if (e.getAsInt() < 1 || e.getAsInt() > 7) throw fail("重复周期错误");
                b.add("repeat_mode", in.get("repeat_mode"));
            }
            rest(b, in, Set.of("status", "type", "measure_time", "repeat_mode"));
        }
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            JsonElement v = e.getValue();
            if (TOP.contains(e.getKey()) || v.isJsonNull()) continue;
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsDouble() == 0) continue;
            cfg.add(e.getKey(), v);
        }
        p.nick = nick; p.icon = icon; p.birthday = birthday; p.sex = sex; p.height = height; p.weight = weight;
        p.birthdayType = btype; p.cfg = cfg;
        if (status == 2) p.deviceId = "";
        p.status = p.deviceId.isEmpty() ? 2 : status;
    }

    static String imei(Req r) {
        String imei = r.need("device_id", "请输入绑定设备码");
        if (!imei.matches("[0-9A-Za-z]{6,20}")) throw fail("设备码不正确");
        return imei;
    }

    static JsonObject addBean(Store.Family f, Store.Person p, int isAdd) {
        return o("is_add", isAdd, "did", p == null ? 0 : p.did, "family_id", f == null ? 0 : f.id,
                "family_name", f == null ? "" : f.name, "nick_name", p == null ? "" : p.nick);
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.open("device/deviceType", r -> {
            JsonArray a = new JsonArray();
            String[][] types = {{"1", "智能手表"}, {"2", "健康手环"}};
            for (String[] t : types) a.add(o("type_id", t[0], "name", t[1], "img", st.base + "img/device-" + t[0] + ".png"));
            return a;
        });

        s.on("device/check", r -> {
            Store.Person q = st.personByImei(imei(r));
            if (q == null) return addBean(null, null, 1);
            Store.Family qf = st.family(q.familyId);
            if (st.type(qf, r.me.id) == 0) return addBean(qf, q, 2);
            throw fail("该设备已绑定在「" + q.nick + "」上");
        });

        s.on("device/add", r -> {
            String imei = imei(r);
            Store.Person target = r.set("did") ? st.editable(r.l("did"), r.me) : null;
            Store.Family f;
            if (target != null) f = st.family(target.familyId);
            else if (r.set("family_id")) f = st.family(r.i("family_id"), r.me, 1, 2);
            else throw fail("请选择家庭");
            Store.Person q = st.personByImei(imei);
            if (q != null && q != target) {
                Store.Family qf = st.family(q.familyId);
                if (st.type(qf, r.me.id) == 0) return addBean(qf, q, 2);
                throw fail("该设备已绑定在「" + q.nick + "」上");
            }
            if (target == null) target = st.createPerson(f, r.me);
            target.deviceId = imei;
            target.status = 1;
            if (r.has("device_type_id") && !r.s("device_type_id").isEmpty()) target.deviceTypeId = r.s("device_type_id");
            st.dynamic(target, r.me, "为" + target.nick + "绑定了设备");
            return addBean(f, target, 1);
        });

        s.on("device/data", r -> st.deviceData(st.visible(r.l("did"), r.me)));
        s.on("device/dataAppoin", r -> st.deviceData(st.visible(r.l("did"), r.me)));

        s.on("device/edit", r -> {
            Store.Person p;
            boolean created = !r.set("did");
            if (created) {
                Store.Family f = null;
                for (Store.Family x : st.familiesOf(r.me.id)) if (st.type(x, r.me.id) <= 2) { f = x; break; }
                if (f == null) throw deny("无权限添加人员");
                p = st.createPerson(f, r.me);
            } else {
                p = st.editable(r.l("did"), r.me);
            }
            try {
                edit(p, r);
            } catch (RuntimeException e) {
                if (created) st.persons.remove(p.did);
                throw e;
            }
            st.dynamic(p, r.me, (created ? "添加了" : "修改了") + p.nick + (created ? "" : "的设置"));
            return p.did;
        });

        s.on("device/del", r -> {
            Store.Person p = st.editable(r.l("did"), r.me);
            st.deletePerson(p);
            return p.did;
        });

        s.on("device/auth", r -> st.auth(st.visible(r.l("did"), r.me), r.me));

        s.on("device/familyEdit", r -> {
            Store.Person p = st.person(r.l("did"));
            st.family(p.familyId, r.me, 1, 2);
            if (r.set("old_family") && r.i("old_family") != p.familyId) throw fail("该人员不在原家庭中");
            Store.Family to = st.family(r.i("family"), r.me, 1, 2);
            p.familyId = to.id;
            st.dynamic(p, r.me, "把" + p.nick + "转移到了家庭「" + to.name + "」");
            return addBean(to, p, 1);
        });

        s.on("device/express", r -> {
            JsonArray a = new JsonArray();
            for (String imei : st.orders.getOrDefault(r.need("mobile", "请输入手机号"), List.of())) {
                a.add(o("imei", imei, "is_bind", st.personByImei(imei) != null));
            }
            return a;
        });

        s.on("device/expressVerify", r -> {
            if (st.orders.getOrDefault(r.need("mobile", "请输入手机号"), List.of()).isEmpty()) throw fail("该手机号没有购买记录");
            return null;
        });

        s.on("device/nowExecute", r -> {
            Store.Person p = st.visible(r.l("did"), r.me);
            String type = r.need("type", "缺少指令");
            if (p.deviceId.isEmpty()) throw fail("该人员未绑定设备");
            long at = now();
            JsonObject cmd = o("did", p.did, "type", type, "created_at", at, "done_at", 0);
            st.commands.add(cmd);
            int did = p.did;
            if ("CR".equalsIgnoreCase(type)) {
                s.later(() -> {
                    Store.Person q = st.persons.get(did);
                    TreeMap<Long, JsonObject> loc = q == null ? null : st.series(did, "location");
                    if (loc == null || loc.isEmpty()) return;
                    JsonObject fix = loc.lastEntry().getValue().deepCopy();
                    fix.addProperty("location_time", now());
                    JsonArray one = new JsonArray();
                    one.add(fix);
                    st.ingest(q, "location", one);
                    cmd.addProperty("done_at", now());
                });
            } else if ("hrtstart".equalsIgnoreCase(type)) {
                s.later(() -> {
                    Store.Person q = st.persons.get(did);
                    if (q == null) return;
                    TreeMap<Long, JsonObject> b = st.series(did, "blood");
                    int sbp = b.isEmpty() ? 108 + Store.RND.nextInt(18) : b.lastEntry().getValue().get("sbp").getAsInt() + Store.RND.nextInt(9) - 4;
                    int dbp = b.isEmpty() ? 68 + Store.RND.nextInt(12) : b.lastEntry().getValue().get("dbp").getAsInt() + Store.RND.nextInt(7) - 3;
                    JsonArray one = new JsonArray();
                    one.add(o("time", now(), "sbp", sbp, "dbp", dbp, "check_start_time", at, "check_end_time", now()));
                    st.ingest(q, "blood", one);
                    cmd.addProperty("done_at", now());
                });
            }
            return null;
        });

        s.on("device/addressList", r -> {
            JsonArray a = new JsonArray();
            for (String[] e : st.visible(r.l("did"), r.me).book) a.add(o("name", e[0], "phone", e[1]));
            return o("list", a);
        });

        s.on("device/addressAdd", r -> {
            Store.Person p = st.editable(r.l("did"), r.me);
            String name = r.need("name", "请输入姓名"), phone = r.need("phone", "请输入手机号");
            if (!phone.matches("\\+?[0-9]{3,20}")) throw fail("手机号格式不正确");
            for (String[] e : p.book) if (e[1].equals(phone)) throw fail("该号码已存在");
            p.book.add(new String[]{name, phone});
            return null;
        });

        s.on("device/addressDel", r -> {
            Store.Person p = st.editable(r.l("did"), r.me);
            if (!p.book.removeIf(e -> e[1].equals(r.s("phone")))) throw notFound("该号码不存在");
            return null;
        });

        s.on("device/warn/getData", r -> {
            Store.Person p = st.visible(r.l("did"), r.me);
            return o("sms_num", 0, "sms_num2", 0, "call_num", 0, "call_num2", 0, "info", st.warn(p));
        });

        s.on("device/warn/setting", r -> {
            Store.Person p = st.editable(r.l("did"), r.me);
            JsonObject w = st.warn(p).deepCopy();
            for (String k : new String[]{"sms_status", "sms_type", "call_status", "call_type"}) if (r.set(k)) w.addProperty(k, oneOf(r, k, 1, 2));
            for (String k : new String[]{"sms_start", "sms_end", "call_start", "call_end"}) {
                if (!r.has(k)) continue;
                if (!r.s(k).matches("([01]\\d|2[0-3]):[0-5]\\d")) throw fail("时间格式错误: " + k);
                w.addProperty(k, r.s(k));
            }
            for (String k : new String[]{"max_heart", "min_heart", "device_oxygen"}) if (r.set(k)) w.addProperty(k, r.i(k));
            w.addProperty("update_time", now() / 1000);
            p.warn = w;
            return null;
        });

        s.on("device/warn/editPhone", r -> {
            Store.Person p = st.editable(r.l("did"), r.me);
            String key = phoneKey(r);
            JsonObject ph = r.obj("phone");
            if (ph == null) throw fail("缺少号码");
            String old = ph.has("old") && !ph.get("old").isJsonNull() ? ph.get("old").getAsString().trim() : "";
            String neu = ph.has("new") && !ph.get("new").isJsonNull() ? ph.get("new").getAsString().trim() : "";
            if (!neu.matches("1\\d{10}")) throw fail("手机号格式不正确");
            st.checkCode(neu, r.s("code"));
            List<String> l = phones(st.warn(p), key);
            if (l.contains(neu)) throw fail("该号码已存在");
            int i = old.isEmpty() ? -1 : l.indexOf(old);
            if (!old.isEmpty() && i < 0) throw notFound("原号码不存在");
            if (i >= 0) l.set(i, neu);
            else if (l.size() >= 3) throw fail("最多设置3个号码");
            else l.add(neu);
            st.warn(p).addProperty(key, String.join(",", l));
            return null;
        });

        s.on("device/warn/delPhone", r -> {
            Store.Person p = st.editable(r.l("did"), r.me);
            String key = phoneKey(r);
            List<String> l = phones(st.warn(p), key);
            if (!l.remove(r.need("phone", "缺少号码"))) throw notFound("该号码不存在");
            st.warn(p).addProperty(key, String.join(",", l));
            return null;
        });

        for (String kind : new String[]{"heart", "blood", "temperature", "oxygen", "sleep"}) {
            s.on("data/" + kind, r -> {
                Store.Person p = st.visible(r.l("did"), r.me);
                return st.window(p.did, kind, parseTime(r.s("s_time"), 0), parseTime(r.s("e_time"), Long.MAX_VALUE));
            });
        }

        s.on("data/location", r -> {
            Store.Person p = st.visible(r.l("did"), r.me);
            JsonObject o = o("did", p.did, "device_id", p.deviceId, "nick_name", p.nick, "icon_url", p.icon, "mobile", p.phone,
                    "latitude", 0, "longitude", 0, "location", "", "location_time", 0, "location_type", 0,
                    "battery", 0, "battery_add", 0, "wifi", 0);
            TreeMap<Long, JsonObject> loc = st.series(p.did, "location");
            if (!loc.isEmpty()) for (Map.Entry<String, JsonElement> e : loc.lastEntry().getValue().entrySet()) o.add(e.getKey(), e.getValue());
            return o;
        });

        // The wristband's side (not used by the app): {did | device_id, kind, records:[...]}.
        s.open("device/upload", r -> {
            Store.Person p = r.set("did") ? st.person(r.l("did")) : st.personByImei(r.need("device_id", "缺少 did"));
            if (p == null) throw notFound("设备未绑定");
            return st.ingest(p, r.need("kind", "缺少 kind"), r.arr("records"));
        });
    }

    static String phoneKey(Req r) {
        String t = r.s("type", "");
        if (!t.equals("sms") && !t.equals("call")) throw fail("参数错误: type");
        return t + "_phone";
    }

    static List<String> phones(JsonObject warn, String key) {
        List<String> l = new ArrayList<>();
        for (String x : warn.get(key).getAsString().split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }
}
