package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the BI log server: tab-separated lines (api/bilog5/text) and JSON records
 * (api/bilog5/report; an instant log's query parameters as one record) are kept in the order they
 * came; the reply counts what this server has kept.
 */
public class LogApi {
    private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    static void register(StandInServer server) {
        server.handle("/api/bilog5/text", r -> keep(r.text()));
        server.handle("/api/bilog5/report", r -> {
            if (r.body.length == 0) {
                // the instant log (AlriTra.reportRealLog): its fields come as query parameters
                return keep(new JSONObject(r.params).toString());
            }
            new JSONObject(r.text());
            return keep(r.text());
        });
    }

    private static StandInServer.Reply keep(String body) throws Exception {
        for (String line : body.split("\n")) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return StandInServer.Reply.json(new JSONObject().put("result", new JSONObject().put("ok", "1").put("count", lines.size())));
    }

    /** The log lines and records received so far, oldest first. */
    public static List<String> received() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
