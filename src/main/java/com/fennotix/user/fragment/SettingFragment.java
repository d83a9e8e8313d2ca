/*
 * Builds the settings screen: the header shows the installed version name, the cache row shows the
 * size of the app's files directory in KB, and four rows send their clicks to onClick. The update
 * row asks UserApi for the latest release of this package and shows a loading indicator until the
 * callback finishes. It then compares the server's version code with the installed one, and only a
 * strictly greater code opens the update dialog, whose confirm button hands the download URL to
 * UpdateManager. The cache size is worked out again when the view is built, when the fragment is
 * shown after being hidden, and after clearing.
 */
package com.fennotix.user.fragment;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.AboutUsActivity;
import com.fennotix.user.activity.FeedbackActivity;
import com.fennotix.user.base.BaseFragment;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.UpInfo;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.AppInfoUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.FileCache;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.UpdateManager;
import com.fennotix.user.utils.UserApi;

/**
 * 设置：检查更新（有新版本时提示，确认后下载安装）、清除缓存、意见反馈、关于我们。
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView; showCacheSize writes to clearText, so it must not run before the view
     * exists.
     */
    private TextView updateText;
    private TextView clearText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied here.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        updateText = (TextView) view.findViewById(R.id.setting_tv_update);
        clearText = (TextView) view.findViewById(R.id.setting_tv_clear);
        view.findViewById(R.id.setting_rl_update).setOnClickListener(this);
        view.findViewById(R.id.setting_rl_clear).setOnClickListener(this);
        view.findViewById(R.id.setting_rl_feedback).setOnClickListener(this);
        view.findViewById(R.id.setting_rl_aboutus).setOnClickListener(this);
        updateText.setText("V" + AppInfoUtils.getVersionName(hostActivity));
        showCacheSize();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide get this call instead of onResume, so the size is
        // refreshed each time the screen comes back.
        if (!hidden) {
            showCacheSize();
        }
    }

    /**
     * 接口缓存（FileCache）所占的大小
     */
    private void showCacheSize() {
        // Example: 2560 bytes becomes 2560 / 1024.0 = 2.5 before formatting; dividing by a double
        // keeps the fraction that integer division would drop.
        clearText.setText(NumberFormats.formatDecimal(FileCache.sizeOf(hostActivity.getFilesDir()) / 1024.0) + "KB");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_rl_update:
                checkVersion();
                break;
            case R.id.setting_rl_clear:
                // 只删除超过一天的缓存，这些缓存已不再作为离线数据使用
                FileCache.trimCache(hostActivity, 0);
                // The size is read again right after trimming, so the row shows what is left
                // rather than the old total.
                showCacheSize();
                showToast("缓存已清除");
                break;
            case R.id.setting_rl_feedback:
                ActivityUtils.startActivity(hostActivity, FeedbackActivity.class);
                break;
            case R.id.setting_rl_aboutus:
                ActivityUtils.startActivity(hostActivity, AboutUsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Gives 0 when the package can't be found, so in that case any server version code above 0
     * counts as newer.
     */
    private int getVersionCode() {
        try {
            return hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void checkVersion() {
        // Closed in onFinish below; super.onFinish runs first so ResponseCallback's own finish
        // handling is kept.
        LoadingUtils.show(hostActivity);
        UserApi.getInstance(hostActivity).checkAppVersion(AppInfoUtils.getPackageName(hostActivity), "android",
                new ResponseCallback<ExecResult<UpInfo>>(hostActivity) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<UpInfo> response) {
                        // Example: server code 12 against installed 11 opens the dialog; 11
                        // against 11, or an answer with no data, shows the up-to-date toast.
                        if (response.data != null && response.data.getVersionCode() > getVersionCode()) {
                            showUpdateDialog(response.data);
                        } else {
                            showToast("已是最新版本");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingUtils.dismiss();
                    }
                });
    }

    /**
     * 新版本的说明；确认后由 UpdateManager 显示下载进度，下载完成后安装
     */
    private void showUpdateDialog(final UpInfo upInfo) {
        CustomDialog.Builder builder = new CustomDialog.Builder(hostActivity);
        View view = View.inflate(hostActivity, R.layout.dialog_update_version, null);
        ((TextView) view.findViewById(R.id.text_content)).setText(upInfo.getContent());
        builder.setContentView(view);
        builder.setTitle("发现新版本V" + upInfo.getVersionName());
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // CustomDialog's buttons only call their listener, so each listener closes the
                // dialog itself.
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is closed before the download starts; a new UpdateManager is made for
                // each confirm and gets only the URL from the server's answer.
                new UpdateManager(hostActivity, true).downloadApk(upInfo.getUrl());
            }
        });
        CustomDialog dialog = builder.create();
        // Taps outside the dialog don't close it, so it ends through its buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
