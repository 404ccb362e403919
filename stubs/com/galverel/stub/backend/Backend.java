/*
 * Stand-in for the app's own backend (the /cgibin/ methods of api.service.example,
 * api.qa-service.example and api.expertapp.example, and /cgibinexpert/getuserinfo), which can't be
 * had here. It keeps users, SMS codes, follows, questions, answers, orders, call bookings, balances,
 * credit and their records in memory while it runs, starting from stubs/backend-seed.json.
 * SMS codes are printed, not sent. BackendServer serves it over HTTP.
 */
package com.galverel.stub.backend;

import com.galverel.stub.xmpp.XmppAccounts;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

final class Backend {

	static final String S = "api.service.example/cgibin/", Q = "api.qa-service.example/cgibin/",
			E = "api.expertapp.example/cgibin/", EX = "api.expertapp.example/cgibinexpert/";
	/** The salts the app's signatures use (its MD5 helpers append one of them). */
	private static final String[] SALTS = {"geili", "MD5_SALT", "MD5_SALT_PLACEHOLDER", "SALT_PLACEHOLDER"};

	final JsonObject seed;
	private final Map<String, JsonObject> users = new HashMap<>(), experts = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, JsonObject> payments = new HashMap<>();
	private final List<JsonObject> questions = new ArrayList<>(), orders = new ArrayList<>(), callRequests = new ArrayList<>(),
			payRecords = new ArrayList<>(), billRecords = new ArrayList<>(), comments = new ArrayList<>(),
			follows = new ArrayList<>(), sessions = new ArrayList<>();
	private final AtomicInteger ids = new AtomicInteger(100000);
	/** Users' ids lie above the experts' range (10000 to 1000000), by which the app tells them apart. */
	private final AtomicInteger userIds = new AtomicInteger(1000000);
	private final Random random = new Random();

	Backend() {
		seed = loadSeed();
		for (JsonElement e : seed.getAsJsonArray("experts")) {
			JsonObject x = e.getAsJsonObject();
			experts.put(s(x, "ID"), x);
		}
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			comments.add(e.getAsJsonObject());
		}
	}

	private static JsonObject loadSeed() {
		try {
			return JsonParser.parseString(Files.readString(Path.of("stubs", "backend-seed.json"))).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stubs/backend-seed.json not read (run from the project root)", e);
		}
	}

	/** A refused request: its message goes back as {"error": ...}. */
	static final class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	/** Answers one API call; null means the host has no such method. */
	synchronized JsonElement call(String hostPath, Map<String, String> p) {
		try {
			return dispatch(hostPath, p);
		} catch (Refused r) {
			JsonObject o = new JsonObject();
			o.addProperty("error", r.getMessage());
			return o;
		}
	}

	private JsonElement dispatch(String hp, Map<String, String> p) {
		switch (hp) {
		// 账号
		case S + "checkmobile":
			sign(p, "md5check", p.get("mobile"));
			return obj("mobileexists", String.valueOf(byMobile(p.get("mobile")) != null));
		case S + "sendmobileidentifyingcode": return sendCode(p);
		case S + "checkidentifyingcode":
			sign(p, "md5check", p.get("code"));
			check(p.get("mobile"), p.get("identifyingcode"), false);
			return obj("verifystatus", "true");
		case S + "register": return register(p);
		case S + "changepassword": return changePassword(p);
		case S + "login": return login(p);
		case S + "logout":
			auth(p).addProperty("_online", false);
			return obj("loginstatus", "false");
		case S + "qqlogingetuserid": return thirdLogin(p, "openid", "_qqid");
		case S + "weibologingetuserid": return thirdLogin(p, "weiboopenid", "_weiboid");
		case S + "createnewqquser": return createThirdUser(p, "openid", "_qqid", "bandqq");
		case S + "createnewweibouser": return createThirdUser(p, "weiboopenid", "_weiboid", "bandweibo");
		case S + "getsysconfig": return data(seed.getAsJsonArray("sysconfig"));
		case S + "getnewversion": return newVersion(p);
		case S + "updateuserinfo": return updateUserInfo(p);
		case S + "changemobile": return changeMobile(p);
		case S + "bandqq": return bind(p, "openid", "_qqid", "bandqq");
		case S + "unbandqq": return bind(p, null, "_qqid", "bandqq");
		case S + "bandweibo": return bind(p, "weiboid", "_weiboid", "bandweibo");
		case S + "unbandweibo": return bind(p, null, "_weiboid", "bandweibo");
		case Q + "setanswertel":
			auth(p).addProperty("answertel", p.get("answertel"));
			return success();
		// 钱与任务
		case S + "getpayproduct": return data(seed.getAsJsonArray("payproducts"));
		case S + "getepayno": return obj("oderid", newPayment(p, "1").get("id").getAsString());
		case S + "getunionpaytn": return obj("tn", newPayment(p, "3").get("id").getAsString());
		case S + "getwxpaytn": return obj("tn", newPayment(p, "4").get("id").getAsString());
		case S + "mobilecarpay": return mobileCardPay(p);
		case S + "getpaylist": return data(mine(payRecords, auth(p)));
		case S + "getbillrecord": return data(mine(billRecords, auth(p)));
		case S + "addscore": return addScore(p);
		case S + "getmission": return missions(p);
		case S + "finishmission": return finishMission(p);
		// 专家
		case S + "getallmenu":
			sign(p, "md5check", p.get("code"));
			return data(seed.getAsJsonArray("menus"));
		case E + "getallproductmenu":
			sign(p, "md5check", p.get("code"));
			return data(seed.getAsJsonArray("productmenus"));
		case S + "searchexpert": return searchExperts(p);
		case S + "getexpertinfo":
		case Q + "getexpertinfo": return expertInfo(p);
		case E + "getexperttalkinfo": return expertTalkInfo(p);
		case EX + "getuserinfo": return userInfo(p);
		case Q + "getexperttype":
			sign(p, "md5check", p.get("code"));
			return seed.getAsJsonArray("experttypes");
		case Q + "getexpertcomment": return expertComments(p);
		case S + "addexpert":
		case S + "delexpert": return follow(p, hp.endsWith("addexpert"));
		case S + "getallexpertfirend": return followedExperts(p);
		// 服务与预约
		case Q + "getexpertproduct":
			sign(p, "md5check", p.get("code"));
			return data(list(seed.getAsJsonArray("products"), x -> s(x, "expertid").equals(p.get("expertid"))));
		case E + "searchproduct": return searchProducts(p);
		case Q + "buyexpertproduct": return buyProduct(p);
		case Q + "getuserorder": return data(mine(orders, auth(p)));
		case Q + "updateproductstatus": return updateProductStatus(p);
		case Q + "productreback": return productReback(p);
		case S + "makecallrequest": return makeCallRequest(p);
		case S + "getcallrequest": return data(mine(callRequests, auth(p)));
		case S + "cancelcallrequest": return updateCallRequest(p, true);
		case S + "delcallrequest": return updateCallRequest(p, false);
		case Q + "begincall": return beginCall(p);
		// 问题
		case Q + "createquestion": return createQuestion(p);
		case Q + "getquestion": return question(p);
		case Q + "addanswer": return addAnswer(p);
		case Q + "getmyquestionlist": return myQuestions(p, false);
		case Q + "getmyoldquestionlist": return myQuestions(p, true);
		case Q + "updatequestionstatus": return updateQuestionStatus(p);
		case Q + "getquestionexpertlist": return questionExperts(p);
		case Q + "endquestion": return endQuestion(p);
		case Q + "getquestionlist": return questionList(q -> s(q, "type1").equals(p.get("type1")));
		case Q + "searchquestion": return questionList(q -> s(q, "msg").contains(nz(p.get("keyword"))));
		case Q + "gethotquestion": return hotQuestions();
		case Q + "getrollingmsg": return seed.getAsJsonArray("rollingmsgs");
		default: return null;
		}
	}

	// ---------------------------------------------------------------- 账号

	private JsonObject sendCode(Map<String, String> p) {
		String mobile = p.get("mobile"), operator = nz(p.get("operator"));
		sign(p, "md5check", mobile);
		boolean exists = byMobile(mobile) != null;
		refuse(exists && !operator.equals("getpwd"), "该手机号码已注册");
		refuse(!exists && operator.equals("getpwd"), "该手机号码尚未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[backend stub] SMS code for " + mobile + " (" + operator + "): " + code);
		return obj("sendstatus", "true");
	}

	synchronized JsonObject user(String userid) {
		JsonObject u = users.get(userid);
		return u == null ? null : u.deepCopy();
	}

	synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Checks an SMS code; a used one is gone. */
	private void check(String mobile, String code, boolean use) {
		refuse(code == null || !code.equals(smsCodes.get(mobile)), "验证码错误");
		if (use) {
			smsCodes.remove(mobile);
		}
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = p.get("mobile");
		sign(p, "md5check", p.get("identifyingcode"));
		refuse(byMobile(mobile) != null, "该手机号码已注册");
		check(mobile, p.get("identifyingcode"), true);
		JsonObject u = newUser(mobile);
		u.addProperty("_password", p.get("password"));
		u.addProperty("fID", nz(p.get("fID")));
		return obj("createstatus", "true");
	}

	private JsonObject changePassword(Map<String, String> p) {
		String mobile = p.get("mobile");
		sign(p, "md5check", p.get("code"));
		JsonObject u = byMobile(mobile);
		refuse(u == null, "该手机号码尚未注册");
		check(mobile, p.get("identifyingcode"), true);
		u.addProperty("_password", p.get("newpwd"));
		return success();
	}

	private JsonObject login(Map<String, String> p) {
		JsonObject u = byMobile(p.get("mobile"));
		refuse(u == null || !signed(p.get("md5password"), s(u, "_password")), "手机号码或密码错误");
		loggedIn(u);
		return pub(u);
	}

	private static void loggedIn(JsonObject u) {
		u.addProperty("_online", true);
		u.addProperty("_logintime", now());
	}

	private JsonObject thirdLogin(Map<String, String> p, String idKey, String userKey) {
		String id = p.get(idKey);
		sign(p, "md5check", p.get("code") + id);
		JsonObject u = find(users.values(), x -> id != null && id.equals(s(x, userKey)));
		if (u == null) {
			return obj("loginstatus", "false");
		}
		loggedIn(u);
		JsonObject o = pub(u);
		o.addProperty("loginstatus", "true");
		return o;
	}

	private JsonObject createThirdUser(Map<String, String> p, String idKey, String userKey, String bandKey) {
		String id = p.get(idKey);
		sign(p, "md5check", p.get("code") + id);
		refuse(id == null || find(users.values(), x -> id.equals(s(x, userKey))) != null, "账号已存在");
		JsonObject u = newUser("0");
		u.addProperty(userKey, id);
		u.addProperty(bandKey, "1");
		u.addProperty("fID", nz(p.get("fID")));
		if (set(p.get("nickname"))) {
			u.addProperty("nickname", p.get("nickname"));
		}
		if (set(p.get("faceurl"))) {
			u.addProperty("faceJPG", p.get("faceurl"));
		}
		return obj("createstatus", "true");
	}

	private JsonObject newUser(String mobile) {
		String id = String.valueOf(userIds.incrementAndGet());
		JsonObject u = seed.getAsJsonObject("newuser").deepCopy();
		u.addProperty("userid", id);
		u.addProperty("mobile", mobile);
		u.addProperty("nickname", "用户" + id);
		u.addProperty("publicpassword", Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
		u.addProperty("uptime", String.valueOf(System.currentTimeMillis() / 1000));
		u.addProperty("_jointime", now());
		users.put(id, u);
		createXmppAccount(id, s(u, "publicpassword"));
		return u;
	}

	/** Every user made here gets an XMPP account (user id, publicpassword) on the chat server. */
	private void createXmppAccount(String userid, String password) {
		try {
			XmppAccounts.create(userid, password);
		} catch (IllegalStateException e) {
			System.out.println("[backend stub] no XMPP account for " + userid + ": " + e.getMessage());
		}
	}

	private JsonObject newVersion(Map<String, String> p) {
		JsonObject v = seed.getAsJsonObject("version").deepCopy();
		boolean newer = compareVersions(s(v, "version"), nz(p.get("version"))) > 0;
		v.addProperty("needupgrade", newer ? "1" : "0");
		return v;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private JsonObject updateUserInfo(Map<String, String> p) {
		JsonObject u = auth(p);
		String name = p.get("valuename");
		refuse(name == null || !List.of("nickname", "answertel", "summary", "baseprice", "rate", "faceJPG").contains(name), "参数错误");
		u.addProperty(name, nz(p.get("value")));
		u.addProperty("uptime", String.valueOf(System.currentTimeMillis() / 1000));
		return success();
	}

	private JsonObject changeMobile(Map<String, String> p) {
		JsonObject u = auth(p);
		String mobile = p.get("newmobile");
		refuse(byMobile(mobile) != null, "该手机号码已被使用");
		check(mobile, p.get("newidentifyingcode"), true);
		u.addProperty("mobile", mobile);
		return success();
	}

	/** Binds (idKey given) or unbinds a QQ / Weibo id. */
	private JsonObject bind(Map<String, String> p, String idKey, String userKey, String bandKey) {
		JsonObject u = auth(p);
		if (idKey == null) {
			u.remove(userKey);
			u.addProperty(bandKey, "0");
			return success();
		}
		String id = p.get(idKey);
		refuse(find(users.values(), x -> x != u && id.equals(s(x, userKey))) != null, "该账号已绑定其他用户");
		u.addProperty(userKey, id);
		u.addProperty(bandKey, "1");
		return success();
	}

	// ---------------------------------------------------------------- 钱与任务

	private JsonObject newPayment(Map<String, String> p, String paytype) {
		JsonObject u = users.get(p.get("userid"));
		refuse(u == null, "用户不存在");
		sign(p, "md5check", p.get("code") + p.get("userid"));
		JsonObject product = find(seed.getAsJsonArray("payproducts"), x -> s(x, "id").equals(p.get("productid")));
		refuse(product == null, "充值产品不存在");
		JsonObject pay = product.deepCopy();
		pay.addProperty("id", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ids.incrementAndGet());
		pay.addProperty("_userid", s(u, "userid"));
		pay.addProperty("paytype", paytype);
		payments.put(s(pay, "id"), pay);
		return pay;
	}

	private JsonObject mobileCardPay(Map<String, String> p) {
		sign(p, "md5check", p.get("code") + p.get("userid"));
		JsonObject pay = payments.get(p.get("orderid"));
		refuse(pay == null || !s(pay, "_userid").equals(p.get("userid")), "订单不存在");
		pay.addProperty("paytype", "2");
		// submitted: the card gateway pays later (completePayment)
		return success();
	}

	/**
	 * The payment side (the UnionPay plugin, the card gateway) never pays here: only a test's own
	 * call completes a payment, crediting the balance and writing the pay record.
	 */
	synchronized boolean completePayment(String orderId) {
		JsonObject pay = payments.remove(orderId);
		if (pay == null) {
			return false;
		}
		JsonObject u = users.get(s(pay, "_userid"));
		JsonObject r = new JsonObject();
		r.addProperty("_userid", s(u, "userid"));
		r.addProperty("ordernumber", orderId);
		r.addProperty("paytype", s(pay, "paytype"));
		r.addProperty("money", s(pay, "money"));
		r.addProperty("giftamount", s(pay, "giftamount"));
		r.addProperty("beforemoney", s(u, "money"));
		r.addProperty("beforegiftamount", s(u, "giftamount"));
		r.addProperty("time", now());
		add(u, "money", num(pay, "money"));
		add(u, "giftamount", num(pay, "giftamount"));
		payRecords.add(0, r);
		return true;
	}

	private JsonObject addScore(Map<String, String> p) {
		JsonObject u = auth(p);
		JsonObject bill = find(billRecords, x -> s(x, "id").equals(p.get("fbillrecordid")) && s(x, "_userid").equals(s(u, "userid")));
		refuse(bill == null, "消费记录不存在");
		refuse(!s(bill, "score").equals("0"), "已经评过分了");
		bill.addProperty("score", nz(p.get("score")));
		addComment(u, s(bill, "expertid"), p.get("score"), s(bill, "money"), p.get("comment"));
		return success();
	}

	/** All missions in the seed's order, finished ones too: the app picks a row's share channel by its position. */
	private JsonObject missions(Map<String, String> p) {
		return data(seed.getAsJsonArray("missions"));
	}

	private JsonObject finishMission(Map<String, String> p) {
		JsonObject u = auth(p);
		JsonObject m = find(seed.getAsJsonArray("missions"), x -> s(x, "id").equals(p.get("missionid")));
		refuse(m == null, "任务不存在");
		refuse(u.has("_mission" + s(m, "id")), "任务已经完成");
		u.addProperty("_mission" + s(m, "id"), now());
		add(u, "credit", num(m, "giftmoney"));
		return success();
	}

	// ---------------------------------------------------------------- 专家

	private JsonObject searchExperts(Map<String, String> p) {
		sign(p, "md5check", p.get("code"));
		String k = nz(p.get("keyword")).trim();
		return data(expertItems(list(experts.values(), x -> k.isEmpty()
				|| (s(x, "nickname") + s(x, "specialty") + s(x, "typename") + s(x, "tags") + s(x, "company") + s(x, "title")).contains(k))));
	}

	private JsonArray expertItems(JsonArray found) {
		JsonArray a = new JsonArray();
		for (JsonElement e : found) {
			JsonObject x = pub(e.getAsJsonObject());
			x.addProperty("expertid", s(x, "ID"));
			a.add(x);
		}
		return a;
	}

	private JsonObject expert(String id) {
		JsonObject x = experts.get(id);
		refuse(x == null, "专家不存在");
		return x;
	}

	private JsonObject expertInfo(Map<String, String> p) {
		String id = p.get("expertid");
		sign(p, "md5check", p.get("code") + id);
		JsonObject x = pub(expert(id));
		x.addProperty("isguanzhu", followOf(p.get("userid"), id) != null ? "1" : "0");
		return x;
	}

	private JsonObject expertTalkInfo(Map<String, String> p) {
		String id = p.get("expertid");
		sign(p, "md5check", p.get("code") + id);
		JsonObject x = expert(id), o = new JsonObject();
		for (String k : new String[]{"uptime", "loginstatus", "faceJPG", "nickname", "type1"}) {
			o.add(k, x.get(k));
		}
		o.addProperty("expertid", id);
		int count = 0;
		for (JsonObject order : orders) {
			if (s(order, "_userid").equals(p.get("userid")) && s(order, "expertid").equals(id) && order.get("status").getAsInt() == 2) {
				count += parseInt(s(order, "msgcount"));
			}
		}
		o.addProperty("enablemsgcount", String.valueOf(count));
		return o;
	}

	private JsonObject userInfo(Map<String, String> p) {
		String id = p.get("searchuserid");
		sign(p, "md5check", p.get("code") + id);
		JsonObject u = users.get(id);
		if (u == null) {
			JsonObject x = pub(expert(id));
			x.addProperty("userid", id);
			return x;
		}
		JsonObject o = new JsonObject();
		for (String k : new String[]{"userid", "nickname", "faceJPG", "credit", "money", "uptime"}) {
			o.add(k, u.get(k));
		}
		o.addProperty("city", s(u, "city"));
		o.addProperty("loginstatus", u.has("_online") && u.get("_online").getAsBoolean() ? "1" : "0");
		o.addProperty("jointime", s(u, "_jointime"));
		o.addProperty("logintime", s(u, "_logintime"));
		// "1" while the user has an order in service (status 2)
		o.addProperty("inservices", find(orders, x -> s(x, "_userid").equals(s(u, "userid")) && x.get("status").getAsInt() == 2) != null ? "1" : "0");
		return o;
	}

	private JsonElement expertComments(Map<String, String> p) {
		String id = p.get("expertid");
		sign(p, "md5check", p.get("code") + id);
		JsonArray a = list(comments, c -> s(c, "expertid").equals(id));
		refuse(a.size() == 0, "没有评论");
		return a;
	}

	private void addComment(JsonObject u, String expertid, String score, String money, String content) {
		JsonObject c = new JsonObject();
		c.addProperty("expertid", expertid);
		c.addProperty("nickname", s(u, "nickname"));
		c.addProperty("score", nz(score));
		c.addProperty("money", nz(money));
		c.addProperty("content", nz(content));
		c.addProperty("addtime", now());
		comments.add(0, c);
	}

	private JsonObject followOf(String userid, String expertid) {
		return find(follows, f -> s(f, "userid").equals(userid) && s(f, "expertid").equals(expertid));
	}

	private JsonObject follow(Map<String, String> p, boolean add) {
		String userid = p.get("userid"), id = p.get("expertid");
		sign(p, "md5check", userid + id);
		refuse(!users.containsKey(userid), "用户不存在");
		JsonObject x = expert(id), f = followOf(userid, id);
		if (add && f == null) {
			follows.add(obj("userid", userid, "expertid", id));
			add(x, "fans", 1);
		} else if (!add && f != null) {
			follows.remove(f);
			add(x, "fans", -1);
		}
		return success();
	}

	private JsonObject followedExperts(Map<String, String> p) {
		String userid = s(auth(p), "userid");
		return data(expertItems(list(experts.values(), x -> followOf(userid, s(x, "ID")) != null)));
	}

	// ---------------------------------------------------------------- 服务与预约

	private JsonObject searchProducts(Map<String, String> p) {
		sign(p, "md5check", p.get("code"));
		String k = nz(p.get("keyword")).trim();
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject product = e.getAsJsonObject(), x = experts.get(s(product, "expertid"));
			if (k.isEmpty() || (s(product, "productname") + s(product, "description") + s(x, "nickname") + s(x, "tags")).contains(k)) {
				JsonObject o = product.deepCopy();
				o.add("faceJPG", x.get("faceJPG"));
				o.add("uptime", x.get("uptime"));
				o.add("nickname", x.get("nickname"));
				a.add(o);
			}
		}
		return data(a);
	}

	private JsonObject buyProduct(Map<String, String> p) {
		JsonObject u = auth(p);
		JsonObject product = find(seed.getAsJsonArray("products"), x -> s(x, "id").equals(p.get("id")));
		refuse(product == null || !s(product, "isenable").equals("1"), "该服务不存在或已下架");
		JsonObject x = expert(s(product, "expertid"));
		pay(u, num(product, "price"), x, "购买服务：" + s(product, "productname"));
		long now = System.currentTimeMillis();
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(ids.incrementAndGet()));
		o.addProperty("_userid", s(u, "userid"));
		o.addProperty("expertproductid", s(product, "id"));
		for (String k : new String[]{"expertid", "productname", "price", "mins", "servicedays", "msgcount"}) {
			o.add(k, product.get(k));
		}
		o.add("desc", product.get("description"));
		o.add("expertname", x.get("nickname"));
		o.add("faceJPG", x.get("faceJPG"));
		o.add("uptime", x.get("uptime"));
		o.addProperty("usedmins", "0");
		o.addProperty("starttime", time(now));
		o.addProperty("endtime", time(now + parseInt(s(product, "servicedays")) * 86400000L));
		// no expert side here to confirm an order: an online expert's starts in service (2), an offline one's waits (1)
		o.addProperty("status", s(x, "loginstatus").equals("1") ? 2 : 1);
		o.addProperty("userstatus", 0);
		o.addProperty("expertstatus", 1);
		o.addProperty("score", 0);
		o.addProperty("transmit", 0);
		o.addProperty("reward", "0");
		orders.add(0, o);
		return success();
	}

	/** Takes money from the balance (gift money first), writing a bill record. */
	private void pay(JsonObject u, double money, JsonObject expert, String reason) {
		double gift = Math.min(money, num(u, "giftamount"));
		refuse(money > num(u, "money") + num(u, "giftamount"), "您的余额不足，请充值");
		add(u, "giftamount", -gift);
		add(u, "money", gift - money);
		JsonObject b = new JsonObject();
		b.addProperty("id", String.valueOf(ids.incrementAndGet()));
		b.addProperty("_userid", s(u, "userid"));
		b.addProperty("expertid", expert == null ? "0" : s(expert, "ID"));
		b.addProperty("nickname", expert == null ? "" : s(expert, "nickname"));
		b.addProperty("money", fmt(money));
		b.addProperty("billsec", "0");
		b.addProperty("billingreasons", reason);
		b.addProperty("score", "0");
		b.addProperty("time", now());
		billRecords.add(0, b);
	}

	private JsonObject myOrder(Map<String, String> p) {
		JsonObject u = auth(p);
		JsonObject o = find(orders, x -> s(x, "id").equals(p.get("id")) && s(x, "_userid").equals(s(u, "userid")));
		refuse(o == null, "订单不存在");
		return o;
	}

	private JsonObject updateProductStatus(Map<String, String> p) {
		JsonObject o = myOrder(p);
		String userstatus = nz(p.get("userstatus"));
		if (userstatus.equals("-2")) {
			orders.remove(o);
		} else if (userstatus.equals("-1")) {
			refuse(o.get("status").getAsInt() > 1, "服务已开始，不能取消");
			o.addProperty("status", -1);
		} else if (userstatus.equals("100")) {
			o.addProperty("transmit", 1);
		}
		o.addProperty("userstatus", parseInt(userstatus));
		return success();
	}

	private JsonObject productReback(Map<String, String> p) {
		JsonObject o = myOrder(p), u = users.get(s(o, "_userid")), x = expert(s(o, "expertid"));
		refuse(o.get("score").getAsInt() > 0, "已经评价过了");
		int reward = parseInt(p.get("reward"));
		if (reward > 0) {
			pay(u, reward, x, "打赏专家");
		}
		o.addProperty("score", parseInt(p.get("score")));
		o.addProperty("reward", String.valueOf(reward));
		addComment(u, s(x, "ID"), p.get("score"), s(o, "price"), p.get("comment"));
		JsonObject r = success();
		r.addProperty("url", "http://www.expertsite.example/xieyi/tgjlgz.html");
		r.add("img", x.get("faceJPG"));
		return r;
	}

	private JsonObject makeCallRequest(Map<String, String> p) {
		JsonObject u = auth(p), x = expert(p.get("expertid"));
		JsonObject r = new JsonObject();
		r.addProperty("id", String.valueOf(ids.incrementAndGet()));
		r.addProperty("_userid", s(u, "userid"));
		r.addProperty("expertid", s(x, "ID"));
		for (String k : new String[]{"nickname", "baseprice", "rate", "faceJPG", "uptime"}) {
			r.add(k, x.get(k));
		}
		// the booking list shows ackmsg as the user's message and msg as the expert's reply; times in seconds
		r.addProperty("msg", "");
		r.addProperty("ackmsg", nz(p.get("askmsg")));
		r.addProperty("maxwaittime", set(p.get("maxwaittime")) ? p.get("maxwaittime") : "21600");
		r.addProperty("requesttime", String.valueOf(System.currentTimeMillis() / 1000));
		r.addProperty("status", "1");
		callRequests.add(0, r);
		return success();
	}

	private JsonObject updateCallRequest(Map<String, String> p, boolean cancel) {
		JsonObject u = auth(p);
		JsonObject r = find(callRequests, x -> s(x, "id").equals(p.get("callrequestid")) && s(x, "_userid").equals(s(u, "userid")));
		refuse(r == null, "预约不存在");
		if (cancel) {
			r.addProperty("status", "-1");
		} else {
			callRequests.remove(r);
		}
		return success();
	}

	/** A call session: the talk time the order has left, else what the balance buys at the expert's rate. */
	private JsonObject beginCall(Map<String, String> p) {
		String destid = p.get("destid");
		sign(p, "md5check", p.get("code") + destid);
		JsonObject u = users.get(p.get("sourceid")), x = expert(destid);
		refuse(u == null, "用户不存在");
		JsonObject order = find(orders, o -> s(o, "id").equals(p.get("orderid")) && s(o, "_userid").equals(s(u, "userid"))
				&& o.get("status").getAsInt() == 2);
		long seconds = order != null
				? Math.max(0, parseInt(s(order, "mins")) - parseInt(s(order, "usedmins"))) * 60L
				: (long) Math.floor((num(u, "money") + num(u, "giftamount")) / Math.max(0.01, num(x, "rate"))) * 60L;
		if (seconds > 0) {
			JsonObject session = obj("sourceid", s(u, "userid"), "destid", destid);
			session.addProperty("orderid", order == null ? "0" : s(order, "id"));
			session.addProperty("sessiontime", seconds);
			session.addProperty("begintime", now());
			sessions.add(session);
		}
		JsonObject r = success();
		r.addProperty("sessiontime", String.valueOf(seconds));
		return r;
	}

	/** The most recent call session of a user with an expert, or null. */
	private JsonObject session(String sourceid, String destid) {
		for (int i = sessions.size() - 1; i >= 0; i--) {
			JsonObject x = sessions.get(i);
			if (s(x, "sourceid").equals(sourceid) && s(x, "destid").equals(destid)) {
				return x;
			}
		}
		return null;
	}

	/**
	 * The reply of www.dialer.example/getrate.php: the expert's rate and the longest talk time. The
	 * app sends the caller's nickname and a callee "expertid#seconds#orderid".
	 */
	synchronized JsonObject rate(String username, String callee) {
		String dest = nz(callee).split("#")[0];
		JsonObject session = null;
		for (JsonObject u : users.values()) {
			if (session == null && (s(u, "nickname").equals(username) || s(u, "userid").equals(username))) {
				session = session(s(u, "userid"), dest);
			}
		}
		JsonObject x = experts.get(dest), r = new JsonObject();
		r.addProperty("rate", x == null ? "0" : s(x, "rate"));
		r.addProperty("maxtalktime", session == null ? "0" : s(session, "sessiontime"));
		return r;
	}

	// ---------------------------------------------------------------- 问题

	private JsonObject createQuestion(Map<String, String> p) {
		JsonObject u = auth(p);
		String msg = nz(p.get("msg")), type1 = nz(p.get("type1"));
		double money = num(p.get("money"));
		if (money > 0) {
			pay(u, money, null, "提问悬赏");
		} else if (!type1.equals("3") && !type1.equals("4")) {
			refuse(num(u, "credit") < 10, "您的积分不足");
			add(u, "credit", -10);
		}
		JsonObject q = new JsonObject();
		String qid = String.valueOf(ids.incrementAndGet());
		q.addProperty("qid", qid);
		q.addProperty("userid", s(u, "userid"));
		for (String k : new String[]{"showname", "userreadtype", "useranswertype", "type1", "type2", "type3", "type4", "img"}) {
			q.addProperty(k, nz(p.get(k)));
		}
		q.addProperty("msg", msg);
		q.addProperty("money", fmt(money));
		q.addProperty("reward", fmt(money));
		q.addProperty("status", "1");
		q.addProperty("evaluate", "0");
		q.addProperty("answerexpert", "0");
		q.addProperty("readcount", "0");
		q.addProperty("inserttime", secs());
		q.addProperty("updatetime", secs());
		q.add("answer", new JsonArray());
		questions.add(0, q);
		JsonObject r = obj("status", "1", "qid", qid);
		r.addProperty("msg", "提问成功");
		return r;
	}

	private JsonObject findQuestion(String qid) {
		JsonObject q = find(questions, x -> s(x, "qid").equals(qid) && !s(x, "status").equals("-1"));
		refuse(q == null, "查询不到问题");
		return q;
	}

	private JsonObject question(Map<String, String> p) {
		JsonObject u = auth(p), q = findQuestion(p.get("qid"));
		boolean mine = s(q, "userid").equals(s(u, "userid"));
		refuse(!mine && s(q, "userreadtype").equals("0") && !experts.containsKey(s(u, "userid")), "该问题仅专家可见");
		if (!mine) {
			add(q, "readcount", 1);
		}
		q.addProperty("_read", true);
		JsonObject o = pub(q), asker = users.get(s(q, "userid"));
		boolean named = !s(q, "showname").equals("0");
		o.addProperty("username", named ? s(asker, "nickname") : "匿名用户");
		o.addProperty("userfacejpg", named ? s(asker, "faceJPG") : "");
		o.addProperty("result", "success");
		return o;
	}

	private JsonObject addAnswer(Map<String, String> p) {
		JsonObject u = auth(p), q = findQuestion(p.get("qid"));
		boolean mine = s(q, "userid").equals(s(u, "userid"));
		refuse(!s(q, "status").equals("1") && !s(q, "status").equals("0"), "问题已结束");
		refuse(!mine && s(q, "useranswertype").equals("0"), "该问题仅专家可回答");
		answer(q, s(u, "userid"), s(u, "nickname"), s(u, "faceJPG"), nz(p.get("msg")));
		if (!mine) {
			q.remove("_read");
		}
		return obj("status", "1", "msg", "发送成功");
	}

	/** An expert's answer, as the expert app (no part of this stand-in) posts it; the first expert becomes answerexpert. */
	synchronized void expertAnswer(String expertId, String qid, String msg) {
		JsonObject x = experts.get(expertId), q = findQuestion(qid);
		answer(q, expertId, s(x, "nickname"), s(x, "faceJPG"), msg);
		if (s(q, "answerexpert").equals("0")) {
			q.addProperty("answerexpert", expertId);
		}
		q.remove("_read");
	}

	private void answer(JsonObject q, String uid, String uname, String facejpg, String msg) {
		JsonObject a = obj("aid", String.valueOf(ids.incrementAndGet()), "uid", uid, "uname", uname, "facejpg", facejpg);
		a.addProperty("msg", msg);
		a.addProperty("answertime", secs());
		a.addProperty("updatetime", secs());
		q.getAsJsonArray("answer").add(a);
		q.addProperty("updatetime", secs());
	}

	private JsonElement myQuestions(Map<String, String> p, boolean ended) {
		String userid = s(auth(p), "userid");
		JsonArray a = new JsonArray();
		for (JsonObject q : questions) {
			if (s(q, "userid").equals(userid) && !s(q, "status").equals("-1") && s(q, "status").equals("9") == ended) {
				JsonArray answers = q.getAsJsonArray("answer");
				JsonObject last = answers.size() == 0 ? new JsonObject() : answers.get(answers.size() - 1).getAsJsonObject();
				JsonObject o = obj("qid", s(q, "qid"), "msg", s(q, "msg"));
				o.addProperty("needread", q.has("_read") ? "0" : "1");
				o.addProperty("answermsg", s(last, "msg"));
				o.addProperty("answerheardjpg", s(last, "facejpg"));
				o.addProperty("answerid", s(last, "uid"));
				o.addProperty("needtoscore", s(q, "status").equals("9") && s(q, "evaluate").equals("0") ? "1" : "0");
				o.addProperty("evaluate", s(q, "evaluate"));
				a.add(o);
			}
		}
		refuse(a.size() == 0, "查询不到问题");
		return a;
	}

	private JsonObject updateQuestionStatus(Map<String, String> p) {
		JsonObject u = auth(p), q = findQuestion(p.get("qid"));
		refuse(!s(q, "userid").equals(s(u, "userid")), "只能操作自己的问题");
		String status = nz(p.get("status"));
		if (status.equals("-1")) {
			if ("2".equals(p.get("settype"))) {
				refuse(num(u, "credit") < 20, "您的积分不足");
				add(u, "credit", -20);
			} else {
				pay(u, 1, null, "删除问题");
			}
		}
		q.addProperty("status", status);
		return success();
	}

	private JsonArray answerExperts(JsonObject q) {
		JsonArray a = new JsonArray();
		for (JsonElement e : q.getAsJsonArray("answer")) {
			String uid = s(e.getAsJsonObject(), "uid");
			if (experts.containsKey(uid) && find(a, x -> s(x, "ID").equals(uid)) == null) {
				a.add(pub(experts.get(uid)));
			}
		}
		return a;
	}

	private JsonElement questionExperts(Map<String, String> p) {
		auth(p);
		JsonArray a = answerExperts(findQuestion(p.get("qid")));
		refuse(a.size() == 0, "没有专家");
		return a;
	}

	/** Ends a question: the reward goes to the chosen experts, or back to the asker when none is chosen. */
	private JsonObject endQuestion(Map<String, String> p) {
		JsonObject u = auth(p), q = findQuestion(p.get("qid"));
		refuse(!s(q, "userid").equals(s(u, "userid")), "只能操作自己的问题");
		refuse(s(q, "status").equals("9"), "问题已经结束");
		String list = nz(p.get("expertlist"));
		if (list.isEmpty() || list.equals("0")) {
			add(u, "money", num(q, "money"));
		} else {
			q.addProperty("answerexpert", list.split(",")[0]);
		}
		q.addProperty("status", "9");
		q.addProperty("evaluate", "1");
		q.addProperty("satisfied", nz(p.get("satisfied")));
		return obj("result", "success", "msg", "评价成功");
	}

	private JsonElement questionList(Predicate<JsonObject> which) {
		JsonArray a = new JsonArray();
		for (JsonObject q : questions) {
			if (s(q, "status").matches("1|9") && !s(q, "userreadtype").equals("0") && which.test(q)) {
				a.add(listItem(q));
			}
		}
		refuse(a.size() == 0, "结果为空");
		return a;
	}

	private JsonObject listItem(JsonObject q) {
		JsonObject o = obj("qid", s(q, "qid"), "msg", s(q, "msg"));
		for (String k : new String[]{"money", "readcount", "type1", "answerexpert"}) {
			o.add(k, q.get(k));
		}
		o.addProperty("answercount", String.valueOf(q.getAsJsonArray("answer").size()));
		o.addProperty("facejpg", s(q, "showname").equals("0") ? "" : s(users.get(s(q, "userid")), "faceJPG"));
		return o;
	}

	private JsonObject hotQuestions() {
		JsonObject r = new JsonObject();
		String[] names = {"yisheng", "falv", "qinggan", "xinli"};
		for (int t = 0; t < names.length; t++) {
			String type1 = String.valueOf(t + 1);
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject q : questions) {
				if (s(q, "status").matches("1|9") && !s(q, "userreadtype").equals("0") && s(q, "type1").equals(type1)) {
					found.add(q);
				}
			}
			found.sort((a, b) -> Integer.compare(parseInt(s(b, "readcount")), parseInt(s(a, "readcount"))));
			JsonArray a = new JsonArray();
			for (JsonObject q : found.subList(0, Math.min(5, found.size()))) {
				JsonObject o = listItem(q);
				o.addProperty("title", s(q, "msg"));
				a.add(o);
			}
			r.add(names[t], a);
		}
		return r;
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The logged-in user of a request: by userid, proved by MD5(password + salt) with the mobile,
	 * or by MD5(code + openid + salt) for QQ, or MD5(code + weiboid + salt) for Weibo.
	 */
	private JsonObject auth(Map<String, String> p) {
		JsonObject u = users.get(p.get("userid"));
		refuse(u == null, "用户不存在，请重新登录");
		String pwd = p.containsKey("md5pwd") ? p.get("md5pwd") : p.get("md5password");
		boolean ok;
		if (set(pwd)) {
			ok = s(u, "mobile").equals(p.get("mobile")) && signed(pwd, s(u, "_password"));
		} else if (set(p.get("md5check")) && set(p.get("openid"))) {
			ok = p.get("openid").equals(s(u, "_qqid")) && signed(p.get("md5check"), p.get("code") + p.get("openid"));
		} else {
			ok = set(p.get("weiboid")) && p.get("weiboid").equals(s(u, "_weiboid"))
					&& signed(p.get("weibomd5check"), p.get("code") + p.get("weiboid"));
		}
		refuse(!ok, "登录验证失败，请重新登录");
		return u;
	}

	private static boolean set(String v) {
		return v != null && !v.isEmpty() && !v.equals("0");
	}

	private static void sign(Map<String, String> p, String key, String text) {
		refuse(!signed(p.get(key), text), "校验失败");
	}

	private static boolean signed(String md5, String text) {
		if (md5 == null || text == null) {
			return false;
		}
		for (String salt : SALTS) {
			if (md5.equalsIgnoreCase(md5(text + salt))) {
				return true;
			}
		}
		return false;
	}

	static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void refuse(boolean when, String message) {
		if (when) {
			throw new Refused(message);
		}
	}

	private JsonObject byMobile(String mobile) {
		return mobile == null || mobile.equals("0") ? null : find(users.values(), u -> mobile.equals(s(u, "mobile")));
	}

	private static JsonObject find(Iterable<? extends JsonElement> all, Predicate<JsonObject> which) {
		for (JsonElement e : all) {
			if (which.test(e.getAsJsonObject())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray list(Iterable<? extends JsonElement> all, Predicate<JsonObject> which) {
		JsonArray a = new JsonArray();
		for (JsonElement e : all) {
			if (which.test(e.getAsJsonObject())) {
				a.add(e);
			}
		}
		return a;
	}

	private static JsonArray mine(List<JsonObject> all, JsonObject user) {
		JsonArray a = new JsonArray();
		for (JsonObject x : all) {
			if (s(x, "_userid").equals(s(user, "userid"))) {
				a.add(pub(x));
			}
		}
		return a;
	}

	/** A copy without the "_" keys the stand-in keeps for itself. */
	private static JsonObject pub(JsonObject x) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : x.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				o.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return o;
	}

	private static JsonObject data(JsonArray a) {
		JsonObject o = success();
		o.add("data", a);
		return o;
	}

	private static JsonObject success() {
		return obj("result", "success");
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	private static double num(JsonObject o, String key) {
		return num(s(o, key));
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int parseInt(String v) {
		return (int) num(v);
	}

	private static void add(JsonObject o, String key, double delta) {
		o.addProperty(key, fmt(num(o, key) + delta));
	}

	private static String fmt(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return time(System.currentTimeMillis());
	}

	/** Question and answer times: seconds since the epoch, as the app reads them. */
	private static String secs() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
