/*
 * Gates MainActivity behind the GET_ACCOUNTS and WRITE_EXTERNAL_STORAGE runtime permissions.
 * onCreate requests them, and the permission-result handler chooses one of three paths: start
 * MainActivity, show a retry dialog, or send the user to the app's system settings page. The
 * settings page is used when the system will no longer prompt. Returning from settings re-checks
 * the permissions, and declining the retry dialog exits the process. startMainAct finishes this
 * activity, so Back does not return to it.
 */
package rsdk.webgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.peltetra.Util.ResourcesUtil;

import java.util.ArrayList;

public class RunTimeActivity extends Activity {

    /**
     * The two request codes keep the permission-dialog result apart from the return from the
     * settings page.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 1001;
    private static final int MY_PERMISSIONS_APPSETTING_CODE = 123;
    private String[] mPermissionList = new String[]{Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private String TAG = "RunTimeActivity";
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name at runtime through ResourcesUtil.
        setContentView(ResourcesUtil.getLayoutId(this,"activity_webgame_runtiem"));
        requestPermissions();
    }

    private void goToAppSetting() {
        Log.i(TAG, "goToAppSetting invoked");
        // The dialog is not cancelable, so opening settings is its only exit. The return arrives
        // in onActivityResult with MY_PERMISSIONS_APPSETTING_CODE.
        new AlertDialog.Builder(this).setTitle(R.string.rsdk_app_setting_title)
                .setMessage(R.string.rsdk_app_setting_message)
                .setPositiveButton(R.string.rsdk_app_setting_open,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, MY_PERMISSIONS_APPSETTING_CODE);
                            }
                        }).setCancelable(false).show();
    }


    private void requestPermissions() {
        String[] deniedPermissionList = getDeniedPermissionList();//这里拿到被拒绝的权限
        Log.i(TAG, "deniedPermissionList" + deniedPermissionList.length);
        // getDeniedPermissionList falls back to the full list when nothing is denied, so this
        // length check always passes. Already-granted permissions come straight back as granted,
        // and the result handler then starts MainActivity.
        if (deniedPermissionList.length > 0) {
            //再次检查一下sdk版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果是大于等于23的，即6.0往上用新版本权限请求方式
                Log.i(TAG, "VERSION sdk invoked");
                // The whole list is requested, not just the denied entries.
                ActivityCompat.requestPermissions(this, mPermissionList, MY_PERMISSIONS_REQUEST_CODE);
            } else {//低于sdk 23就用老版本方式
                // Below API 23 permissions are granted at install time, so MainActivity starts
                // directly.
                startMainAct();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            // Checks the current grant state of the returned names rather than reading
            // grantResults.
            boolean lacks = lacksPermissions(permissions);
            if (lacks) {
                String[] deniedPermissionList = getDeniedPermissionList();
                boolean canAskAgain = true;
                // One denied permission whose rationale flag is false is enough to stop asking;
                // for example, storage denied with "don't ask again" leads to the settings page.
                for (String permission : deniedPermissionList) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (!showRationale) {
                        canAskAgain = false;
                    }
                }
                if (!canAskAgain) {
                    //被彻底拒绝
                    goToAppSetting();
                } else {
                    showDialogTipUserRequestPermission();//再次提示
                }
            } else {
                Log.i(TAG, "startactivity");
                startMainAct();
            }
        }
    }

    /**
     * 检测是否有权限的集合
     *
     * @param permissions 需要检测的数组
     * @return 返回是否全部允许了权限，如果有一个未通过就是true
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; an empty argument list gives false.
        boolean lack = false;
        Log.i(TAG, "lacksPermissions invoked");
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                lack = true;
                break;
            }
        }
        return lack;
    }

    /**
     * 检测是否缺少该权限
     *
     * @param permission 权限 名称
     * @return true 禁止了，false 授权了
     */
    private boolean lacksPermission(String permission) {
        Log.i(TAG, "lacksPermission invoked");
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * 返回被拒绝的权限列表
     *
     * @return 被拒绝的列表
     */
    private String[] getDeniedPermissionList() {
        ArrayList<String> deniedPermissionList = new ArrayList<>();
        for (String permission : mPermissionList) {
            // Builds the list from mPermissionList in its declared order, keeping only the
            // permissions currently denied.
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissionList.add(permission);
            }
        }
        String[] list = new String[deniedPermissionList.size()];
        //这里toArray方法传了一个list.size()的参数，这个参数提前规定所需的空间，减少了内存空间的浪费。如果你不知道返回的数组大小，就传一个0进去.
        list = deniedPermissionList.toArray(list);
        // Because of this fallback, callers never receive an empty array. When everything is
        // granted, the full list is checked and found complete.
        if (list.length == 0) {//这里是全部权限都允许的话就全部返回，返回之后也够走的下去的判断
            list = mPermissionList;
        }
        return list;
    }

    /**
     * 显示dialog 再次询问
     */
    private void showDialogTipUserRequestPermission() {
        new AlertDialog.Builder(this).setTitle(R.string.rsdk_permission_title)
                .setMessage(R.string.rsdk_permission_message)
                .setPositiveButton(R.string.rsdk_permission_retry,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions();
                            }
                        })
                .setNegativeButton(R.string.rsdk_permission_cancle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Ends the whole process, not just this activity.
                                System.exit(0);
                            }
                        }).show();
    }

    /**
     * 从应用设置页返回后再次检查权限
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MY_PERMISSIONS_APPSETTING_CODE) {
            String[] deniedPermissionList = getDeniedPermissionList();
            // The array holds either the still-denied permissions or the full list, so a false
            // result from lacksPermissions means every permission is granted.
            if (!lacksPermissions(deniedPermissionList)) {
                startMainAct();
            } else {
                //如果在请求一次权限时还被拒绝，就在请求了。但通常不会发生这种问题的。
                requestPermissions();
            }
        }

    }

    public void startMainAct() {
        Log.i(TAG, "startMainAct invokend");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing right after startActivity removes this activity from the back stack.
        this.finish();
    }
}
