/*
 * Stand-in for the terminal network behind the app's server (/device/* and the voice robot's
 * /sonic/* under http://api.vehicle-service.example:9999/chebaoInterface). Per machine number it
 * keeps what a run or a test reports for that terminal (feedStatus, feedTrip, feedFaults), the
 * parameters set on it and whether it is armed, and serves them in the pipe formats the screens
 * split. Fault-code explanations, parameter defaults and the wake-up levels come from data.json.
 */
package stubserver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stubserver.StubServer.Req;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

public class Terminals {

	static class Terminal {
		/** The last live status reported: "OK|busId|status|time|lineBits|…", 31 fields. */
		String[] status;
		boolean armed;
		final Map<String, String> parms = new HashMap<String, String>();
		/** Trips, each a list of "yyyy-MM-dd HH:mm:ss|speed|angle|status|lng|lat" points. */
		final List<List<String>> trips = new ArrayList<List<String>>();
		final List<String> faults = new ArrayList<String>();
	}

	/** Wake-up reports received (memberGuid, IMEI, action, query, queryResult), for a run or a test to read. */
	public static final List<Map<String, String>> WAKE_REPORTS = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());

	private static final Map<String, Terminal> terminals = new HashMap<String, Terminal>();
	/** Bit of the line-status field (index 4) that the screens read as armed. */
	private static final int ARMED = 8;

	static void reset() {
		terminals.clear();
		WAKE_REPORTS.clear();
	}

	private static Terminal terminal(String machineNo) {
		Terminal t = terminals.get(machineNo);
		if (t == null) {
			t = new Terminal();
			terminals.put(machineNo, t);
		}
		return t;
	}

	// ---- what a run or a test reports for a terminal

	/** The terminal's live status, as the screens split it: "OK|busId|81-84|time|lineBits|…", 31 fields. */
	public static void feedStatus(String machineNo, String status) {
		synchronized (StubServer.class) {
			Terminal t = terminal(machineNo);
			t.status = status.split("\\|", -1);
			t.armed = (Integer.parseInt(t.status[4]) & ARMED) != 0;
		}
	}

	/** One trip: its points in time order, each "yyyy-MM-dd HH:mm:ss|speed|angle|status|lng|lat". */
	public static void feedTrip(String machineNo, String... points) {
		synchronized (StubServer.class) {
			List<String> trip = new ArrayList<String>();
			Collections.addAll(trip, points);
			terminal(machineNo).trips.add(trip);
		}
	}

	/** The fault codes the terminal reads from the car now (none clears them). */
	public static void feedFaults(String machineNo, String... codes) {
		synchronized (StubServer.class) {
			Terminal t = terminal(machineNo);
			t.faults.clear();
			Collections.addAll(t.faults, codes);
		}
	}

	/** The live status with the armed bit as the last arm/disarm left it, or null before any report. */
	private static String[] status(String machineNo) {
		Terminal t = terminals.get(machineNo);
		if (t == null || t.status == null) {
			return null;
		}
		String[] s = t.status.clone();
		int bits = Integer.parseInt(s[4]);
		s[4] = String.valueOf(t.armed ? bits | ARMED : bits & ~ARMED);
		return s;
	}

	private static String join(String[] s, String sep) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length; i++) {
			b.append(i == 0 ? "" : sep).append(s[i]);
		}
		return b.toString();
	}

	// ---- /device

	static Object GetRealBusInfoByMobile(Req r) {
		String[] s = status(r.get("_BusID"));
		return s == null ? fail("终端不在线") : ok("result", join(s, "|"));
	}

	static Object ControlBusByMobile(Req r) {
		Terminal t = terminals.get(r.get("_BusID"));
		if (t == null || t.status == null) {
			return fail("终端不在线");
		}
		if (r.get("TypeByte").equals("03")) {
			t.armed = true;
			return reply(200, "设防成功", "result", "OK");
		}
		if (r.get("TypeByte").equals("04")) {
			t.armed = false;
			return reply(200, "撤防成功", "result", "OK");
		}
		return fail("不支持的指令");
	}

	static Object SetTerminalParmByMobile(Req r) {
		terminal(r.get("_BusID")).parms.put(r.get("ParmByte"), r.get("ParmContent"));
		return reply(200, "设置成功", "result", "OK");
	}

	static Object ViewTerminalParmByMobile(Req r) {
		String value = terminal(r.get("_BusID")).parms.get(r.get("ParmByte"));
		if (value == null) {
			value = StubServer.<Map<String, String>>data("parmDefaults").get(r.get("ParmByte"));
		}
		if (value == null) {
			return fail("不支持的参数");
		}
		return ok("result", "OK|" + r.get("_BusID") + "|" + r.get("ParmByte") + "|" + value);
	}

	static Object ZhenDuanBusByMobile(Req r) {
		if (status(r.get("_BusID")) == null) {
			return fail("终端不在线");
		}
		List<String> faults = terminals.get(r.get("_BusID")).faults;
		String result = "OK|" + Accounts.now();
		if (!faults.isEmpty()) {
			result += "|" + join(faults.toArray(new String[0]), "，");
		}
		return ok("result", result);
	}

	/** "OK$code|letter|name|system|explanation" for the first code of the list. */
	static Object GetOBDBadCodeInfoLanguage(Req r) {
		String code = r.get("BadCodeList").split("[,，]")[0].trim();
		List<String> info = StubServer.<Map<String, List<String>>>data("faultCodes").get(code);
		if (info == null) {
			return ok("result", "Err$" + code);
		}
		return ok("result", "OK$" + code + "|" + code.charAt(0) + "|" + info.get(0) + "|" + info.get(1) + "|" + info.get(2));
	}

	private static String day(List<String> trip) {
		return trip.get(0).substring(0, 10);
	}

	private static long seconds(List<String> trip) {
		try {
			long from = Accounts.TIME.parse(trip.get(0).split("\\|")[0]).getTime();
			long to = Accounts.TIME.parse(trip.get(trip.size() - 1).split("\\|")[0]).getTime();
			return (to - from) / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String span(long s) {
		return s / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
	}

	/** Days (the last seven and any with trips), the trips of a day, or the points of one trip. */
	static Object GetBusPeriod(Req r) {
		Terminal t = terminal(r.get("BusInfoStr"));
		String day = r.get("TargetTime");
		List<List<String>> ofDay = new ArrayList<List<String>>();
		for (List<String> trip : t.trips) {
			if (day(trip).equals(day)) {
				ofDay.add(trip);
			}
		}
		if (r.p.containsKey("TargetIndex")) {
			int i = Integer.parseInt(r.get("TargetIndex"));
			if (i < 0 || i >= ofDay.size()) {
				return fail("没有该行程");
			}
			return ok("result", join(ofDay.get(i).toArray(new String[0]), ",") + ",");
		}
		List<Object> list = new ArrayList<Object>();
		if (r.p.containsKey("TargetTime")) {
			for (List<String> trip : ofDay) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("count", String.valueOf(list.size() + 1));
				m.put("beginTime", trip.get(0).split("\\|")[0]);
				m.put("endTime", trip.get(trip.size() - 1).split("\\|")[0]);
				m.put("showTimes", span(seconds(trip)));
				list.add(m);
			}
			return ok("result", list);
		}
		TreeSet<String> days = new TreeSet<String>(Collections.reverseOrder());
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			days.add(Accounts.TIME.format(c.getTime()).substring(0, 10));
			c.add(Calendar.DATE, -1);
		}
		for (List<String> trip : t.trips) {
			days.add(day(trip));
		}
		for (String d : days) {
			long total = 0;
			int count = 0;
			for (List<String> trip : t.trips) {
				if (day(trip).equals(d)) {
					total += seconds(trip);
					count++;
				}
			}
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("day", d);
			m.put("time", span(total));
			m.put("count", String.valueOf(count));
			list.add(m);
		}
		return ok("result", list);
	}

	// ---- /sonic: the voice robot

	private static final String[] STATES = { "停车", "行驶", "熄火", "离线" };

	/** reqType 1 car condition and 3 car location of the machine number in value, from its live status. */
	static Object SonicMaster(Req r) {
		String[] s = status(r.get("value"));
		String say = "";
		if (s != null && r.get("reqType").equals("1")) {
			int state = Integer.parseInt(s[2]) - 81;
			say = "您的爱车" + (state >= 0 && state < 4 ? "当前" + STATES[state] : "") + "，车速" + s[8] + "公里每小时，转速"
					+ s[25] + "转，水温" + s[24] + "度，电瓶电压" + s[30] + "伏，" + ((Integer.parseInt(s[4]) & ARMED) != 0 ? "已设防" : "未设防");
		} else if (s != null && r.get("reqType").equals("3")) {
			say = "您的爱车在" + s[14] + s[15] + s[16] + s[17] + s[18];
		}
		Map<String, String> ctx = new LinkedHashMap<String, String>();
		ctx.put("speackCtx", say);
		ctx.put("showCtx", say);
		ctx.put("Url", "");
		return ok("ctx", ctx);
	}

	static Object sonicWakeUpConfig(Req r) {
		return ok("result", StubServer.data("wake"));
	}

	static Object sonicWakeUpActionReport(Req r) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : new String[] { "memberGuid", "IMEI", "action", "query", "queryResult" }) {
			m.put(k, r.get(k));
		}
		WAKE_REPORTS.add(m);
		return ok();
	}
}
