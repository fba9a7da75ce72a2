// Stand-in for the billing SDK's callback type (the SDK is not in this repo).
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {
	void callback(int code, T message);
}
