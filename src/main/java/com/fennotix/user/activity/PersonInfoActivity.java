/*
 * Shows the signed-in user's profile (avatar, nickname, name, sex, phone, email, login and pay
 * password state) and sends each row to the screen that edits it. Data comes from the cached
 * AppState.loginUser when it already holds info, otherwise from UserApi.getUserInfo, and
 * bindUserInfo writes it into the views. Edit screens are started with request code 9; when they
 * return result code 10, or are cancelled, onActivityResult fetches the user again. A new avatar
 * comes from an image chooser or a pick-and-crop sequence, is encoded as Base64 PNG and is sent
 * with updateUserInfo, which then clears the cache and reloads. Logout clears the session and
 * restarts at LoginActivity.
 */
package com.fennotix.user.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.ActivityStack;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AlbumData;
import com.fennotix.user.bean.AlbumPic;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogNamelistBean;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.ImageChooser;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NetUtils;
import com.fennotix.user.utils.PhotoPicker;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Class Desc:个人信息
 */

public class PersonInfoActivity extends BaseActivity {

    private String defaultAvatarName = "0.gif";

    private XImageView avatarView;
    private TextView nicknameView, emailView, phoneView, sexView, nameView, loginPwView, payPwView;

    /**
     * Created once in onCreate and reused by every openAlbum call, which replaces its picture list
     * each time instead of appending to it.
     */
    private AlbumData albumData;

    /**
     * Holds the most recent avatar encoding; the chooser callback and the crop result both
     * overwrite it just before uploading.
     */
    private String avatarBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so findViewById can resolve, and initViews runs
        // before refreshUi so bindUserInfo has views to write into.
        setContentView(R.layout.activity_person_info);
        albumData = new AlbumData();
        initViews();
        refreshUi(true);
    }
    /**
     * Every clickable row, the avatar image and the exit button use this activity as listener, so
     * all clicks go through the single onClick switch below.
     */
    private void initViews(){
        RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.person_info_rl_head);
        avatarView = (XImageView) findViewById(R.id.person_info_xiv_head);
        RelativeLayout rlNickname = (RelativeLayout) findViewById(R.id.person_info_rl_nickname);
        RelativeLayout rlSex = (RelativeLayout) findViewById(R.id.person_info_rl_sex);
        RelativeLayout rlEmail = (RelativeLayout) findViewById(R.id.person_info_rl_email);
        RelativeLayout rlLoginPw = (RelativeLayout) findViewById(R.id.person_info_rl_login_pw);
        RelativeLayout rlPayPw = (RelativeLayout) findViewById(R.id.person_info_rl_pay_pw);
        RelativeLayout rlPhone = (RelativeLayout) findViewById(R.id.person_info_rl_phone);
        Button btnExit = (Button) findViewById(R.id.person_info_btn_exit);
        nicknameView = (TextView) findViewById(R.id.person_info_tv_nickname);
        nameView = (TextView) findViewById(R.id.person_info_tv_name);
        sexView = (TextView) findViewById(R.id.person_info_tv_sex);
        phoneView = (TextView) findViewById(R.id.person_info_tv_phone);
        emailView = (TextView) findViewById(R.id.person_info_tv_email);
        loginPwView = (TextView) findViewById(R.id.person_info_tv_login_pw);
        payPwView = (TextView) findViewById(R.id.person_info_tv_pay_pw);

        rlHead.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlSex.setOnClickListener(this);

        rlEmail.setOnClickListener(this);
        rlLoginPw.setOnClickListener(this);
        rlPayPw.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
    }
    private void refreshUi(boolean hasDialog){
        // A cached user with info is bound straight away. Otherwise it is fetched, with the
        // loading dialog shown only when hasDialog is true.
        if(AppState.loginUser != null && AppState.loginUser.getInfo() != null) {//已有用户信息则直接显示
            bindUserInfo();
        }else {
            loadUserInfo(hasDialog);
        }
    }
    /**
     * Expects AppState.loginUser, its pass data and its name list to be non-null. The password
     * flags arrive as the strings "true" and "false", not as booleans.
     */
    private void bindUserInfo(){
        // A login password flag of "false" means none is set, so the row reads "未设置" and a toast
        // asks the user to set one each time the info is bound.
        if(AppState.loginUser.getPass().getPassword().equals("false")){
            ActivityUtils.showToast("您还未设置登录密码，请先设置");
            loginPwView.setText("未设置");
        }else {
            loginPwView.setText("修改");
        }
        if(AppState.loginUser.getInfo()!=null) {
            // The logo URL is loaded in large mode, with default_image2 as the fallback image.
            avatarView.setImageURL(AppState.loginUser.getInfo().getLogo(), XImageView.ImageMode.LARGE, R.drawable.default_image2);
        }else avatarView.setImageResource(R.drawable.default_image2);
        if (AppState.loginUser.getInfo() != null) {
            if(AppState.loginUser.getInfo().getNickname()!=null&&
                    !StringUtils.isEmpty(AppState.loginUser.getInfo().getNickname())) {
                nicknameView.setText(AppState.loginUser.getInfo().getNickname());
            }
            else nicknameView.setText("未设置");
        }else nicknameView.setText("未设置");
        // The name comes from mobile entries. Each safe one (besafe not 0) overwrites the label
        // and the loop goes on, while the first unsafe one writes and stops. Example: [mobile safe
        // "a", mobile unsafe "b", mobile safe "c"] ends showing "b". With no mobile entry the
        // label keeps its previous text.
        for (LogNamelistBean namebean:AppState.loginUser.getNamelist()){
            if(!namebean.getType().equals("mobile")) continue;
            if(namebean.getBesafe()!=0) {
                if(StringUtils.isEmpty(namebean.getUsername())){
                    nameView.setText("未设置");
                }else {
                    nameView.setText(namebean.getUsername());
                }
            }else {
                if(StringUtils.isEmpty(namebean.getUsername())){
                    nameView.setText("未设置");
                }else {
                    nameView.setText(namebean.getUsername());
                }
                break;
            }
        }
        if(AppState.loginUser.getInfo()!=null) {
            if(AppState.loginUser.getInfo().getSex()!=null&&
                    !AppState.loginUser.getInfo().getSex().equals("")) {
                sexView.setText(AppState.loginUser.getInfo().getSex());
            }else sexView.setText("男");
        }else sexView.setText("男");
        // The first mobile entry with besafe 1 shows its username and ends the loop, and each
        // mobile entry before it writes "未设置". With no mobile entries the label is left as it was.
        for (LogNamelistBean namebean:AppState.loginUser.getNamelist()){
            if(!namebean.getType().equals("mobile")) continue;
            if(namebean.getBesafe()==1){
                phoneView.setText(namebean.getUsername());
                break;
            }else {
                phoneView.setText("未设置");
            }
        }
        // The first email entry decides and stops the loop; entries before it write "未设置",
        // as does a list with no email entry.
        for (LogNamelistBean namebean:AppState.loginUser.getNamelist()){
            if(namebean.getType().equals("email")) {
                if(namebean.getBesafe()==0){//判断有无邮箱
                    emailView.setText("未设置");
                }else emailView.setText(namebean.getUsername());
                break;
            }else emailView.setText("未设置");
        }
        // Putting the literal first keeps a null paypass from throwing. Only the exact string
        // "true" counts as set.
        if ("true".equals(AppState.loginUser.getPass().getPaypass())) {
            payPwView.setText(R.string.person_info_pw_no_null);
        } else payPwView.setText(R.string.person_info_pw_null);
    }
    /**
     * Always asks the server, even when a user is cached, and replaces AppState.loginUser
     * wholesale with the response.
     */
    private void loadUserInfo(boolean hasDialog){
        if(hasDialog) LoadingUtils.show(appContext);
        UserApi.getInstance(appContext).getUserInfo(new ResponseCallback<ExecResult<LogUserBean>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<LogUserBean> response) {
                // bindUserInfo reads only from AppState.loginUser, so this assignment has to come
                // before the call.
                AppState.loginUser = response.data;
                bindUserInfo();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish dismisses the loading dialog after success or error. This also covers
                // calls made with hasDialog false.
                LoadingUtils.dismiss();
            }
        });
    }
    @Override
    protected void onInitView() {
        setTitle(R.string.person_info_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every action, logout included, needs a network connection; without one only the toast
        // appears.
        if(NetUtils.isNetworkAvailable(activity)){
            switch (v.getId()){
                // The head row opens the image chooser to replace the avatar, while a tap on the
                // avatar image itself opens the album viewer.
                case R.id.person_info_rl_head:
                    changeAvatar();
                    break;
                case R.id.person_info_xiv_head:
                    openAlbum();
                    break;
                case R.id.person_info_rl_nickname:
                    openNickname();
                    break;
                case R.id.person_info_rl_sex:
                    openSex();
                    break;
                case R.id.person_info_rl_phone:
                    openPhone();
                    break;
                case R.id.person_info_rl_email:
                    openEmail();
                    break;
                case R.id.person_info_rl_login_pw:
                    openLoginPwd();
                    break;
                case R.id.person_info_rl_pay_pw:
                    openPayPwd();
                    break;
                case R.id.person_info_btn_exit:
                    showLogoutDialog();
                    break;
            }
        }else ActivityUtils.showToast("无法连接到服务器，请设置网络");
    }

    /**
     * Asks for confirmation before calling the logout API. A tap outside does not close the
     * dialog, so the user must choose a button.
     */
    private void showLogoutDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
        builder.setTitle("提示");
        builder.setMessage("确认退出？");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                LoadingUtils.show(appContext);
                UserApi.getInstance(appContext).logout(new ResponseCallback<ExecResult<String>>(activity) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {

                    }

                    // The server's reply is ignored (onResult is empty), and all the session
                    // cleanup is done here.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingUtils.dismiss();
                        dialog.dismiss();
                        // Drops the cached user, the stored ticket, the LOGINED flag and the
                        // ApiClient state, so nothing from this session carries into the next one.
                        AppState.loginUser = null;
                        PreferenceHelper.getInstance().putString("TICKET", "");
                        PreferenceHelper.getInstance().putBoolean("LOGINED", false);
                        ApiClient.clear();
                        // Finishes the activities on the stack, then opens LoginActivity as the
                        // new entry point.
                        ActivityStack.getInstance().finishAll();
                        ActivityUtils.startActivity(activity, LoginActivity.class);
                    }
                });
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a one-item album from the current logo URL. When there is no user, no info or an
     * empty logo, the album is empty. It is passed under "EXTRA_ALBUM_DATA".
     */
    private void openAlbum() {
        AlbumPic albumPic;
        List<AlbumPic> albumPics = new ArrayList<>();
        if (AppState.loginUser != null && AppState.loginUser.getInfo() != null && !AppState.loginUser.getInfo().getLogo().equals("")) {
            albumPic = new AlbumPic(AppState.loginUser.getInfo().getLogo(), "");
            albumPics.add(albumPic);
        }
        albumData.setAlbumPics(albumPics);
        ActivityUtils.startActivity(activity, AlbumActivity.class, "EXTRA_ALBUM_DATA", albumData);
    }
    /**
     * A pay password of "true" opens the change screen and any other value opens the first-time
     * set screen. Both use request code 9, so onActivityResult reloads when they return.
     */
    private void openPayPwd() {//支付密码
        if ("true".equals(AppState.loginUser.getPass().getPaypass())) {
            ActivityUtils.startActivityForResult(activity, PersonInfoRePayPwActivity.class, 9);
        } else {
            ActivityUtils.startActivityForResult(activity, PersonInfoSetPayPwActivity.class, 9);
        }
    }

    private void openLoginPwd() {
        // Without a login password, FindPwdActivity opens with extra "newset" instead of the
        // change screen. Neither screen is started for a result, so returning from them does not
        // reload here.
        if(AppState.loginUser.getPass().getPassword().equals("false")){
            ActivityUtils.startActivity(activity, FindPwdActivity.class, "Extra", "newset");
        }else ActivityUtils.startActivity((Context) activity, PersonInfoRePwActivity.class);
    }

    /**
     * Searches the name list for an email entry to choose between setting a new email and changing
     * the current one. Before the last entry, only an email entry with besafe 1 acts: an empty
     * username opens the set screen, otherwise the change screen, and the method returns. The last
     * entry always decides if reached: an email with besafe 1 as above, and every other case opens
     * the set screen. Example: [mobile, email besafe 0] opens the set screen at the second entry,
     * and an empty list opens nothing.
     */
    private void openEmail() {
        for (int i = 0; i < AppState.loginUser.getNamelist().size(); i++) {
            LogNamelistBean namebean = AppState.loginUser.getNamelist().get(i);//判断是否有邮箱
            if (i != AppState.loginUser.getNamelist().size() - 1) {
                if (namebean.getType().equals("email")) {
                    if (namebean.getBesafe() == 1) {
                        if (StringUtils.isEmpty(namebean.getUsername())) {//设置新邮箱
                            ActivityUtils.startActivityForResult(activity, PersonInfoSetEmailActivity.class, 9);
                            return;
                        } else {//修改邮箱
                            ActivityUtils.startActivityForResult(activity, PersonInfoReEmailActivity.class, 9);
                            return;
                        }
                    }
                }
            } else if (namebean.getType().equals("email")) {
                if (namebean.getBesafe() == 1) {
                    if (StringUtils.isEmpty(namebean.getUsername())) {
                        ActivityUtils.startActivityForResult(activity, PersonInfoSetEmailActivity.class, 9);
                        return;
                    } else {
                        ActivityUtils.startActivityForResult(activity, PersonInfoReEmailActivity.class, 9);
                        return;
                    }
                } else {//设置新邮箱
                    ActivityUtils.startActivityForResult(activity, PersonInfoSetEmailActivity.class, 9);
                }
            } else {//设置新邮箱
                ActivityUtils.startActivityForResult(activity, PersonInfoSetEmailActivity.class, 9);
            }
        }
    }

    private void openSex() {
            ActivityUtils.startActivityForResult(activity, PersonInfoReSexActivity.class,9);
    }

    private void openNickname() {
            ActivityUtils.startActivityForResult(activity, PersonInfoReNickActivity.class,9);
    }

    /**
     * Works the same way as openEmail, but on "mobile" entries and the phone screens. Example:
     * [email, mobile besafe 1 with a username] reaches the last entry and opens the change screen.
     */
    private void openPhone() {
        for (int i = 0; i < AppState.loginUser.getNamelist().size(); i++) {
            LogNamelistBean namebean = AppState.loginUser.getNamelist().get(i);//判断是否有手机
            if (i != AppState.loginUser.getNamelist().size() - 1) {
                if (namebean.getType().equals("mobile")) {
                    if (namebean.getBesafe() == 1) {
                        if (StringUtils.isEmpty(namebean.getUsername())) {//设置新手机
                            ActivityUtils.startActivityForResult(activity, PersonInfoSetPhoneActivity.class, 9);
                            return;
                        } else {//修改手机
                            ActivityUtils.startActivityForResult(activity, PersonInfoRePhoneActivity.class, 9);
                            return;
                        }
                    }
                }
            } else if (namebean.getType().equals("mobile")) {
                if (namebean.getBesafe() == 1) {
                    if (StringUtils.isEmpty(namebean.getUsername())) {//设置新手机
                        ActivityUtils.startActivityForResult(activity, PersonInfoSetPhoneActivity.class, 9);
                        return;
                    } else {//修改手机
                        ActivityUtils.startActivityForResult(activity, PersonInfoRePhoneActivity.class, 9);
                        return;
                    }
                } else {//设置新手机
                    ActivityUtils.startActivityForResult(activity, PersonInfoSetPhoneActivity.class, 9);
                }
            } else {//设置新手机
                ActivityUtils.startActivityForResult(activity, PersonInfoSetPhoneActivity.class, 9);
            }
        }
    }

    /**
     * The chooser hands back a Bitmap and a null one is ignored. The chosen image is encoded and
     * uploaded the same way as a crop result.
     */
    private void changeAvatar() {
        ImageChooser.choose(this, new ImageChooser.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if(bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT also
                    // breaks the encoded text into lines.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    avatarBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    updateUserInfo("logo", avatarBase64);
                }
            }
        }, avatarView);

    }
    /**
     * Sends one field (type "logo" here) to editUserInfo under a loading dialog. On success the
     * cached user is cleared, so refreshUi(false) falls through to loadUserInfo without a second
     * dialog and the screen shows the server's updated data.
     */
    private void updateUserInfo(String updatetype, String value) {
        LoadingUtils.show(appContext);
        UserApi.getInstance(appContext).editUserInfo(updatetype,value, new ResponseCallback<ExecResult<String>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                AppState.loginUser = null;
                refreshUi(false);
            }


            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<String> errorResponse) {
                super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                // The dialog is dismissed here on failure as well as in onFinish.
                LoadingUtils.dismiss();
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismiss();
                super.onFinish();
            }
        });
    }
    /**
     * Result code 10 from an edit screen, or a cancelled request 9, reloads the user. Other
     * results with data belong to the photo flow: request 0 is a picked image whose URI goes
     * straight to crop, request 1 is first turned into a file path, and request 2 is the crop
     * output.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        if(resultCode == 10) {// 修改成功回调刷新
            loadUserInfo(true);
        }else if(requestCode == 9 && resultCode == RESULT_CANCELED){
            loadUserInfo(true);
        } else if(data != null) {
            if(requestCode == 0){
                uri = data.getData();
                Log.d("tag","uri="+uri);
                PhotoPicker.getInstance().crop(this, uri);
            } else if (requestCode == 1){
                uri = data.getData();
                Log.d("tag","uri="+uri);
                String thePath = PhotoPicker.getInstance().getRealPath(this, uri);
                PhotoPicker.getInstance().crop(this, Uri.fromFile(new File(thePath)));
            } else if (requestCode == 2){// 裁剪结果
                // The cropped image arrives as a Bitmap in the "data" extra; when present it is
                // encoded and uploaded like a chooser result.
                Bitmap bitmap = data.getParcelableExtra("data");
                if(bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    avatarBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    updateUserInfo("logo", avatarBase64);
                }
                // Runs right after the upload starts, so with a cached user the old data stays on
                // screen until updateUserInfo's success triggers a reload.
                refreshUi(true);
            }
        }
    }
}
