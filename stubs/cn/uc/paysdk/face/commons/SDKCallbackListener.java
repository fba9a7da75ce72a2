// Stand-in for the billing SDK's pay-result listener type (the SDK is not in this repo).
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
	void onSuccessful(int statusCode, Response response);

	void onErrorResponse(SDKError error);
}
