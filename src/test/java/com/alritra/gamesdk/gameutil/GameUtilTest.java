package com.alritra.gamesdk.gameutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCoreTest;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.CUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.Accounts;
import standin.GameUtilApi;
import standin.StandInServer;

/**
 * GameUtil's jobs as SNSDelegate and SDKDelegate call them, for a user logged in through the SDK, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {
    private StandInServer server;
    private Application app;
    private Activity activity;
    private String url;

    @Before
    public void startSdk() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        url = app.getString(R.string.ty_server_url);
        activity = SDKCoreTest.startApp(app, url);
    }

    /** The activity ends as the game's does (the SMS receiver it registered goes with it). */
    @After
    public void stopSdk() {
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    private static void waitFor(BooleanSupplier done) {
        SDKCoreTest.waitFor("an answer", done);
    }

    /** Logs the user in through the SDK (by a token the server issued) and returns it. */
    private Accounts.User login(Accounts.User user) {
        // The login callback is ignored. The wait is on the SDK's uid instead, so calls made after
        // this return act as the new user, even when switching back to one logged in before.
        SDKAPI.getIns().loginByToken(Accounts.issueToken(user), (code, msg) -> { });
        waitFor(() -> user.userId.equals(SDKWrapper.getInstance().getUid()));
        return user;
    }

    private Accounts.User login() {
        // A fresh account each time, so tests never share friends, heads or positions.
        return login(Accounts.create(""));
    }

    /** Makes the call, checks the code it calls back with and returns the reply's "result". */
    private static JSONObject result(int code, Consumer<SDKCallBack.UserInfo> call) throws Exception {
        // The holder array lets the lambda store the reply. The wait ends when the code arrives,
        // and a wrong code fails with the reply text as the message.
        Object[] reply = new Object[2];
        call.accept((c, msg) -> {
            reply[0] = c;
            reply[1] = msg;
        });
        waitFor(() -> reply[0] != null);
        assertEquals(String.valueOf(reply[1]), code, reply[0]);
        return new JSONObject((String) reply[1]).getJSONObject("result");
    }

    private static String ids(JSONArray users) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < users.length(); i++) {
            // Ids joined by commas in reply order; an empty array gives "", which the tests use to
            // check for an empty list.
            ids.append(ids.length() == 0 ? "" : ",").append(users.getJSONObject(i).getString("userId"));
        }
        return ids.toString();
    }

    private static byte[] fetch(String address) throws Exception {
        // The whole body is read, so the byte comparisons catch any truncation or change made
        // while the picture is stored and served.
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    private File picture(byte[] bytes) throws Exception {
        // The nanoTime suffix gives each picture its own file name in the shared cache directory.
        File file = new File(app.getCacheDir(), "pic" + System.nanoTime() + ".jpg");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void theProfileIsSetThenGotBack() throws Exception {
        login();
        JSONObject set = result(0, cb -> GameUtil.getIns().setUserInfo("阿明", "1", "13900001111", "12345", "am@qq.com", "", "alritra", cb));
        assertEquals("阿明", set.getString("name"));
        JSONObject got = result(0, cb -> GameUtil.getIns().getUserInfo(cb));
        assertEquals("阿明", got.getString("name"));
        assertEquals(1, got.getInt("sex"));
        assertEquals("13900001111", got.getString("phonenumber"));
        assertEquals("12345", got.getString("qq"));
    }

    @Test
    public void aPresetHeadUrlBecomesTheHead() throws Exception {
        login();
        String preset = url + "pic/preset/3.jpg";
        assertEquals(preset, result(0, cb -> GameUtil.getIns().upLoadPreHead(preset, cb)).getString("purl"));
        assertEquals(preset, result(0, cb -> GameUtil.getIns().getUserInfo(cb)).getString("purl"));
    }

    @Test
    public void anUploadedHeadPictureIsTheHeadAndIsServed() throws Exception {
        login();
        // The exact bytes are compared after the round trip, not just the length.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 0, 13, 10, 45, 45, (byte) 0xff, (byte) 0xd9};
        String path = picture(bytes).getPath();
        String purl = result(0, cb -> GameUtil.getIns().upLoadNativeHead(path, cb)).getString("purl");
        assertArrayEquals(bytes, fetch(purl));
        assertEquals(purl, result(0, cb -> GameUtil.getIns().getUserInfo(cb)).getString("purl"));
    }

    @Test
    public void aFriendRequestIsSeenAcceptedListedOnBothSidesAndDeleted() throws Exception {
        // The other user is created without logging in, so the request goes from "me" to them.
        // Each login(...) below switches which side is acting.
        Accounts.User other = Accounts.create("");
        Accounts.User me = login();
        result(0, cb -> GameUtil.getIns().addFriend(other.userId, cb));

        login(other);
        assertEquals(me.userId, ids(result(0, cb -> GameUtil.getIns().getFriendRequestList(cb)).getJSONArray("data")));
        result(0, cb -> GameUtil.getIns().confirmFriendRequest(me.userId, 1, cb));
        // After the request is confirmed it leaves the request list and shows up in the friend
        // lists on both sides.
        assertEquals("", ids(result(0, cb -> GameUtil.getIns().getFriendRequestList(cb)).getJSONArray("data")));
        assertEquals(me.userId, ids(result(0, cb -> GameUtil.getIns().getFriendList(cb)).getJSONArray("data")));

        login(me);
        assertEquals(other.userId, ids(result(0, cb -> GameUtil.getIns().getFriendList(cb)).getJSONArray("data")));
        result(0, cb -> GameUtil.getIns().deleteFriend(other.userId, cb));
        assertEquals("", ids(result(0, cb -> GameUtil.getIns().getFriendList(cb)).getJSONArray("data")));
    }

    @Test
    public void nearbyPlayersAreTheOnesNearTheDevicesPosition() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each user logs in and asks for nearby players from its own place. Only the third user's
        // answer is checked, after the other two have asked from theirs.
        double[][] places = {{23.0, 113.5}, {22.31, 113.31}, {22.3, 113.3}};
        String[] users = new String[3];
        for (int i = 0; i < places.length; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(places[i][0]);
            location.setLongitude(places[i][1]);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            users[i] = login().userId;
            JSONObject result = result(0, cb -> GameUtil.getIns().getFriendListNearby(cb));
            if (i == 2) {
                // the far one is left out
                assertEquals(users[1], ids(result.getJSONArray("data")));
                // This matches the straight-line distance between the last two places. 0.01° of
                // latitude is about 1112 m, and 0.01° of longitude at 22.3° is about 1029 m, so
                // sqrt(1112² + 1029²) ≈ 1515 m. The first place is tens of kilometres away.
                assertEquals(1515, result.getJSONArray("data").getJSONObject(0).getInt("distance"));
            }
        }
    }

    @Test
    public void contactsThatPlayAreFriendsAndTheOthersAreInvited() throws Exception {
        Accounts.User player = Accounts.create("");
        player.mobile = "13700002222";
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        contacts.setResults(new Object[][]{{"+86 137-0000-2222"}, {"136 0000 3333"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
        Accounts.User me = login();

        JSONObject friends = result(0, cb -> GameUtil.getIns().getFriendListContact(cb));
        assertEquals(player.userId, ids(friends.getJSONArray("data")));
        // The invite text has to carry the inviter's id.
        assertTrue(friends.getString("sms").contains(me.userId));
        JSONObject invite = result(0, cb -> GameUtil.getIns().inviteContact(cb));
        assertEquals(1, invite.getJSONArray("data").length());
        assertEquals("13600003333", invite.getJSONArray("data").getJSONObject(0).getString("mobile"));

        GameUtil.getIns().inviteFriend();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The SDK starts a chooser, and the shared intent is the one wrapped in its EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(invite.getString("sms"), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRankOfAPeriodListsTheTopScoresAndMine() throws Exception {
        Accounts.User me = login();
        String best = Accounts.create("").userId;
        String second = Accounts.create("").userId;
        GameUtilApi.score("week7", best, 300);
        GameUtilApi.score("week7", me.userId, 100);
        GameUtilApi.score("week7", second, 200);
        // A score in another period must not count. The rank and score checked below come from
        // week7 only.
        GameUtilApi.score("day7", me.userId, 999);

        // The "2" limits the list to the top two, so "mine" (third) is reported apart from the
        // list.
        JSONObject data = result(0, cb -> GameUtil.getIns().getRank(url + "open/v4/rank/list", "week7", "2", cb)).getJSONObject("data");
        assertEquals(best + "," + second, ids(data.getJSONArray("list")));
        assertEquals(3, data.getJSONObject("mine").getInt("rank"));
        assertEquals(100, data.getJSONObject("mine").getInt("score"));
    }

    @Test
    public void aLifePictureIsKeptSignedAndItsUrlAnswered() throws Exception {
        login();
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 7, 7, (byte) 0xff, (byte) 0xd9};
        String[] reply = new String[1];
        CUserInfo.uploadLifePic(picture(bytes).getPath(), new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadSucc(String strHeadUrl) {
                reply[0] = strHeadUrl;
            }

            @Override
            public void onUploadFail(int errCode, String errInfo) {
                reply[0] = "failed " + errCode + " " + errInfo;
            }
        });
        waitFor(() -> reply[0] != null);
        assertArrayEquals(reply[0], bytes, fetch(reply[0]));
        List<StandInServer.Request> sent = server.requests("/open/v4/user/uploadLifePic");
        // The last upload request must carry a "code" of 32 lowercase hex digits.
        assertTrue(sent.get(sent.size() - 1).param("code").matches("[0-9a-f]{32}"));
    }

    @Test
    public void aComplaintSucceedsWithCodeOneAndOneAboutAnUnknownUserFails() throws Exception {
        login();
        String other = Accounts.create("").userId;
        // Here the success code is 1, not 0 as for the other calls. A complaint about an unknown
        // user comes back with code 0 and only an info text.
        JSONObject done = result(1, cb -> GameUtil.getIns().reportUser(other, "外挂", cb));
        assertEquals(other, done.getString("reportuserid"));
        assertEquals("外挂", done.getString("info"));
        assertEquals("被投诉的用户不存在", result(0, cb -> GameUtil.getIns().reportUser("99999999", "外挂", cb)).getString("info"));
    }

    @Test
    public void theWeixinProfileEventSetsTheProfile() throws Exception {
        login();
        GameUtilModel.USERINFO info = new GameUtilModel.USERINFO();
        info.platform = "weixin";
        info.name = "微信玩家";
        info.headurl = url + "pic/wx.jpg";
        info.sex = "2";
        JSONObject set = result(0, cb -> {
            // The callback travels inside the event, so the reply reaches result() even though the
            // call goes through EventBus rather than GameUtil.
            info.callback = cb;
            EventBus.publish("NET_SET_USERINFO", info);
        });
        assertEquals("微信玩家", set.getString("name"));
        JSONObject got = result(0, cb -> GameUtil.getIns().getUserInfo(cb));
        assertEquals(info.headurl, got.getString("purl"));
        assertEquals("weixin", got.getString("sdk"));
    }
}
