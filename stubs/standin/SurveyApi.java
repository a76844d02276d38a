package standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the survey's servers, a part of {@link StandInServer}: the real-name check and re-check
 * (under the survey_http_server setting, http://127.0.0.1:18080/survey/: verify and reverify, as the survey's
 * SdkService names them) and the survey BI logs (the survey_bilog_server setting, /survey/bilog/). A check
 * binds a citizen id and name to the user id; the answer is {"code", "error", "verified", "is_adult"}:
 * code 0 done, 400 a malformed citizen id or an empty name, 304 the user is verified already, and on the
 * re-check 303 the user is not verified yet, 305 the old id and name are not the bound ones.
 * A citizen id has 18 characters: a 6-digit area, the birth date (yyyyMMdd), 3 digits and a check character.
 */
public class SurveyApi {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECKS = "10X98765432";

	/** user id -> {citizen id, citizen name}: the check's state, read by the anti-addiction stand-in too */
	static final Map<String, String[]> CITIZENS = new ConcurrentHashMap<>();

	static void register(StandInServer server) {
		server.handle("/survey/verify", request -> {
			String user = request.param("userId");
			String error = malformed(request.param("citizenId"), request.param("citizenName"));
			if (error != null) {
				return answer(400, error, CITIZENS.get(user));
			}
			String[] bound = CITIZENS.putIfAbsent(user, new String[] {request.param("citizenId"), request.param("citizenName")});
			return bound != null ? answer(304, "already verified", bound) : answer(0, "", CITIZENS.get(user));
		});
		server.handle("/survey/reverify", request -> {
			String user = request.param("userId");
			String[] bound = CITIZENS.get(user);
			if (bound == null) {
				return answer(303, "not verified", null);
			}
			if (!bound[0].equalsIgnoreCase(request.param("oldCitizenId")) || !bound[1].equals(request.param("oldCitizenName"))) {
				return answer(305, "old citizen id or name does not match", bound);
			}
			String error = malformed(request.param("citizenId"), request.param("citizenName"));
			if (error != null) {
				return answer(400, error, bound);
			}
			String[] citizen = {request.param("citizenId"), request.param("citizenName")};
			CITIZENS.put(user, citizen);
			return answer(0, "", citizen);
		});
		// the BI logs: a JSON object a request, kept by the server (requests("/survey/bilog/"))
		server.handle("/survey/bilog/", request -> {
			JSONObject log = new JSONObject(request.text());
			return StandInServer.Reply.json(new JSONObject().put("code", 0).put("event_id", log.getInt("event_id")));
		});
	}

	private static StandInServer.Reply answer(int code, String error, String[] citizen) throws Exception {
		return StandInServer.Reply.json(new JSONObject().put("code", code).put("error", error)
				.put("verified", citizen != null).put("is_adult", citizen != null && age(citizen[0]) >= 18));
	}

	/** Why a citizen id and name can't be checked, or null. */
	static String malformed(String id, String name) {
		if (name == null || name.trim().isEmpty()) {
			return "citizen name is empty";
		}
		if (id == null || !id.matches("\\d{17}[\\dXx]") || birth(id) == null || birth(id).isAfter(LocalDate.now())) {
			return "malformed citizen id";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) ? null : "malformed citizen id";
	}

	private static LocalDate birth(String id) {
		try {
			return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** The age in years today of a well-formed citizen id. */
	static int age(String id) {
		return Period.between(birth(id), LocalDate.now()).getYears();
	}
}
