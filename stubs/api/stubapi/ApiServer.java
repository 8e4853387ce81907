// Stand-in for the directory site's web API (../shared/api.md), which can't be had here: one HTTP
// server on 127.0.0.1 port 80 that answers every host name of the app alike (stubs/hosts points
// them here). Its data lives in memory, seeded from stubs/api/data.json, and every answer is
// computed from that data and the request. Pictures (any path ending .png or .jpg) are one plain
// placeholder, sent as application/octet-stream: on the JVM, URL.getContent() turns image/* into
// an ImageProducer, where Android gives the InputStream that the app casts it to.
package stubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	private static HttpServer server;
	private static List<JSONObject> cities, categories, listings, comments, users;
	/** Each report received: post_id, reason, user_name. */
	public static final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** The query string of each request received, which a server's logs would keep. */
	public static final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
	private static byte[] picture;

	/** Starts the server once per JVM; a start from another Robolectric sandbox finds it running. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api/data.json")),
				StandardCharsets.UTF_8));
		cities = objects(data.getJSONArray("cities"));
		categories = objects(data.getJSONArray("categories"));
		listings = objects(data.getJSONArray("listings"));
		comments = objects(data.getJSONArray("comments"));
		users = objects(data.getJSONArray("users"));
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, 0x4DB6AC);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		picture = png.toByteArray();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", ApiServer::handle);
		server.start();
	}

	/** Stops the server, as a lost connection does, until the next start seeds it again. */
	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith(".png") || path.endsWith(".jpg")) {
				type = "application/octet-stream";
				body = picture;
			} else {
				Object answer = answer(path, params(exchange));
				if (answer == null) {
					status = 404;
					answer = "not found";
				} else if (!(answer instanceof String)) {
					type = "application/json; charset=utf-8";
				}
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Throwable t) {
			// Nothing may go uncaught: ListinFinalDetailScreen ends the JVM on an uncaught exception.
			t.printStackTrace();
			status = 500;
			body = t.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The query string's parameters and, for a form post, the body's. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		queries.add(query);
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.contains("form-urlencoded")) {
			form = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String part : (query + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static Object answer(String path, Map<String, String> q) throws JSONException {
		String city = get(q, "city_id");
		if (path.endsWith("/uploadfile.php")) {
			JSONObject user = user(get(q, "user_name"));
			if (user == null) {
				return "0";
			}
			user.put("first_name", get(q, "first_name")).put("last_name", get(q, "last_name"));
			return "1";
		}
		if (q.containsKey("api_submit")) {
			return submit(q);
		}
		switch (get(q, "api")) {
		case "city":
			List<JSONObject> found = new ArrayList<JSONObject>(cities);
			if (q.containsKey("lat")) {
				sortByDistance(found, q, "lat", "lon");
			}
			return pick(found, "city_id", "cityname", "city_slug", "sortorder");
		case "cat":
			JSONArray cats = new JSONArray();
			for (JSONObject c : categories) {
				if (c.optString("type").equals(get(q, "type"))) {
					int count = 0;
					for (JSONObject l : listings) {
						count += matches(l, city, "", c.optString("term_id")) ? 1 : 0;
					}
					cats.put(new JSONObject().put("term_id", c.optString("term_id")).put("name", c.optString("name"))
							.put("term_order", c.optString("term_order")).put("parent", c.optString("parent"))
							.put("category_parent", c.optString("parent"))
							.put("term_icon", "http://www.mirolix.com/icons/" + c.optString("term_id") + ".png")
							.put("count", String.valueOf(count)));
				}
			}
			return cats;
		case "list":
			found = new ArrayList<JSONObject>();
			for (JSONObject l : listings) {
				if (matches(l, city, get(q, "type"), get(q, "cat_id")) && (l.optString("post_title") + "\n"
						+ l.optString("address")).toLowerCase().contains(get(q, "search").toLowerCase())) {
					found.add(l);
				}
			}
			String sort = get(q, "sort");
			if (sort.equals("distance")) {
				sortByDistance(found, q, "lat_pos", "long_pos");
			} else if (sort.equals("review")) {
				found.sort(Comparator.comparingInt(l -> -comments(l.optString("ID")).size()));
			} else if (sort.equals("rating")) {
				found.sort(Comparator.comparingInt(l -> -l.optInt("star_rating")));
			}
			int page = get(q, "page").isEmpty() ? 0 : Integer.parseInt(get(q, "page"));
			return rows(found.subList(Math.min(5 * page, found.size()), Math.min(5 * page + 5, found.size())));
		case "home":
			JSONObject user = user(get(q, "user_name"));
			found = new ArrayList<JSONObject>();
			for (JSONObject l : listings) {
				if (user != null && favourites(user).contains(l.optString("ID")) && matches(l, city, "", "")) {
					found.add(l);
				}
			}
			return rows(found);
		case "single":
			JSONObject l = listing(get(q, "p_id"));
			if (l == null) {
				return null;
			}
			JSONObject single = new JSONObject().put("images", new JSONArray().put(picture(l)));
			for (String key : Arrays.asList("post_title", "star_rating", "address", "timing", "facebook",
					"twitter", "email", "phone", "website", "post_content", "video")) {
				single.put(key, l.optString(key));
			}
			user = user(get(q, "user_name"));
			return single.put("fav", String.valueOf(user != null && favourites(user).contains(l.optString("ID"))));
		case "com":
			JSONArray answer = new JSONArray();
			for (JSONObject c : comments(get(q, "p_id"))) {
				answer.put(new JSONObject().put("comment_author", c.optString("comment_author"))
						.put("comment_content", c.optString("comment_content"))
						.put("star_rating", c.optString("star_rating")).put("avatar",
								"http://www.gymdirectory.example/avatars/" + c.optString("comment_author") + ".png"));
			}
			return answer;
		case "user_reg":
			String name = get(q, "user_name"), email = get(q, "user_email");
			if (name.isEmpty() || email.isEmpty() || get(q, "user_pass").isEmpty() || user(name) != null
					|| user(email) != null) {
				return "false";
			}
			users.add(new JSONObject().put("user_login", name).put("user_email", email).put("user_pass", get(q, "user_pass"))
					.put("first_name", JSONObject.NULL).put("last_name", JSONObject.NULL)
					.put("user_image", name + ".png").put("favs", new JSONArray()));
			return "true";
		case "changePass":
			user = user(get(q, "user_email"));
			if (user == null || get(q, "user_pass").isEmpty()) {
				return "No such user, or no new password";
			}
			user.put("user_pass", get(q, "user_pass"));
			return "1";
		case "myProfileData":
			user = user(get(q, "user_email"));
			answer = new JSONArray();
			if (user != null) {
				answer.put(new JSONObject().put("user_email", user.get("user_email")).put("user_login", user.get("user_login"))
						.put("first_name", user.get("first_name")).put("last_name", user.get("last_name"))
						.put("user_image", user.get("user_image")));
			}
			return new JSONObject().put("Records", answer);
		case "map":
			found = new ArrayList<JSONObject>();
			List<String> ids = Arrays.asList(get(q, "ids").split(","));
			for (JSONObject m : listings) {
				boolean wanted = false;
				for (String id : ids) {
					wanted |= get(q, "type").isEmpty() ? m.optString("ID").equals(id)
							: !id.isEmpty() && matches(m, "", get(q, "type"), id);
				}
				if (wanted) {
					found.add(m);
				}
			}
			return pick(found, "ID", "post_title", "lat_pos", "long_pos");
		default:
			return null;
		}
	}

	/** add_fav, remove_fav and report_listing: "1" when the name and password match, else "0". */
	private static String submit(Map<String, String> q) throws JSONException {
		JSONObject user = user(get(q, "user_name"));
		if (user == null || !user.optString("user_pass").equals(get(q, "user_pass"))) {
			return "0";
		}
		String post = get(q, "post_id");
		List<String> favourites = favourites(user);
		switch (get(q, "api_submit")) {
		case "add_fav":
			if (!favourites.contains(post)) {
				favourites.add(post);
			}
			break;
		case "remove_fav":
			favourites.remove(post);
			break;
		case "report_listing":
			reports.add(new JSONObject().put("post_id", post).put("reason", get(q, "reason"))
					.put("user_name", get(q, "user_name")));
			break;
		default:
			return null;
		}
		user.put("favs", new JSONArray(favourites));
		return "1";
	}

	private static String get(Map<String, String> q, String key) {
		return q.containsKey(key) ? q.get(key) : "";
	}

	/** Empty city, type or category means any; so does a city or category of "0". */
	private static boolean matches(JSONObject listing, String city, String type, String cat) {
		if (!city.isEmpty() && !city.equals("0") && !listing.optString("city").equals(city)) {
			return false;
		}
		if (!type.isEmpty() && !listing.optString("type").equals(type)) {
			return false;
		}
		for (String c = listing.optString("cat"); !cat.isEmpty() && !cat.equals("0"); c = parentOf(c)) {
			if (c.equals(cat)) {
				return true;
			}
			if (c.equals("0") || c.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static String parentOf(String termId) {
		for (JSONObject c : categories) {
			if (c.optString("term_id").equals(termId)) {
				return c.optString("parent");
			}
		}
		return "";
	}

	private static void sortByDistance(List<JSONObject> list, Map<String, String> q, String latKey, String lonKey) {
		double lat = Double.parseDouble(get(q, "lat")), lon = Double.parseDouble(get(q, "lon"));
		list.sort(Comparator.comparingDouble(o -> {
			double x = Math.toRadians(o.optDouble(lonKey) - lon) * Math.cos(Math.toRadians((o.optDouble(latKey) + lat) / 2));
			double y = Math.toRadians(o.optDouble(latKey) - lat);
			return x * x + y * y;
		}));
	}

	private static List<JSONObject> comments(String post) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.optString("post").equals(post)) {
				found.add(c);
			}
		}
		return found;
	}

	private static JSONObject listing(String id) {
		for (JSONObject l : listings) {
			if (l.optString("ID").equals(id)) {
				return l;
			}
		}
		return null;
	}

	/** The user with that name or email. */
	private static JSONObject user(String nameOrEmail) {
		for (JSONObject u : users) {
			if (!nameOrEmail.isEmpty() && (u.optString("user_login").equals(nameOrEmail)
					|| u.optString("user_email").equals(nameOrEmail))) {
				return u;
			}
		}
		return null;
	}

	private static List<String> favourites(JSONObject user) {
		List<String> ids = new ArrayList<String>();
		JSONArray favs = user.optJSONArray("favs");
		for (int i = 0; i < favs.length(); i++) {
			ids.add(favs.optString(i));
		}
		return ids;
	}

	private static String picture(JSONObject listing) {
		return "http://www.gymdirectory.example/pictures/" + listing.optString("ID") + ".jpg";
	}

	/** The listing fields of api=list and api=home. */
	private static JSONArray rows(List<JSONObject> found) throws JSONException {
		JSONArray rows = pick(found, "ID", "post_title", "star_rating", "address", "featured", "lat_pos", "long_pos");
		for (int i = 0; i < rows.length(); i++) {
			rows.getJSONObject(i).put("thumb", picture(found.get(i)))
					.put("comment_count", String.valueOf(comments(found.get(i).optString("ID")).size()));
		}
		return rows;
	}

	private static JSONArray pick(List<JSONObject> found, String... keys) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject o : found) {
			JSONObject row = new JSONObject();
			for (String key : keys) {
				row.put(key, o.optString(key));
			}
			answer.put(row);
		}
		return answer;
	}

	private static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
