// Stand-in for the billing SDK's pay error (the SDK is not in this repo).
package cn.uc.paysdk.face.commons;

public class SDKError extends Exception {
	public SDKError(String message) {
		super(message);
	}
}
