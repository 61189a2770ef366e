// Stands in for the app's HTTP backend (…/app/api/<endpoint>): a small server on the JDK's
// com.sun.net.httpserver and Gson. It serves the cities, categories, ads and sellers of seed.json and
// the images, pages and update file next to it, and keeps users, SMS codes, addresses, favourites,
// orders, comments and feedback in memory.
package com.ellaza.bgyeat.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPairGenerator;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 后台服务的替身：接口地址为 baseUrl() + "/" + 接口名，应答均为 {"code":200,"msg":…,"data":…}，
 * 出错时 code 为 400，msg 为界面显示的提示。
 */
public class BackendServer {

	/** 商家、收藏、评论每页条数 */
	static final int PAGE_SIZE = 10;
	/** 订单每页条数 */
	static final int ORDER_PAGE_SIZE = 20;
	static final int CODE_SUCCESS = 200;
	static final int CODE_FAIL = 400;

	static final String[] SELLER_FIELDS = { "sid", "sname", "img", "logo", "salesNum", "freight", "sendUpPrices",
			"isFreight", "isInvoice", "isMinus", "evalStar", "longAlt" };
	static final String[] DETAIL_FIELDS = { "sid", "sname", "logo", "evalStar", "salesNum", "isMinus", "sendUpPrices",
			"remarks", "freightStr", "isOpen", "telePhone", "time", "invoiceStr", "address", "isInvoice", "freight",
			"isFreight", "freightTime", "minusStr", "longAlt" };
	static final String[] ADDR_FIELDS = { "aid", "userName", "gender", "cellPhone", "address", "isDef" };
	/** seller_list 的 discount：1 立减，2 免配送费，3 开发票 */
	static final String[] DISCOUNTS = { "", "isMinus", "isFreight", "isInvoice" };

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter ORDER_NUM = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** 接口处理：返回应答 JSON，或 byte[]（PNG 图片） */
	interface Api {
		Object call(Req r) throws Exception;
	}

	/** 业务错误，msg 交给界面显示 */
	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	static void failIf(boolean when, String msg) {
		if (when) {
			throw new Fail(msg);
		}
	}

	/** 请求参数：查询串、表单和 multipart 的文本部分，以及上传的文件 */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		double d(String k) {
			return toDouble(s(k));
		}

		int i(String k) {
			return (int) d(k);
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/** http://127.0.0.1:PORT/app */
	private final String base;
	private final JsonObject seed;
	private final List<JsonObject> cities = new ArrayList<>();
	private final List<JsonObject> sellers = new ArrayList<>();
	private final Map<Integer, JsonObject> products = new HashMap<>();
	private final Map<Integer, Integer> productSeller = new HashMap<>();
	private final Map<String, Api> api = new HashMap<>();
	private final String rsaPrivate;
	private final Random random = new Random();

	// 内存中的数据
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, JsonObject> addrs = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> collects = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
	private final List<JsonObject> feedback = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private int uidSeq, aidSeq, collectSeq, oidSeq;

	private BackendServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/app";
		seed = JsonParser.parseString(new String(resource("seed.json"), UTF_8).replace("${base}", base))
				.getAsJsonObject();
		for (JsonElement g : seed.getAsJsonArray("cities")) {
			for (JsonElement c : g.getAsJsonObject().getAsJsonArray("list")) {
				cities.add(c.getAsJsonObject());
			}
		}
		for (JsonElement e : seed.getAsJsonArray("sellers")) {
			JsonObject s = e.getAsJsonObject();
			sellers.add(s);
			for (JsonElement g : s.getAsJsonArray("products")) {
				for (JsonElement p : g.getAsJsonObject().getAsJsonArray("list")) {
					products.put(num(p.getAsJsonObject(), "pid"), p.getAsJsonObject());
					productSeller.put(num(p.getAsJsonObject(), "pid"), num(s, "sid"));
				}
			}
		}
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		rsaPrivate = Base64.getEncoder().encodeToString(kpg.generateKeyPair().getPrivate().getEncoded());
		routes();
		http.createContext("/app/", this::serve);
		http.setExecutor(pool);
	}

	/**
	 * 在 127.0.0.1 上启动，port 为 0 时取空闲端口
	 */
	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(port);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	/** 接口基本路径，如 http://127.0.0.1:8080/app/api */
	public String baseUrl() {
		return base + "/api";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 最近发给该手机号的短信验证码（界面看不到短信） */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** 商家/配送员一方推进订单状态（1 待付款 … 7 退款），order 为订单 id 或订单号 */
	public synchronized void setOrderStatus(String order, int status) {
		findOrder(null, order).addProperty("status", status);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("BGY backend stand-in: " + s.baseUrl());
	}

	// ---------------------------------------------------------------- 接口

	private void routes() {
		// 基础数据
		api.put("baseData_location", r -> {
			String name = r.s("cityName");
			for (JsonObject c : cities) {
				if (!name.isEmpty() && name.startsWith(str(c, "title"))) {
					return ok("", obj("cid", num(c, "cid")));
				}
			}
			String[] ll = r.s("longAlt").split(",");
			if (ll.length == 2) {
				double lng = toDouble(ll[0]), lat = toDouble(ll[1]);
				for (JsonObject c : cities) {
					double dx = (lng - dbl(c, "longitude")) * 111.32 * Math.cos(Math.toRadians(lat));
					double dy = (lat - dbl(c, "latitude")) * 110.57;
					if (Math.sqrt(dx * dx + dy * dy) <= dbl(c, "radius")) {
						return ok("", obj("cid", num(c, "cid")));
					}
				}
			}
			throw new Fail("您所在的城市暂未开通服务，请选择城市");
		});
		api.put("baseData_city", r -> ok("", obj("items", seed.get("cities"))));
		api.put("baseData_allType", r -> {
			JsonArray all = seed.getAsJsonArray("categories"), items = new JsonArray();
			for (int i = 0; i < all.size() && (r.i("type") != 1 || i < 7); i++) {
				items.add(all.get(i));
			}
			if (r.i("type") == 1) {
				items.add(seed.get("moreCategory"));
			}
			return ok("", obj("items", items));
		});
		api.put("baseData_advert", r -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("ads")) {
				JsonObject a = e.getAsJsonObject();
				if (num(a, "adType") == r.i("adType") && (r.i("cid") <= 0 || num(a, "cid") == r.i("cid"))
						&& (num(a, "adType") != 3 || num(a, "tid") == r.i("tid"))) {
					items.add(pick(a, "type", "sid", "link", "img"));
				}
			}
			return ok("", obj("items", items));
		});
		api.put("baseData_search", r -> ok("", page(where(sellers, s -> str(s, "sname").contains(r.s("keywords"))),
				r.i("pageIndex"), PAGE_SIZE, this::sellerBean)));
		api.put("baseData_checkCode", r -> codeImage(String.format("%04d", random.nextInt(10000))));
		api.put("baseData_checkVer", r -> {
			JsonObject v = seed.getAsJsonObject("version");
			if (older(r.s("ver"), str(v, "ver"))) {
				return ok("发现新版本" + str(v, "ver"), obj("link", str(v, "link"), "ver", str(v, "ver")));
			}
			throw new Fail("当前已是最新版本");
		});
		api.put("baseData_aboutus", r -> ok("", obj("link", str(seed, "aboutus"))));
		api.put("baseData_terms", r -> ok("", obj("link", str(seed, "terms"))));
		api.put("baseData_feedback", r -> {
			failIf(r.s("content").isEmpty(), "请输入反馈内容");
			feedback.add(obj("uid", r.s("uid"), "content", r.s("content"), "date", now()));
			return ok("感谢您的反馈", null);
		});
		api.put("baseData_shareWords", r -> {
			JsonObject s = seller(r.i("id")), w = seed.getAsJsonObject("share");
			return ok("", obj("title", fill(str(w, "title"), s), "link", str(w, "link"),
					"words", fill(str(w, "words"), s), "img", str(s, "logo")));
		});

		// 商家
		api.put("seller_list", r -> {
			List<JsonObject> list = where(sellers, s -> (!r.p.containsKey("cid") || num(s, "cid") == r.i("cid"))
					&& (r.i("hot") != 1 || num(s, "hot") == 1)
					&& (r.i("type") <= 0 || s.getAsJsonArray("tids").asList().stream().anyMatch(t -> t.getAsInt() == r.i("type")))
					&& (r.i("discount") <= 0 || num(s, DISCOUNTS[r.i("discount")]) == 1));
			if (r.i("sort") == 1) {
				list.sort(Comparator.comparingInt(s -> -num(s, "salesNum")));
			} else if (r.i("sort") == 2) {
				list.sort(Comparator.comparingInt(s -> toInt(str(s, "freightTime"))));
			}
			return ok("", page(list, r.i("pageIndex"), PAGE_SIZE, this::sellerBean));
		});
		api.put("seller_view", r -> {
			JsonObject d = pick(seller(r.i("sid")), DETAIL_FIELDS);
			JsonObject c = collectOf(r.s("uid"), r.i("sid"));
			d.addProperty("isColl", c == null ? 0 : 1);
			d.addProperty("collectId", c == null ? 0 : num(c, "id"));
			return ok("", obj("obj", d));
		});
		// flag 1：商家详情页只取最新几条
		api.put("seller_comm", r -> ok("", page(seller(r.i("sid")).getAsJsonArray("comments").asList(),
				r.i("pageIndex"), r.i("flag") == 1 ? 3 : PAGE_SIZE, e -> e)));
		api.put("product_list", r -> {
			JsonObject s = seller(r.i("sid"));
			return ok("", obj("items", s.get("products"), "obj", sellerBean(s)));
		});

		// 用户
		api.put("sms_send", r -> {
			String m = r.s("mobile");
			failIf(!m.matches("1\\d{10}"), "请输入正确的手机号");
			failIf(r.i("type") == 1 && users.containsKey(m), "该手机号已注册");
			failIf(r.i("type") == 2 && !users.containsKey(m), "该手机号尚未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(m, code);
			// No text message is sent. The code is only printed to standard output and kept for
			// lastCode.
			System.out.println("[sms] " + m + " 验证码：" + code);
			return ok("验证码已发送", obj("mobile", m));
		});
		api.put("user_reg", r -> {
			String m = r.s("loginName");
			failIf(users.containsKey(m), "该手机号已注册");
			checkCode(m, r.s("inpcode"));
			failIf(r.s("password").isEmpty(), "请输入密码");
			String name = r.s("userName").isEmpty() ? m : r.s("userName");
			JsonObject u = obj("uid", String.valueOf(++uidSeq), "u", Long.toHexString(random.nextLong()),
					"userName", name, "loginName", m, "password", r.s("password"), "cellPhone", m,
					"logo", "", "email", "", "gender", 0);
			users.put(m, u);
			return ok("注册成功，请登录", obj("obj", u));
		});
		api.put("user_login", r -> ok("登录成功", obj("obj", auth(r))));
		api.put("user_logout", r -> ok("已退出登录", null));
		api.put("user_retrievePwd", r -> {
			JsonObject u = users.get(r.s("loginName"));
			failIf(u == null, "该手机号尚未注册");
			checkCode(r.s("loginName"), r.s("inpcode"));
			failIf(r.s("password").isEmpty(), "请输入密码");
			u.addProperty("password", r.s("password"));
			return ok("密码已重置，请登录", null);
		});
		api.put("user_changePwd", r -> {
			JsonObject u = auth(r);
			failIf(r.s("newpassword").isEmpty() || !r.s("newpassword").equals(r.s("repassword")), "两次密码不一致！");
			u.addProperty("password", r.s("newpassword"));
			return ok("密码修改成功", obj("obj", u));
		});
		api.put("user_save", r -> {
			JsonObject u = auth(r);
			if (!r.s("userName").isEmpty()) {
				u.addProperty("userName", r.s("userName"));
			}
			u.addProperty("email", r.s("email"));
			if (!r.s("logo").isEmpty()) {
				u.addProperty("logo", r.s("logo"));
			}
			return ok("保存成功", obj("obj", u));
		});
		api.put("user_head", r -> {
			JsonObject u = user(r);
			byte[] img = r.files.get("head");
			failIf(img == null || img.length == 0, "请选择头像图片");
			String name = "head" + str(u, "uid") + "-" + System.currentTimeMillis() + ".jpg";
			uploads.put(name, img);
			u.addProperty("logo", base + "/upload/" + name);
			return ok("头像已更新", obj("logo", str(u, "logo")));
		});

		// 收货地址
		api.put("address_list", r -> {
			String uid = str(user(r), "uid");
			return ok("", obj("items", where(addrs.values(), a -> uid.equals(str(a, "uid"))).stream()
					.map(a -> pick(a, ADDR_FIELDS)).collect(Collectors.toList())));
		});
		api.put("address_save", r -> {
			String uid = str(user(r), "uid");
			failIf(r.s("userName").isEmpty() || r.s("cellPhone").isEmpty() || r.s("address").isEmpty(), "请填写完整的收货信息");
			JsonObject a = r.i("aid") > 0 ? addr(uid, r.i("aid")) : obj("aid", ++aidSeq, "uid", uid);
			for (String k : new String[] { "userName", "cellPhone", "address" }) {
				a.addProperty(k, r.s(k));
			}
			a.addProperty("gender", r.i("gender"));
			a.addProperty("isDef", r.i("isDef"));
			if (r.i("isDef") == 1) {
				for (JsonObject o : addrs.values()) {
					if (o != a && uid.equals(str(o, "uid"))) {
						o.addProperty("isDef", 0);
					}
				}
			}
			addrs.put(num(a, "aid"), a);
			return ok("保存成功", obj("obj", pick(a, ADDR_FIELDS)));
		});
		api.put("address_edit", r -> ok("", obj("obj", pick(addr(str(user(r), "uid"), r.i("aid")), ADDR_FIELDS))));
		api.put("address_del", r -> {
			addrs.remove(num(addr(str(user(r), "uid"), r.i("aid")), "aid"));
			return ok("删除成功", null);
		});

		// 收藏（type 1：商家）
		api.put("collect_list", r -> {
			String uid = str(user(r), "uid");
			List<JsonObject> list = where(collects.values(), c -> uid.equals(str(c, "uid")) && num(c, "type") == r.i("type"));
			Collections.reverse(list);
			return ok("", page(list, r.i("pageIndex"), PAGE_SIZE, c -> {
				JsonObject b = sellerBean(seller(num(c, "itemId")));
				b.addProperty("id", num(c, "id"));
				return b;
			}));
		});
		api.put("collect_coll", r -> {
			String uid = str(user(r), "uid");
			seller(r.i("itemId"));
			JsonObject c = collectOf(uid, r.i("itemId"));
			if (c == null) {
				c = obj("id", ++collectSeq, "uid", uid, "type", r.i("type"), "itemId", r.i("itemId"));
				collects.put(num(c, "id"), c);
			}
			return ok("收藏成功", obj("obj", obj("id", num(c, "id"))));
		});
		api.put("collect_del", r -> {
			String uid = str(user(r), "uid");
			List<String> ids = Arrays.asList(r.s("id").split(","));
			collects.values().removeIf(c -> uid.equals(str(c, "uid")) && ids.contains(str(c, "id")));
			return ok("已取消收藏", null);
		});

		// 订单
		api.put("order_submitCart", r -> {
			String uid = str(user(r), "uid");
			Map<Integer, JsonArray> bySeller = new LinkedHashMap<>();
			BigDecimal total = BigDecimal.ZERO;
			for (JsonElement e : JsonParser.parseString(r.s("pitems")).getAsJsonArray()) {
				JsonObject p = product(num(e.getAsJsonObject(), "pid"));
				int n = num(e.getAsJsonObject(), "num");
				if (n > 0) {
					bySeller.computeIfAbsent(productSeller.get(num(p, "pid")), k -> new JsonArray())
							.add(obj("pid", num(p, "pid"), "title", str(p, "title"), "price", str(p, "price"), "num", n));
					total = total.add(money(p, "price").multiply(BigDecimal.valueOf(n)));
				}
			}
			failIf(bySeller.isEmpty(), "购物车是空的");
			JsonArray items = new JsonArray();
			int invoice = 0;
			for (Map.Entry<Integer, JsonArray> en : bySeller.entrySet()) {
				JsonObject s = seller(en.getKey());
				items.add(obj("sid", num(s, "sid"), "sname", str(s, "sname"), "freight", str(s, "freight"),
						"plist", en.getValue()));
				total = total.add(money(s, "freight"));
				invoice |= num(s, "isInvoice");
			}
			JsonObject a = defaultAddr(uid);
			JsonObject info = a != null ? pick(a, "aid", "userName", "gender", "cellPhone", "address")
					: obj("aid", 0, "userName", "", "gender", 0, "cellPhone", "", "address", "");
			info.addProperty("totalPrice", fmt(total));
			info.addProperty("invoice", invoice);
			return ok("", obj("obj", info, "items", items, "dates", deliveryDates()));
		});
		api.put("order_submit", r -> {
			String uid = str(user(r), "uid");
			JsonObject a = addrs.get(r.i("aid"));
			failIf(a == null || !uid.equals(str(a, "uid")), "请选择收货地址");
			failIf(r.s("freightTime").isEmpty(), "请选择送餐时间！");
			JsonArray items = new JsonArray();
			List<String> names = new ArrayList<>();
			BigDecimal goods = BigDecimal.ZERO, freight = BigDecimal.ZERO;
			for (JsonElement e : JsonParser.parseString(r.s("pitems")).getAsJsonArray()) {
				JsonObject s = seller(num(e.getAsJsonObject(), "sid"));
				names.add(str(s, "sname"));
				freight = freight.add(money(s, "freight"));
				for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("plist")) {
					JsonObject p = product(num(pe.getAsJsonObject(), "pid"));
					int n = num(pe.getAsJsonObject(), "num");
					items.add(obj("sid", num(s, "sid"), "pid", num(p, "pid"), "title", str(p, "title"),
							"price", str(p, "price"), "num", n));
					goods = goods.add(money(p, "price").multiply(BigDecimal.valueOf(n)));
				}
			}
			failIf(items.size() == 0, "购物车是空的");
			int oid = ++oidSeq;
			JsonObject o = obj("oid", oid, "orderNum", LocalDateTime.now().format(ORDER_NUM) + String.format("%04d", oid),
					"uid", uid, "status", 1, "createDate", now(), "freightTime", r.s("freightTime"),
					"remarks", r.s("remarks"), "isInvoice", r.i("isInvoice"), "invoiceHead", r.s("invoiceHead"),
					"title", String.join("、", names), "freight", fmt(freight), "num", items.size(),
					"totalPrice", fmt(goods.add(freight)), "items", items,
					"addrObj", pick(a, "userName", "gender", "cellPhone", "address"));
			orders.put(oid, o);
			for (JsonElement e : items) {
				int n = num(e.getAsJsonObject(), "num");
				addSales(product(num(e.getAsJsonObject(), "pid")), n);
				addSales(seller(num(e.getAsJsonObject(), "sid")), n);
			}
			return ok("下单成功", orderBack(o));
		});
		api.put("order_againPay", r -> {
			JsonObject o = findOrder(str(user(r), "uid"), r.s("oid"));
			failIf(num(o, "status") != 1, "该订单已支付");
			return ok("", orderBack(o));
		});
		// type 3：货到付款
		api.put("order_pay", r -> {
			JsonObject o = findOrder(str(auth(r), "uid"), r.s("oid"));
			failIf(num(o, "status") != 1, "该订单已支付");
			o.addProperty("status", 2);
			return ok(r.i("type") == 3 ? "下单成功，请在收货时付款" : "支付成功", null);
		});
		api.put("order_list", r -> {
			String uid = str(auth(r), "uid");
			List<JsonObject> list = where(orders.values(), o -> uid.equals(str(o, "uid")));
			Collections.reverse(list);
			return ok("", page(list, r.i("pageIndex"), ORDER_PAGE_SIZE,
					o -> pick(o, "oid", "orderNum", "totalPrice", "createDate", "status")));
		});
		api.put("order_view", r -> {
			JsonObject o = findOrder(str(auth(r), "uid"), r.s("oid"));
			return ok("", obj("obj", pick(o, "oid", "orderNum", "status", "createDate", "freightTime", "totalPrice",
					"freight", "title"), "items", o.getAsJsonArray("items").asList().stream()
					.map(e -> pick(e.getAsJsonObject(), "title", "price", "num")).collect(Collectors.toList()),
					"addrObj", o.get("addrObj")));
		});
		// 待评价(4)或已完成(5)的订单可评价一次，评价记到订单里的每家商家
		api.put("order_comm", r -> {
			JsonObject u = user(r), o = findOrder(str(u, "uid"), r.s("oid"));
			failIf((num(o, "status") != 4 && num(o, "status") != 5) || o.has("commented"), "该订单暂不能评价");
			failIf(r.s("content").isEmpty(), "请输入评价内容");
			for (int sid : o.getAsJsonArray("items").asList().stream().map(e -> num(e.getAsJsonObject(), "sid"))
					.collect(Collectors.toSet())) {
				seller(sid).getAsJsonArray("comments").asList().add(0, obj("username", str(u, "userName"),
						"content", r.s("content"), "date", now(), "star", (float) r.d("score")));
			}
			o.addProperty("status", 5);
			o.addProperty("commented", true);
			return ok("评价成功", null);
		});
	}

	// ---------------------------------------------------------------- 业务辅助

	private JsonObject sellerBean(JsonObject s) {
		return pick(s, SELLER_FIELDS);
	}

	private JsonObject seller(int sid) {
		return sellers.stream().filter(s -> num(s, "sid") == sid).findFirst().orElseThrow(() -> new Fail("商家不存在"));
	}

	private JsonObject product(int pid) {
		JsonObject p = products.get(pid);
		failIf(p == null, "商品已下架");
		return p;
	}

	/** 按 uid 找用户 */
	private JsonObject user(Req r) {
		return users.values().stream().filter(u -> str(u, "uid").equals(r.s("uid"))).findFirst()
				.orElseThrow(() -> new Fail("请先登录"));
	}

	/** 按 loginName + password（MD5）找用户 */
	private JsonObject auth(Req r) {
		JsonObject u = users.get(r.s("loginName"));
		failIf(u == null || !str(u, "password").equals(r.s("password")), "用户名或密码错误");
		return u;
	}

	private void checkCode(String mobile, String inpcode) {
		failIf(inpcode.isEmpty() || !inpcode.equals(codes.get(mobile)), "验证码错误");
	}

	private JsonObject addr(String uid, int aid) {
		JsonObject a = addrs.get(aid);
		failIf(a == null || !uid.equals(str(a, "uid")), "收货地址不存在");
		return a;
	}

	/** 默认地址，没有时取第一个 */
	private JsonObject defaultAddr(String uid) {
		JsonObject first = null;
		for (JsonObject a : addrs.values()) {
			if (uid.equals(str(a, "uid"))) {
				if (num(a, "isDef") == 1) {
					return a;
				}
				first = first == null ? a : first;
			}
		}
		return first;
	}

	private JsonObject collectOf(String uid, int sid) {
		return collects.values().stream().filter(c -> str(c, "uid").equals(uid) && num(c, "itemId") == sid).findFirst()
				.orElse(null);
	}

	/** 按订单 id 或订单号找订单，uid 为 null 时不限用户 */
	private JsonObject findOrder(String uid, String idOrNum) {
		return orders.values().stream().filter(o -> (uid == null || uid.equals(str(o, "uid")))
				&& (idOrNum.equals(str(o, "oid")) || idOrNum.equals(str(o, "orderNum")))).findFirst()
				.orElseThrow(() -> new Fail("订单不存在"));
	}

	private JsonObject orderBack(JsonObject o) {
		return obj("obj", pick(o, "oid", "orderNum", "title", "freight", "num", "totalPrice"),
				"addrObj", o.get("addrObj"),
				"alipayObj", obj("partner", "2088000000000000", "seller_id", "pay@bgyeat.example",
						"subject", str(o, "title"), "body", "BGY外卖订单" + str(o, "orderNum"),
						"total_fee", str(o, "totalPrice"), "rsa_private", rsaPrivate));
	}

	private static void addSales(JsonObject o, int n) {
		o.addProperty("salesNum", num(o, "salesNum") + n);
	}

	/** 可选的送餐时间：半小时后起，每半小时一个 */
	private static List<String> deliveryDates() {
		LocalDateTime t = LocalDateTime.now().plusMinutes(30).withSecond(0).withNano(0);
		t = t.plusMinutes((30 - t.getMinute() % 30) % 30);
		List<String> dates = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			dates.add(t.plusMinutes(30L * i).format(DATE));
		}
		return dates;
	}

	private static String fill(String text, JsonObject s) {
		for (String k : new String[] { "sname", "sendUpPrices" }) {
			text = text.replace("{" + k + "}", str(s, k));
		}
		return text;
	}

	/** ver 是否旧于 latest（按点分的数字比较） */
	private static boolean older(String ver, String latest) {
		String[] a = ver.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0, y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- JSON 辅助

	static JsonObject ok(String msg, Object data) {
		JsonObject o = obj("code", CODE_SUCCESS, "msg", msg);
		o.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
		return o;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	static List<JsonObject> where(Collection<JsonObject> all, Predicate<JsonObject> test) {
		return all.stream().filter(test).collect(Collectors.toList());
	}

	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.add(k, src.get(k));
			}
		}
		return o;
	}

	static <T> JsonObject page(List<T> all, int index, int size, Function<T, JsonElement> bean) {
		JsonArray items = new JsonArray();
		for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
			items.add(bean.apply(all.get(i)));
		}
		return obj("items", items, "pageSize", size, "total", all.size());
	}

	static int num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static double dbl(JsonObject o, String k) {
		return o.get(k).getAsDouble();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static BigDecimal money(JsonObject o, String k) {
		return new BigDecimal(str(o, k));
	}

	static String fmt(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static int toInt(String s) {
		s = s.replaceAll("\\D", "");
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return LocalDateTime.now().format(DATE);
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/app/api/")) {
				String name = path.substring("/app/api/".length());
				Api a = api.get(name);
				if (a == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("no endpoint " + name).getBytes(UTF_8));
					return;
				}
				Req r = read(ex);
				Object out;
				synchronized (this) {
					try {
						out = a.call(r);
					} catch (Fail f) {
						out = obj("code", CODE_FAIL, "msg", f.getMessage(), "data", new JsonObject());
					}
				}
				if (out instanceof byte[]) {
					send(ex, 200, "image/png", (byte[]) out);
					return;
				}
				JsonObject res = (JsonObject) out;
				System.out.println("[backend] " + name + " " + r.p + " -> " + res.get("code") + " " + res.get("msg"));
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res).getBytes(UTF_8));
			} else {
				String name = path.substring("/app/".length());
				byte[] body;
				synchronized (this) {
					body = name.startsWith("upload/") ? uploads.get(name.substring("upload/".length())) : resource(name);
				}
				if (body == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("not found " + path).getBytes(UTF_8));
				} else {
					send(ex, 200, contentType(name), body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(ex.getRequestURI().getRawQuery(), r.p);
		// 密码只从请求体读取，URL 里的不算
		r.p.keySet().removeIf(k -> k.endsWith("password"));
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""), r);
		} else {
			form(new String(body, UTF_8), r.p);
		}
		return r;
	}

	private static void form(String query, Map<String, String> into) {
		if (query == null) {
			return;
		}
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) {
				continue;
			}
			String value = part.substring(h + 4);
			byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename=")) {
				r.files.put(m.group(1), bytes);
			} else {
				r.p.put(m.group(1), new String(bytes, UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// 每个连接只用一次：复用的连接上，下一个请求偶尔没有被读到，客户端等到超时
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
			"html", "text/html; charset=utf-8", "apk", "application/vnd.android.package-archive");

	private static String contentType(String name) {
		return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
	}

	/** 图形验证码：数码管样式的数字，白底红字 PNG */
	static byte[] codeImage(String code) throws IOException {
		int[] digits = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		// 段 a..g 的 x, y, 宽, 高
		int[][] segs = { { 2, 0, 10, 3 }, { 11, 2, 3, 13 }, { 11, 17, 3, 13 }, { 2, 29, 10, 3 }, { 0, 17, 3, 13 },
				{ 0, 2, 3, 13 }, { 2, 14, 10, 3 } };
		BufferedImage img = new BufferedImage(20 * code.length() + 12, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0xF56177));
		for (int i = 0; i < code.length(); i++) {
			for (int b = 0; b < 7; b++) {
				if ((digits[code.charAt(i) - '0'] >> b & 1) == 1) {
					g.fillRect(6 + 20 * i + segs[b][0], 4 + segs[b][1], segs[b][2], segs[b][3]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
