// Stands in for the wristband backend: family, member, invitation and message endpoints.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FamilyRoutes {
    static Store.Apply pending(Store st, int familyId, int memberId) {
        for (Store.Apply a : st.applies) if (a.familyId == familyId && a.memberId == memberId && a.isAgree == 0) return a;
        return null;
    }

    static void toManagers(Store st, Store.Family f, String text) {
        for (java.util.Map.Entry<Integer, Integer> e : f.types.entrySet()) if (e.getValue() <= 2) st.message(e.getKey(), 0, 2, text, 0);
    }

    /** The member's messages of a type (did 0 = any person), oldest first. */
    static List<Store.Message> messages(Store st, int to, int type, long did) {
        List<Store.Message> l = new ArrayList<>();
        for (Store.Message m : st.messages) if (m.to == to && m.type == type && (did <= 0 || m.did == did)) l.add(m);
        l.sort(Comparator.comparingLong((Store.Message m) -> m.created).thenComparingInt(m -> m.id));
        return l;
    }

    static JsonObject summary(List<Store.Message> l, JsonObject row) {
        Store.Message last = l.isEmpty() ? null : l.get(l.size() - 1);
        row.addProperty("msg", last == null ? "" : last.text);
        row.addProperty("create_time", last == null ? 0 : last.created / 1000);
        row.addProperty("is_red", l.stream().anyMatch(m -> m.read == 0) ? 1 : 0);
        return row;
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("family/list", r -> {
            boolean manage = r.i("auth_type") == 2 || r.i("type") == 1;
            JsonArray a = new JsonArray();
            for (Store.Family f : st.familiesOf(r.me.id)) {
                int t = st.type(f, r.me.id);
                if (manage && t > 2) continue;
                long devices = st.persons.values().stream().filter(p -> p.familyId == f.id).count();
                a.add(o("family_id", f.id, "family_name", f.name, "family_create_time", fmt(f.created),
                        "family_device_num", devices, "family_member_num", f.types.size(), "member_type", t,
                        "id", f.id, "name", f.name));
            }
            return a;
        });

        s.on("family/add", r -> {
            String name = r.need("family_name", "请输入家庭名称");
            if (name.length() > 20) throw fail("家庭名称不能超过20个字");
            return st.createFamily(r.me.id, name).id;
        });

        s.on("family/data", r -> {
            Store.Family f = st.family(r.i("family_id"), r.me);
            JsonArray devices = new JsonArray(), members = new JsonArray();
            for (Store.Person p : st.persons.values()) {
                if (p.familyId == f.id) devices.add(o("did", p.did, "nick_name", p.nick, "icon_url", p.icon, "device_id", p.deviceId,
                        "status", p.status, "sex", p.sex, "birthday", p.birthday));
            }
            for (java.util.Map.Entry<Integer, Integer> e : f.types.entrySet()) {
                Store.Member m = st.members.get(e.getKey());
                members.add(o("member_id", m.id, "member_name", m.nick, "member_img", m.avatar, "member_type", e.getValue(),
                        "mobile", m.mobile, "msg", f.notes.getOrDefault(m.id, "")));
            }
            return o("family_id", f.id, "family_name", f.name, "family_create_time", fmt(f.created),
                    "member_type", st.type(f, r.me.id), "family_device", devices, "family_member", members);
        });

        s.on("family/edit", r -> {
            Store.Family f = st.family(r.i("family_id"), r.me, 1, 2);
            String name = r.need("family_name", "请输入家庭名称");
            if (name.length() > 20) throw fail("家庭名称不能超过20个字");
            f.name = name;
            return null;
        });

        s.on("family/del", r -> {
            Store.Family f = st.family(r.i("family_id"), r.me);
            boolean creator = st.type(f, r.me.id) == 1;
            if (st.familiesOf(r.me.id).size() <= 1) throw fail(creator ? "至少需要保留一个家庭" : "这是您唯一的家庭，不能退出");
            if (creator) {
                for (Integer m : f.types.keySet()) if (m != r.me.id) st.message(m, 0, 2, "家庭「" + f.name + "」已被解散", 0);
                st.deleteFamily(f);
            } else {
                st.leave(f, r.me.id);
                toManagers(st, f, r.me.nick + "退出了家庭「" + f.name + "」");
            }
            return null;
        });

        s.on("family/member/apply/family", r -> {
            Store.Family f = st.family(r.i("family_id"));
            if (f.types.containsKey(r.me.id)) throw fail("您已在该家庭中");
            if (pending(st, f.id, r.me.id) != null) throw fail("已申请，请等待管理员审核");
            Store.Apply a = new Store.Apply();
            a.id = st.id("apply"); a.familyId = f.id; a.memberId = r.me.id;
            st.applies.add(a);
            toManagers(st, f, r.me.nick + "申请加入家庭「" + f.name + "」");
            return null;
        });

        s.on("family/member/agree/apply", r -> {
            Store.Family f = st.family(r.i("family_id"), r.me, 1, 2);
            int tv = r.i("type_val");
            Store.Apply a = pending(st, f.id, r.i("member_id"));
            if (a == null) throw notFound("申请不存在或已处理");
            if (tv != 0 && tv != 2 && tv != 3) throw fail("成员类型不正确");
            a.isAgree = tv == 0 ? 2 : 1;
            a.handledBy = r.me.id;
            if (tv == 0) {
                st.message(a.memberId, 0, 2, "您加入家庭「" + f.name + "」的申请被拒绝", 0);
            } else {
                f.types.put(a.memberId, tv);
                f.notes.put(a.memberId, "由" + r.me.nick + "同意加入");
                st.message(a.memberId, 0, 2, "您已加入家庭「" + f.name + "」", 0);
            }
            return null;
        });

        s.on("family/member/edit/member", r -> {
            Store.Family f = st.family(r.i("family_id"), r.me, 1, 2);
            int mine = st.type(f, r.me.id), mid = r.i("member_id"), tv = r.i("type_val"), t = st.type(f, mid);
            if (t == 0) throw notFound("该成员不在家庭中");
            if (t == 1) throw deny("不能修改家庭创建者");
            if (tv == 0) {
                if (mine != 1 && t != 3) throw deny("管理员只能移除普通成员");
                st.leave(f, mid);
                st.message(mid, 0, 2, "您已被移出家庭「" + f.name + "」", 0);
            } else {
                if (mine != 1) throw deny("只有创建者可以修改成员身份");
                if (tv != 2 && tv != 3) throw fail("成员类型不正确");
                f.types.put(mid, tv);
            }
            return null;
        });

        s.on("family/member/invite/code", r -> {
            Store.Family f = st.family(r.i("family_id"), r.me, 1, 2);
            int tv = r.i("type") == 2 ? 2 : 3;
            if (tv == 2 && st.type(f, r.me.id) != 1) throw deny("只有创建者可以邀请管理员");
            Store.Invite i = new Store.Invite();
            StringBuilder code = new StringBuilder();
            while (code.length() < 8) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(Store.RND.nextInt(32)));
            i.code = code.toString(); i.familyId = f.id; i.type = tv; i.inviter = r.me.id; i.expires = now() + 86400_000L;
            st.invites.put(i.code, i);
            return o("invite_code", i.code, "invite_time", i.expires / 1000,
                    "invite_url", st.base + "invite?family_id=" + f.id + "&invite_code=" + i.code + "&invite_member_id=" + r.me.id);
        });

        s.on("family/member/invite/family", r -> {
            Store.Invite i = st.invites.get(r.need("invite_code", "邀请码无效"));
            if (i == null || (r.set("family_id") && i.familyId != r.i("family_id"))) throw fail("邀请码无效");
            if (i.expires < now()) throw fail("邀请已过期");
            Store.Family f = st.family(i.familyId);
            if (f.types.containsKey(r.me.id)) throw fail("您已在该家庭中");
            Store.Member inviter = st.members.get(i.inviter);
            f.types.put(r.me.id, i.type);
            f.notes.put(r.me.id, "由" + (inviter == null ? "" : inviter.nick) + "邀请");
            Store.Apply a = pending(st, f.id, r.me.id);
            if (a != null) { a.isAgree = 1; a.handledBy = i.inviter; }
            toManagers(st, f, r.me.nick + "通过邀请加入了家庭「" + f.name + "」");
            return null;
        });

        // ------------------------------------------------------------ messages

        s.on("message/index", r -> {
            st.reminders(r.me);
            JsonArray devices = new JsonArray(), other = new JsonArray();
            for (Store.Person p : st.visiblePersons(r.me)) {
                devices.add(summary(messages(st, r.me.id, 1, p.did), o("did", p.did, "nick_name", p.nick, "phone", p.phone, "icon_url", p.icon)));
            }
            for (int type = 2; type <= 4; type++) {
                List<Store.Message> l = messages(st, r.me.id, type, 0);
                if (!l.isEmpty()) other.add(summary(l, o("type", type)));
            }
            return o("device_list", devices, "other_list", other);
        });

        s.on("message/red", r -> {
            st.reminders(r.me);
            for (Store.Message m : st.messages) if (m.to == r.me.id && m.read == 0) return 1;
            return 0;
        });

        s.on("message/data", r -> {
            int type = r.set("type") ? r.i("type") : 1;
            long did = r.l("did");
            Store.Person p = did > 0 ? st.visible(did, r.me) : null;
            int page = Math.max(1, r.i("page")), size = r.i("page_size") > 0 ? r.i("page_size") : 20;
            List<Store.Message> all = messages(st, r.me.id, type, did);
            int end = all.size() - (page - 1) * size;
            List<Store.Message> part = end <= 0 ? List.of() : all.subList(Math.max(0, end - size), end);
            JsonArray list = new JsonArray();
            for (Store.Message m : part) {
                list.add(o("id", m.id, "msg", m.text, "create_time", m.created / 1000, "is_read", m.read, "sort", m.sort,
                        "birthday_id", m.birthdayId, "did", m.did, "type", m.type, "dynamic_type", m.kind));
                m.read = 1;
            }
            JsonObject device = p == null ? null : UserRoutes.moreRow(st, p, r.me);
            if (device != null) device.addProperty("card_type", p.status == 1 ? 1 : 2);
            return o("list", list, "msg_list", list, "device", device,
                    "page", page, "page_size", size, "total", all.size());
        });

        s.on("message/del", r -> {
            String id = r.s("id", "").trim();
            long did = r.l("did");
            int type = r.i("type");
            boolean removed = st.messages.removeIf(m -> m.to == r.me.id && (id.isEmpty()
                    ? (type == 0 || m.type == type) && (did <= 0 || m.did == did) : String.valueOf(m.id).equals(id)));
            if (!removed && !id.isEmpty()) throw notFound("消息不存在");
            return null;
        });

        s.on("message/system", r -> {
            JsonArray a = new JsonArray();
            List<Store.Apply> l = new ArrayList<>(st.applies);
            l.sort(Comparator.comparingLong((Store.Apply x) -> -x.created).thenComparingInt(x -> -x.id));
            for (Store.Apply x : l) {
                Store.Family f = st.families.get(x.familyId);
                Store.Member m = st.members.get(x.memberId);
                if (f == null || m == null || st.type(f, r.me.id) == 0 || st.type(f, r.me.id) > 2) continue;
                a.add(o("id", x.id, "family_id", f.id, "family_name", f.name, "member_id", m.id, "member_name", m.nick,
                        "member_img", m.avatar, "mobile", m.mobile, "is_agree", x.isAgree, "create_time", x.created / 1000));
            }
            for (Store.Message m : st.messages) if (m.to == r.me.id && m.type == 2) m.read = 1;
            return a;
        });

        s.on("message/dynamics/index", r -> {
            JsonArray a = new JsonArray();
            for (Store.Person p : st.visiblePersons(r.me)) {
                Store.Setting x = st.setting(r.me.id, p.did);
                a.add(summary(messages(st, r.me.id, 5, p.did), o("did", p.did, "nick_name", p.nick, "icon_url", p.icon,
                        "device_id", p.deviceId, "family_id", p.familyId, "sex", p.sex, "status", p.status, "title", p.nick,
                        "phone", p.phone, "oneself_sim", p.phone.isEmpty() ? 0 : 1, "cell_status", x.cell,
                        "vip_expire_status", x.vipExpire, "sim_thail_status", x.simThail, "care_edit_status", x.careEdit,
                        "watch_edit_status", x.watchEdit, "vip_level", p.vipLevel, "vip_end_date", p.vipEnd / 1000,
                        "is_matching_card", st.orders.values().stream().anyMatch(l -> l.contains(p.deviceId)) ? 1 : 0)));
            }
            return o("device_list", a);
        });
    }
}
