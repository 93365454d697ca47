// Stand-in for the province platform's HTTP API (stubs/): its data, queries and in-memory writes.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The platform behind {@link BackendServer}: the seed file's accounts and tourism resources, the
 * queries the app makes on them, and the writes it makes (registrations, unbinding, reports, visitor
 * counts), which live in memory for the server's life. {@link #routes} maps each URL path to its
 * handler; a handler gets the merged query and form parameters (plus "@base", the server's own
 * "http://host:port") and returns the JSON answer. Dates of tours, itineraries, tracks and weather
 * are computed from today, so the data never goes stale.
 */
class BackendData {
	private final JSONObject seed;
	private final List<JSONObject> peopleReports = new ArrayList<>();
	private int reportSeq;
	final Map<String, Function<Map<String, String>, Object>> routes = new LinkedHashMap<>();

	BackendData(File seedJson) throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(seedJson.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
		reportSeq = seed.getJSONArray("reports").size();
		String a = "/APP/";
		routes.put(a + "appUser/loginByMac", this::loginByMac);
		routes.put(a + "appUser/register", this::register);
		routes.put(a + "appUser/unbind", this::unbind);
		routes.put(a + "appUser/login", q -> obj("state", accountState(find("accounts", "phone", p(q, "username")))));
		routes.put(a + "appConfig/info", q -> obj("data", absolute(q, seed.getJSONObject("config"), "splash")));
		routes.put(a + "appConfig/modules", this::modules);
		routes.put(a + "appRegion/list", q -> obj("data", seed.getJSONArray("regions")));
		routes.put(a + "appHotel/types", q -> types("hotel"));
		routes.put(a + "appTravel/types", q -> types("travel"));
		routes.put(a + "appScency/types", q -> types("scenery"));
		routes.put(a + "appGuide/types", q -> types("guide"));
		routes.put(a + "appIndex/title", q -> obj("rows", seed.getJSONArray("titles").stream().map(t -> obj("title", t)).collect(Collectors.toList())));
		routes.put(a + "appMonitor/countByCity", q -> obj("data", items("regions").map(r -> obj("name", r.getString("cityname"), "region", r.getString("region"),
				"total", "" + items("scenics").filter(s -> inRegion(s.getString("region"), r.getString("region"))).mapToInt(s -> cameras(s).size()).sum())).collect(Collectors.toList())));
		routes.put(a + "appMonitor/list", this::monitors);
		routes.put(a + "appScency/index", q -> page(items("scenics").filter(s -> !s(s, "urlphoto").isEmpty()).map(s -> pick(s, "id,resourcecode,name,urlphoto")), q, 100));
		routes.put(a + "appScency/hot", q -> page(items("scenics").sorted(Comparator.comparingInt((JSONObject s) -> s.getIntValue("real")).reversed())
				.map(s -> with(pick(s, "resourcecode,name,levels,real"), "sname", s.getString("name"))), q, 100));
		routes.put(a + "appScency/info", this::scenicInfo);
		routes.put(a + "appScency/list", list("scenics", "scenery", this::scenicRow));
		routes.put(a + "appHotel/list", list("hotels", "hotel", this::hotelRow));
		routes.put(a + "appTravel/list", list("agencies", "travel", this::agencyRow));
		routes.put(a + "appGuide/list", list("guides", "guide", this::guideRow));
		routes.put(a + "appBus/list", q -> {
			String key = p(q, "busnum").isEmpty() ? p(q, "name") : p(q, "busnum");
			return page(items("buses").filter(b -> inRegion(b.getString("region"), p(q, "region"))).map(this::busRow)
					.filter(b -> like(b.getString("busnum"), key) || like(b.getString("tname"), key)), q, 10);
		});
		routes.put(a + "appBus/count", q -> obj("data", obj("runbuscount", items("buses").map(this::busRow).filter(b -> "1".equals(b.get("status"))).count())));
		routes.put(a + "appBus/locus", this::locus);
		routes.put(a + "appTour/list", q -> page(items("tours").map(this::tourRow)
				.filter(t -> like(t.getString("tname"), p(q, "tname")) && (p(q, "status").isEmpty() || p(q, "status").equals(t.getString("status")))), q, 10));
		routes.put(a + "appTour/journey", this::journey);
		routes.put(a + "appEmergency/list", q -> page(items("reports").filter(r -> p(q, "type").isEmpty() || p(q, "type").equals(r.getString("type")))
				.sorted(Comparator.comparing((JSONObject r) -> s(r, "reporttime")).reversed()).map(this::reportRow), q, 20));
		routes.put(a + "appEmergency/save", this::saveReport);
		routes.put(a + "appRealtimePeople/report", this::reportPeople);
		routes.put(a + "appRealtimePeople/astsp", this::realtimeByGrade);
		routes.put(a + "appAddrBook/list", q -> obj("code", 0, "data", page(items("ordosAddrBook").filter(e -> (p(q, "type").isEmpty() || p(q, "type").equals(e.getString("type")))
				&& like(e.getString("name") + e.getString("contact") + e.getString("phone"), p(q, "keyword"))).map(e -> pick(e, "name,contact,duty,phone,regionName,level,type")), q, 15)));
		routes.put(a + "appAddrBook/rows", q -> {
			JSONObject pg = page(items("addressBook").filter(e -> like(e.getString("name") + e.getString("unit") + e.getString("department"), p(q, "name")))
					.map(e -> pick(e, "name,unit,department,phone")), q, 10);
			return obj("rows", pg.get("data"), "total", pg.get("total"));
		});
		routes.put(a + "appHotel/detail", this::hotelDetail);
		routes.put(a + "appScency/detail", this::scenicDetail);
		routes.put(a + "appTravel/detail", this::travelDetail);
		routes.put(a + "appWeather/info", this::weather);
		routes.put(a + "appWeather/cityList", q -> page(items("regions").filter(r -> like(r.getString("cityname"), p(q, "name"))).map(r -> pick(r, "cityname,region")), q, 20));
		routes.put(a + "appWeather/scenicList", q -> page(items("scenics").filter(s -> like(s.getString("name"), p(q, "name")))
				.map(s -> obj("sname", s.getString("name"), "resourcecode", s.getString("resourcecode"))), q, 20));
		routes.put("/rest-api/api/sitevideo/list", q -> obj("code", 0, "datas", items("promoVideos").map(v -> absolute(q, v, "coverpicture", "upload")).collect(Collectors.toList())));
		routes.put("/rest-api/api/sitepanorama/list", q -> obj("code", 0, "datas", items("panoramas").map(v -> absolute(q, v, "cover", "urlweb")).collect(Collectors.toList())));
	}

	// ---- accounts: state 1 approved, 2 waiting for approval, 0 disabled; the device id is "mac"

	private Object loginByMac(Map<String, String> q) {
		JSONObject acc = p(q, "mac").isEmpty() ? null : find("accounts", "mac", p(q, "mac"));
		int state = accountState(acc);
		return state == 1 ? obj("data", 1, "authcode", s(acc, "authcode")) : obj("data", state);
	}

	private static int accountState(JSONObject acc) {
		return acc == null ? 99 : acc.getIntValue("state");
	}

	/** An approved account's phone moves that account to this device; otherwise the device gets a waiting account. */
	private Object register(Map<String, String> q) {
		String mac = p(q, "mac"), phone = p(q, "phone");
		if (mac.isEmpty() || phone.isEmpty()) {
			return obj("data", obj("flag", false, "hint", "设备号和手机号不能为空"));
		}
		JSONObject approved = items("accounts").filter(x -> phone.equals(x.getString("phone")) && x.getIntValue("state") == 1).findFirst().orElse(null);
		JSONObject acc = approved != null ? approved : items("accounts")
				.filter(x -> x.getIntValue("state") == 2 && (phone.equals(x.getString("phone")) || mac.equals(x.getString("mac")))).findFirst().orElse(null);
		items("accounts").filter(x -> mac.equals(x.getString("mac"))).forEach(x -> x.put("mac", ""));
		if (acc == null) {
			acc = obj("state", 2, "authcode", "");
			seed.getJSONArray("accounts").add(acc);
		}
		acc.put("mac", mac);
		if (approved != null) {
			return obj("data", obj("flag", true, "hint", "更新成功"));
		}
		acc.put("phone", phone);
		acc.put("name", p(q, "name"));
		acc.put("region", p(q, "region"));
		return obj("data", obj("flag", true, "hint", "注册成功"));
	}

	private Object unbind(Map<String, String> q) {
		JSONObject acc = p(q, "mac").isEmpty() ? null : find("accounts", "mac", p(q, "mac"));
		if (acc == null) {
			return obj("state", "fail", "message", "该设备未绑定账号");
		}
		acc.put("mac", "");
		return obj("state", "success", "message", "解绑成功");
	}

	// ---- configuration

	private Object modules(Map<String, String> q) {
		return obj("state", "success", "data", items("modules").sorted(Comparator.comparingInt((JSONObject m) -> m.getIntValue("sort")))
				.map(m -> absolute(q, m, "path")).collect(Collectors.toList()));
	}

	private Object types(String kind) {
		return obj("data", typeList(kind).map(t -> pick(t, "slevel,type")).collect(Collectors.toList()));
	}

	// ---- resources

	private Function<Map<String, String>, Object> list(String key, String kind, Function<JSONObject, JSONObject> row) {
		return q -> page(items(key).filter(o -> like(o.getString("name"), p(q, "name")) && inRegion(o.getString("region"), p(q, "region"))
				&& level(kind, o, p(q, "levels"))).map(row), q, 10);
	}

	private JSONObject scenicRow(JSONObject s) {
		JSONObject o = pick(s, "id,resourcecode,name,levels,region,address,phone,coordinate_x,coordinate_y,urlphoto,maxBearing,real,allpeople");
		o.put("regionName", regionName(s.getString("region")));
		o.put("contactor", s(s, "dutyPeople"));
		return teams(o, (t, today) -> today.getString(0).contains(s.getString("name")));
	}

	private JSONObject hotelRow(JSONObject h) {
		JSONObject o = pick(h, "id,name,levels,region,address,phone,contactor,coordinate_x,coordinate_y");
		o.put("regionName", regionName(h.getString("region")));
		return teams(o, (t, today) -> h.getString("name").equals(today.getString(1)));
	}

	private JSONObject agencyRow(JSONObject ag) {
		JSONObject o = pick(ag, "id,name,levels,region,address,contactor,phone,coordinate_x,coordinate_y,licenceNumber");
		o.put("regionName", regionName(ag.getString("region")));
		return teams(o, (t, today) -> ag.getString("id").equals(t.getString("travelId")));
	}

	private JSONObject guideRow(JSONObject g) {
		JSONObject o = pick(g, "id,name,gender,language,levels,tourcard,phone,photo,region");
		o.put("travel", s(find("agencies", "id", g.getString("travelId")), "name"));
		o.put("tname", items("tours").filter(t -> g.getString("id").equals(t.getString("guideId")) && "1".equals(status(t)))
				.map(t -> t.getString("tname")).findFirst().orElse(""));
		return o;
	}

	/** Running tours whose today's itinerary row (journey, hotel) passes the test: their count and people. */
	private JSONObject teams(JSONObject o, BiPredicate<JSONObject, JSONArray> test) {
		int n = 0, people = 0;
		for (JSONObject t : items("tours").collect(Collectors.toList())) {
			if ("1".equals(status(t)) && test.test(t, route(t).getJSONArray(-t.getIntValue("start")))) {
				n++;
				people += t.getIntValue("amount");
			}
		}
		return with(with(o, "teamtotal", "" + n), "amount", "" + people);
	}

	private JSONArray route(JSONObject tour) {
		return seed.getJSONObject("routes").getJSONArray(tour.getString("route"));
	}

	/** "1" running, "2" upcoming, "3" history. */
	private String status(JSONObject tour) {
		int start = tour.getIntValue("start"), end = start + route(tour).size() - 1;
		return start > 0 ? "2" : end < 0 ? "3" : "1";
	}

	private JSONObject tourRow(JSONObject t) {
		JSONObject g = find("guides", "id", t.getString("guideId")), ag = find("agencies", "id", t.getString("travelId"));
		int start = t.getIntValue("start");
		JSONObject o = pick(t, "id,tname,amount,travelId");
		o.put("name", s(g, "name"));
		o.put("guidePhone", s(g, "phone"));
		o.put("travelName", s(ag, "name"));
		o.put("travelContact", s(ag, "contactor"));
		o.put("travelPeoplePhone", s(ag, "phone"));
		o.put("arrivetime", day(start));
		o.put("leavetime", day(start + route(t).size() - 1));
		o.put("status", status(t));
		return o;
	}

	private Object journey(Map<String, String> q) {
		JSONObject t = find("tours", "id", p(q, "tid"));
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; t != null && i < route(t).size(); i++) {
			JSONArray d = route(t).getJSONArray(i);
			rows.add(obj("day", "" + (i + 1), "time", day(t.getIntValue("start") + i), "journey", d.getString(0), "hotel", d.getString(1)));
		}
		return page(rows.stream(), q, 10);
	}

	/** A bus runs while its tour runs; then it carries that tour's name, guide and people. */
	private JSONObject busRow(JSONObject b) {
		JSONObject t = find("tours", "id", b.getString("tid"));
		JSONObject tour = t != null && "1".equals(status(t)) ? tourRow(t) : null;
		JSONObject o = pick(b, "busnum,company,region,coordinate_x,coordinate_y");
		o.put("regionName", regionName(b.getString("region")));
		o.put("tname", s(tour, "tname"));
		o.put("guname", s(tour, "name"));
		o.put("guphone", s(tour, "guidePhone"));
		o.put("amount", tour == null ? "0" : s(tour, "amount"));
		o.put("status", tour == null ? "0" : "1");
		return o;
	}

	private Object locus(Map<String, String> q) {
		JSONArray points = p(q, "busnum").isEmpty() ? null : seed.getJSONObject("tracks").getJSONArray(p(q, "busnum"));
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; points != null && i < points.size(); i++) {
			JSONArray pt = points.getJSONArray(i);
			rows.add(obj("busnum", p(q, "busnum"), "btime", day(0) + " " + pt.getString(0) + ":00", "coordinate_x", pt.getDouble(1),
					"coordinate_y", pt.getDouble(2), "speed", pt.getString(3)));
		}
		return page(rows.stream(), q, 1000);
	}

	// ---- cameras: per scenic spot, entries "label,mediaId@server,online,type,ptz,streamUrl|无"

	private List<String> cameras(JSONObject spot) {
		JSONArray c = seed.getJSONObject("cameras").getJSONArray(spot.getString("resourcecode"));
		return c == null ? new ArrayList<>() : c.toJavaList(String.class);
	}

	private Object monitors(Map<String, String> q) {
		List<JSONObject> groups = items("scenics").filter(s -> !cameras(s).isEmpty() && like(s.getString("name"), p(q, "name"))
				&& inRegion(s.getString("region"), p(q, "region")) && level("scenery", s, p(q, "levels"))
				&& (p(q, "resourcecode").isEmpty() || p(q, "resourcecode").equals(s.getString("resourcecode"))))
				.map(s -> with(with(pick(s, "name,resourcecode,region,levels"), "mname", String.join("&", cameras(s)).replace(",/files/", "," + p(q, "@base") + "/files/")), "count", "" + cameras(s).size()))
				.collect(Collectors.toList());
		JSONObject pg = page(groups.stream(), q, 10);
		pg.put("total", groups.stream().mapToInt(g -> g.getIntValue("count")).sum()); // the number of cameras, shown as "西宁市(12个)"
		return pg;
	}

	// ---- scenic spot details and visitor figures

	private JSONObject spot(String code) {
		return code.isEmpty() ? null : items("scenics").filter(s -> code.equals(s.getString("resourcecode")) || code.equals(s.getString("id"))).findFirst().orElse(null);
	}

	private Object scenicInfo(Map<String, String> q) {
		JSONObject s = spot(p(q, "resourcecode").isEmpty() ? p(q, "id") : p(q, "resourcecode"));
		if (s == null) {
			return obj("data", new JSONArray(), "total", 0);
		}
		JSONArray w = weatherOf(s);
		JSONObject today = w == null ? new JSONObject() : w.getJSONObject(0);
		JSONObject o = pick(s, "name,resourcecode,levels,real,allpeople,urlphoto");
		o.put("cityname", regionName(s.getString("region")));
		o.put("regionid", s.getString("region"));
		o.put("wt", today.containsKey("cond") ? today.getJSONObject("cond").getString("txt_d") : "");
		o.put("wind", s(today, "wind"));
		o.put("t1", today.containsKey("tmp") ? today.getJSONObject("tmp").getString("max") : "");
		o.put("t2", today.containsKey("tmp") ? today.getJSONObject("tmp").getString("min") : "");
		o.put("maxpeople", s(s, "maxBearing"));
		return obj("data", new JSONArray(List.of(o)), "total", 1);
	}

	private Object scenicDetail(Map<String, String> q) {
		JSONObject s = spot(p(q, "resourcecode").isEmpty() ? p(q, "id") : p(q, "resourcecode"));
		if (s == null) {
			return obj("code", 1, "message", "未找到该景区", "data", new JSONObject());
		}
		JSONObject o = absolute(q, pick(s, "name,resourcecode,address,opentime,introduce,advicedate,ticketprice,dutyPeople,dutyPeoplePhone,"
				+ "emergencyPeople,emergencyPeoplePhone,maxBearing,chewei,drawImg,real,allpeople,urlphoto"), "drawImg", "urlphoto");
		o.put("consultPhone", s(s, "phone"));
		o.put("level", levelName("scenery", s.getString("levels")));
		o.put("videos", cameras(s).stream().map(c -> c.split(",")).filter(f -> f.length >= 6 && "1".equals(f[3]) && !"无".equals(f[5]))
				.map(f -> obj("name", f[0], "monitorurl", f[5].startsWith("/") ? p(q, "@base") + f[5] : f[5])).collect(Collectors.toList()));
		o.put("rtNumList", peopleReports.stream().filter(r -> s.getString("resourcecode").equals(r.getString("resourcecode")))
				.map(r -> pick(r, "time,num,capacity,source")).collect(Collectors.toList()));
		return obj("code", 0, "data", o);
	}

	/** A report sets the spot's current visitor number ("real", shown as totalPeople) and joins its history. */
	private Object reportPeople(Map<String, String> q) {
		JSONObject s = spot(p(q, "resourcecode"));
		String n = p(q, "realpeople").isEmpty() ? p(q, "realpeopleInto") : p(q, "realpeople");
		if (s == null) {
			return obj("status", "fail", "message", "未找到该景区");
		}
		if (!n.matches("\\d{1,9}")) {
			return obj("status", "fail", "message", "游客数量格式不正确");
		}
		s.put("real", Integer.parseInt(n));
		String time = p(q, "time").isEmpty() ? LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH")) : p(q, "time");
		peopleReports.add(obj("resourcecode", s.getString("resourcecode"), "time", time, "num", n,
				"capacity", p(q, "capacity").isEmpty() ? s(s, "maxBearing") : p(q, "capacity"), "source", p(q, "source")));
		return obj("status", "success", "message", "上报成功");
	}

	private Object realtimeByGrade(Map<String, String> q) {
		JSONObject data = new JSONObject(true);
		for (String grade : new String[] { "16", "15", "14", "13", "12", "00" }) {
			data.put("viewType_" + grade, items("scenics").filter(s -> level("scenery", s, "viewType_" + grade))
					.map(s -> with(pick(s, "name,resourcecode,maxBearing"), "totalPeople", s(s, "real"))).collect(Collectors.toList()));
		}
		return obj("code", 0, "data", data);
	}

	// ---- hotel and agency details

	private Object hotelDetail(Map<String, String> q) {
		JSONObject h = find("hotels", "id", p(q, "id"));
		if (h == null) {
			return obj("code", 1, "message", "未找到该酒店", "data", new JSONObject());
		}
		JSONObject o = pick(h, "id,name,type,address,phone,contactor,emergcontactor,emergphone,totalBed,roomcount,chewei,hotelSetTime,reservePhone,introduce");
		o.put("level", levelName("hotel", h.getString("levels")));
		return obj("code", 0, "data", o);
	}

	private Object travelDetail(Map<String, String> q) {
		JSONObject ag = find("agencies", "id", p(q, "id"));
		if (ag == null) {
			return obj("code", 1, "message", "未找到该旅行社", "data", new JSONObject());
		}
		JSONObject o = pick(ag, "id,name,phone,contactor,licenceNumber,address,manager,managerPhone,emergcontactor,emergphone,summary");
		o.put("level", s(ag, "levels"));
		o.put("tours", items("tours").filter(t -> ag.getString("id").equals(t.getString("travelId"))).map(this::tourRow)
				.map(t -> obj("id", t.get("id"), "tourName", t.get("tname"), "guideName", t.get("name"), "peopleNum", t.get("amount"),
						"startTime", t.get("arrivetime"), "endTime", t.get("leavetime"), "status", t.get("status")))
				.collect(Collectors.toList()));
		return obj("code", 0, "data", o);
	}

	// ---- reports (appEmergency): type "emer", "info" or "data"

	private JSONObject reportRow(JSONObject r) {
		JSONObject o = pick(r, "id,type,name,unit,content,reportyeo,phone,reporttime,image,video,audio,latitude,longitude");
		for (String k : new String[] { "image", "video", "audio" }) {
			o.put(k, o.getString(k).isEmpty() ? "无" : o.getString(k));
		}
		JSONObject s = spot(s(r, "unit"));
		o.put("scencyName", s != null ? s.getString("name") : s(r, "unit"));
		o.put("photo", o.getString("image"));
		return o;
	}

	private Object saveReport(Map<String, String> q) {
		if (p(q, "name").isEmpty() && p(q, "content").isEmpty()) {
			return obj("state", "fail", "message", "标题和内容不能都为空");
		}
		JSONObject r = obj("id", String.format("R%02d", ++reportSeq), "type", p(q, "type").isEmpty() ? "emer" : p(q, "type"),
				"reporttime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		for (String k : "name,unit,content,reportyeo,phone,image,video,audio,latitude,longitude".split(",")) {
			r.put(k, p(q, k));
		}
		seed.getJSONArray("reports").add(0, r);
		return obj("state", "success", "message", "保存成功", "id", r.getString("id"));
	}

	// ---- weather: days from today, per scenic spot (its own, else its city's) or per city code

	private Object weather(Map<String, String> q) {
		JSONArray days = !p(q, "resourcecode").isEmpty() ? (spot(p(q, "resourcecode")) == null ? null : weatherOf(spot(p(q, "resourcecode"))))
				: weatherOf(p(q, "code"));
		return obj("data", days == null ? "暂无天气信息" : obj("weather", days));
	}

	private JSONArray weatherOf(JSONObject spot) {
		JSONArray own = weatherOf(spot.getString("resourcecode"));
		return own != null ? own : weatherOf(spot.getString("region"));
	}

	/** The days of a code, or of the first city within a province or prefecture code. */
	private JSONArray weatherOf(String code) {
		JSONObject all = seed.getJSONObject("weather");
		String key = code.isEmpty() ? null : all.containsKey(code) ? code : all.keySet().stream().filter(k -> inRegion(k, code)).findFirst().orElse(null);
		if (key == null) {
			return null;
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.getJSONArray(key).size(); i++) {
			out.add(with(new JSONObject(new LinkedHashMap<>(all.getJSONArray(key).getJSONObject(i))), "date", day(i)));
		}
		return out;
	}

	// ---- helpers

	private Stream<JSONObject> items(String key) {
		return seed.getJSONArray(key).stream().map(o -> (JSONObject) o);
	}

	private JSONObject find(String key, String field, String value) {
		return value == null ? null : items(key).filter(o -> value.equals(o.getString(field))).findFirst().orElse(null);
	}

	private Stream<JSONObject> typeList(String kind) {
		return seed.getJSONObject("types").getJSONArray(kind).stream().map(o -> (JSONObject) o);
	}

	/** A level filter is a type code (e.g. viewType_16, hotelStarLevel_5) or the item's own levels text. */
	private boolean level(String kind, JSONObject item, String q) {
		String lv = s(item, "levels");
		return q.isEmpty() || q.equals(lv) || typeList(kind).anyMatch(t -> q.equals(t.getString("type")) && lv.equals(t.getString("levels")));
	}

	private String levelName(String kind, String levels) {
		return typeList(kind).filter(t -> levels.equals(t.getString("type")) || levels.equals(t.getString("levels")))
				.map(t -> t.getString("slevel")).findFirst().orElse(levels);
	}

	private String regionName(String code) {
		return s(find("regions", "region", code), "cityname");
	}

	/** "" or a province (xx0000) or prefecture (xxxx00) code containing the item's region. */
	static boolean inRegion(String region, String q) {
		if (q.isEmpty() || q.equals(region)) {
			return true;
		}
		return region != null && q.length() == 6 && (q.endsWith("0000") ? region.startsWith(q.substring(0, 2)) : q.endsWith("00") && region.startsWith(q.substring(0, 4)));
	}

	static boolean like(String value, String q) {
		return q.isEmpty() || value != null && value.contains(q);
	}

	static String p(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null ? "" : v.trim();
	}

	static String s(JSONObject o, String key) {
		Object v = o == null ? null : o.get(key);
		return v == null ? "" : v.toString();
	}

	static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	/** The list envelope {"data": [...], "total": n} of page pageNo (from 1) of pageSize rows. */
	static JSONObject page(Stream<JSONObject> rows, Map<String, String> q, int defaultSize) {
		List<JSONObject> all = rows.collect(Collectors.toList());
		int no = Math.max(1, num(p(q, "pageNo"), 1)), size = num(p(q, "pageSize"), defaultSize);
		size = size > 0 ? Math.min(size, 1000) : defaultSize;
		int from = (int) Math.min(all.size(), (long) (no - 1) * size), to = Math.min(all.size(), from + size);
		return obj("data", new JSONArray(new ArrayList<>(all.subList(from, to))), "total", all.size());
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The listed keys of an item, every one present: scalars as strings, "" when missing. */
	static JSONObject pick(JSONObject src, String keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys.split(",")) {
			Object v = src.get(k);
			o.put(k, v == null ? "" : v instanceof JSON ? v : v.toString());
		}
		return o;
	}

	/** A copy whose relative ("/…") values of the keys get the server's own base URL. */
	static JSONObject absolute(Map<String, String> q, JSONObject src, String... keys) {
		JSONObject o = new JSONObject(new LinkedHashMap<>(src));
		for (String k : keys) {
			if (s(o, k).startsWith("/")) {
				o.put(k, p(q, "@base") + s(o, k));
			}
		}
		return o;
	}

	static JSONObject with(JSONObject o, String key, Object value) {
		o.put(key, value);
		return o;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}
}
