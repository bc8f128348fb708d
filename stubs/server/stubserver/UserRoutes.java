// Stands in for the wristband backend: account, start-up, upload, content, home and "mine" endpoints.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UserRoutes {
    static JsonObject loginBean(Store st, Store.Member m, boolean isNew) {
        return o("token", st.login(m), "is_new_user", isNew, "member_id", m.id, "nick_name", m.nick, "mobile", m.mobile);
    }

    static JsonObject moreRow(Store st, Store.Person p, Store.Member me) {
        return o("did", p.did, "nick_name", p.nick, "device_id", p.deviceId, "status", p.status, "phone", p.phone,
                "icon_url", p.icon, "sex", p.sex, "family_id", p.familyId, "vip_level", p.vipLevel,
                "vip_end_date", p.vipEnd / 1000, "now_member_auth", st.auth(p, me), "auth_list", new JsonArray(),
                "card_type", p.cardType);
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.open("user/sms", r -> { st.sendCode(r.arg); return null; });

        s.open("user/login", r -> {
            String type = r.s("login_type", "sms").trim().toLowerCase();
            String mobile = r.s("mobile", r.s("phone", "")).trim();
            switch (type) {
                case "aliyun": case "onekey": case "one_key": {
                    if (mobile.isEmpty()) throw fail("一键登录失败，请使用其他方式登录");
                    Matcher mt = Pattern.compile("1\\d{10}").matcher(mobile);
                    mobile = mt.find() ? mt.group() : st.oneKeyMobile;
                    break;
                }
                case "sms": case "code": case "mobile": case "phone":
                    if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
                    st.checkCode(mobile, r.any("code", "sms_code", "password"));
                    break;
                case "password": case "pwd": case "account": {
                    Store.Member m = st.byMobile(mobile);
                    if (m == null) throw notFound("该手机号未注册");
                    if (m.pwd == null) throw fail("尚未设置密码，请使用验证码登录");
                    if (!m.pwd.equals(Store.hash(r.s("password", "")))) throw fail("密码错误");
                    break;
                }
                default:
                    throw fail("不支持的登录方式");
            }
            Store.Member m = st.byMobile(mobile);
            boolean isNew = m == null;
            if (isNew) m = st.createMember(mobile);
            return loginBean(st, m, isNew);
        });

        // No WeChat gateway here: the js_code stands for the WeChat unionid.
        s.open("user/WxLogin", r -> {
            String union = r.need("js_code", "微信授权失败");
            Store.Member m = null;
            for (Store.Member x : st.members.values()) if (union.equals(x.unionid)) m = x;
            // not linked yet: the profile only (linking is user/WxBing)
            if (m == null) {
                return o("token", null, "is_new_user", false, "member_id", 0, "headimgurl", "", "nickname", "微信用户",
                        "status", 2, "unionid", union);
            }
            JsonObject b = loginBean(st, m, false);
            for (Object[] kv : new Object[][]{{"headimgurl", m.avatar}, {"nickname", m.nick}, {"status", 1}, {"unionid", union}}) {
                b.add((String) kv[0], j(kv[1]));
            }
            return b;
        });

        s.on("user/WxBing", r -> {
            String union = r.need("unionid", "缺少 unionid");
            for (Store.Member x : st.members.values()) {
                if (union.equals(x.unionid) && x.id != r.me.id) throw fail("此微信号已关联其他账号");
            }
            r.me.unionid = union;
            return null;
        });

        s.on("user/WxBingDel", r -> {
            if (r.me.unionid == null) throw fail("未绑定微信");
            r.me.unionid = null;
            return null;
        });

        s.on("user/verify", r -> { st.checkCode(r.me.mobile, r.s("verify_code")); return null; });

        s.on("user/logout", r -> {
            st.tokens.remove(r.token);
            st.tokenExpiry.remove(r.token);
            return null;
        });

        s.on("user/info", r -> {
            Store.Member m = r.me;
            return o("member_id", m.id, "mobile", m.mobile, "nick_name", m.nick, "avatar", m.avatar,
                    "birthday_status", m.birthDayStatus, "festival_status", m.festivalRemind,
                    "system_note", m.systemNote, "receive_content_note", m.receiveContentNote,
                    "system_message_note", m.systemMessageNote, "monitor_message_note", m.monitorMessageNote,
                    "unionid", m.unionid == null ? "" : m.unionid, "has_password", m.pwd != null ? 1 : 0);
        });

        StubServer.Route nick = r -> {
            String n = r.need("nick_name", "昵称不能为空");
            if (n.length() > 20) throw fail("昵称不能超过20个字");
            r.me.nick = n;
            return null;
        };
        s.on("user/editNickname", nick);
        s.on("user/edit/nickname", nick);

        s.open("user/forgetPassword", r -> {
            String mobile = r.any("mobile", "phone");
            if (mobile == null || !mobile.trim().matches("1\\d{10}")) throw fail("手机号格式不正确");
            mobile = mobile.trim();
            String pwd = r.s("password", "");
            if (pwd.length() < 6) throw fail("密码至少6个字符");
            if (!pwd.equals(r.any("confirm_password", "confirmPassword"))) throw fail("两次输入的密码不一致");
            Store.Member m = st.byMobile(mobile);
            if (m == null) throw notFound("该手机号未注册");
            st.checkCode(mobile, r.s("code"));
            m.pwd = Store.hash(pwd);
            return null;
        });

        s.open("startup/config", r -> {
            Store.Member m = r.me;
            List<String> fest = new ArrayList<>(), birth = new ArrayList<>();
            if (m != null) {
                if (r.has("device_token")) m.deviceToken = r.s("device_token");
                st.reminders(m);
                for (Store.Message x : st.messages) {
                    if (x.to == m.id && x.type == 4 && x.read == 0) (x.birthdayId == 0 ? fest : birth).add(String.valueOf(x.id));
                }
            }
            return o("download_url", Statics.downloadUrl(st), "icloud_config", st.icloudConfig,
                    "remind_message", o("festival_list", fest, "birthday_list", birth),
                    "token", m == null ? null : r.token,
                    "user_info", m == null ? null : o("nick_name", m.nick, "status", 1, "member_id", m.id,
                            "open_id", m.unionid == null ? "" : m.unionid));
        });

        s.open("startup/icloud", r -> o("icloud_config", st.icloudConfig));

        s.on("upload/img", r -> {
            byte[] bytes = r.file;
            String ext = r.s("image_ext", "");
            if (ext.isEmpty()) ext = r.fileName != null ? r.fileName : r.s("image_path", "");
            ext = ext.replaceAll(".*\\.", "").toLowerCase();
            if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
            if (bytes == null) {
                String c = r.need("image_content", "缺少图片内容").replaceFirst("^data:[^,]*,", "");
                try {
                    bytes = Base64.getMimeDecoder().decode(c);
                } catch (IllegalArgumentException e) {
                    throw fail("图片内容无法解码");
                }
            }
            if (bytes.length == 0) throw fail("图片内容为空");
            String name = "files/" + st.id("file") + "-" + Long.toHexString(Store.RND.nextLong() & Long.MAX_VALUE) + "." + ext;
            st.files.put(name, new Store.Blob(bytes, Statics.mime(ext)));
            return o("url", st.base + name);
        });

        s.on("content/config", r -> Statics.content(st, r.set("position") ? r.i("position") : r.i("type")));

        s.on("home/index", r -> {
            JsonArray a = new JsonArray();
            for (Store.Person p : st.visiblePersons(r.me)) {
                a.add(o("did", p.did, "nick_name", p.nick, "birthday", p.birthday, "gender", p.sex,
                        "record_time", st.recordTime(p), "icon_url", p.icon, "device_id", p.deviceId, "status", p.status,
                        "device_type", Integer.parseInt(p.deviceTypeId), "head_portrait", p.icon, "id", p.did,
                        "name", p.nick, "sex", p.sex));
            }
            return o("device_list", a);
        });

        s.on("more/index", r -> {
            JsonArray a = new JsonArray();
            for (Store.Person p : st.visiblePersons(r.me)) a.add(moreRow(st, p, r.me));
            return o("device_list", a.size() == 0 ? null : a);
        });

        s.on("more/phone", r -> {
            Store.Person p = st.editable(r.l("did"), r.me);
            String phone = r.need("phone", "请输入手表号码");
            if (!phone.matches("\\+?[0-9]{5,20}")) throw fail("手机号格式不正确");
            p.phone = phone;
            st.dynamic(p, r.me, "修改了" + p.nick + "的手表号码");
            return null;
        });
    }
}
