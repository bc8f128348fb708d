// Stands in for the wristband backend: family tree ("tupu") endpoints, trees built from stored nodes.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TreeRoutes {
    /** Kinship labels by path from "me": F father, M mother, H husband, W wife, S son, D daughter. */
    static final Map<String, String> TITLES = new HashMap<>();
    static {
        String[] t = {"F", "父亲", "M", "母亲", "H", "丈夫", "W", "妻子", "S", "儿子", "D", "女儿",
                "FF", "爷爷", "FM", "奶奶", "MF", "外公", "MM", "外婆", "FS", "兄弟", "FD", "姐妹", "MS", "兄弟", "MD", "姐妹",
                "SS", "孙子", "SD", "孙女", "DS", "外孙", "DD", "外孙女", "SW", "儿媳", "DH", "女婿",
                "HF", "公公", "HM", "婆婆", "WF", "岳父", "WM", "岳母",
                "FFF", "曾祖父", "FFM", "曾祖母", "FFS", "伯叔", "FFD", "姑姑", "FMS", "伯叔", "FMD", "姑姑",
                "MFS", "舅舅", "MFD", "姨妈", "MMS", "舅舅", "MMD", "姨妈",
                "FSS", "侄子", "FSD", "侄女", "MSS", "侄子", "MSD", "侄女", "FDS", "外甥", "FDD", "外甥女", "MDS", "外甥", "MDD", "外甥女",
                "SSS", "曾孙", "SSD", "曾孙女"};
        for (int i = 0; i < t.length; i += 2) TITLES.put(t[i], t[i + 1]);
    }

    static Map<Long, String> titles(Store st, Store.Node anchor) {
        Map<Long, String> path = new HashMap<>();
        Deque<Store.Node> q = new ArrayDeque<>();
        path.put(anchor.id, "");
        q.add(anchor);
        while (!q.isEmpty()) {
            Store.Node x = q.poll();
            String p = path.get(x.id);
            if (p.length() >= 3) continue;
            List<Object[]> next = new ArrayList<>();
            next.add(new Object[]{st.nodes.get(x.f), "F"});
            next.add(new Object[]{st.nodes.get(x.m), "M"});
            Store.Node sp = st.nodes.get(x.p);
            next.add(new Object[]{sp, sp != null && sp.sex == 1 ? "H" : "W"});
            for (Store.Node c : st.nodes.values()) if (c.f == x.id || c.m == x.id) next.add(new Object[]{c, c.sex == 1 ? "S" : "D"});
            for (Object[] n : next) {
                Store.Node y = (Store.Node) n[0];
                if (y == null || path.containsKey(y.id)) continue;
                path.put(y.id, p + n[1]);
                q.add(y);
            }
        }
        Map<Long, String> out = new HashMap<>();
        for (Map.Entry<Long, String> e : path.entrySet()) out.put(e.getKey(), e.getValue().isEmpty() ? "本人" : TITLES.getOrDefault(e.getValue(), ""));
        return out;
    }

    static final class View {
        Store st; Store.Tree t; Store.Node focus; Map<Long, String> titles; Set<Long> line = new HashSet<>(); Set<Long> seen = new HashSet<>();

        JsonObject dto(Store.Node n, int level, String ship) {
            List<Store.Node> kids = st.children(n);
            long birth = 0;
            if (!n.birthday.isEmpty()) birth = java.time.LocalDate.parse(n.birthday).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            return o("td_id", n.id, "t_id", n.tree, "name", n.name, "sex", n.sex, "birthday", n.birthday, "death_date", n.death,
                    "is_alive", n.alive, "icon", n.icon, "remark_title", n.remark, "show_title", titles.getOrDefault(n.id, ""),
                    "member_id", n.memberId, "did", n.did, "f_id", n.f, "m_id", n.m, "p_id", n.p,
                    "c_td_id", kids.isEmpty() ? 0 : kids.get(0).id, "level", level,
                    "type", n.id == t.origin ? -2 : n.id == focus.id ? -1 : 0, "is_deleted", line.contains(n.id) ? 1 : 0,
                    "ship_path", ship, "birthday_time", birth, "create_time", n.created / 1000, "create_member_id", n.creator);
        }

        JsonObject build(Store.Node host, int level, String ship) {
            seen.add(host.id);
            Store.Node spouse = st.nodes.get(host.p);
            if (spouse != null) seen.add(spouse.id);
            ship = ship.isEmpty() ? String.valueOf(host.id) : ship + "," + host.id;
            JsonArray children = new JsonArray();
            for (Store.Node c : st.children(host)) if (!seen.contains(c.id)) children.add(build(c, level + 1, ship));
            return o("host", dto(host, level, ship), "spouse", spouse == null ? null : dto(spouse, level, ship), "children", children);
        }
    }

    static Store.Node parent(Store st, Store.Node n) {
        Store.Node f = st.nodes.get(n.f);
        return f != null ? f : st.nodes.get(n.m);
    }

    static void fields(Store st, Store.Node n, Req r) {
        if (r.has("name") && !r.s("name").trim().isEmpty()) n.name = r.s("name").trim();
        if (r.has("icon")) n.icon = r.s("icon");
        if (r.has("birthday")) n.birthday = r.s("birthday").trim().isEmpty() ? "" : DeviceRoutes.date(r.s("birthday"));
        if (r.has("death_date")) n.death = r.s("death_date").trim().isEmpty() ? "" : DeviceRoutes.date(r.s("death_date"));
        if (r.has("remark_title")) n.remark = r.s("remark_title");
        if (r.has("member_id")) n.memberId = r.i("member_id");
        if (r.has("did")) {
            if (r.l("did") > 0) st.visible(r.l("did"), r.me);
            n.did = r.l("did");
        }
        if (r.set("is_alive")) n.alive = SettingRoutes.onOff(r, "is_alive");
    }

    /** The node, checked so the caller may change its tree (creator or admin of the tree's family). */
    static Store.Node editable(Store st, Req r) {
        Store.Node n = st.node(r.l("td_id"));
        st.family(st.tree(n.tree).familyId, r.me, 1, 2);
        return n;
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("tupu/list", r -> {
            JsonArray a = new JsonArray();
            for (Store.Family f : st.familiesOf(r.me.id)) {
                for (Store.Tree t : st.trees.values()) {
                    if (t.familyId == f.id) a.add(o("t_id", t.id, "name", t.name, "family_id", f.id, "f_name", f.name, "family_auth", st.type(f, r.me.id)));
                }
            }
            return a;
        });

        s.on("tupu/add", r -> {
            String name = r.need("name", "请输入家谱名称");
            Store.Family f = st.family(r.i("family_id"), r.me, 1, 2);
            String self = r.need("i_name", "请输入本人姓名");
            int sex = r.set("i_sex") ? SettingRoutes.onOff(r, "i_sex") : 1;
            String birthday = r.has("i_birthday") && !r.s("i_birthday").trim().isEmpty() ? DeviceRoutes.date(r.s("i_birthday")) : "";
            Store.Tree t = new Store.Tree();
            t.id = st.id("tree"); t.name = name; t.familyId = f.id; t.creator = r.me.id;
            st.trees.put(t.id, t);
            Store.Node me = st.newNode(t, r.me, self, sex);
            me.remark = "本人"; me.memberId = r.me.id; me.birthday = birthday;
            t.origin = me.id;
            Store.Node fa = null, mo = null;
            if (r.has("f_name") && !r.s("f_name").trim().isEmpty()) { fa = st.newNode(t, r.me, r.s("f_name").trim(), 1); me.f = fa.id; }
            if (r.has("m_name") && !r.s("m_name").trim().isEmpty()) { mo = st.newNode(t, r.me, r.s("m_name").trim(), 2); me.m = mo.id; }
            if (fa != null && mo != null) { fa.p = mo.id; mo.p = fa.id; }
            return null;
        });

        s.on("tupu/edit", r -> {
            Store.Tree t = st.tree(r.l("t_id"));
            st.family(t.familyId, r.me, 1, 2);
            if (r.has("name") && !r.s("name").trim().isEmpty()) t.name = r.s("name").trim();
            if (r.set("family_id") && r.i("family_id") != t.familyId) t.familyId = st.family(r.i("family_id"), r.me, 1, 2).id;
            return null;
        });

        s.on("tupu/del", r -> {
            Store.Tree t = st.tree(r.l("t_id"));
            st.family(t.familyId, r.me, 1);
            st.nodes.values().removeIf(n -> n.tree == t.id);
            st.trees.remove(t.id);
            return null;
        });

        s.on("tupu/data/list", r -> {
            Store.Tree t = st.tree(r.l("t_id"));
            st.family(t.familyId, r.me);
            View v = new View();
            v.st = st; v.t = t;
            v.focus = r.set("td_id") ? st.node(r.l("td_id")) : st.node(t.origin);
            if (v.focus.tree != t.id) throw fail("节点不属于该家谱");
            Store.Node anchor = st.node(t.origin);
            for (Store.Node n : st.nodes.values()) if (n.tree == t.id && n.memberId == r.me.id && n.memberId != 0) { anchor = n; break; }
            v.titles = titles(st, anchor);
            Store.Node top = v.focus;
            v.line.add(top.id);
            for (int i = 0; i < 2 && parent(st, top) != null; i++) { top = parent(st, top); v.line.add(top.id); }
            List<Store.Node> todo = new ArrayList<>(List.of(v.focus));
            while (!todo.isEmpty()) {
                for (Store.Node c : st.children(todo.remove(0))) if (v.line.add(c.id)) todo.add(c);
            }
            JsonArray a = new JsonArray();
            a.add(v.build(top, 0, ""));
            return a;
        });

        s.on("tupu/data/add", r -> {
            Store.Node a = editable(st, r);
            Store.Tree t = st.tree(a.tree);
            int rel = r.i("type");
            if (rel < 1 || rel > 7) throw fail("请选择关系");
            String name = r.need("name", "请输入姓名");
            if (rel == 1 && a.p != 0) throw fail("已有配偶");
            if (rel == 2 && a.f != 0) throw fail("已有父亲");
            if (rel == 3 && a.m != 0) throw fail("已有母亲");
            if ((rel == 4 || rel == 5) && a.f == 0 && a.m == 0) throw fail("请先添加父亲或母亲");
            int sex = rel == 1 ? (a.sex == 1 ? 2 : 1) : rel % 2 == 0 ? 1 : 2;
            Store.Node n = st.newNode(t, r.me, name, sex);
            try {
                fields(st, n, r);
            } catch (RuntimeException e) {
                st.nodes.remove(n.id);
                throw e;
            }
            switch (rel) {
                case 1:
                    n.p = a.id; a.p = n.id;
                    for (Store.Node c : st.nodes.values()) {
                        if (a.sex == 1 && c.f == a.id && c.m == 0) c.m = n.id;
                        if (a.sex != 1 && c.m == a.id && c.f == 0) c.f = n.id;
                    }
                    break;
                case 2: case 3: {
                    long other = rel == 2 ? a.m : a.f;
                    for (Store.Node c : st.nodes.values()) {
                        if (c.tree != t.id) continue;
                        boolean sibling = c == a || (other != 0 && (rel == 2 ? c.m == other && c.f == 0 : c.f == other && c.m == 0));
                        if (sibling && rel == 2) c.f = n.id;
                        if (sibling && rel == 3) c.m = n.id;
                    }
                    Store.Node o = st.nodes.get(other);
                    if (o != null && o.p == 0) { o.p = n.id; n.p = o.id; }
                    break;
                }
                case 4: case 5:
                    n.f = a.f; n.m = a.m;
                    break;
                default:
                    if (a.sex == 1) { n.f = a.id; n.m = a.p; } else { n.m = a.id; n.f = a.p; }
            }
            return null;
        });

        s.on("tupu/data/edit", r -> {
            fields(st, editable(st, r), r);
            return null;
        });

        s.on("tupu/data/del", r -> {
            Store.Node n = editable(st, r);
            Store.Tree t = st.tree(n.tree);
            if (n.id == t.origin) throw fail("不能删除家谱的本人节点");
            st.deleteNode(t, n);
            return null;
        });
    }
}
