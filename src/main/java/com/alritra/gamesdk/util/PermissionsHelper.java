/*
 * Checks and requests runtime permissions. Below Android M every permission counts as granted.
 * checkAndRequestPermissions asks the system on the first call, or when any denied permission has
 * not been asked for before. After that it asks again only while the system still offers a
 * rationale; otherwise it shows a dialog that leads to the app's settings page. The context must
 * be an Activity whenever a request or a rationale check happens.
 */
package com.alritra.gamesdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionsHelper {
    public final static int REQUEST_CODE_PERMISSIONS = 98;
    /**
     * Global across all calls: the very first request in the process, and any request for a
     * permission not asked for before (requested), skips the rationale check.
     */
    public static boolean isFirstEnter = true;
    private static final Set<String> requested = new HashSet<>();
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            boolean result = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    result = ActivityCompat.checkSelfPermission(context, permission)
                            == PackageManager.PERMISSION_GRANTED;
                } else {
                    result = PermissionChecker.checkSelfPermission(context, permission)
                            == PermissionChecker.PERMISSION_GRANTED;
                }
            } else {
                result = true;
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestPermissions(Context context, String[] permissions, String tips, int requestCode) {
        SDKLog.i("---checkAndRequestPermissions--");
        boolean result = false;
        String[] deniedPermissions = getDeniedPermissions(context, permissions);
        SDKLog.i("deniedPermissions:" + deniedPermissions.length);
        if (deniedPermissions.length > 0) {
            if(isFirstEnter || !requested.containsAll(Arrays.asList(deniedPermissions))) {//首次进入，请求权限
                isFirstEnter = false;
                // The whole array is recorded and requested, including permissions already
                // granted.
                requested.addAll(Arrays.asList(permissions));
                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
            } else {
                // Once asked, a missing rationale means "don't ask again" was chosen, so the
                // settings dialog is shown in place of a request.
                if (shouldShowRequestPermissionRationale(context, deniedPermissions)) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                } else {
                    if (!TextUtils.isEmpty(tips)) {
                        showTipsDialog(context, tips);
                    }
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * True only if every permission has a rationale; below M it is always false.
     */
    private static boolean shouldShowRequestPermissionRationale(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
                SDKLog.i("rationale"+rationale+"permission:"+permission);
                if (!rationale) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be dismissed without a choice: the negative button ends the process with
     * System.exit(0), and the positive one opens the app's settings page.
     */
    public static void showTipsDialog(final Context context, String tips) {
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(tips)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 启动应用设置界面
     */
    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     *
     * @Description 获取权限列表中，未授权的权限
     * @param context
     * @param permissions:权限列表
     * @return 未授权的权限列表(数组格式）
     */
    private static String[] getDeniedPermissions(Context context, String[] permissions) {
        // Below M nothing is added, so the result is empty and checkAndRequestPermissions returns
        // true.
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permission);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_DENIED) {
                        deniedPermissionList.add(permission);
                    }
                }
            }
        }
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }
}
