package com.alritra.gamesdk.event.data;

import android.content.Intent;

/**
 * 界面回调事件带的数据
 */
public class GameEventData {

    public static class ActivityResult {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static class ActivityPermissionResult {
        public final int requestCode;
        public final String[] permissions;
        public final int[] grantResults;

        public ActivityPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }
}
