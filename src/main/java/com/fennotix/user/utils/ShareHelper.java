/*
 * Builds a full-screen popup grid of share targets. When a target is tapped, it fills a content
 * object for that target from the stored text, url, image and home-share flag, passes it to
 * umController.a, and calls umController.b with the item's SHARE_MEDIA and postListener. The
 * constructor creates the SSO handlers and the grid items. The setters store content that is read
 * only at tap time. The host activity forwards its results through onActivityResult so the
 * matching handler receives them.
 */
package com.fennotix.user.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fennotix.user.R;
import com.fennotix.user.adapter.ShareGridAdapter;
import com.fennotix.user.bean.UMShareInfo;
import com.fennotix.user.session.AppState;
import com.fennotix.user.widget.MyGridView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.EmailShare;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsShare;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

	private final UMSocialService umController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private List<UMShareInfo> shareInfos;

	private Activity activity;
	/**
	 * Because this is static, constructing another ShareHelper changes the anchor used by every
	 * instance's next showShareMenu.
	 */
	private static View anchorView;

	private String shareText; // 分享内容
	private String shareTitle; // 分享标题
	private String shareUrl; // 分享链接
	private int shareImageRes; // 分享图片资源

	/**
	 * When true, QQ and WeChat friend shares replace the stored text and title with fixed slogans.
	 */
	private boolean isHomeShare;// 首页分享文字特殊处理

	/**
	 * Filled once by initSsoHandlers; setShareUrl passes each new url to d on every handler in
	 * this list.
	 */
	private List<UMSsoHandler> ssoHandlers;

	private static final String wxAppId = "YOUR_WX_APP_ID";
	private static final String wxAppSecret = "YOUR_WX_APP_SECRET";
	private static final String qqAppId = "YOUR_QQ_APP_ID";
	private static final String qqAppKey = "YOUR_QQ_APP_KEY";

	private static final String sinaName = "新浪微博";
	private static final String tencentWeiboName = "腾讯微博";
	private static final String qqName = "QQ";
	private static final String qqZoneName = "QQ空间";
	private static final String wechatName = "微信";
	private static final String wechatCircleName = "微信朋友圈";
	private static final String smsName = "短信";
	private static final String emailName = "邮件";

	/**
	 * Both overrides have empty bodies, so nothing reacts when the share flow calls them.
	 */
	private SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void a() {

		}

		@Override
		public void a(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
		}
	};

	public ShareHelper(Activity activity, View anchorView) {
		this.activity = activity;
		ShareHelper.anchorView = anchorView;

		shareInfos = new ArrayList<UMShareInfo>();
		ssoHandlers = new ArrayList<UMSsoHandler>();

		initSsoHandlers();
		initShareItems();
	}

	/**
	 * Creates seven handlers, calls i() on each one except the Tencent handler (which is passed to
	 * umController.c().a instead), and adds all seven to ssoHandlers.
	 */
	private void initSsoHandlers() {
		// QQ
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
		qqHandler.i();
		ssoHandlers.add(qqHandler);

		// QZone
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(activity, qqAppId, qqAppKey);
		qzoneHandler.i();
		ssoHandlers.add(qzoneHandler);

		// 微信
		UMWXHandler wxHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
		wxHandler.i();
		ssoHandlers.add(wxHandler);

		// 微信 circle
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wxAppId,
				wxAppSecret);
		// Same ids as wxHandler; only the d(true) call sets this circle handler apart.
		wxCircleHandler.d(true);
		wxCircleHandler.i();
		ssoHandlers.add(wxCircleHandler);

		// 短信
		SmsShare smsHandler = new SmsShare();
		smsHandler.i();
		ssoHandlers.add(smsHandler);

		// email
		EmailShare emailHandler = new EmailShare();
		emailHandler.i();
		ssoHandlers.add(emailHandler);

		// 腾讯微博
		TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
		umController.c().a(tencentWBSsoHandler);
		ssoHandlers.add(tencentWBSsoHandler);
	}

	/**
	 * Only these four targets appear in the grid, in this order. The click listener indexes
	 * shareInfos by grid position, so reordering this list changes which target each cell shares
	 * to.
	 */
	private void initShareItems() {
		shareInfos.add(new UMShareInfo(sinaName, R.drawable.umshare_sina,
				SHARE_MEDIA.SINA));
		shareInfos.add(new UMShareInfo(qqName, R.drawable.umshare_qq,
				SHARE_MEDIA.QQ));
		shareInfos.add(new UMShareInfo(wechatName, R.drawable.umshare_wechat,
				SHARE_MEDIA.WEIXIN));
		shareInfos.add(new UMShareInfo(wechatCircleName,
				R.drawable.umshare_wxcircle, SHARE_MEDIA.WEIXIN_CIRCLE));
	}

	public void showShareMenu() {
		View view = View.inflate(activity, R.layout.pop_umshare_grid, null);
		MyGridView gridView = (MyGridView) view
				.findViewById(R.id.umshare_grid);
		LinearLayout llHide = (LinearLayout) view
				.findViewById(R.id.umshare_ll_hide);
		final ShareGridAdapter shareGridAdapter = new ShareGridAdapter(activity);
		gridView.setAdapter(shareGridAdapter);
		shareGridAdapter.addData(shareInfos);

		// Sized to AppState.screenWidth by AppState.screenHeight, so those fields must already
		// hold the screen size. Each call builds a fresh popup and adapter, shown at the anchor
		// with no gravity and zero offset.
		final PopupWindowHelper popWindowHelper = new PopupWindowHelper(
				anchorView, view, AppState.screenWidth, AppState.screenHeight);
		popWindowHelper.showAtDependView();

		// Tapping the hide area closes the popup without sharing.
		llHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindowHelper.dismissPopup();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					final View view, int position, long id) {
				UMShareInfo umShareInfo = shareInfos.get(position);

				// Text-only targets get the text and url joined: text "abc" and url "u1" give
				// "abc地址：u1". A null shareText or shareUrl is concatenated as the word "null", and
				// no media object is passed.
				if (smsName.equals(umShareInfo.getName())
						|| emailName.equals(umShareInfo.getName())
						|| sinaName.equals(umShareInfo.getName())
						|| tencentWeiboName.equals(umShareInfo.getName())) {
					umController.a(shareText + "地址：" + shareUrl);
					umController.a((UMediaObject) null);
				} else if (wechatCircleName.equals(umShareInfo.getName())) {
					// 设置微信朋友圈
					CircleShareContent share = new CircleShareContent();
					share.d(shareText + "地址：" + shareUrl);
					share.a("微信朋友圈分享");
					share.b(shareUrl);
					umController.a(share);
				} else if (qqName.equals(umShareInfo.getName())) {
					// 设置QQ
					QQShareContent qqShareContent = new QQShareContent();
					// Home shares swap in the fixed slogans, but both paths still attach the
					// stored image resource and url.
					if (isHomeShare) {
						qqShareContent.d("一款会赚钱的APP！别人消费你赚钱，还不来看看。");
						qqShareContent.a("百万商家任你挑，省钱赚钱两不误");
					} else {
						qqShareContent.d(shareText);
						qqShareContent.a("QQ分享");
					}
					qqShareContent.a(new UMImage(activity, shareImageRes));
					qqShareContent.b(shareUrl);
					umController.a(qqShareContent);
				} else if (qqZoneName.equals(umShareInfo.getName())) {
					// 设置QQ空间
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.d(shareText);
					qzone.a("QQ空间分享");
					qzone.b(shareUrl);
					qzone.a(new UMImage(activity, shareImageRes));
					umController.a(qzone);
				} else if (wechatName.equals(umShareInfo.getName())) {
					// 设置微信好友
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					if (isHomeShare) {
						weixinContent.d("一款会赚钱的APP！别人消费你赚钱，还不来看看。");
						weixinContent.a("百万商家任你挑，省钱赚钱两不误");
					} else {
						weixinContent.d(shareText);
						weixinContent.a("微信分享");
					}
					weixinContent.b(shareUrl);
					weixinContent.a(new UMImage(activity, shareImageRes));
					umController.a(weixinContent);
				} else {
					// Any other name falls back to text plus image, without the url.
					umController.a(shareText);
					umController.a(new UMImage(activity, shareImageRes));
				}

				// Content is read from the fields at tap time, so setters called after
				// showShareMenu but before the tap still take effect. The popup closes right after
				// this call.
				umController.b(activity, umShareInfo.getMedia(), postListener);
				popWindowHelper.dismissPopup();
			}
		});
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setHomeShare(boolean isHomeShare) {
		this.isHomeShare = isHomeShare;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareImageRes(int shareImageRes) {
		this.shareImageRes = shareImageRes;
	}

	/**
	 * Call this before the user taps a target. The url goes to d on every handler and is also read
	 * by the click listener.
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
		for (UMSsoHandler ssoHandler : ssoHandlers) {
			ssoHandler.d(shareUrl);
		}
	}

	/**
	 * The host activity must forward its onActivityResult here. umController.c().a(requestCode)
	 * supplies the handler, and when it returns null the result is dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		UMSsoHandler ssoHandler = umController.c().a(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

}
