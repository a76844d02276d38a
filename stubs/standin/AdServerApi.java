package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad server (AdBox), a part of {@link StandInServer}: the init config of an app
 * (its ad id) and the slot config of one of its ad units, as the ad SDK's EasyHttpManager asks for
 * them (POST adbox/init/config and adbox/slot/config, a JSON body with "adid" and "unitId"). Each
 * answer is built from this server's own configuration: per app, the ad networks it initialises
 * (provider name and app id) and its units, each unit's providers in layers by priority, the
 * dearer first within a layer, and the networks that bid on the unit first (header bidding). An
 * app or unit the server doesn't know gets {"err": ...}.
 */
public class AdServerApi {
    // timeouts in seconds, and what one CNY is worth in each currency, as the server hands them out
    private static final int INIT_TIMEOUT = 6;
    private static final int LOAD_TIMEOUT = 10;
    private static final int HB_LOAD_TIMEOUT = 5;
    private static final int BANNER_INTERVAL = 30;
    private static final double USD_PER_CNY = 0.14;

    private static final Map<String, App> apps = new ConcurrentHashMap<>();

    private static class App {
        final Map<String, String> providers = new ConcurrentHashMap<>();
        final Map<String, Unit> units = new ConcurrentHashMap<>();
    }

    private static class Unit {
        // priority -> providers of that layer
        final Map<Integer, List<JSONObject>> layers = new TreeMap<>();
        final List<JSONObject> headerBidding = new ArrayList<>();
        int version;
    }

    static {
        // the app's own ad id and units (com.alritra.main.AdBox)
        addProvider("YOUR_AD_ID", "GDT", "1200000132");
        addProvider("YOUR_AD_ID", "AdMob", "ca-app-pub-0000000000000132");
        addProvider("YOUR_AD_ID", "Pangolin", "5000132");
        addProvider("YOUR_AD_ID", "Mintegral", "100001");
        addProvider("YOUR_AD_ID", "Sigmob", "6000132");
        addLayer("YOUR_AD_ID", "rewardedVideo:210", 1, "GDT", "gdt-rewarded-210", 10.0);
        addLayer("YOUR_AD_ID", "rewardedVideo:210", 2, "Pangolin", "pangolin-rewarded-210", 8.0);
        addLayer("YOUR_AD_ID", "YOUR_POLICY_ID", 1, "GDT", "gdt-interstitial-132", 6.0);
    }

    static void register(StandInServer server) {
        server.handle("/adbox/init/config", request -> StandInServer.Reply.json(initConfig(request.param("adid"))));
        server.handle("/adbox/slot/config", request -> StandInServer.Reply.json(slotConfig(request.param("adid"), request.param("unitId"))));
    }

    /** The app inits this network (provider name as the configs write it) with this app id. */
    public static void addProvider(String adid, String provider, String appId) {
        app(adid).providers.put(provider, appId);
    }

    /** The app has this unit, with no layers yet. */
    public static synchronized void addUnit(String adid, String unitId) {
        app(adid).units.computeIfAbsent(unitId, id -> new Unit());
    }

    /** The unit loads from this provider's slot in the layer of this priority. */
    public static synchronized void addLayer(String adid, String unitId, int priority, String provider, String slotId, double floorPrice) {
        addUnit(adid, unitId);
        Unit unit = app(adid).units.get(unitId);
        unit.layers.computeIfAbsent(priority, p -> new ArrayList<>()).add(provider(provider, slotId, floorPrice));
        unit.layers.get(priority).sort((a, b) -> Double.compare(b.optDouble("floorPrice"), a.optDouble("floorPrice")));
        unit.version++;
    }

    /** Before the layers load, this provider bids on the unit for its slot, at this floor price or above. */
    public static synchronized void addHeaderBidding(String adid, String unitId, String provider, String slotId, double floorPrice) {
        addUnit(adid, unitId);
        Unit unit = app(adid).units.get(unitId);
        unit.headerBidding.add(provider(provider, slotId, floorPrice));
        unit.version++;
    }

    private static JSONObject provider(String provider, String slotId, double floorPrice) {
        try {
            return new JSONObject()
                    .put("provider", provider)
                    .put("name", provider + " " + slotId)
                    .put("floorPrice", floorPrice)
                    .put("params", new JSONObject().put("slotId", slotId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static App app(String adid) {
        return apps.computeIfAbsent(adid, id -> new App());
    }

    private static JSONObject initConfig(String adid) throws JSONException {
        App app = adid == null ? null : apps.get(adid);
        if (app == null) {
            return new JSONObject().put("err", "unknown adid: " + adid);
        }
        JSONArray providers = new JSONArray();
        for (Map.Entry<String, String> provider : app.providers.entrySet()) {
            providers.put(new JSONObject()
                    .put("provider", provider.getKey())
                    .put("appKey", "")
                    .put("params", new JSONObject().put("appId", provider.getValue())));
        }
        return new JSONObject()
                .put("initTimeout", INIT_TIMEOUT)
                .put("loadTimeout", LOAD_TIMEOUT)
                .put("hbLoadTimeout", HB_LOAD_TIMEOUT)
                .put("bannerIntervalTime", BANNER_INTERVAL)
                .put("exchangeRate", new JSONObject().put("USD", USD_PER_CNY))
                .put("providers", providers);
    }

    private static synchronized JSONObject slotConfig(String adid, String unitId) throws JSONException {
        App app = adid == null ? null : apps.get(adid);
        Unit unit = app == null || unitId == null ? null : app.units.get(unitId);
        if (unit == null) {
            return new JSONObject().put("err", app == null ? "unknown adid: " + adid : "unknown unitId: " + unitId);
        }
        JSONArray layers = new JSONArray();
        for (Map.Entry<Integer, List<JSONObject>> layer : unit.layers.entrySet()) {
            layers.put(new JSONObject().put("priority", layer.getKey()).put("providers", new JSONArray(layer.getValue())));
        }
        return new JSONObject()
                .put("configId", unitId + "#" + unit.version)
                .put("loadParallel", 0)
                .put("layers", layers)
                .put("headerBidding", new JSONArray(unit.headerBidding));
    }
}
