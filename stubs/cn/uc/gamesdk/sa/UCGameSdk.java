// Stand-in for the billing SDK's entry point (the SDK is not in this repo): keeps the
// listeners it is given, reports its init to the type-0 listener and takes no payment.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class UCGameSdk {
	private static final UCGameSdk sdk = new UCGameSdk();
	private final Map<Integer, Object> callbacks = new HashMap<>();

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	public void setCallback(int type, Object listener) {
		callbacks.put(type, listener);
	}

	public Object getCallback(int type) {
		return callbacks.get(type);
	}

	@SuppressWarnings("unchecked")
	public void init(Activity activity, Bundle data) {
		Object listener = callbacks.get(0);
		if (listener != null) {
			((UCCallbackListener<String>) listener).callback(0, "init " + activity.getLocalClassName());
		}
	}
}
