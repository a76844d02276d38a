/*
 * Launch screen that shows a full-screen splash image, then hands the launch intent on to
 * GameActivity. When READ_PHONE_STATE and both storage permissions are already granted, it
 * forwards after one second if enable_splash is true, or at once otherwise. If not, it asks for
 * all three and forwards when the dialog returns, whatever the user chose. It also forwards
 * whenever the activity restarts, and every forward finishes this activity.
 */
package com.alritra.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alritra.gamesdk.api.SDKAPI;

import java.util.Timer;
import java.util.TimerTask;

public class EnterActivity extends Activity {
    public static String TAG = "EnterActivity";
    private Timer myTimer;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult never checks it.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1007;

    private ImageView splashView_ = null;
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, ">>>onCreate");

        // 创建图片对象
        splashView_ = new ImageView(this);
        ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView_.setLayoutParams(ivParams);
        splashView_.setImageResource(IR.drawable.splash_alritra);
        splashView_.setScaleType(ImageView.ScaleType.FIT_XY);
        // 创建布局对象
        LinearLayout linearlayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearlayout.setLayoutParams(lp);
        linearlayout.addView(splashView_);
        setContentView(linearlayout);

        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            String enable_splash=this.getApplicationContext().getString(IR.string.enable_splash);
            Log.w("enable_splash", enable_splash);
            // Only the exact text true turns on the delay; any other value forwards at once.
            if(enable_splash != null && enable_splash.equals("true")){
                //开启定时器
                myTimer = new Timer();
                // The task cancels its timer on the first run, so it forwards once after 1000 ms,
                // on the Timer thread rather than the UI thread.
                myTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        myTimer.cancel();
                        goToGameActivity();
                    }
                }, 1000, 1000);
            }
            else{goToGameActivity();}
        }else{
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, ">>onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, ">>>onResume");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, ">>onDestroy");
        // A splash left before its delay ends does not start the game.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reuses the current intent, so its action, data and extras reach GameActivity, and copies the
     * tuyoofishcmd extra in explicitly, as null when it is absent.
     */
    private void goToGameActivity(){
          Intent intent = new Intent();
        if(getIntent() != null){
            intent = getIntent();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tuyoofishcmd", getIntent().getStringExtra("tuyoofishcmd"));
        intent.putExtras(bundle);
        this.setIntent(getIntent());
        // setClass points the reused intent at GameActivity; finish then removes the splash so
        // Back does not return to it.
        intent.setClass(this, GameActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeping the newest intent means a later forward, for example from onRestart, passes its
        // extras on.
        this.setIntent(intent);
        SDKAPI.getIns().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        goToGameActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding ignores the grant results, so the game starts even when the permissions are
        // denied.
        goToGameActivity();
    }

}
