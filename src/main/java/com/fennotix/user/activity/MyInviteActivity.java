/*
 * Shows the signed-in user's invite screen: name, invite code and avatar, the direct and indirect
 * invite counts, two paged lists of invited users, and a share action in the title bar. onCreate
 * builds the views, then loadData shows the loading dialog and starts the user, count and list
 * requests together. The user comes from AppState.loginUser when it is already set; otherwise it
 * is fetched and stored there first. Only one list is visible at a time, and tapping a tab swaps
 * visibility without fetching again. Results from the share flow come back through
 * onActivityResult.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.InviteAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.InviteCount;
import com.fennotix.user.bean.InviteUser;
import com.fennotix.user.bean.LogNamelistBean;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NetUtils;
import com.fennotix.user.utils.ShareHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;
import com.fennotix.user.widget.XListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的好友
 */
public class MyInviteActivity extends BaseActivity {

    private XImageView headImage;
    private XImageView headBackground;
    /**
     * Tab buttons; onClick gives the tapped one button_bg and the other button_bg2 to mark which
     * list is shown.
     */
    private LinearLayout directLayout;
    private LinearLayout indirectLayout;
    private TextView nameText;
    private TextView inviteCodeText;
    private TextView directCountText;
    private TextView indirectCountText;

    /**
     * Each list pages on its own through its own adapter, which also supplies the page number for
     * that list's next request.
     */
    private XListView directListView;
    private XListView indirectListView;

    private InviteAdapter directAdapter;
    private InviteAdapter indirectAdapter;

    private ShareHelper shareHelper;

    /**
     * Type values sent to getInviteUsers to ask for direct or indirect invites.
     */
    private static final String TYPE_DIRECT = "0";
    private static final String TYPE_INDIRECT = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_myinvite);
        initViews();
        loadData();

        shareHelper = new ShareHelper(activity, titleBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share helper; this screen starts no other activity for a
        // result.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitView() {
        setTitleText("我的好友");

        // The right title view is shown as a share icon and routes its clicks to this activity's
        // onClick.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setBackgroundResource(R.drawable.share);
        rightTitleView.setOnClickListener(this);
    }

    private void initViews() {
        headImage = (XImageView) findViewById(R.id.personal_head);
        headBackground = (XImageView) findViewById(R.id.personal_head_bg);
        directLayout = (LinearLayout) findViewById(R.id.ll_direct);
        indirectLayout = (LinearLayout) findViewById(R.id.ll_indirect);
        nameText = (TextView) findViewById(R.id.personal_name);
        inviteCodeText = (TextView) findViewById(R.id.personal_invite);
        directCountText = (TextView) findViewById(R.id.direct_invite);
        indirectCountText = (TextView) findViewById(R.id.indirect_invite);

        directLayout.setOnClickListener(this);
        indirectLayout.setOnClickListener(this);

        directListView = (XListView) findViewById(R.id.myinvite_xlv_direct);
        // Only load-more is enabled; onRefresh is left empty because pull refresh is turned off.
        directListView.setPullLoadEnable(true);
        directListView.setPullRefreshEnable(false);
        directAdapter = new InviteAdapter(appContext);
        directListView.setAdapter(directAdapter);
        directListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadDirectInvites();
            }
        });
        indirectListView = (XListView) findViewById(R.id.myinvite_xlv_indirect);
        indirectListView.setPullLoadEnable(true);
        indirectListView.setPullRefreshEnable(false);
        indirectAdapter = new InviteAdapter(appContext);
        indirectListView.setAdapter(indirectAdapter);
        // The indirect list starts hidden, so the direct tab is the default, but both lists still
        // load at startup.
        indirectListView.setVisibility(View.GONE);
        indirectListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadIndirectInvites();
            }
        });
    }

    private void loadData() {
        // The dialog is dismissed in loadDirectInvites' onFinish, once the direct page request
        // ends.
        LoadingUtils.show(appContext);
        // Reuse the user already held in AppState when there is one; otherwise fetch it and fill
        // the views when it arrives.
        if (AppState.loginUser != null) {
            refreshUserInfoViews();
        } else {
            loadUserInfo();
        }
        UserApi.getInstance(appContext).getInviteCount(new ResponseCallback<ExecResult<InviteCount>>(appContext) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<InviteCount> response) {
                // Both counts come from one response and are written straight into their text
                // views.
                InviteCount inviteCount = response.data;
                directCountText.setText(inviteCount.getDirectCount());
                indirectCountText.setText(inviteCount.getIndirectCount());
            }
        });
        // Both lists fetch their first page now, so switching tabs later needs no request.
        loadDirectInvites();
        loadIndirectInvites();
    }

    private void loadDirectInvites() {
        // Asks for up to 10 direct invites from the page the adapter reports; the same 10 is the
        // threshold used below.
        UserApi.getInstance(appContext).getInviteUsers(TYPE_DIRECT, directAdapter.getPageNo() + "", "10", new ResponseCallback<ExecResult<List<InviteUser>>>(appContext) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<InviteUser>> response) {
                if (response.data != null) {
                    // A page shorter than the requested 10 is the last: 7 rows show the no-more
                    // footer, while exactly 10 only stops the spinner so the next pull asks for
                    // another page. A null list also ends paging.
                    if (response.data.size() < 10) {
                        directListView.showNoMore();
                    } else {
                        directListView.stopLoadMore();
                    }
                    directAdapter.addData(response.data);
                } else {
                    directListView.showNoMore();
                }
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable error, String responseString, ExecResult<List<InviteUser>> errorResponse) {
                super.onFailure(httpCode, headers, error, responseString, errorResponse);
                // On failure the footer is only reset, so the user can pull to try again.
                directListView.stopLoadMore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismiss();
            }
        });
    }

    private void loadIndirectInvites() {
        // Same paging as loadDirectInvites, with type "1" and the indirect adapter and list.
        UserApi.getInstance(appContext).getInviteUsers(TYPE_INDIRECT, indirectAdapter.getPageNo() + "", "10", new ResponseCallback<ExecResult<List<InviteUser>>>(appContext) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<InviteUser>> response) {
                if (response.data != null) {
                    if (response.data.size() < 10) {
                        indirectListView.showNoMore();
                    } else {
                        indirectListView.stopLoadMore();
                    }
                    indirectAdapter.addData(response.data);
                } else {
                    indirectListView.showNoMore();
                }
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable error, String responseString, ExecResult<List<InviteUser>> errorResponse) {
                super.onFailure(httpCode, headers, error, responseString, errorResponse);
                indirectListView.stopLoadMore();
            }
        });
    }

    private void loadUserInfo() {
        // The fetched user is stored in AppState.loginUser before the views are filled, so
        // refreshUserInfoViews reads the shared copy.
        UserApi.getInstance(appContext).getUserInfo(new ResponseCallback<ExecResult<LogUserBean>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<LogUserBean> response) {
                AppState.loginUser = response.data;
                refreshUserInfoViews();
            }
        });
    }

    /**
     * Fills name, invite code and avatar from AppState.loginUser, which must be non-null when this
     * runs.
     */
    private void refreshUserInfoViews() {
    	// With no info, the name comes from the namelist's "mobile" entries: the first with besafe
    	// 0 wins and stops the loop, and otherwise each match overwrites the last. For entries A
    	// (besafe 1), B (besafe 0), C (besafe 1) the name is B; with only A and C it is C. With no
    	// mobile entry the text is left as it was.
    	if (AppState.loginUser.getInfo()==null) {
    		for (LogNamelistBean namebean : AppState.loginUser.getNamelist()) {
    			if(namebean.getType().equals("mobile")){
    				if(namebean.getBesafe() == 0){
    					nameText.setText(namebean.getUsername());
    					break;
    				}
    				nameText.setText(namebean.getUsername());
    			}
			}
		}else{
			// The same namelist rule applies when info exists but its nickname is empty.
			if(StringUtils.isEmpty(AppState.loginUser.getInfo().getNickname())){
				for (LogNamelistBean namebean : AppState.loginUser.getNamelist()) {
					if(namebean.getType().equals("mobile")){
						if(namebean.getBesafe() == 0){
							nameText.setText(namebean.getUsername());
							break;
						}
						nameText.setText(namebean.getUsername());
					}
				}
			}else{
				nameText.setText(AppState.loginUser.getInfo().getNickname());
			}
		}
    	
        // The invite code is shown after the myinvite_code string, which serves as its prefix.
        inviteCodeText.setText(getString(R.string.myinvite_code) + AppState.loginUser.getInviteCode());
        // A non-empty logo URL is loaded into the avatar; a missing info or an empty logo shows
        // default_image2.
        if (AppState.loginUser.getInfo() != null) {
            if (!AppState.loginUser.getInfo().getLogo().equals("")) {
                headImage.setImageURL(AppState.loginUser.getInfo().getLogo());
            } else {
                headImage.setImageResource(R.drawable.default_image2);
            }
        } else {
            headImage.setImageResource(R.drawable.default_image2);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below cover the two tabs and the
        // share button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_direct:
                // The tapped tab gets button_bg and the other gets button_bg2, and only the tapped
                // tab's list is made visible.
                directLayout.setBackgroundResource(R.drawable.button_bg);
                indirectLayout.setBackgroundResource(R.drawable.button_bg2);

                directListView.setVisibility(View.VISIBLE);
                indirectListView.setVisibility(View.GONE);
                break;
            case R.id.ll_indirect:
                directLayout.setBackgroundResource(R.drawable.button_bg2);
                indirectLayout.setBackgroundResource(R.drawable.button_bg);

                directListView.setVisibility(View.GONE);
                indirectListView.setVisibility(View.VISIBLE);
                break;
            case R.id.base_title_tv_right:
                // Sharing needs a network; without one, a toast asks the user to set up the
                // network and no menu opens.
                if (NetUtils.isNetworkAvailable(activity)) {
                	 shareHelper.setShareText("【乐享汇】一款会赚钱的App！百万商家任你挑，省钱赚钱两不误；别人消费，你收钱：");
                     // The shared link carries the user's invite code as its id query parameter,
                     // so it relies on AppState.loginUser being set.
                     shareHelper.setShareUrl("http://admin.invite.example/app/reg.do" + "?id=" + AppState.loginUser.getInviteCode());
                     shareHelper.setShareImageRes(R.drawable.ic_launcher);
                     shareHelper.setHomeShare(true);
                     shareHelper.showShareMenu();
                } else {
                    ActivityUtils.showToast("无法连接到服务器，请设置网络");
                }
                break;
        }
    }

}
