// Stand-in for the LLPay sign-in/pay service (not in this repo): logs the login it is given.
package com.llpay.pay;

import android.app.Activity;
import android.util.Log;

public class LLPay {
	public static void login(Activity activity, String productId, String level, String version) {
		Log.i("LLPay", "login " + activity.getLocalClassName() + " product " + productId
				+ " level " + level + " version " + version);
	}
}
