// Stands in for the wristband backend: reminder (festival / birthday) and notification setting endpoints.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class SettingRoutes {
    static JsonObject row(Store st, Store.Person p, Store.Member me) {
        Store.Setting x = st.setting(me.id, p.did);
        return o("did", p.did, "nick_name", p.nick, "icon_url", p.icon, "sex", p.sex, "device_id", p.deviceId,
                "family_id", p.familyId, "birthday", p.birthday, "birthday_type", p.birthdayType,
                "birth_day_status", p.birthday.isEmpty() ? 3 : x.birthDay, "monitor_notice_status", x.monitor,
                "cell_status", x.cell, "vip_expire_status", x.vipExpire, "sim_thail_status", x.simThail,
                "care_edit_status", x.careEdit, "watch_edit_status", x.watchEdit, "vip_level", String.valueOf(p.vipLevel),
                "vip_start_date", p.vipStart == 0 ? "" : fmt(p.vipStart), "vip_end_date", p.vipEnd == 0 ? "" : fmt(p.vipEnd));
    }

    static JsonArray rows(Store st, Req r) {
        int familyId = r.i("family_id");
        if (familyId != 0) st.family(familyId, r.me);
        JsonArray a = new JsonArray();
        for (Store.Person p : st.visiblePersons(r.me)) if (familyId == 0 || p.familyId == familyId) a.add(row(st, p, r.me));
        return a;
    }

    static int onOff(Req r, String k) {
        int v = r.i(k);
        if (v != 1 && v != 2) throw fail("参数错误: " + k);
        return v;
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("setting/festival/list", r -> {
            JsonArray l = new JsonArray();
            for (Store.Festival f : st.festivals) {
                if (f.owner != 0 && f.owner != r.me.id) continue;
                l.add(o("_id", String.valueOf(f.id), "title", f.title, "date", f.date, "type", f.owner == 0 ? "system" : "member",
                        "status", st.festivalStatus.getOrDefault(r.me.id + ":" + f.id, 1), "sort", f.sort, "member_id", f.owner,
                        "is_deleted", 0, "create_time", f.created / 1000, "update_time", f.updated / 1000));
            }
            return o("festival_remind", r.me.festivalRemind, "festival_date_remind", r.me.festivalDateRemind, "list", l);
        });

        s.on("setting/festival/add", r -> {
            String title = r.need("title", "请输入节日名称");
            if (title.length() > 20) throw fail("节日名称不能超过20个字");
            String[] md = r.need("date", "请选择日期").split("-");
            String date;
            try {
                java.time.MonthDay d = java.time.MonthDay.of(Integer.parseInt(md[md.length - 2].trim()), Integer.parseInt(md[md.length - 1].trim()));
                date = d.getMonthValue() + "-" + d.getDayOfMonth();
            } catch (RuntimeException e) {
                throw fail("日期格式错误");
            }
            for (Store.Festival f : st.festivals) {
                if ((f.owner == 0 || f.owner == r.me.id) && f.title.equals(title) && f.date.equals(date)) throw fail("该节日已存在");
            }
            Store.Festival f = new Store.Festival();
            f.id = st.id("festival"); f.owner = r.me.id; f.title = title; f.date = date; f.sort = f.id;
            st.festivals.add(f);
            return null;
        });

        s.on("setting/festival/edit", r -> {
            String id = r.need("id", "缺少 id");
            Store.Festival f = st.festivals.stream().filter(x -> String.valueOf(x.id).equals(id) && (x.owner == 0 || x.owner == r.me.id))
                    .findFirst().orElseThrow(() -> notFound("节日不存在"));
            int status = r.i("status");
            if (status == 3) {
                if (f.owner == 0) throw deny("系统节日不能删除");
                st.festivals.remove(f);
                st.festivalStatus.remove(r.me.id + ":" + f.id);
            } else {
                st.festivalStatus.put(r.me.id + ":" + f.id, onOff(r, "status"));
                f.updated = now();
            }
            return null;
        });

        s.on("setting/festival/all", r -> {
            if (r.set("festival_remind")) r.me.festivalRemind = onOff(r, "festival_remind");
            if (r.set("festival_date_remind")) {
                int d = r.i("festival_date_remind");
                if (!List.of(1, 2, 3, 7, 15, 30).contains(d)) throw fail("参数错误: festival_date_remind");
                r.me.festivalDateRemind = d;
            }
            return null;
        });

        s.on("setting/device/list", r -> o("birth_day_num", r.me.birthDayNum, "birth_day_status", r.me.birthDayStatus, "list", rows(st, r)));
        s.on("setting/message/device/list", r -> o("monitor_message_note", r.me.monitorMessageNote, "list", rows(st, r)));

        s.on("setting/birthMonitor", r -> {
            Store.Person p = st.visible(r.l("did"), r.me);
            Store.Setting x = st.setting(r.me.id, p.did);
            if (r.set("birth_day_status")) {
                int v = onOff(r, "birth_day_status");
                if (v == 1 && p.birthday.isEmpty()) throw fail("请先填写" + p.nick + "的生日");
                x.birthDay = v;
            }
            if (r.set("monitor_notice_status")) x.monitor = onOff(r, "monitor_notice_status");
            if (r.set("cell_status")) x.cell = onOff(r, "cell_status");
            if (r.set("vip_expire_status")) x.vipExpire = onOff(r, "vip_expire_status");
            if (r.set("sim_thail_status")) x.simThail = onOff(r, "sim_thail_status");
            if (r.set("care_edit_status")) x.careEdit = onOff(r, "care_edit_status");
            if (r.set("watch_edit_status")) x.watchEdit = onOff(r, "watch_edit_status");
            return null;
        });

        s.on("setting/allBirthMonitor", r -> {
            if (r.set("birth_day_num")) {
                int n = r.i("birth_day_num");
                if (n < 1 || n > 30) throw fail("参数错误: birth_day_num");
                r.me.birthDayNum = n;
            }
            Integer birth = r.set("birth_day_status") ? onOff(r, "birth_day_status") : null;
            Integer monitor = r.set("monitor_notice_status") ? onOff(r, "monitor_notice_status") : null;
            if (birth != null) r.me.birthDayStatus = birth;
            for (Store.Person p : st.visiblePersons(r.me)) {
                Store.Setting x = st.setting(r.me.id, p.did);
                if (birth != null) x.birthDay = birth;
                if (monitor != null) x.monitor = monitor;
            }
            return null;
        });

        s.on("setting/message", r -> {
            Store.Member m = r.me;
            if (r.set("system_note")) m.systemNote = onOff(r, "system_note");
            if (r.set("receive_content_note")) m.receiveContentNote = onOff(r, "receive_content_note");
            if (r.set("system_message_note")) m.systemMessageNote = onOff(r, "system_message_note");
            if (r.set("monitor_message_note")) m.monitorMessageNote = onOff(r, "monitor_message_note");
            return null;
        });
    }
}
