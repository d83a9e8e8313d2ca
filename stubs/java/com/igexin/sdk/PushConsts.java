// Stand-in for the Getui push SDK's PushConsts: the broadcast a push message arrives as, and its
// extras as PushDemoReceiver reads them.
package com.igexin.sdk;

public class PushConsts {

	/** The broadcast action the app's push receiver is registered for. */
	public static final String ACTION_BROADCAST = "com.igexin.sdk.action.MESSAGE";

	/** Int extra telling the kind of message. */
	public static final String CMD_ACTION = "action";
	/** A pass-through message: byte[] extra "payload", String extras "taskid" and "messageid". */
	public static final int GET_MSG_DATA = 10001;
	/** The client id: String extra "clientid". */
	public static final int GET_CLIENTID = 10002;
}
