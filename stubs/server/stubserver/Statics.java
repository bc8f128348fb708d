// Stands in for the wristband backend's file/CDN side: uploaded files, the app update package, built-in content and images.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Statics {
    /** Built-in articles per content position (1 heart, 2 blood, 3 oxygen, 4 temperature, 5 sleep): title, text. */
    static final String[][][] ARTICLES = {
            {},
            {{"心率的正常范围", "成年人静息心率一般在每分钟60到100次之间，经常运动的人可能更低。"},
                    {"心率过快怎么办", "心率持续过快时应先静坐休息，避免浓茶和咖啡；伴有胸闷、头晕时应及时就医。"}},
            {{"认识高血压", "未服用降压药时，收缩压≥140mmHg和/或舒张压≥90mmHg即可诊断为高血压。"},
                    {"正确测量血压", "测量前静坐5分钟，手臂与心脏保持同一水平，连续测量2到3次取平均值。"}},
            {{"什么是血氧饱和度", "血氧饱和度反映血液中氧气的含量，健康人一般在95%以上。"},
                    {"血氧偏低的常见原因", "呼吸道疾病、高原环境和睡眠呼吸暂停都可能使血氧偏低，持续低于90%应及时就医。"}},
            {{"体温的正常范围", "腋下体温一般在36.0℃到37.0℃之间，一天之内会有小幅波动。"},
                    {"发热时的护理", "体温超过38.5℃时可在医生指导下服用退热药，注意补充水分并多休息。"}},
            {{"睡眠的分期", "睡眠分为浅睡和深睡等阶段，深睡有助于身体恢复。"},
                    {"如何改善睡眠", "保持规律作息，睡前少用手机，卧室保持安静和适宜的温度。"}},
    };
    /** Built-in "more" tiles shown under every chart: title, text. */
    static final String[][] TILES = {
            {"饮食建议", "饮食宜清淡，少盐少油，多吃蔬菜水果和全谷物。"},
            {"运动建议", "每周进行至少150分钟中等强度的有氧运动，如快走、游泳。"},
            {"作息建议", "保持规律作息，每晚保证7到8小时睡眠。"},
    };

    static JsonObject content(Store st, int position) {
        String[][] a = position > 0 && position < ARTICLES.length ? ARTICLES[position] : new String[0][];
        JsonArray list = new JsonArray(), config = new JsonArray();
        for (int i = 0; i < a.length; i++) {
            list.add(o("title", a[i][0], "img", st.base + "img/article-" + position + "-" + i + ".png", "url", st.base + "article/" + position + "-" + i));
        }
        for (int i = 0; i < TILES.length; i++) {
            config.add(o("title", TILES[i][0], "img", st.base + "img/tile-" + i + ".png", "url", st.base + "article/tile-" + i));
        }
        JsonArray articles = new JsonArray(), more = new JsonArray();
        articles.add(o("type", o("list", list)));
        more.add(o("config", config));
        return o("article_list", articles, "more_list", more);
    }

    /** The update package's URL when an update is offered (stub.newVersion / setNewVersion), else null. */
    static String downloadUrl(Store st) throws IOException {
        if (st.newVersion == null || st.newVersion.isEmpty()) return null;
        // The package is a zip holding only version.txt with the version string, so Android would
        // not install it, since a real APK must also carry a manifest and a signature.
        String name = "download/app-" + st.newVersion.replaceAll("[^0-9A-Za-z._-]", "") + ".apk";
        if (!st.files.containsKey(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(st.newVersion.getBytes(UTF8));
                zip.closeEntry();
            }
            st.files.put(name, new Store.Blob(out.toByteArray(), "application/vnd.android.package-archive"));
        }
        return st.base + name;
    }

    static String mime(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    /** Serves files/, download/, img/ and article/ paths; false for API paths. */
    static boolean serve(StubServer s, String path, HttpExchange ex) throws IOException {
        Store st = s.store;
        if (path.startsWith("files/") || path.startsWith("download/")) {
            Store.Blob b;
            synchronized (st) { b = st.files.get(path); }
            if (b == null) send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            else send(ex, 200, b.type, b.bytes);
            return true;
        }
        if (path.startsWith("img/")) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f);
            for (int y = 0; y < 160; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
            return true;
        }
        if (path.startsWith("article/")) {
            String key = path.substring(8);
            String[] a = null;
            try {
                if (key.startsWith("tile-")) a = TILES[Integer.parseInt(key.substring(5))];
                else a = ARTICLES[Integer.parseInt(key.split("-")[0])][Integer.parseInt(key.split("-")[1])];
            } catch (RuntimeException ignored) { }
            if (a == null) { send(ex, 404, "text/plain", "not found".getBytes(UTF8)); return true; }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + a[0] + "</title></head><body><h3>" + a[0] + "</h3><p>" + a[1] + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
            return true;
        }
        return false;
    }
}
