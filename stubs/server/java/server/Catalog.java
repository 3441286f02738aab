// Stand-in for the app's backend, which cannot be had here (stubs/server; see its README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Data.ActivityMsg;
import server.Data.Brand;
import server.Data.Category;
import server.Data.NameValue;
import server.Data.Product;
import server.Data.Subject;
import server.Data.SystemMsg;
import server.Xm9mServer.Api;
import server.Xm9mServer.Req;

import static server.Xm9mServer.fail;
import static server.Xm9mServer.ok;

/** Endpoints that need no login: start-up, ads, catalog, subjects, public messages. */
final class Catalog {

    private final Data d;

    Catalog(Data d) {
        this.d = d;
    }

    void register(Map<String, Api> r) {
        r.put("mm.version.info.get", this::version);
        r.put("mm.sys.configs.get", this::configs);
        r.put("mm.ad.splash.get", q -> list(d.ads(d.ads.splash)));
        r.put("mm.ad.modal.get", q -> d.ads.modal == null ? fail(404, "not_found", "no event") : ok(d.adJson(d.ads.modal)));
        r.put("mm.ad.ops.get", this::ops);
        r.put("mm.ad.banner.get", q -> list(d.ads(d.ads.brandBanners)));
        r.put("mm.product.products.get", this::products);
        r.put("mm.category.custom.products.get", this::products);
        r.put("mm.category.categories.get", q -> categories(d.categories));
        r.put("mm.category.categories.custom.get", q -> categories(d.customCategories));
        r.put("mm.brand.brands.custom.get", this::brandsCustom);
        r.put("mm.brand.brands.get", this::brands);
        r.put("mm.brand.detail.get", this::brandDetail);
        r.put("mm.brand.categorys.get", this::brandCategorys);
        r.put("mm.brand.styles.get", this::styles);
        r.put("mm.discovery.products.get", this::discovery);
        r.put("mm.subject.subjects.get", this::subjects);
        r.put("mm.subject.products.get", this::subjectProducts);
        r.put("mm.message.activity.get", this::activityMessages);
        r.put("mm.message.system.get", this::systemMessages);
        r.put("mm.message.system.hasnew", this::systemHasNew);
    }

    /** {"data":[...]} (ADImageListBean, CategoryListBean, BrandCategorysBean). */
    private static JsonObject list(JsonArray data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ok(o);
    }

    /** {"totalCount":n,"data":[...]} (ProductsInfoBean, BrandInfoListBean, SubjectListBean, message lists ...). */
    private static JsonObject paged(int total, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", total);
        o.add("data", data);
        return ok(o);
    }

    // ---------------------------------------------------------------- start-up

    /** VersionInfoBean; the apk is served by this server and fileMd5 is the md5 of what it serves. */
    private JsonObject version(Req r) {
        Data.Version v = d.version;
        JsonObject o = new JsonObject();
        o.addProperty("innerVersion", v.innerVersion);
        o.addProperty("outerVersion", v.outerVersion);
        o.addProperty("desc", v.desc);
        o.addProperty("apkUrl", d.url("apk/xm9m-" + v.outerVersion + ".apk"));
        o.addProperty("fileMd5", Data.md5(d.apkBytes()));
        o.addProperty("requiredUpdate", v.requiredUpdate);
        return ok(o);
    }

    /** ConfigsBean. */
    private JsonObject configs(Req r) {
        JsonArray a = new JsonArray();
        for (NameValue nv : d.configs) {
            JsonObject o = new JsonObject();
            o.addProperty("name", nv.name);
            o.addProperty("value", nv.value);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("configs", a);
        return ok(o);
    }

    /** AdOpsBean. */
    private JsonObject ops(Req r) {
        JsonObject o = new JsonObject();
        o.add("banners", d.ads(d.ads.banners));
        o.add("opR1C3", d.ads(d.ads.opR1C3));
        o.add("opR1C1", d.ads(d.ads.opR1C1));
        o.add("prefectures", new JsonArray());
        return ok(o);
    }

    // ---------------------------------------------------------------- products and categories

    /** Available products passing the filters of a ProductProductsRequestBean / BrandDetailRequestBean. */
    private List<Product> select(String brandCodes, String categoryCodes, Integer minPrice, Integer maxPrice, Data.Filter filter) {
        List<String> brands = Data.codes(brandCodes);
        List<String> cats = Data.codes(categoryCodes);
        List<Product> out = new ArrayList<>();
        for (Product p : d.products.values()) {
            if (p.isAvailable()
                    && (brands.isEmpty() || brands.contains(p.brand.toLowerCase()))
                    && (cats.isEmpty() || d.inCategories(p, cats))
                    && (minPrice == null || p.wapPrice >= minPrice)
                    && (maxPrice == null || p.wapPrice <= maxPrice)
                    && Data.matches(p, filter)) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject productsInfo(List<Product> all, Req r, String sort, String orderType) {
        all.sort(Data.productOrder(sort, orderType));
        return paged(all.size(), d.products(Data.page(all, r.integer("currentPage", 1), r.integer("pageSize", 20))));
    }

    /** ProductsInfoBean for PRODUCT_PRODUCTS_URL and CATEGORY_CUSTOM_PRODUCTS_URL (custom category codes allowed). */
    private JsonObject products(Req r) {
        List<Product> all = select(r.str("brandCodes"), r.str("categoryCodes"), r.optInt("minPrice"), r.optInt("maxPrice"), null);
        return productsInfo(all, r, r.str("sort"), r.str("orderType"));
    }

    /** CategoryListBean. */
    private JsonObject categories(List<Category> cs) {
        JsonArray a = new JsonArray();
        for (Category c : cs) {
            a.add(d.categoryJson(c));
        }
        return list(a);
    }

    /** Discovery: type 1 all (hottest first), type 2 new (last 3 days, newest first). */
    private JsonObject discovery(Req r) {
        boolean fresh = r.integer("type", 1) == 2;
        Data.Filter f = null;
        if (fresh) {
            f = new Data.Filter();
            f.maxDaysAgo = 3;
        }
        return productsInfo(select(null, null, null, null, f), r, fresh ? "newest" : "hottest", "desc");
    }

    // ---------------------------------------------------------------- brands

    /** Featured brands: those running an activity, hottest first. */
    private JsonObject brandsCustom(Req r) {
        List<Brand> bs = new ArrayList<>();
        for (Brand b : d.brands.values()) {
            if (b.activity != null && !b.activity.isEmpty()) {
                bs.add(b);
            }
        }
        bs.sort(Comparator.comparingInt((Brand b) -> -b.heat).thenComparingInt(b -> -d.brandVolume(b)).thenComparingLong(b -> b.id));
        JsonArray a = new JsonArray();
        for (Brand b : bs.subList(0, Math.min(10, bs.size()))) {
            a.add(d.brandJson(b));
        }
        return paged(a.size(), a);
    }

    /** BrandInfoListBean: categoryCode ("all"/null = any), coupon 1 = with coupons only, styleCodes, sort hottest|activity|rebate. */
    private JsonObject brands(Req r) {
        String cat = r.str("categoryCode");
        List<String> styles = Data.codes(r.str("styleCodes"));
        boolean couponOnly = r.integer("coupon", 0) == 1;
        List<Brand> bs = new ArrayList<>();
        for (Brand b : d.brands.values()) {
            boolean inCat = cat == null || cat.isEmpty() || "all".equalsIgnoreCase(cat)
                    || !select(b.code, cat, null, null, null).isEmpty();
            boolean styled = styles.isEmpty() || (b.styles != null && b.styles.stream().anyMatch(styles::contains));
            boolean coupons = !couponOnly || (b.coupons != null && !b.coupons.isEmpty());
            if (inCat && styled && coupons && !d.brandProducts(b).isEmpty()) {
                bs.add(b);
            }
        }
        Comparator<Brand> c;
        String sort = r.str("sort") == null ? "hottest" : r.str("sort");
        switch (sort) {
            case "activity":
                c = Comparator.comparingInt((Brand b) -> (b.activity == null || b.activity.isEmpty() ? 0 : 2)
                        + (b.coupons == null || b.coupons.isEmpty() ? 0 : 1)).thenComparingInt(b -> b.heat);
                break;
            case "rebate":
                c = Comparator.comparingDouble(d::brandMaxRebate);
                break;
            default:
                c = Comparator.comparingInt((Brand b) -> b.heat).thenComparingInt(d::brandVolume);
                break;
        }
        if (!"asc".equalsIgnoreCase(r.str("orderType"))) {
            c = c.reversed();
        }
        bs.sort(c.thenComparingLong(b -> b.id));
        JsonArray a = new JsonArray();
        for (Brand b : Data.page(bs, r.integer("currentPage", 1), r.integer("pageSize", 20))) {
            a.add(d.brandJson(b));
        }
        return paged(bs.size(), a);
    }

    /** BrandDetailBean: brandInfo plus productsInfo of the brand (categoryCode list, price bounds, sort, paging). */
    private JsonObject brandDetail(Req r) {
        Brand b = d.brand(r.str("brandCode"));
        if (b == null) {
            return fail(404, "not_found", "no such brand: " + r.str("brandCode"));
        }
        List<Product> all = select(b.code, r.str("categoryCode"), r.optInt("minPrice"), r.optInt("maxPrice"), null);
        JsonObject o = new JsonObject();
        o.add("brandInfo", d.brandJson(b));
        JsonObject pi = productsInfo(all, r, r.str("sort"), r.str("orderType"));
        JsonObject productsInfo = new JsonObject();
        productsInfo.add("totalCount", pi.get("totalCount"));
        productsInfo.add("data", pi.get("data"));
        o.add("productsInfo", productsInfo);
        return ok(o);
    }

    /** BrandCategorysBean: the categories the brand has products in. */
    private JsonObject brandCategorys(Req r) {
        Brand b = d.brand(r.str("brandCode"));
        if (b == null) {
            return fail(404, "not_found", "no such brand: " + r.str("brandCode"));
        }
        JsonArray a = new JsonArray();
        for (Category c : d.categories) {
            if (!select(b.code, c.code, null, null, null).isEmpty()) {
                a.add(d.categoryJson(c));
            }
        }
        return list(a);
    }

    /** BrandStylesListBean. */
    private JsonObject styles(Req r) {
        JsonArray a = new JsonArray();
        for (Data.Style s : d.styles) {
            JsonObject o = new JsonObject();
            o.addProperty("code", s.code);
            o.addProperty("name", s.name);
            o.addProperty("imageUrl", d.url(s.image));
            o.addProperty("isChecked", false);
            a.add(o);
        }
        return paged(a.size(), a);
    }

    // ---------------------------------------------------------------- subjects

    /** SubjectListBean. */
    private JsonObject subjects(Req r) {
        JsonArray a = new JsonArray();
        for (Subject s : Data.page(d.subjects, r.integer("currentPage", 1), r.integer("pageSize", 20))) {
            a.add(d.subjectJson(s));
        }
        return paged(d.subjects.size(), a);
    }

    /** SubjectProductListBean: subjectInfo and its products (sort hottest|newest, paging). */
    private JsonObject subjectProducts(Req r) {
        Subject s = d.subject(r.str("subjectCode"));
        if (s == null) {
            return fail(404, "not_found", "no such subject: " + r.str("subjectCode"));
        }
        JsonObject o = productsInfo(select(null, null, null, null, s.filter), r, r.str("sort"), r.str("orderType"));
        o.add("subjectInfo", d.subjectJson(s));
        return o;
    }

    // ---------------------------------------------------------------- public messages

    /** MessageActivityListInfoBean, newest first. */
    private JsonObject activityMessages(Req r) {
        List<ActivityMsg> all = new ArrayList<>(d.messages.activity);
        all.sort(Comparator.comparingDouble(m -> m.daysAgo));
        JsonArray a = new JsonArray();
        for (ActivityMsg m : Data.page(all, r.integer("currentPage", 1), r.integer("pageSize", 15))) {
            JsonObject o = new JsonObject();
            o.addProperty("content", m.content);
            o.addProperty("imgUrl", d.url(m.image));
            o.addProperty("clickUrl", d.url(m.clickUrl));
            o.addProperty("startTime", Data.date(d.daysAgo(m.daysAgo)));
            a.add(o);
        }
        return paged(all.size(), a);
    }

    /** MessageSystemListInfoBean, newest first. */
    private JsonObject systemMessages(Req r) {
        List<SystemMsg> all = new ArrayList<>(d.messages.system);
        all.sort(Comparator.comparingDouble(m -> m.daysAgo));
        JsonArray a = new JsonArray();
        for (SystemMsg m : Data.page(all, r.integer("currentPage", 1), r.integer("pageSize", 15))) {
            JsonObject o = new JsonObject();
            o.addProperty("content", m.content);
            o.addProperty("startTime", Data.date(d.daysAgo(m.daysAgo)));
            a.add(o);
        }
        return paged(all.size(), a);
    }

    /** HasNewSystemMessageBean: a system message newer than lastDate (ms). */
    private JsonObject systemHasNew(Req r) {
        long last = r.lng("lastDate", 0);
        boolean hasNew = false;
        for (SystemMsg m : d.messages.system) {
            hasNew |= d.daysAgo(m.daysAgo) > last;
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasNew", hasNew);
        return ok(o);
    }
}
