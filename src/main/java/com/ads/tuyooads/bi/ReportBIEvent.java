package com.ads.tuyooads.bi;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.barton.log.GASDK2InnerFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;

public class ReportBIEvent {

    private IGASDK gaInstance;

    private ReportBIEvent() {
        // The field is always null here, since this runs only from the constructor.
        if (gaInstance == null)
            gaInstance = GASDK2InnerFactory.createGASDK(new GAConfiguration.Builder()
                    .withContext(AdboxManager.getInstance().getActivity())
                    .withBaseUrl(AdboxManager.getInstance().getConfig().getGAServerUrl())
                    .withProjectId(ADBoxConstant.ADBOX_GA_PROJECTID)
                    .withClientId(ADBoxConstant.ADBOX_GA_CLIENTID)
                    .withGameId(ADBoxConstant.ADBOX_GA_GAMEID)
                    .withCommonParams("project_id", AdboxManager.getInstance().getConfig().getProjectId())
                    .withCommonParams("game_id", AdboxManager.getInstance().getConfig().getGameId())
                    .withCommonParams("client_id", AdboxManager.getInstance().getConfig().getClientId())
                    .withCommonParams("cloud_id", AdboxManager.getInstance().getConfig().getCloudId())
                    .build());

        // Debug mode is read once, so later config changes do not reach the GA instance.
        gaInstance.setDebugMode(AdboxManager.getInstance().getConfig().isDebug());
    }

    public static ReportBIEvent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on first call to getInstance(), so AdboxManager must already
     * have an activity and config by then.
     */
    private static class Holder {
        private static final ReportBIEvent INSTANCE = new ReportBIEvent();
    }

    public IGASDK withGAInstance() {
        return gaInstance;
    }

    /**
     * Returns a new builder each call, prefilled with the common device and app fields; callers
     * append event-specific keys.
     */
    public ParamsBuilder withGABuilder() {
        return ParamsBuilder.newInstance()
                .append(ADBoxEventKeyEnum.ADBOX_VERSION, ADBoxConstant.ADBOX_VERSION_1_8_1)
                .append(ADBoxEventKeyEnum.ADBOX_SUBVERSION, ADBoxConstant.ADBOX_FIX_VERSION)
                .append(ADBoxEventKeyEnum.APPVERSIONNAME, EasyHttpManager.getInstance().getAppVersionName())
                .append(ADBoxEventKeyEnum.APPVERSIONCODE, EasyHttpManager.getInstance().getAppVersionCode())
                .append(ADBoxEventKeyEnum.ADID, AdboxManager.getInstance().getConfig().getAdid())
                .append(ADBoxEventKeyEnum.COUNTRY, ThirdSDKManager.getInstance().getCountry())
                .append(ADBoxEventKeyEnum.UUID, EasyHttpManager.getInstance().getLocalUUID())
                .append(ADBoxEventKeyEnum.IMEI, EasyHttpManager.getInstance().getIMEI())
                .append(ADBoxEventKeyEnum.GOOGLEID, EasyHttpManager.getInstance().getGoogleId())
                .append(ADBoxEventKeyEnum.IDFA, "");
    }

    public void track(String event, ParamsBuilder builder) {
        // The user id is set before every track call, so a user id changed after startup is picked
        // up by the next event.
        gaInstance.setUserId(AdboxManager.getInstance().getUserId());
        gaInstance.track(EventType.ADBOX, event, builder);
    }
}
