/*
 * Builds ThirdSDK adapters that pass login to SDKAPI and turn its integer result codes into
 * TYLoginListener callbacks, while account switching and extension commands go to AlriTra's static
 * methods.
 */
package com.alritra.gamesdk.api;

import android.content.Intent;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;

/**
 * Adapter that routes ThirdSDK calls to the AlriTra and SDKAPI entry points. init and
 * foreachThirdSDK do nothing.
 */
public class ThirdSDKConfig {

    public interface ForeachSDKSObserver {
        void onEachSDK(ThirdSDK thirdSDK);
    }

    public static void init(final TYLoginListener customListener) {

    }

    public static ThirdSDK getThirdSDKByName(final String sdkName) {
        // Each call returns a new adapter that captures sdkName for switchLogin. All three
        // capability flags are true.
        return new ThirdSDK() {
            @Override
            public boolean isLogin() {
                return true;
            }
            @Override
            public boolean isSwitchAccount() {
                return true;
            }
            @Override
            public boolean isActivityResult() {
                return true;
            }
            @Override
            public void extendInterface(String cmd, AlriTra.thirdExtendCallback callback) {
                AlriTra.thirdExtend(cmd, callback);
            }

            @Override
            public void login(final TYLoginListener listener) {
                SDKAPI.getIns().login(new SDKCallBack.Login() {
                    @Override
                    public void callback(int code, String msg) {
                        // 0 opens the floating window and then reports success. -1 means back. 3
                        // is passed on as an extension without the window, and 2 opens the window
                        // before the extension callback. 1 is a failure. Any other code is
                        // dropped, so the listener gets no callback for it.
                        switch (code) {
                            case 0:
                                AlriTra.OpenFloatCrossWnd();
                                listener.onSuccess(code, msg);
                                break;
                            case -1:
                                listener.onBack();
                                break;
                            case 3:
                                listener.onExtend(code, null);
                                break;
                            case 2:
                                AlriTra.OpenFloatCrossWnd();
                                listener.onExtend(code, null);
                                break;
                            case 1:
                                listener.onFailure(code, msg);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void switchLogin(TYLoginListener listener) {
                AlriTra.switchAccount(sdkName, listener);
            }

            // An empty body, so activity results reach no code even though isActivityResult
            // returns true.
            @Override
            public void thirdActivityResult(int requestCode, int resultCode, Intent data) {
            }
        };
    }

    public static void foreachThirdSDK(ThirdSDKConfig.ForeachSDKSObserver foreachSDKSObserver) {

    }
}
