/*
 * Implements SMS sharing. d() builds the "sms" platform descriptor, and its click listener stores
 * the context and share entity, then calls a(platform, entity, listener). That method checks SIM
 * state and calls shareBySms. shareBySms picks the text and image from the entity, fetching the
 * image in the background first when needed. sendSms builds a send intent that fits the device,
 * starts it and reports the result to the listeners in D. The click listener must run first,
 * because every later step reads E and shareEntity.
 */
package com.umeng.socialize.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.common.n;
import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.o;
import com.umeng.socialize.media.v;
import com.umeng.socialize.utils.l;

/**
 * 添加短信分享
 */
public final class SmsShare extends h {
    /**
     * Created in shareBySms, shown when the background task starts and dismissed in its completion
     * callback.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set only by the platform click listener; shareBySms and sendSms read it without a null
     * check.
     */
    com.umeng.socialize.bean.i shareEntity;

    @Override
    protected void b(boolean result) {
    }


    @Override
    protected com.umeng.socialize.bean.b d() {
        // Each call replaces H, and the listener below reads SmsShare.this.H when clicked, so it
        // always uses the current descriptor.
        this.H = new com.umeng.socialize.bean.b("sms", "", -1);
        this.H.b = "短信";
        this.H.k = new OnSnsPlatformClickListener() {
            @Override
            public void a(final Context context, com.umeng.socialize.bean.i entity, SnsPostListener listener) {
                // Keeping the context and entity on the instance lets a(...), shareBySms and
                // sendSms use them later without passing them along.
                SmsShare.this.E = context;
                SmsShare.this.shareEntity = entity;
                SmsShare.this.a(SmsShare.this.H, entity, listener);
            }
        };
        return this.H;
    }

    @Override
    public void a(Activity activity, UMAuthListener authListener) {
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void a(com.umeng.socialize.bean.b platform, com.umeng.socialize.bean.i entity, SnsPostListener listener) {
        // The listener goes to D before the SIM check, and sendSms later clears SnsPostListener
        // entries from D in its finally block.
        this.D.b(listener);
        Object[] simInfo = l.b(this.E);
        boolean isCheckSIM = com.umeng.socialize.bean.h.b().s();
        // If simInfo is null or its first element reads "true", the share goes ahead. If it reads
        // "false", a toast is shown when the SIM check is on; when the check is off, the share
        // goes ahead anyway.
        if (simInfo == null || Boolean.parseBoolean(simInfo[0].toString())) {
            shareBySms(this.E, listener);
        } else if (isCheckSIM) {
            String message = "抱歉,您的手机没有SIM卡~";
            // When a second element is present, it replaces the default message.
            if (simInfo.length >= 2 && simInfo[1] != null) {
                message = simInfo[1].toString();
            }
            Toast.makeText(this.E, message, Toast.LENGTH_SHORT).show();
        } else {
            shareBySms(this.E, listener);
        }
    }

    private void shareBySms(final Context context, final SnsPostListener listener) {
        l.a(context, l.b);
        String shareContent;
        v image = null;
        String imagePath;
        // SHAKE shares take their text and image from the entity's p() object. Otherwise the SMS
        // media decides: an o supplies both text and image, while a v supplies only the image and
        // the text comes from the entity's d().
        if (this.shareEntity.j() == ShareType.SHAKE) {
            image = (v) this.shareEntity.p().a();
            shareContent = this.shareEntity.p().a;
        } else {
            UMediaObject smsMedia = this.shareEntity.a(SHARE_MEDIA.SMS);
            if (smsMedia instanceof o) {
                o smsContent = (o) smsMedia;
                shareContent = smsContent.k();
                image = smsContent.l();
            } else {
                shareContent = this.shareEntity.d();
                if (smsMedia instanceof v) {
                    image = (v) smsMedia;
                }
            }
        }
        // With no image to fetch, the SMS is sent at once using k() as the path, or "" when there
        // is no image.
        if (image == null || !image.b() || TextUtils.isEmpty(image.a())) {
            imagePath = "";
            if (image != null) {
                imagePath = image.k();
            }
            sendSms(context, imagePath, shareContent, listener);
            return;
        }
        final String imageUrl = image.a();
        final String finalShareContent = shareContent;
        this.progressDialog = com.umeng.socialize.utils.g.a(context, null, "加载图片中,请稍候...", true);
        // Download the image in the background, then send with its local copy
        new n() {
            protected void onImageLoaded(String result) {
                super.a(result);
                SmsShare.this.progressDialog.dismiss();
                SmsShare.this.sendSms(context, com.umeng.socialize.utils.a.c(imageUrl), finalShareContent, listener);
            }

            // The null returned here is not used for the path; onImageLoaded takes it from
            // a.c(imageUrl).
            protected String loadImage() {
                com.umeng.socialize.utils.a.b(imageUrl);
                return null;
            }

            @Override
            protected void a() {
                super.a();
                SmsShare.this.progressDialog.show();
            }

            @Override
            protected void a(Object result) {
                onImageLoaded((String) result);
            }

            @Override
            protected Object b() {
                return loadImage();
            }
        }.c();
    }

    @SuppressLint("NewApi")
    private void sendSms(Context context, String imagePath, String shareContent, SnsPostListener listener) {
        // Resetting the type to NORMAL means a later share of the same entity takes the non-SHAKE
        // branch in shareBySms.
        this.shareEntity.a(ShareType.NORMAL);
        Intent intent;
        boolean hasMmsApp = com.umeng.socialize.utils.b.a("com.android.mms", context);
        // A null Uri selects the text-only variant in every branch below.
        Uri imageUri = l.a(context, imagePath);
        // With the stock MMS app installed its compose screen is targeted by class name when the
        // package manager knows that screen; otherwise the intent stays generic.
        if (hasMmsApp) {
            if (imageUri != null) {
                intent = new Intent("android.intent.action.SEND");
                if (hasMmsApp) {
                    try {
                        context.getPackageManager().getActivityInfo(
                                new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity"), 0);
                        intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("android.intent.extra.STREAM", imageUri);
                intent.setType("image/*");
                // Each attached image Uri is added to l.b, the collection passed to l.a at the
                // start of every shareBySms call.
                l.b.add(imageUri);
            } else {
                intent = new Intent("android.intent.action.VIEW");
                intent.setType("vnd.android-dir/mms-sms");
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            intent = new Intent("android.intent.action.SEND");
            if (imageUri == null) {
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", shareContent);
            } else {
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", imageUri);
                intent.putExtra("android.intent.extra.TEXT", shareContent);
            }
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
        } else {
            // On older devices, SENDTO with a bare "smsto:" opens a compose screen with no
            // recipient.
            intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
            if (imageUri != null) {
                intent.putExtra("android.intent.extra.STREAM", imageUri);
                intent.setType("image/*");
                l.b.add(imageUri);
            }
        }
        // Added on every branch, so apps that read sms_body rather than EXTRA_TEXT still get the
        // text.
        intent.putExtra("sms_body", shareContent);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            if (listener != null) {
                // Code 10086 tells the caller that no activity could handle the intent.
                listener.a(SHARE_MEDIA.SMS, 10086, this.shareEntity);
            } else if (this.D.r()) {
                Toast.makeText(context, "抱歉,您的设备中没有短信程序...", Toast.LENGTH_SHORT).show();
            }
            ex.printStackTrace();
        } finally {
            // The finally block also runs after a failed start, so the listeners in D get code 200
            // even after a 10086 callback.
            this.D.b(SnsPostListener.class);
            this.D.a(SnsPostListener.class, SHARE_MEDIA.SMS, 200, this.shareEntity);
        }
        l.a(context, this.shareEntity.c, shareContent, this.shareEntity.a(), "sms");
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public boolean g_() {
        return false;
    }

    @Override
    public int b() {
        return SHARE_MEDIA.SMS.getReqCode();
    }
}
