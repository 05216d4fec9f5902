/*
 * Stand-in for the account, profile, wallet, car and lookup calls of the app's server
 * (/user/*, /userSet/*, /sys/*, /car/* under http://api.vehicle-service.example:9999/chebaoInterface).
 * Members, their tokens, cars, photos and money live in memory; areas and car models come from
 * data.json; verification codes go to StubServer.OUTBOX.
 */
package stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

import stubserver.StubServer.Req;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class Accounts {

	static class User {
		/** The User.UserInfo fields, under their JSON names (RMBMoney and token are added when sent). */
		final Map<String, String> info = new LinkedHashMap<String, String>();
		/** Upper-case hex MD5, as the app sends a password it resets or changes; it registers and logs in with it plain. */
		String passwd;
		final Set<String> tokens = new HashSet<String>();
		final List<Map<String, String>> cars = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> photos = new ArrayList<Map<String, String>>();
		/** friend memberGuid → friendRemark, autoDeleteFlag, topFlag, silenceFlag. */
		final Map<String, Map<String, String>> friends = new LinkedHashMap<String, Map<String, String>>();
		/** userCarGuid/notifyType → "0"/"1". */
		final Map<String, String> notify = new HashMap<String, String>();
		/** Who invited this member, with the state and date the invitee list shows. */
		String inviter = "", inviterState = "", inviteDate = "";
		double cash, points, commission;
		/** "cash", "points", "commission" → wallet detail rows. */
		final Map<String, List<Map<String, Object>>> details = new HashMap<String, List<Map<String, Object>>>();
		final Map<String, String> place = new HashMap<String, String>();

		String guid() {
			return info.get("memberGuid");
		}
	}

	static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static int nextAccount;
	private static Map<String, String> key;
	private static final Random RANDOM = new Random();
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static void reset() {
		users.clear();
		nextAccount = 100001;
		key = null;
	}

	/** The member whose token the request carries, or null. */
	static User caller(Req r) {
		String guid = r.get("memberGuid");
		if (guid.length() == 0) {
			guid = r.get("requestMemberGuid");
		}
		if (guid.length() == 0) {
			guid = r.get("responseMemberGuid");
		}
		User u = users.get(guid);
		return u != null && u.tokens.contains(r.get("token")) ? u : null;
	}

	static User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.info.get("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	static User byAccount(String account) {
		for (User u : users.values()) {
			if (u.info.get("CBAccount").equals(account) || u.info.get("mobile").equals(account)) {
				return u;
			}
		}
		return null;
	}

	static Map<String, Object> userInfo(User u, String token) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(u.info);
		m.put("token", token);
		m.put("RMBMoney", money(u.cash + u.points + u.commission));
		return m;
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String now() {
		return TIME.format(new Date());
	}

	// ---- verification codes

	private static Object sendCode(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		StubServer.OUTBOX.put(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
		return reply(200, "验证码发送成功");
	}

	/** True once for the code last sent to the mobile. */
	private static boolean takeCode(String mobile, String code) {
		if (code.length() > 0 && code.equals(StubServer.OUTBOX.get(mobile))) {
			StubServer.OUTBOX.remove(mobile);
			return true;
		}
		return false;
	}

	static Object sendVerificationCode(Req r) {
		return byMobile(r.get("mobileNo")) != null ? fail("该手机号已注册") : sendCode(r.get("mobileNo"));
	}

	static Object resetPasswdSMS(Req r) {
		return byMobile(r.get("mobileNo")) == null ? fail("该手机号未注册") : sendCode(r.get("mobileNo"));
	}

	static Object changeMobileSMS(Req r) {
		return byMobile(r.get("changeMobileNo")) != null ? fail("该手机号已注册") : sendCode(r.get("changeMobileNo"));
	}

	// ---- register, login, key

	static Object register(Req r) {
		String mobile = r.get("mobileNo");
		if (byMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (!takeCode(mobile, r.get("simNo"))) {
			return fail("验证码错误");
		}
		User u = new User();
		Map<String, String> sonic = data("sonic");
		String nick = "车友" + mobile.substring(mobile.length() - 4);
		u.info.put("memberGuid", UUID.randomUUID().toString());
		u.info.put("avatar", "");
		u.info.put("nickName", nick);
		u.info.put("nickNameType", "1");
		u.info.put("CBAccount", String.valueOf(nextAccount++));
		u.info.put("VIPInvalidTime", "");
		u.info.put("gender", "");
		u.info.put("province", "");
		u.info.put("city", "");
		u.info.put("signature", "");
		u.info.put("speakType", sonic.get("speakType"));
		u.info.put("identifyLanguage", sonic.get("identifyLanguage"));
		u.info.put("mobile", mobile);
		u.passwd = DigestUtils.md5Hex(r.get("passwd")).toUpperCase();
		u.place.put("mobiletag", r.get("mobiletag"));
		users.put(u.guid(), u);
		User inviter = byAccount(r.get("inviteCode"));
		if (inviter != null) {
			Social.bindInviter(u, inviter);
		}
		Social.imCreateUser(u);
		return reply(200, "注册成功");
	}

	static Object login(Req r) throws IOException {
		User u = byMobile(r.get("mobileNo"));
		if (u == null || !u.passwd.equals(DigestUtils.md5Hex(r.get("passwd")).toUpperCase())) {
			return fail("手机号或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		u.tokens.add(token);
		u.place.put("deviceId", r.get("deviceId"));
		u.place.put("rid", r.get("rid"));
		u.place.put("location", r.b64("city"));
		return reply(200, "登录成功", "userInfo", userInfo(u, token), "carInfos", u.cars);
	}

	/**
	 * The signing key, hidden as ApiUserCenter.getKey reads it: the 10th digit of d picks a, b or c,
	 * and its last digit n places the key's 11 Base64 characters at n-1.
	 */
	static Object getSK(Req r) {
		if (key == null) {
			String apk = "";
			for (int i = 0; i < 8; i++) {
				apk += (char) ('a' + RANDOM.nextInt(26));
			}
			String b64 = new String(Base64.encodeBase64(apk.getBytes())).substring(0, 11);
			int pick = 1 + RANDOM.nextInt(3), at = 1 + RANDOM.nextInt(9);
			String d = "";
			for (int i = 0; i < 9; i++) {
				d += RANDOM.nextInt(10);
			}
			d += pick + "" + RANDOM.nextInt(10) + at;
			key = new LinkedHashMap<String, String>();
			for (int i = 1; i <= 3; i++) {
				String s = "";
				for (int j = 0; j < 30; j++) {
					s += (char) ('A' + RANDOM.nextInt(26));
				}
				if (i == pick) {
					s = s.substring(0, at - 1) + b64 + s.substring(at - 1 + 11);
				}
				key.put(String.valueOf((char) ('a' + i - 1)), s);
			}
			key.put("d", d);
		}
		return ok("key", key);
	}

	// ---- password and mobile

	static Object resetPasswd(Req r) {
		User u = byMobile(r.get("mobileNo"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!takeCode(r.get("mobileNo"), r.get("verifyNo"))) {
			return fail("验证码错误");
		}
		u.passwd = r.get("passwd");
		return reply(200, "密码设置成功");
	}

	static Object modifyPasswd(Req r) {
		User u = caller(r);
		if (!u.passwd.equals(r.get("oldPasswd"))) {
			return fail("原密码错误");
		}
		u.passwd = r.get("newPasswd");
		return reply(200, "密码修改成功");
	}

	static Object modifyUserMobile(Req r) {
		String mobile = r.get("mobileNo");
		if (byMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (!takeCode(mobile, r.get("verifyNo"))) {
			return fail("验证码错误");
		}
		caller(r).info.put("mobile", mobile);
		return reply(200, "手机号码修改成功");
	}

	// ---- profile

	static Object getUserFullInfo(Req r) {
		return ok("result", userInfo(caller(r), r.get("token")));
	}

	static Object modifyUserNickName(Req r) throws IOException {
		User u = caller(r);
		u.info.put("nickName", r.b64("nickName"));
		u.info.put("nickNameType", "0");
		return reply(200, "昵称修改成功");
	}

	static Object modifyUserSignature(Req r) {
		caller(r).info.put("signature", r.get("signature"));
		return reply(200, "签名修改成功");
	}

	static Object modifyUserSex(Req r) {
		caller(r).info.put("gender", r.get("sex"));
		return reply(200, "性别修改成功");
	}

	static Object modifyUserCity(Req r) throws IOException {
		User u = caller(r);
		String city = r.b64("city");
		Map<String, Object> province = area(city, true);
		if (province == null) {
			return fail("没有该城市");
		}
		u.info.put("province", (String) province.get("areaName"));
		u.info.put("city", city);
		return reply(200, "地区修改成功");
	}

	static Object completeUserDetails(Req r) {
		User u = caller(r);
		String sex = r.get("sex");
		u.info.put("gender", sex.equals("男") ? "2" : sex.equals("女") ? "1" : sex);
		u.info.put("city", r.get("city"));
		u.place.put("drivingAge", r.get("drivingAge"));
		return reply(200, "资料已完善");
	}

	static Object changeUserLocation(Req r) throws IOException {
		User u = caller(r);
		u.place.put("location", r.b64("city"));
		u.place.put("rid", r.get("rid"));
		return ok();
	}

	// ---- avatar and album

	/** Keeps an uploaded file and gives the URL this server serves it under. */
	private static String keep(byte[] bytes) throws IOException {
		String name = UUID.randomUUID().toString() + ".jpg";
		FileOutputStream out = new FileOutputStream(new File(StubServer.FILES, name));
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return StubServer.BASE + "/files/" + name;
	}

	static Object upload(Req r) throws IOException {
		if (r.files.get("data") == null) {
			return reply(201, "请选择图片", "url", "");
		}
		String url = keep(r.files.get("data"));
		caller(r).info.put("avatar", url);
		return reply(1, "头像上传成功", "url", url);
	}

	static Object uploadPhotoAlbum(Req r) throws IOException {
		if (r.files.get("data") == null) {
			return fail("请添加相片");
		}
		Map<String, String> photo = new LinkedHashMap<String, String>();
		photo.put("guid", UUID.randomUUID().toString());
		photo.put("url", keep(r.files.get("data")));
		photo.put("describe", r.get("desc"));
		photo.put("theirVisibleFlag", r.get("theirVisibleFlag"));
		caller(r).photos.add(0, photo);
		return reply(200, "上传成功");
	}

	static Object deletePhotoAlbum(Req r) {
		Iterator<Map<String, String>> it = caller(r).photos.iterator();
		while (it.hasNext()) {
			if (it.next().get("guid").equals(r.get("guid"))) {
				it.remove();
				return reply(200, "删除成功");
			}
		}
		return fail("相片不存在");
	}

	static Object getPhotoAlbum(Req r) {
		return ok("photoAlbum", caller(r).photos);
	}

	// ---- looking up members (same member shape as Social's lists)

	static Object findUser(Req r) {
		List<Object> found = new ArrayList<Object>();
		User u = byAccount(r.get("account"));
		if (u != null) {
			found.add(Social.member(u, caller(r)));
		}
		return ok("users", found);
	}

	static Object findUserByMemberGuid(Req r) {
		User u = users.get(r.get("findMemberGuid"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<Object> found = new ArrayList<Object>();
		found.add(Social.member(u, caller(r)));
		return ok("users", found);
	}

	// ---- settings

	static Object userCarNotifySet(Req r) {
		caller(r).notify.put(r.get("userCarGuid") + "/" + r.get("notifyType"), r.get("notifyValue"));
		return reply(200, "设置成功");
	}

	static Object getUserCarNotifySet(Req r) {
		String v = caller(r).notify.get(r.get("userCarGuid") + "/" + r.get("notifyType"));
		return v == null ? reply(404, "尚未设置") : ok("value", v);
	}

	static Object getUserSonicSet(Req r) {
		Map<String, String> set = new LinkedHashMap<String, String>();
		set.put("identifyLanguage", caller(r).info.get("identifyLanguage"));
		set.put("speakType", caller(r).info.get("speakType"));
		return ok("result", set);
	}

	static Object userSonicSet(Req r) {
		caller(r).info.put("speakType", r.get("speakType"));
		caller(r).info.put("identifyLanguage", r.get("identifyLanguage"));
		return reply(200, "设置成功");
	}

	// ---- wallet

	private static void record(User u, String book, double money, String remark) {
		List<Map<String, Object>> rows = u.details.get(book);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			u.details.put(book, rows);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("createTime", System.currentTimeMillis());
		row.put("money", money(money));
		row.put("remark", remark);
		row.put("status", "1");
		rows.add(0, row);
	}

	static void reward(User inviter, String remark) {
		double money = Double.parseDouble((String) StubServer.<Map<String, Object>>data("wallet").get("inviteReward"));
		inviter.commission += money;
		record(inviter, "commission", money, remark);
	}

	private static Object details(Req r, String book) {
		List<Map<String, Object>> rows = caller(r).details.get(book);
		return ok("result", rows == null ? new ArrayList<Object>() : rows);
	}

	static Object GetUserMoneyStatistics(Req r) {
		User u = caller(r);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("totalMoney", money(u.cash + u.points + u.commission));
		m.put("cashMoney", money(u.cash));
		m.put("consumptionPoints", money(u.points));
		m.put("commission", money(u.commission));
		return ok("result", m);
	}

	static Object GetCashDetail(Req r) {
		return details(r, "cash");
	}

	static Object GetConsumptionPointsDetail(Req r) {
		return details(r, "points");
	}

	static Object GetCommissionDetail(Req r) {
		return details(r, "commission");
	}

	/** The exchange of the commission: castPercent of it to cash, the rest to points, once it reaches castLimit. */
	private static Map<String, Object> exchange(User u) {
		Map<String, Object> rule = data("wallet");
		double limit = ((Number) rule.get("castLimit")).doubleValue();
		double percent = ((Number) rule.get("castPercent")).doubleValue();
		double cash = Math.floor(u.commission * percent * 100) / 100;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("proxyType", 0);
		m.put("roleName", rule.get("roleName"));
		m.put("castLimit", (int) limit);
		m.put("castPercent", percent);
		m.put("commission", u.commission);
		m.put("cash", cash);
		m.put("consumptionPoints", u.commission - cash);
		m.put("remaining", Math.max(0, limit - u.commission));
		m.put("castFlag", u.commission >= limit && u.commission > 0 ? 1 : 0);
		m.put("reason", "推荐奖励余额需大于等于" + (int) limit + "元");
		return m;
	}

	static Object CastMoneyConfirm(Req r) {
		return ok("result", exchange(caller(r)));
	}

	static Object CastMoney(Req r) {
		User u = caller(r);
		Map<String, Object> m = exchange(u);
		if (((Integer) m.get("castFlag")) == 0) {
			return fail((String) m.get("reason"));
		}
		double cash = (Double) m.get("cash"), points = (Double) m.get("consumptionPoints");
		record(u, "commission", -u.commission, "推荐奖励兑换");
		record(u, "cash", cash, "推荐奖励兑换");
		record(u, "points", points, "推荐奖励兑换");
		u.cash += cash;
		u.points += points;
		u.commission = 0;
		return reply(200, "兑换成功");
	}

	static Object ProxyCastMoney(Req r) {
		User u = caller(r);
		double cash = Double.parseDouble(r.get("cash")), points = Double.parseDouble(r.get("consumptionPoints"));
		if (cash < 0 || points < 0 || cash > u.cash || points > u.points) {
			return fail("余额不足");
		}
		u.cash -= cash;
		u.points -= points;
		record(u, "cash", -cash, "消费");
		record(u, "points", -points, "消费");
		return reply(200, "支付成功");
	}

	@SuppressWarnings("unchecked")
	static Object GetInviteText(Req r) {
		Map<String, String> texts = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> e : StubServer.<Map<String, Object>>data("invite").entrySet()) {
			texts.put(e.getKey(), ((String) e.getValue()).replace("{CBAccount}", r.get("cbAccount")));
		}
		return ok("result", texts);
	}

	// ---- cars

	@SuppressWarnings("unchecked")
	private static Map<String, Object> series(String guid) {
		for (Map<String, Object> brand : StubServer.<List<Map<String, Object>>>data("brands")) {
			for (Map<String, Object> s : (List<Map<String, Object>>) brand.get("series")) {
				if (s.get("carZoneSeriesGuid").equals(guid)) {
					return s;
				}
			}
		}
		return null;
	}

	static Object editCar(Req r) throws IOException {
		User u = caller(r);
		Map<String, String> car = null;
		if (r.get("userCarGuid").length() > 0) {
			for (Map<String, String> c : u.cars) {
				if (c.get("userCarGuid").equals(r.get("userCarGuid"))) {
					car = c;
				}
			}
			if (car == null) {
				return fail("车辆不存在");
			}
		}
		Map<String, Object> s = series(r.get("carZoneSeriesGuid"));
		if (s == null) {
			return fail("请选择车型");
		}
		if (car == null) {
			car = new LinkedHashMap<String, String>();
			car.put("memberGuid", u.guid());
			car.put("userCarGuid", UUID.randomUUID().toString());
			u.cars.add(car);
		}
		car.put("province", r.b64("provinceName"));
		car.put("city", r.b64("cityName"));
		car.put("carNumber", r.b64("carNumber"));
		car.put("engineNumber", r.get("engineNumber"));
		car.put("machineNumber", r.get("machineNumber"));
		car.put("simNumber", r.get("simNumber"));
		car.put("carZoneSeriesGuid", r.get("carZoneSeriesGuid"));
		car.put("carBrandName", (String) s.get("subName"));
		car.put("carVehicleName", (String) s.get("vehicleName"));
		car.put("imageSrc", "");
		List<Object> list = new ArrayList<Object>();
		list.add(car);
		return reply(200, "保存成功", "carList", list);
	}

	static Object deleteCar(Req r) {
		Iterator<Map<String, String>> it = caller(r).cars.iterator();
		while (it.hasNext()) {
			if (it.next().get("userCarGuid").equals(r.get("userCarGuid"))) {
				it.remove();
				return reply(200, "删除成功");
			}
		}
		return fail("车辆不存在");
	}

	static Object getCarBrand(Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> brand : StubServer.<List<Map<String, Object>>>data("brands")) {
			Map<String, Object> b = new LinkedHashMap<String, Object>(brand);
			b.remove("series");
			list.add(b);
		}
		return ok("carBrands", list);
	}

	@SuppressWarnings("unchecked")
	static Object getCarZoneSeries(Req r) {
		for (Map<String, Object> brand : StubServer.<List<Map<String, Object>>>data("brands")) {
			if (brand.get("carZoneGuid").equals(r.get("carZoneGuid"))) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> s : (List<Map<String, Object>>) brand.get("series")) {
					Map<String, Object> m = new LinkedHashMap<String, Object>(s);
					m.put("carZoneGuid", brand.get("carZoneGuid"));
					list.add(m);
				}
				return ok("carZoneSeries", list);
			}
		}
		return fail("没有该品牌");
	}

	// ---- areas

	/**
	 * The city of that name (or, for a province name, its first city); with province set, the
	 * province holding it instead.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> area(String name, boolean province) {
		for (Map<String, Object> p : StubServer.<List<Map<String, Object>>>data("areas")) {
			List<Map<String, Object>> cities = (List<Map<String, Object>>) p.get("cities");
			for (Map<String, Object> c : cities) {
				if (c.get("areaName").equals(name)) {
					return province ? p : c;
				}
			}
			if (p.get("areaName").equals(name)) {
				return province ? p : cities.get(0);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static Object getArea(Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> p : StubServer.<List<Map<String, Object>>>data("areas")) {
			if (r.get("provinceId").length() == 0) {
				list.add(name(p));
			} else if (p.get("areaID").equals(r.get("provinceId"))) {
				for (Map<String, Object> c : (List<Map<String, Object>>) p.get("cities")) {
					list.add(name(c));
				}
			}
		}
		return ok("areaList", list);
	}

	private static Map<String, Object> name(Map<String, Object> area) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("areaID", area.get("areaID"));
		m.put("areaName", area.get("areaName"));
		return m;
	}

	static Object getCarNumberLocation(Req r) throws IOException {
		Map<String, Object> city = area(r.b64("city"), false);
		return city == null ? fail("没有该城市") : ok("result", city.get("plate"));
	}

	// ---- others

	static Object GetImageAd(Req r) {
		String city = r.get("city");
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> ad : StubServer.<List<Map<String, Object>>>data("ads")) {
			if (ad.get("city").equals("") || ad.get("city").equals(city)) {
				list.add(ad);
			}
		}
		return ok("imageAds", list);
	}

	static Object GetUpdate(Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("versionCode", StubServer.updateVersionCode);
		m.put("versionName", StubServer.updateVersionName);
		m.put("downloadUrl", StubServer.BASE + "/files/chebao.apk");
		m.put("updateLog", "");
		return ok("result", m);
	}
}
