/*
 * Shows the logged-in user's name, avatar, invite code and balance from AppState, and showUser
 * refreshes them whenever the fragment becomes visible through onResume or onHiddenChanged.
 * showUser ends by calling loadMoney, which fetches the wallet, stores it in AppState.wallet and
 * writes total minus locked into the balance text. onClick gates every entry on AppState.loginUser
 * and sends logged-out users to the login screen with IS_LOGIN_BACK set.
 */
package com.fennotix.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.MyAccountActivity;
import com.fennotix.user.activity.MyConcernActivity;
import com.fennotix.user.activity.MyInviteActivity;
import com.fennotix.user.activity.MyMsgActivity;
import com.fennotix.user.activity.MyOrderActivity;
import com.fennotix.user.activity.MyQRCodeActivity;
import com.fennotix.user.activity.MyRebateActivity;
import com.fennotix.user.activity.PersonInfoActivity;
import com.fennotix.user.activity.UpGradeActivity;
import com.fennotix.user.base.BaseFragment;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.bean.MyMoney;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;
import com.fennotix.user.widget.XLoadingView;

/**
 * 我的：头像、昵称、邀请码和余额，以及订单、关注、消息、返利、账户、好友、二维码、升级商户的入口。
 * 每次显示时重新读取登录用户和余额；未登录时点任一入口先打开登录页面，登录后回到这里。
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The avatar view, also a click target that opens the personal info page.
     */
    private XImageView headView;
    private TextView nameText;
    private TextView inviteText;
    private TextView remainText;
    private XLoadingView remainLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, null);
        headView = (XImageView) view.findViewById(R.id.personal_head);
        nameText = (TextView) view.findViewById(R.id.personal_name);
        inviteText = (TextView) view.findViewById(R.id.personal_invite);
        remainText = (TextView) view.findViewById(R.id.personal_remain);
        remainLoadingView = (XLoadingView) view.findViewById(R.id.remainLoadingview);
        // Each listed view gets this fragment as its click listener; a new entry needs a matching
        // case in onClick.
        int[] ids = {R.id.personal_head, R.id.personal_qrcode, R.id.personal_upgrade, R.id.re_orderlist, R.id.re_collection,
                R.id.re_message, R.id.re_rebate, R.id.re_alipay, R.id.re_invitation};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden under show/hide switching, so the update
        // waits for visibility; onHiddenChanged covers being shown again without a resume.
        if (!isHidden()) {
            showUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        LogUserBean user = AppState.loginUser;
        // When logged out every field is reset, so nothing from a previous user stays on screen,
        // and no balance request is made.
        if (user == null) {
            headView.setImageResource(R.drawable.default_image2);
            nameText.setText("未登录");
            inviteText.setText("");
            remainText.setText("0.00");
            remainLoadingView.showLoading();
            return;
        }
        // 没有昵称时显示登录名
        String name = user.getInfo() == null ? null : user.getInfo().getNickname();
        if (StringUtils.isEmpty(name) && user.getNamelist() != null && user.getNamelist().size() > 0) {
            name = user.getNamelist().get(0).getUsername();
        }
        nameText.setText(name);
        // Without info the avatar is left untouched and keeps whatever it showed before.
        if (user.getInfo() != null) {
            headView.setImageURL(user.getInfo().getLogo(), XImageView.ImageMode.LARGE, R.drawable.default_image2);
        }
        // The label string followed by the raw invite code, e.g. label + 8842.
        inviteText.setText(getString(R.string.myinvite_code) + user.getInviteCode());
        loadMoney();
    }

    /**
     * 余额 = 总金额 - 冻结金额（提现中的金额）
     */
    private void loadMoney() {
        // The loading message is shown before the request, and onFinish switches the view back
        // afterwards.
        remainLoadingView.showLoadingMessage();
        UserApi.getInstance(hostActivity).getMyMoney(new ResponseCallback<ExecResult<MyMoney>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<MyMoney> response) {
                // The wallet is stored globally even when data is null, replacing any earlier
                // value; only a non-null wallet updates the text.
                AppState.wallet = response.data;
                if (AppState.wallet != null) {
                    // Example: a total of 120.5 and a locked amount of 20.0 give 100.5, which
                    // NumberFormats.formatDecimal turns into the displayed text.
                    remainText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney() - AppState.wallet.getLockmoney()));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                remainLoadingView.showLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click while logged out opens login instead, whichever entry was tapped.
        if (AppState.loginUser == null) {
            Intent intent = new Intent(hostActivity, LoginActivity.class);
            intent.putExtra("IS_LOGIN_BACK", true);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.personal_head:
                ActivityUtils.startActivity(hostActivity, PersonInfoActivity.class);
                break;
            // The QR code receives the invite link carrying this user's invite code as the id
            // query parameter.
            case R.id.personal_qrcode:
                // 二维码内容是邀请注册的链接，与"我的好友"分享的链接相同
                ActivityUtils.startActivity(hostActivity, MyQRCodeActivity.class, "DATA",
                        "http://admin.invite.example/app/reg.do" + "?id=" + AppState.loginUser.getInviteCode());
                break;
            case R.id.personal_upgrade:
                ActivityUtils.startActivity(hostActivity, UpGradeActivity.class);
                break;
            case R.id.re_orderlist:
                ActivityUtils.startActivity(hostActivity, MyOrderActivity.class);
                break;
            case R.id.re_collection:
                ActivityUtils.startActivity(hostActivity, MyConcernActivity.class);
                break;
            case R.id.re_message:
                ActivityUtils.startActivity(hostActivity, MyMsgActivity.class);
                break;
            case R.id.re_rebate:
                ActivityUtils.startActivity(hostActivity, MyRebateActivity.class);
                break;
            case R.id.re_alipay:
                ActivityUtils.startActivity(hostActivity, MyAccountActivity.class);
                break;
            case R.id.re_invitation:
                ActivityUtils.startActivity(hostActivity, MyInviteActivity.class);
                break;
            default:
                break;
        }
    }
}
