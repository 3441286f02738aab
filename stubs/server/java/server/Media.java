// Stand-in for the app's backend, which cannot be had here (stubs/server; see its README.md).
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** Images (a solid PNG per path) and the H5 pages. */
final class Media {

    private static final Pattern SIZE = Pattern.compile("@(?:[^_]*_)?(\\d+)w_(\\d+)h");
    private static final Map<String, byte[]> PNG_CACHE = new LinkedHashMap<String, byte[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> e) {
            return size() > 500;
        }
    };
    private static final Map<String, String> TITLES = new HashMap<>();
    private static final String FALLBACK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4sOAAAASkAkF99K33AAAAAElFTkSuQmCC";

    static {
        String[][] t = {{"aboutus", "关于我们"}, {"faq", "常见问题"}, {"newhand", "新手攻略"}, {"goodproducts", "正品保证"},
                {"agreement", "美美衣橱用户协议"}, {"appIndex", "首页"}, {"appList", "商品列表"}, {"subject", "专题"},
                {"coupon", "领取优惠券"}, {"event", "活动"}, {"brand", "品牌特卖"}, {"contactus", "联系我们"}};
        for (String[] kv : t) {
            TITLES.put(kv[0], kv[1]);
        }
    }

    private Media() {
    }

    /** Under /img/, or a .png/.jpg/.jpeg/.webp/.gif name, also followed by an "@..." image-parameter suffix. */
    static boolean isImage(String path) {
        String p = path.toLowerCase();
        int at = p.indexOf('@');
        String base = at >= 0 ? p.substring(0, at) : p;
        return p.startsWith("/img/") || base.matches(".*\\.(png|jpe?g|webp|gif)$");
    }

    /** A solid PNG; the colour comes from the path without its "@" suffix, the size from "{w}w_{h}h" (at most 200). */
    static synchronized byte[] png(String path) {
        byte[] cached = PNG_CACHE.get(path);
        if (cached != null) {
            return cached;
        }
        int at = path.indexOf('@');
        String base = at >= 0 ? path.substring(0, at) : path;
        int w = 60;
        int h = 60;
        Matcher m = SIZE.matcher(path);
        if (m.find()) {
            w = Math.max(1, Math.min(200, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(200, Integer.parseInt(m.group(2))));
        }
        int hash = base.hashCode();
        byte[] b;
        try {
            Color c = Color.getHSBColor((hash & 0xffff) / 65536f, 0.35f + ((hash >>> 16) & 0xff) / 255f * 0.4f, 0.85f);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = c.getRGB();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
        } catch (IOException | RuntimeException | LinkageError e) { // no usable AWT/ImageIO here: a fixed 1x1 PNG
            b = Base64.getDecoder().decode(FALLBACK_PNG);
        }
        PNG_CACHE.put(path, b);
        return b;
    }

    /** A small page with a title for any name under h5/ ("faq.html" -> 常见问题). */
    static byte[] html(String file, String host) {
        String name = file.replaceAll("\\.html?$", "");
        String title = TITLES.getOrDefault(name, name);
        String body = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head>\n<body><h1>" + esc(title) + "</h1>\n"
                + "<p>美美衣橱 stand-in page: " + esc(file) + "</p>\n" + links(name, host) + "</body></html>\n";
        return body.getBytes(StandardCharsets.UTF_8);
    }

    /** The event page offers the app's URL tags: draw JiFenBao (wallet) and back to the home page. */
    private static String links(String name, String host) {
        String s = "";
        if (name.equals("event")) {
            s += "<p><a href=\"" + host + "h5/event.html?app_tag=draw_money_jifenbao\">领取集分宝</a></p>\n";
        }
        return s + "<p><a href=\"" + host + "h5/appIndex.html?app_tag=go_index\">首页</a></p>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
