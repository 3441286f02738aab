// Stand-in for the app's backend, which cannot be had here (stubs/server; see its README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The seed data (JSON files) and the JSON shapes shared by the endpoints. Dates in the files are "days ago",
 * counted back from the server's start, so the data stays fresh. Image paths are relative ("img/p1001.png")
 * and become absolute URLs on this server's host when answered; "{host}" in links is replaced the same way.
 */
final class Data {

    static final long DAY = 24L * 3600 * 1000;

    final File dir;
    final long start = System.currentTimeMillis();
    private final Supplier<String> host;

    final List<Category> categories;
    final List<Category> customCategories;
    final Map<String, Brand> brands = new LinkedHashMap<>();
    final Map<Long, Product> products = new LinkedHashMap<>();
    final List<Style> styles;
    final List<Subject> subjects;
    final Ads ads;
    final Messages messages;
    final List<NameValue> configs;
    Version version;
    final List<SeedUser> users;
    /** Likes by users, added to each product's seeded like count. */
    final Map<Long, Integer> likeCounts = new java.util.HashMap<>();

    // ---------------------------------------------------------------- seed shapes (as in the files)

    static class Filter {
        List<String> categories;
        Double maxPrice, minRebate, maxDiscount;
        Integer maxDaysAgo, minVolume;
        Boolean coupon;
    }

    static class Coupon {
        String condition, denominations;
        int endDays;
    }

    static class Category {
        long id;
        String code, name, smImg, bigImg;
        int mark;
        List<int[]> priceConditions;
        Filter filter;
    }

    static class Style {
        long id;
        String code, name, image;
    }

    static class Brand {
        long id;
        String code, name, sortCode, title, description, logo, mainImage, activity;
        int heat;
        List<String> styles;
        List<Coupon> coupons;
        List<int[]> priceConditions;
    }

    static class Product {
        long id;
        String name, brand, category, image, watermark;
        double suPrice, wapPrice, rebateRate;
        int volume, daysAgo, likes, labelX, labelY, watermarkPosition;
        Coupon coupon;
        Boolean available;

        boolean isAvailable() {
            return available == null || available;
        }

        double discount() {
            return suPrice <= 0 ? 10 : Math.min(10, wapPrice / suPrice * 10);
        }

        double rebateAmount() {
            return wapPrice * rebateRate / 100;
        }
    }

    static class Subject {
        long id;
        String code, name, desc, img, innerImg;
        int endDays;
        Filter filter;
    }

    static class Ad {
        long id;
        String title, image, href;
    }

    static class Ads {
        List<Ad> splash;
        Ad modal;
        List<Ad> banners, opR1C3, opR1C1, brandBanners;
    }

    static class ActivityMsg {
        long id;
        String content, image, clickUrl;
        double daysAgo;
    }

    static class SystemMsg {
        long id;
        String content;
        double daysAgo;
    }

    static class Messages {
        List<ActivityMsg> activity;
        List<SystemMsg> system;
    }

    static class NameValue {
        String name, value;

        NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    static class Version {
        int innerVersion;
        String outerVersion, desc;
        boolean requiredUpdate;
    }

    static class SeedOrder {
        long orderId, product;
        int status;
        Double createdDaysAgo, receiptDaysAgo, rebateDaysAgo;
    }

    static class SeedLike {
        long product;
        double price;
        String rebateRate, rebateAmount;
        double daysAgo;
    }

    static class SeedWithdrawal {
        String code, amount;
        double daysAgo;
    }

    static class SeedUser {
        long id;
        String mobile, password, nick, alipay, bankCard, realName;
        List<SeedOrder> orders;
        List<SeedWithdrawal> withdrawals;
        List<SeedLike> likes;
    }

    static class CategoryFile {
        List<Category> categories, custom;
    }

    // ---------------------------------------------------------------- loading

    Data(File dir, Supplier<String> host) {
        this.dir = dir;
        this.host = host;
        CategoryFile cf = read("categories.json", CategoryFile.class);
        categories = cf.categories;
        customCategories = cf.custom;
        for (Brand b : readList("brands.json", new TypeToken<List<Brand>>() { })) {
            brands.put(b.code.toLowerCase(Locale.ROOT), b);
        }
        for (Product p : readList("products.json", new TypeToken<List<Product>>() { })) {
            products.put(p.id, p);
        }
        styles = readList("styles.json", new TypeToken<List<Style>>() { });
        subjects = readList("subjects.json", new TypeToken<List<Subject>>() { });
        ads = read("ads.json", Ads.class);
        messages = read("messages.json", Messages.class);
        configs = readList("configs.json", new TypeToken<List<NameValue>>() { });
        version = read("version.json", Version.class);
        users = readList("users.json", new TypeToken<List<SeedUser>>() { });
        Xm9mServer.log("data: " + categories.size() + " categories, " + customCategories.size() + " custom categories, "
                + brands.size() + " brands, " + products.size() + " products, " + subjects.size() + " subjects, "
                + users.size() + " users");
    }

    private <T> T read(String name, Class<T> type) {
        try (Reader r = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return Xm9mServer.GSON.fromJson(r, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + new File(dir, name).getAbsolutePath(), e);
        }
    }

    private <T> T readList(String name, TypeToken<T> type) {
        try (Reader r = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return Xm9mServer.GSON.fromJson(r, type.getType());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + new File(dir, name).getAbsolutePath(), e);
        }
    }

    void setConfig(String name, String value) {
        for (NameValue nv : configs) {
            if (nv.name.equals(name)) {
                nv.value = value;
                return;
            }
        }
        configs.add(new NameValue(name, value));
    }

    void setVersion(int innerVersion, String outerVersion, String desc, boolean requiredUpdate) {
        Version v = new Version();
        v.innerVersion = innerVersion;
        v.outerVersion = outerVersion;
        v.desc = desc != null ? desc : version.desc;
        v.requiredUpdate = requiredUpdate;
        version = v;
    }

    /** The update package of the current version (stand-in bytes, stable per version). */
    byte[] apkBytes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            sb.append("xm9m stand-in apk ").append(version.outerVersion).append(" #").append(i).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- lookups and filters

    Brand brand(String code) {
        return code == null ? null : brands.get(code.trim().toLowerCase(Locale.ROOT));
    }

    Category category(String code) {
        for (Category c : categories) {
            if (c.code.equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    Category customCategory(String code) {
        for (Category c : customCategories) {
            if (c.code.equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    Subject subject(String code) {
        for (Subject s : subjects) {
            if (s.code.equalsIgnoreCase(code)) {
                return s;
            }
        }
        return null;
    }

    static boolean matches(Product p, Filter f) {
        if (f == null) {
            return true;
        }
        return (f.categories == null || f.categories.contains(p.category))
                && (f.maxPrice == null || p.wapPrice <= f.maxPrice)
                && (f.minRebate == null || p.rebateRate >= f.minRebate)
                && (f.maxDiscount == null || p.discount() <= f.maxDiscount)
                && (f.maxDaysAgo == null || p.daysAgo <= f.maxDaysAgo)
                && (f.minVolume == null || p.volume >= f.minVolume)
                && (f.coupon == null || f.coupon == (p.coupon != null));
    }

    /** True when one of the comma-separated codes names p's category, or a custom category whose filter p passes. */
    boolean inCategories(Product p, List<String> codes) {
        for (String code : codes) {
            Category custom = customCategory(code);
            if (p.category.equalsIgnoreCase(code) || (custom != null && matches(p, custom.filter))) {
                return true;
            }
        }
        return false;
    }

    static List<String> codes(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList != null) {
            for (String s : commaList.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        return out;
    }

    /** Product order for sort default|hottest|volume|price|discount|newest and orderType asc|desc. */
    static Comparator<Product> productOrder(String sort, String orderType) {
        Comparator<Product> c;
        String s = sort == null ? "default" : sort;
        switch (s) {
            case "volume":
                c = Comparator.comparingInt(p -> p.volume);
                break;
            case "price":
                c = Comparator.comparingDouble(p -> p.wapPrice);
                break;
            case "discount":
                c = Comparator.comparingDouble(Product::discount);
                break;
            case "newest":
                c = Comparator.comparingInt(p -> -p.daysAgo);
                break;
            default: // default, hottest: sales plus likes
                c = Comparator.comparingInt(p -> p.volume + 3 * p.likes);
                break;
        }
        if (!"asc".equalsIgnoreCase(orderType)) {
            c = c.reversed();
        }
        return c.thenComparingLong(p -> p.id);
    }

    /** The requested page (currentPage from 1) of a sorted list. */
    static <T> List<T> page(List<T> all, int currentPage, int pageSize) {
        long from = (long) Math.max(1, currentPage) - 1;
        from *= Math.max(1, pageSize);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        long to = Math.min(all.size(), from + Math.max(1, pageSize));
        return new ArrayList<>(all.subList((int) from, (int) to));
    }

    // ---------------------------------------------------------------- formatting

    /** Absolute URL for a relative data path; "{host}" in links becomes this server's host. */
    String url(String rel) {
        if (rel == null || rel.isEmpty()) {
            return null;
        }
        if (rel.contains("{host}")) {
            return rel.replace("{host}", host.get());
        }
        return rel.startsWith("http://") || rel.startsWith("https://") ? rel : host.get() + rel;
    }

    long daysAgo(double d) {
        return start - Math.round(d * DAY);
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    /** Money with two decimals, "12.50". */
    static String money(double v) {
        return money(BigDecimal.valueOf(v));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A plain number without trailing zeros, "4.5", "10". */
    static String num(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
    }

    // ---------------------------------------------------------------- JSON shapes of the beans

    /** ProductBean. changeTag 0 and isLike false here; the likes list fills them per user. */
    JsonObject productJson(Product p) {
        JsonObject o = new JsonObject();
        Brand b = brand(p.brand);
        o.addProperty("id", p.id);
        o.addProperty("openIid", "oi" + p.id);
        o.addProperty("name", p.name);
        o.addProperty("brandName", b != null ? b.name : null);
        o.addProperty("imageUrl", url(p.image));
        o.addProperty("wapPrice", money(p.wapPrice));
        o.addProperty("suPrice", money(p.suPrice));
        o.addProperty("wapDiscount", p.discount() >= 10 ? "10" : num(p.discount()));
        o.addProperty("rebateRate", p.rebateRate > 0 ? num(p.rebateRate) : "-");
        o.addProperty("wapRebateAmount", money(p.rebateAmount()));
        o.addProperty("suRebateAmount", money(p.suPrice * p.rebateRate / 100));
        o.addProperty("changeTag", 0);
        o.addProperty("likeCount", p.likes + likeCounts.getOrDefault(p.id, 0));
        o.addProperty("isLike", false);
        o.addProperty("available", p.isAvailable());
        o.addProperty("todayProduct", p.daysAgo == 0);
        if (p.coupon != null) {
            o.add("coupon", couponJson(p.coupon, "product=" + p.id));
        }
        JsonArray labels = new JsonArray();
        Category c = category(p.category);
        if (c != null) {
            labels.add(labelJson(c.id, c.code, c.name, c.smImg, 1));
        }
        for (Subject s : subjects) {
            if (matches(p, s.filter)) {
                labels.add(labelJson(s.id, s.code, s.name, s.img, 2));
                break;
            }
        }
        o.add("labels", labels);
        o.addProperty("labelX", p.labelX);
        o.addProperty("labelY", p.labelY);
        o.addProperty("watermarkObject", p.watermark);
        o.addProperty("watermarkPosition", p.watermarkPosition);
        return o;
    }

    private JsonObject labelJson(long id, String code, String name, String img, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("code", code);
        o.addProperty("name", name);
        o.addProperty("imageUrl", url(img));
        o.addProperty("type", type);
        return o;
    }

    JsonArray products(Collection<Product> ps) {
        JsonArray a = new JsonArray();
        for (Product p : ps) {
            a.add(productJson(p));
        }
        return a;
    }

    /** CouponBean; the coupon page is an H5 page of this server. */
    JsonObject couponJson(Coupon c, String ref) {
        JsonObject o = new JsonObject();
        o.addProperty("denominations", c.denominations);
        o.addProperty("condition", c.condition);
        o.addProperty("endTime", day(start + c.endDays * DAY));
        o.addProperty("clickUrl", url("h5/coupon.html?" + ref));
        return o;
    }

    static JsonArray priceConditions(List<int[]> pcs) {
        JsonArray a = new JsonArray();
        if (pcs != null) {
            for (int[] mm : pcs) {
                JsonObject o = new JsonObject();
                o.addProperty("min", mm[0]);
                o.addProperty("max", mm[1]);
                o.addProperty("isChecked", false);
                a.add(o);
            }
        }
        return a;
    }

    /** CategoryBean. */
    JsonObject categoryJson(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("code", c.code);
        o.addProperty("name", c.name);
        o.addProperty("smImgUrl", url(c.smImg));
        o.addProperty("bigImgUrl", url(c.bigImg));
        o.addProperty("mark", c.mark);
        o.add("priceConditions", priceConditions(c.priceConditions));
        o.addProperty("isChecked", false);
        return o;
    }

    /** BrandInfoBean; rebate range and monthly volume come from the brand's available products. */
    JsonObject brandJson(Brand b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("code", b.code);
        o.addProperty("name", b.name);
        o.addProperty("title", b.title);
        o.addProperty("sortCode", b.sortCode);
        o.addProperty("description", b.description);
        o.addProperty("logoImageUrl", url(b.logo));
        o.addProperty("mainImageUrl", url(b.mainImage));
        o.addProperty("activity", b.activity);
        o.addProperty("heat", b.heat);
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Product p : brandProducts(b)) {
            if (p.rebateRate > 0) {
                min = Math.min(min, p.rebateRate);
                max = Math.max(max, p.rebateRate);
            }
        }
        o.addProperty("minRebate", max > 0 ? num(min) : null);
        o.addProperty("maxRebate", max > 0 ? num(max) : null);
        o.addProperty("volume", String.valueOf(brandVolume(b)));
        JsonArray coupons = new JsonArray();
        if (b.coupons != null) {
            for (int i = 0; i < b.coupons.size(); i++) {
                coupons.add(couponJson(b.coupons.get(i), "brand=" + b.code + "&n=" + i));
            }
        }
        o.add("coupons", coupons);
        o.add("priceConditions", priceConditions(b.priceConditions));
        o.addProperty("isChecked", false);
        return o;
    }

    List<Product> brandProducts(Brand b) {
        List<Product> out = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.isAvailable() && p.brand.equalsIgnoreCase(b.code)) {
                out.add(p);
            }
        }
        return out;
    }

    int brandVolume(Brand b) {
        int v = 0;
        for (Product p : brandProducts(b)) {
            v += p.volume;
        }
        return v;
    }

    double brandMaxRebate(Brand b) {
        double max = 0;
        for (Product p : brandProducts(b)) {
            max = Math.max(max, p.rebateRate);
        }
        return max;
    }

    /** ADImageBean / AdModalBean. */
    JsonObject adJson(Ad a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("imageUrl", url(a.image));
        o.addProperty("href", a.href == null || a.href.startsWith("subject:") ? a.href : url(a.href));
        return o;
    }

    JsonArray ads(List<Ad> list) {
        JsonArray a = new JsonArray();
        if (list != null) {
            for (Ad ad : list) {
                a.add(adJson(ad));
            }
        }
        return a;
    }

    /** SubjectInfoBean. */
    JsonObject subjectJson(Subject s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("code", s.code);
        o.addProperty("name", s.name);
        o.addProperty("desc", s.desc);
        o.addProperty("imgUrl", url(s.img));
        o.addProperty("innerImgUrl", url(s.innerImg));
        o.addProperty("endTime", day(start + s.endDays * DAY));
        int n = 0;
        for (Product p : products.values()) {
            if (p.isAvailable() && matches(p, s.filter)) {
                n++;
            }
        }
        o.addProperty("productCount", n);
        o.addProperty("sortNo", subjects.indexOf(s) + 1);
        return o;
    }
}
