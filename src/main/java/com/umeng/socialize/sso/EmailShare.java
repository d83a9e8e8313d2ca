/*
 * Shares content by email through an Android ACTION_SEND intent. The platform built by
 * createPlatform has a click listener that stores the context and calls postShare. postShare
 * records the entity and listener, marks email as the selected platform, then runs shareByEmail.
 * shareByEmail picks a subject, body and image, downloading a remote image in the background first
 * when there is one. sendEmail then attaches the image, aims the intent at a Gmail-like client if
 * one resolves, starts it and fires the listener callbacks. mContext and mShareMedia must be set
 * before shareByEmail runs.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareConfig;
import com.umeng.socialize.bean.ShareEntity;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.DialogUtils;
import com.umeng.socialize.utils.ImageUtils;
import com.umeng.socialize.utils.ShareUtils;

import java.util.List;

/**
 * 邮件分享实现
 *
 */
public class EmailShare extends ShareHandler {

    /**
     * Entity from the latest postShare; read again by sendEmail, possibly after the background
     * download finishes.
     */
    ShareEntity mShareMedia;
    ShareConfig config = ShareConfig.getInstance();
    /**
     * Shown only while a remote image downloads.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public int getRequestCode() {
        return SHARE_MEDIA.EMAIL.getReqCode();
    }

    @Override
    public void authorize(Activity pContext, SocializeListeners.UMAuthListener pUmAuthListener) {
        // do nothing.
    }

    @Override
    protected CustomPlatform createPlatform() {

        mPlatform = new CustomPlatform("email", "", -1);
        mPlatform.displayName = "邮件";
        mPlatform.clickListener = new SocializeListeners.OnSnsPlatformClickListener() {
            @Override
            public void onClick(Context context, ShareEntity shareEntity,
                                SocializeListeners.SnsPostListener postListener) {
                // Stored first because shareByEmail and sendEmail both read mContext.
                mContext = context;
                postShare(mPlatform, shareEntity, postListener);
            }
        };
        return mPlatform;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no used in email
    }

    @Override
    protected void postShare(CustomPlatform platform, ShareEntity shareMedia,
                             SocializeListeners.SnsPostListener postListener) {
        mShareMedia = shareMedia;
        mListeners.addListener(postListener);
        ShareConfig.setSelectedPlatform(SHARE_MEDIA.EMAIL);
        this.shareByEmail();

    }

    @Override
    protected void onAuthResult(boolean b) {
        // no used in email
    }

    @Override
    public boolean shareByEmail() {
        // Drops URIs kept from earlier shares before this one may add a new one in sendEmail.
        ShareUtils.clearUris(mContext, ShareUtils.sharedUris);

        String subject;
        String text;
        ImageMedia imageMedia = null;
        String path = "";

        // Default subject from config, replaced by the web title when the email media is a UMWeb.
        subject = config.getMailSubject();
        UMediaObject image = mShareMedia.getPlatformMedia(SHARE_MEDIA.EMAIL);
        if (mShareMedia.getShareType() == ShareType.SHAKE) {
            text = mShareMedia.getShakeContent().text;

            // The cast requires shake content to carry an ImageMedia or null.
            imageMedia = (ImageMedia) mShareMedia.getShakeContent().getMedia();

        } else {

            // Web media supplies subject, body and image together.
            if (image != null && image instanceof UMWeb) {
                subject = ((UMWeb) image).getTitle();
                text = ((UMWeb) image).getShareContent();
                imageMedia = ((UMWeb) image).getShareImage();
            } else {
                // Otherwise the entity's own text is used, and its media is attached only if it is
                // an ImageMedia.
                if (mShareMedia.getMedia() instanceof ImageMedia) {
                    imageMedia = (ImageMedia) mShareMedia.getMedia();
                }
                text = mShareMedia.getShareContent();
            }
        }

        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, "Share");
        // The mail message type asks for apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        if (!TextUtils.isEmpty(text)) {
            // The body is parsed as HTML, so markup in it becomes styled text.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
        }
        // A remote image is downloaded off the main thread, and the send happens in the callback;
        // the early return below keeps sendEmail from running twice.
        if (imageMedia != null && imageMedia.isUrlMedia() && !TextUtils.isEmpty(imageMedia.getImageUrl())) {
            final String url = imageMedia.getImageUrl();
            final String tmpShareContent = text;
            final Intent tmpIntent = intent;
            mProgressDialog = DialogUtils.createProgressDialog(mContext, null, "加载图片中,请稍候...", true);
            new BackgroundTask() {

                @Override
                protected void onPostExecute(Object result) {
                    onImageLoaded((String) result);
                }

                @Override
                protected Object doInBackground() {
                    return loadImage();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mProgressDialog.show();
                }

                protected String loadImage() {
                    // The download result is not passed on; the file is found later through
                    // ImageUtils.getCachedPath(url).
                    ImageUtils.downloadImage(url);
                    return null;
                }

                protected void onImageLoaded(String result) {
                    super.onPostExecute(result);
                    mProgressDialog.dismiss();
                    sendEmail(mContext, tmpIntent, ImageUtils.getCachedPath(url), tmpShareContent);
                }

            }.execute();
            // Both paths return false, so the result says nothing about whether the mail was sent.
            return false;
        } else if (imageMedia != null) {
            // Local image path, left empty when there is no image so sendEmail attaches nothing.
            path = imageMedia.getImagePath();
        }

        sendEmail(mContext, intent, path, text);
        return false;
    }

    private void sendEmail(final Context context, final Intent intent, final String path,
                           String text) {
        // The image is attached only when the path is non-empty and converts to a URI, and the URI
        // is kept in sharedUris for the next clearUris call.
        if (!TextUtils.isEmpty(path)) {
            final Uri otherUri = ShareUtils.fileToUri(context, path);
            if (otherUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, otherUri);
                intent.setType("image/png;message/rfc822");
                ShareUtils.sharedUris.add(otherUri);
            }
        }
        // prefer the Gmail client when one is installed
        try {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);

            ResolveInfo info = null;
            // The last match wins. For example, if two mail apps qualify, the later one in the
            // query list is chosen.
            for (ResolveInfo r : list) {
                if (r.activityInfo.packageName.endsWith(".gm")
                        || r.activityInfo.name.toLowerCase().contains("gmail")) {
                    info = r;
                }
            }
            if (info != null) {
                // The explicit class sends the intent straight to the matched activity.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            } else {
                Log.w("com.umeng.socialize", "no found gmail package...");
            }

        } catch (Exception e) {
            Log.w("com.umeng.socialize", "", e);
        }

        try {
            context.startActivity(intent);
            // The share is reported only if startActivity did not throw.
            ShareUtils.reportShare(context, mShareMedia.descriptor, text, mShareMedia.getMedia(), "email");
        } catch (Throwable e) {
            Log.w("", "", e);
            Toast.makeText(context, "无法通过邮件分享！", Toast.LENGTH_SHORT).show();
        } finally {
            // In finally, so start and complete, with code 200, fire whether or not the mail app
            // launched.
            config.fireOnStart(SocializeListeners.SnsPostListener.class);
            config.fireOnComplete(SocializeListeners.SnsPostListener.class, SHARE_MEDIA.EMAIL, 200, mShareMedia);
        }
        // Resets the type so a shake share does not carry over into the next share.
        mShareMedia.setShareType(ShareType.NORMAL);

    }
}
