// Stand-in for the billing SDK's environment (the SDK is not in this repo): keeps the app it is given.
package cn.uc.paysdk;

import android.app.Application;

public class SDKCore {
	public static Application environment;

	public static void registerEnvironment(Application application) {
		environment = application;
	}
}
