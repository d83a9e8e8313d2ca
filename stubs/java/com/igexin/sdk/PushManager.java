// Stand-in for the Getui push SDK's PushManager (the push server can't be had here). Starting it
// hands the app its client id as the broadcast PushConsts.ACTION_BROADCAST, the way any push
// message reaches the app; feedback is accepted and dropped.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	private static final PushManager instance = new PushManager();

	/** The client id this stand-in gives every installation. */
	static final String CLIENT_ID = "stubclientid00000000000000000001";

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent(PushConsts.ACTION_BROADCAST);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
		intent.putExtra("clientid", CLIENT_ID);
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
