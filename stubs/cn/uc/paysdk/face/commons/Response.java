// Stand-in for the billing SDK's pay result (the SDK is not in this repo).
package cn.uc.paysdk.face.commons;

public class Response {
	private final String message;

	public Response(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
