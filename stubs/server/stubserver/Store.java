// Stands in for the wristband backend's database: the stand-in server's in-memory data and shared rules.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {
    static final SecureRandom RND = new SecureRandom();

    static final class Member {
        int id; String mobile, pwd, nick, avatar = "", unionid, deviceToken;
        int systemNote = 1, receiveContentNote = 1, systemMessageNote = 1, monitorMessageNote = 1;
        int birthDayStatus = 1, birthDayNum = 7, festivalRemind = 1, festivalDateRemind = 7;
        long created = now();
        final Set<String> reminded = new HashSet<>();
    }
    static final class Family {
        int id, creator; String name; long created = now();
        final LinkedHashMap<Integer, Integer> types = new LinkedHashMap<>();
        final Map<Integer, String> notes = new HashMap<>();
    }
    static final class Apply { int id, familyId, memberId, isAgree, handledBy; long created = now(); }
    static final class Invite { String code; int familyId, type, inviter; long expires; }
    static final class Person {
        int did, familyId, sex, height, weight, status = 2, birthdayType = 1, vipLevel, cardType;
        String nick = "未命名", icon = "", birthday = "", deviceId = "", deviceTypeId = "1", phone = "";
        long created = now(), vipStart, vipEnd;
        JsonObject cfg = defaults(), warn;
        final List<String[]> book = new ArrayList<>();
    }
    static final class Setting { int birthDay = 1, monitor = 1, cell = 1, vipExpire = 1, simThail = 1, careEdit = 1, watchEdit = 1; }
    static final class Message { int id, to, did, type, birthdayId, sort, read, kind; String text; long created = now(); }
    static final class Festival { int id, owner, sort; String title, date; long created = now(), updated = created; }
    static final class Tree { long id, origin; int familyId, creator; String name; long created = now(); }
    static final class Node {
        long id, tree, did, f, m, p; int sex, alive = 1, memberId, creator;
        String name = "", birthday = "", death = "", icon = "", remark = ""; long created = now();
    }
    static final class Sms { String code, last; long expires, sent; }
    static final class Blob { final byte[] bytes; final String type; Blob(byte[] b, String t) { bytes = b; type = t; } }

    String base;
    final Map<String, Integer> counters = new HashMap<>();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Long> tokenExpiry = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<Integer, Family> families = new LinkedHashMap<>();
    final List<Apply> applies = new ArrayList<>();
    final Map<String, Invite> invites = new HashMap<>();
    final Map<Integer, Person> persons = new LinkedHashMap<>();
    final Map<String, Setting> settings = new HashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Festival> festivals = new ArrayList<>();
    final Map<String, Integer> festivalStatus = new HashMap<>();
    final Map<Long, Tree> trees = new LinkedHashMap<>();
    final Map<Long, Node> nodes = new LinkedHashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    final Map<String, List<String>> orders = new LinkedHashMap<>();
    final List<JsonObject> commands = new ArrayList<>();
    final Map<Integer, Map<String, TreeMap<Long, JsonObject>>> readings = new HashMap<>();
    List<String> icloudConfig = new ArrayList<>();
    String newVersion = System.getProperty("stub.newVersion");
    String oneKeyMobile = System.getProperty("stub.oneKeyMobile", "13800000000");

    Store() {
        String[][] fs = {{"元旦", "1-1"}, {"情人节", "2-14"}, {"妇女节", "3-8"}, {"植树节", "3-12"}, {"劳动节", "5-1"},
                {"青年节", "5-4"}, {"儿童节", "6-1"}, {"建军节", "8-1"}, {"教师节", "9-10"}, {"国庆节", "10-1"},
                {"平安夜", "12-24"}, {"圣诞节", "12-25"}};
        for (String[] f : fs) {
            Festival x = new Festival();
            x.id = id("festival"); x.title = f[0]; x.date = f[1]; x.sort = x.id;
            festivals.add(x);
        }
    }

    int id(String kind) { return counters.merge(kind, 1, Integer::sum) + ("member".equals(kind) ? 10000 : 0); }

    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(("lyw:" + s).getBytes(UTF8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static JsonObject defaults() {
        return JsonParser.parseString("{\"device_id_heart\":{\"type\":3,\"max_heart\":-1,\"min_heart\":-1},"
                + "\"device_id_temperature\":{\"type\":1,\"max_temperature\":-1,\"min_temperature\":-1},"
                + "\"device_id_blood\":{\"status\":2,\"type\":1,\"measure_time\":[\"08:00\"],\"repeat_mode\":[1]},"
                + "\"device_id_sleep\":1,\"device_id_fall\":-1,\"yun_mi_set\":0,\"device_oxygen\":-1,\"device_id_eat_drug\":{\"type\":0,\"list\":[]},"
                + "\"device_user_contacts_info\":[],"
                + "\"device_user_medical_info\":{\"allergy\":\"\",\"blood_type\":\"\",\"medicine\":\"\",\"medicine_note\":\"\",\"organ_donor\":\"\"},"
                + "\"device_user_urgent_info\":{\"addr\":\"\",\"name\":\"\"}}").getAsJsonObject();
    }

    // ---------------------------------------------------------------- members, sessions, codes

    Member byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) return null;
        if (tokenExpiry.get(token) < now()) { tokens.remove(token); return null; }
        return members.get(id);
    }

    String login(Member m) {
        String t = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong()) + Integer.toHexString(m.id);
        tokens.put(t, m.id);
        tokenExpiry.put(t, now() + 30L * 86400_000L);
        return t;
    }

    Member byMobile(String mobile) {
        for (Member m : members.values()) if (m.mobile != null && m.mobile.equals(mobile)) return m;
        return null;
    }

    Member member(int id) {
        Member m = members.get(id);
        if (m == null) throw notFound("用户不存在");
        return m;
    }

    Member createMember(String mobile) {
        Member m = new Member();
        m.id = id("member"); m.mobile = mobile;
        m.nick = mobile != null && mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + m.id;
        members.put(m.id, m);
        ensureFamily(m.id);
        return m;
    }

    String sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        Sms s = sms.get(phone);
        if (s != null && now() - s.sent < 60_000) throw fail("验证码发送过于频繁，请" + (60 - (now() - s.sent) / 1000) + "秒后再试");
        s = new Sms();
        s.code = s.last = String.format("%06d", RND.nextInt(1_000_000));
        s.sent = now(); s.expires = s.sent + 5 * 60_000;
        sms.put(phone, s);
        // No SMS goes out here: the code is only printed to standard output and returned, whereas
        // a real SMS service delivers it to the phone.
        System.out.println("[stub-server] SMS code for " + phone + ": " + s.code);
        return s.code;
    }

    void checkCode(String phone, String code) {
        Sms s = phone == null ? null : sms.get(phone);
        if (code == null || code.trim().isEmpty()) throw fail("请输入验证码");
        if (s == null || s.code == null || !s.code.equals(code.trim())) throw fail("验证码错误");
        if (s.expires < now()) throw fail("验证码已过期，请重新获取");
        s.code = null;
    }

    // ---------------------------------------------------------------- families

    Family family(int id) {
        Family f = families.get(id);
        if (f == null) throw notFound("家庭不存在");
        return f;
    }

    int type(Family f, int memberId) { Integer t = f.types.get(memberId); return t == null ? 0 : t; }

    /** The family, checked so the caller holds one of the given member types (none given = any member). */
    Family family(int id, Member me, int... allowed) {
        Family f = family(id);
        int t = type(f, me.id);
        if (t == 0) throw deny("您不是该家庭成员");
        if (allowed.length == 0) return f;
        for (int a : allowed) if (a == t) return f;
        throw deny("无权限操作");
    }

    List<Family> familiesOf(int memberId) {
        List<Family> l = new ArrayList<>();
        for (Family f : families.values()) if (f.types.containsKey(memberId)) l.add(f);
        return l;
    }

    Family createFamily(int creator, String name) {
        Family f = new Family();
        f.id = id("family"); f.name = name; f.creator = creator;
        f.types.put(creator, 1);
        families.put(f.id, f);
        return f;
    }

    /** Every user keeps at least one family (the add-device flow needs one). */
    void ensureFamily(int memberId) {
        if (familiesOf(memberId).isEmpty()) createFamily(memberId, "我的家庭");
    }

    void leave(Family f, int memberId) {
        f.types.remove(memberId);
        f.notes.remove(memberId);
        ensureFamily(memberId);
    }

    void deleteFamily(Family f) {
        for (Person p : new ArrayList<>(persons.values())) if (p.familyId == f.id) deletePerson(p);
        trees.values().removeIf(t -> {
            if (t.familyId != f.id) return false;
            nodes.values().removeIf(n -> n.tree == t.id);
            return true;
        });
        applies.removeIf(a -> a.familyId == f.id);
        invites.values().removeIf(i -> i.familyId == f.id);
        families.remove(f.id);
        for (Integer m : new ArrayList<>(f.types.keySet())) ensureFamily(m);
    }

    // ---------------------------------------------------------------- persons

    Person person(long did) {
        Person p = persons.get((int) did);
        if (p == null) throw notFound("人员不存在");
        return p;
    }

    int auth(Person p, Member me) { Family f = families.get(p.familyId); return f == null ? 0 : type(f, me.id); }

    /** A person the caller may see (any member type). */
    Person visible(long did, Member me) {
        Person p = person(did);
        if (auth(p, me) == 0) throw deny("无权限查看该人员");
        return p;
    }

    /** A person the caller may change (creator or admin of the person's family). */
    Person editable(long did, Member me) {
        Person p = visible(did, me);
        if (auth(p, me) > 2) throw deny("无权限修改");
        return p;
    }

    List<Person> visiblePersons(Member me) {
        List<Person> l = new ArrayList<>();
        for (Person p : persons.values()) if (auth(p, me) > 0) l.add(p);
        return l;
    }

    Person personByImei(String imei) {
        for (Person p : persons.values()) if (!p.deviceId.isEmpty() && p.deviceId.equalsIgnoreCase(imei)) return p;
        return null;
    }

    Person createPerson(Family f, Member me) {
        Person p = new Person();
        p.did = id("person"); p.familyId = f.id;
        persons.put(p.did, p);
        return p;
    }

    void deletePerson(Person p) {
        persons.remove(p.did);
        readings.remove(p.did);
        messages.removeIf(m -> m.did == p.did && m.type != 4);
        settings.keySet().removeIf(k -> k.endsWith(":" + p.did));
        for (Node n : nodes.values()) if (n.did == p.did) n.did = 0;
    }

    Setting setting(int memberId, int did) { return settings.computeIfAbsent(memberId + ":" + did, k -> new Setting()); }

    /** Earliest moment (s) the app should sync history from: the start of the month of person creation or of the oldest
     *  stored reading (the app's history sync walks whole calendar months down to it). */
    long recordTime(Person p) {
        long t = p.created;
        Map<String, TreeMap<Long, JsonObject>> all = readings.get(p.did);
        if (all != null) for (TreeMap<Long, JsonObject> m : all.values()) if (!m.isEmpty()) t = Math.min(t, m.firstKey());
        ZoneId z = ZoneId.systemDefault();
        return java.time.Instant.ofEpochMilli(t).atZone(z).toLocalDate().withDayOfMonth(1).atStartOfDay(z).toEpochSecond();
    }

    JsonObject deviceData(Person p) {
        JsonObject o = o("did", p.did, "nick_name", p.nick, "icon_url", p.icon, "sex", p.sex, "birthday", p.birthday,
                "birthday_type", p.birthdayType, "height", p.height, "weight", p.weight, "status", p.status,
                "device_id", p.deviceId, "device_type_id", p.deviceTypeId, "phone", p.phone, "family_id", p.familyId);
        for (Map.Entry<String, JsonElement> e : p.cfg.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    JsonObject warn(Person p) {
        if (p.warn == null) {
            Family f = families.get(p.familyId);
            p.warn = o("_id", "w" + p.did, "did", p.did, "sms_status", 2, "sms_type", 1, "sms_start", "08:00", "sms_end", "22:00",
                    "sms_phone", "", "call_status", 2, "call_type", 1, "call_start", "08:00", "call_end", "22:00", "call_phone", "",
                    "max_heart", -1, "min_heart", -1, "device_oxygen", -1, "create_member_id", f == null ? 0 : f.creator,
                    "create_time", now() / 1000, "update_time", now() / 1000);
        }
        return p.warn;
    }

    // ---------------------------------------------------------------- messages and reminders

    Message message(int to, int did, int type, String text, int birthdayId) {
        Message m = new Message();
        m.id = id("message"); m.to = to; m.did = did; m.type = type; m.text = text; m.birthdayId = birthdayId;
        messages.add(m);
        return m;
    }

    /** A dynamics (type 5) message about a person to every member of its family. */
    void dynamic(Person p, Member actor, String what) {
        dynamic(p, 4, (actor == null ? "" : actor.nick) + what);
    }

    /** Kind 1 battery, 2 VIP expiry, 3 SIM balance, 4 device info, 5 watch settings: only to members whose switch is on. */
    void dynamic(Person p, int kind, String text) {
        Family f = families.get(p.familyId);
        if (f == null) return;
        for (Integer id : f.types.keySet()) {
            Setting x = setting(id, p.did);
            int on = new int[]{0, x.cell, x.vipExpire, x.simThail, x.careEdit, x.watchEdit}[kind];
            if (on == 1) message(id, p.did, 5, text, 0).kind = kind;
        }
    }

    /** Creates this year's festival / birthday reminder messages that fall due for the member. */
    void reminders(Member m) {
        LocalDate today = LocalDate.now();
        if (m.festivalRemind == 1) {
            for (Festival f : festivals) {
                if ((f.owner != 0 && f.owner != m.id) || festivalStatus.getOrDefault(m.id + ":" + f.id, 1) != 1) continue;
                LocalDate d = next(f.date, today);
                long days = d == null ? -1 : ChronoUnit.DAYS.between(today, d);
                if (days < 0 || days > m.festivalDateRemind || !m.reminded.add("f" + f.id + ":" + d)) continue;
                message(m.id, 0, 4, days == 0 ? "今天是" + f.title : "距离" + f.title + "还有" + days + "天", 0).sort = (int) days;
            }
        }
        if (m.birthDayStatus == 1) {
            for (Person p : visiblePersons(m)) {
                if (p.birthday.isEmpty() || p.birthdayType != 1 || setting(m.id, p.did).birthDay != 1) continue;
                String[] ymd = p.birthday.split("-");
                LocalDate d = next(Integer.parseInt(ymd[1]) + "-" + Integer.parseInt(ymd[2]), today);
                long days = d == null ? -1 : ChronoUnit.DAYS.between(today, d);
                if (days < 0 || days > m.birthDayNum || !m.reminded.add("b" + p.did + ":" + d)) continue;
                message(m.id, p.did, 4, days == 0 ? "今天是" + p.nick + "的生日" : "距离" + p.nick + "的生日还有" + days + "天", p.did).sort = (int) days;
            }
        }
    }

    static LocalDate next(String md, LocalDate from) {
        String[] a = md.split("-");
        for (int y = from.getYear(); y <= from.getYear() + 8; y++) {
            try {
                LocalDate d = LocalDate.of(y, Integer.parseInt(a[0]), Integer.parseInt(a[1]));
                if (!d.isBefore(from)) return d;
            } catch (RuntimeException ignored) { }
        }
        return null;
    }

    // ---------------------------------------------------------------- readings

    static final List<String> KINDS = List.of("heart", "blood", "temperature", "oxygen", "sleep", "location");

    TreeMap<Long, JsonObject> series(int did, String kind) {
        return readings.computeIfAbsent(did, k -> new HashMap<>()).computeIfAbsent(kind, k -> new TreeMap<>());
    }

    static long ms(JsonObject r, String... keys) {
        for (String k : keys) {
            JsonElement e = r.get(k);
            if (e != null && !e.isJsonNull() && !e.getAsString().isEmpty()) {
                long v = (long) Double.parseDouble(e.getAsString());
                return v < 100_000_000_000L ? v * 1000 : v;
            }
        }
        return 0;
    }

    static double num(JsonObject r, String k, double def) {
        JsonElement e = r.get(k);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return def;
        return Double.parseDouble(e.getAsString());
    }

    static double need(JsonObject r, String k) {
        double v = num(r, k, Double.NaN);
        if (Double.isNaN(v)) throw fail("缺少字段 " + k);
        return v;
    }

    /** Stores readings as the device sends them; returns how many were stored. */
    int ingest(Person p, String kind, JsonArray records) {
        if (!KINDS.contains(kind)) throw fail("未知数据类型: " + kind);
        if (records == null) throw fail("缺少 records");
        TreeMap<Long, JsonObject> s = series(p.did, kind);
        List<Object[]> ok = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            JsonObject x;
            long time = ms(r, "time", "location_time");
            String alert = null;
            switch (kind) {
                case "heart": {
                    int rate = (int) need(r, "heart_rate");
                    int min = (int) num(r, "min_rate", rate), max = (int) num(r, "max_rate", rate);
                    JsonObject h = p.cfg.getAsJsonObject("device_id_heart");
                    int hi = h.get("max_heart").getAsInt(), lo = h.get("min_heart").getAsInt();
                    hi = hi > 0 ? hi : 100; lo = lo > 0 ? lo : 50;
                    int state = Math.max(max, rate) > hi ? 2 : Math.min(min, rate) < lo ? 0 : 1;
                    if (state != 1) alert = (state == 2 ? "心率过高 " + Math.max(max, rate) : "心率过低 " + Math.min(min, rate)) + "次/分";
                    x = o("did", p.did, "time", time, "heart_rate", rate, "state", state, "min_rate", min, "max_rate", max);
                    break;
                }
                case "blood": {
                    int sbp = (int) need(r, "sbp"), dbp = (int) need(r, "dbp");
                    int level = bloodLevel(sbp, dbp);
                    if (level >= 2) alert = "血压异常（" + new String[]{"", "", "轻度高血压", "中度高血压", "重度高血压", "低血压"}[level] + "） " + sbp + "/" + dbp + "mmHg";
                    long cs = ms(r, "check_start_time"), ce = ms(r, "check_end_time");
                    x = o("did", p.did, "time", time, "sbp", sbp, "dbp", dbp, "level", level,
                            "check_start_time", cs == 0 ? time : cs, "check_end_time", ce == 0 ? time : ce);
                    break;
                }
                case "temperature": {
                    double t = Math.round(need(r, "body_temperature") * 10) / 10.0;
                    JsonObject c = p.cfg.getAsJsonObject("device_id_temperature");
                    double hi = c.get("max_temperature").getAsDouble(), lo = c.get("min_temperature").getAsDouble();
                    if (t > (hi > 0 ? hi : 37.3)) alert = "体温过高 " + t + "℃";
                    else if (t < (lo > 0 ? lo : 35.0)) alert = "体温过低 " + t + "℃";
                    x = o("did", p.did, "time", time, "body_temperature", t);
                    break;
                }
                case "oxygen": {
                    int v = (int) need(r, "oxygen");
                    int state = v >= 95 ? 1 : v >= 90 ? 2 : 3;
                    if (state == 3) alert = "血氧过低 " + v + "%";
                    x = o("did", p.did, "time", time, "oxygen", v, "state", state);
                    break;
                }
                case "sleep": {
                    long st = ms(r, "start_time"), en = ms(r, "end_time");
                    if (st == 0 || en <= st) throw fail("睡眠片段时间错误");
                    int state = (int) need(r, "state");
                    long days = ms(r, "days");
                    if (days == 0) days = java.time.Instant.ofEpochMilli(en).atZone(ZoneId.systemDefault()).toLocalDate()
                            .atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
                    x = o("did", p.did, "time", time == 0 ? en - st : time, "roll", (int) num(r, "roll", 0),
                            "start_time", st, "end_time", en, "state", state, "days", days / 1000);
                    time = st;
                    break;
                }
                default: {
                    JsonObject last = s.isEmpty() ? null : s.lastEntry().getValue();
                    if (time == 0) time = now();
                    x = o("latitude", need(r, "latitude"), "longitude", need(r, "longitude"),
                            "location", r.has("location") ? r.get("location").getAsString() : "",
                            "location_type", (int) num(r, "location_type", 1),
                            "battery", (int) num(r, "battery", last == null ? 100 : last.get("battery").getAsInt()),
                            "battery_add", (int) num(r, "battery_add", 0), "wifi", (int) num(r, "wifi", 0), "location_time", time);
                }
            }
            if (time <= 0) throw fail("缺少字段 time");
            ok.add(new Object[]{time, x, alert});
        }
        for (Object[] a : ok) {
            s.put((Long) a[0], (JsonObject) a[1]);
            if (a[2] != null && (Long) a[0] > now() - 86400_000L) alert(p, (String) a[2]);
        }
        return ok.size();
    }

    static int bloodLevel(int sbp, int dbp) {
        if (sbp >= 180 || dbp >= 110) return 4;
        if (sbp >= 160 || dbp >= 100) return 3;
        if (sbp >= 140 || dbp >= 90) return 2;
        if (sbp < 90 || dbp < 60) return 5;
        if (sbp >= 120 || dbp >= 80) return 1;
        return 0;
    }

    /** A type-1 alert to every member of the person's family who wants monitor messages for it. */
    void alert(Person p, String text) {
        Family f = families.get(p.familyId);
        if (f == null) return;
        for (Integer id : f.types.keySet()) {
            Member m = members.get(id);
            if (m != null && m.monitorMessageNote == 1 && setting(id, p.did).monitor == 1) message(id, p.did, 1, text, 0);
        }
    }

    List<JsonObject> window(int did, String kind, long from, long to) {
        TreeMap<Long, JsonObject> s = series(did, kind);
        return from >= to ? Collections.emptyList() : new ArrayList<>(s.subMap(from, true, to, false).values());
    }

    // ---------------------------------------------------------------- trees

    Tree tree(long id) {
        Tree t = trees.get(id);
        if (t == null) throw notFound("家谱不存在");
        return t;
    }

    Node node(long id) {
        Node n = nodes.get(id);
        if (n == null) throw notFound("节点不存在");
        return n;
    }

    Node newNode(Tree t, Member me, String name, int sex) {
        Node n = new Node();
        n.id = id("node"); n.tree = t.id; n.name = name == null ? "" : name; n.sex = sex; n.creator = me.id;
        nodes.put(n.id, n);
        return n;
    }

    List<Node> children(Node n) {
        List<Node> l = new ArrayList<>();
        for (Node c : nodes.values()) if (c.tree == n.tree && c.id != n.id && (c.f == n.id || c.m == n.id || (n.p != 0 && (c.f == n.p || c.m == n.p)))) l.add(c);
        l.sort((a, b) -> a.birthday.isEmpty() || b.birthday.isEmpty() ? Long.compare(a.id, b.id) : a.birthday.compareTo(b.birthday));
        return l;
    }

    /** Removes the node and whatever only hung from it (no longer linked to the tree's own node). */
    void deleteNode(Tree t, Node n) {
        nodes.remove(n.id);
        Set<Long> keep = new HashSet<>();
        List<Long> todo = new ArrayList<>(List.of(t.origin));
        while (!todo.isEmpty()) {
            Node x = nodes.get(todo.remove(todo.size() - 1));
            if (x == null || !keep.add(x.id)) continue;
            for (long l : new long[]{x.f, x.m, x.p}) if (l != 0) todo.add(l);
            for (Node c : nodes.values()) if (c.tree == t.id && (c.f == x.id || c.m == x.id || c.p == x.id)) todo.add(c.id);
        }
        for (Iterator<Node> it = nodes.values().iterator(); it.hasNext(); ) {
            Node x = it.next();
            if (x.tree == t.id && !keep.contains(x.id)) it.remove();
        }
        for (Node x : nodes.values()) {
            if (!nodes.containsKey(x.f)) x.f = 0;
            if (!nodes.containsKey(x.m)) x.m = 0;
            if (!nodes.containsKey(x.p)) x.p = 0;
        }
    }
}
