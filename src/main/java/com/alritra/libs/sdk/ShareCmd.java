package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ShareCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String url = map.get("url").toString();
			// "type" may arrive as number text such as "1.0", so it is parsed as a double and
			// truncated: "2.7" gives 2.
			int type = (int)Double.parseDouble(map.get("type").toString());
			// A web page with its own icon file, a picture alone (no title), or a web page with the app icon.
			if (map.get("iconUrl") != null) {
				// With an icon url, "title" and "desc" must also be present, or toString throws
				// and nothing is shared.
				SNSDelegate.getInstance().weixinShareWithIconFile(map.get("title").toString(), map.get("desc").toString(),
						url, map.get("iconUrl").toString(), type);
			} else if (map.get("title") == null) {
				SNSDelegate.getInstance().weixinShareWithPic(url, type);
			} else {
				SNSDelegate.getInstance().weixinShare(map.get("title").toString(), map.get("desc").toString(), url, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
