/*
 * Hosts the Cocos2d-x game activity. It loads the native library, sets logging callbacks on the UC
 * game SDK and initialises it, then reads the CHANNEL meta-data into productId. A background
 * thread then reports a login through LLPay and fetches a JSON configuration for that productId.
 * It stores two flags through Cocos2dxHelper and, when the server's version is newer than version,
 * passes the update details to handler, which shows a dialog on the UI thread. The static
 * productId and version are shared between onCreate and that thread.
 */
package com.galnonix.plane;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.llpay.pay.LLPay;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class linePlane extends Cocos2dxActivity{
	static {
        System.loadLibrary("cocos2dcpp");
    }
	public static String version = "2.1";

	public static String CATEGORY_CONTENTS_URL = "https://updates.example/app/ajax/getProductVersionAction.ajax?productId=";
	public static String productId;
	public static boolean isFree = false;

	/**
	 * Joins every line of the response body without separators, with two-second connect and read
	 * timeouts; it blocks, so call it off the UI thread.
	 */
	public static String getWebContent(String src) {
		String s = "";
		HttpURLConnection httpconn = null;
		try {
			URL url = new URL(src);
			httpconn = (HttpURLConnection) url
					.openConnection();
			httpconn.setConnectTimeout(2000);// 设置连接超时时间
			httpconn.setReadTimeout(2000);// 设置读取数据超时时间

			InputStreamReader inputReader = new InputStreamReader(
					httpconn.getInputStream());

			BufferedReader buffReader = new BufferedReader(inputReader);

			while (true) {
				String line = buffReader.readLine();
				if (line != null) {
					s += line;
				} else {
					break;
				}
			}
			buffReader.close();
			inputReader.close();
		} catch (Exception e) {
			// Any failure, including a timeout or an HTTP error status, yields an empty string,
			// which the caller's JSONObject constructor rejects.
			s = "";
		} finally {
			if (httpconn != null) {
				httpconn.disconnect();
			}
		}

		return s;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show a dialog; it expects "url" and "desc" in the message's data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			final String url = msg.getData().getString("url");
			new AlertDialog.Builder(getContext())
					.setTitle("更新提示")
					.setMessage(msg.getData().getString("desc"))
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri
											.parse(url);
											Intent it = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(it);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		}
	};

	/**
	 * Returns the CHANNEL meta-data value as text, or "000000" when it is absent or the lookup
	 * throws, including when the application has no meta-data at all.
	 */
	public static String getChanel(Context ctx) {
		String CHANNELID = "000000";
		try {
			ApplicationInfo ai = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			Object value = ai.metaData.get("CHANNEL");
			if (value != null) {
				CHANNELID = value.toString();
			}
		} catch (Exception e) {
		}
		return CHANNELID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UCGameSdk.defaultSdk().setCallback(
				0,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int i, String s) {
						Log.i("galnonix_debug", s);
					}
				});
		UCGameSdk.defaultSdk().setCallback(
				1,
				new SDKCallbackListener() {
					@Override
					public void onSuccessful(int statusCode, Response response) {
						Log.i("galnonix_debug",
								response.getMessage());
					}

					@Override
					public void onErrorResponse(SDKError error) {
						Log.i("galnonix_debug",
								error.getMessage());
					}
				});

		try {
			Bundle payInitData = new Bundle();
			UCGameSdk.defaultSdk().init(linePlane.this, payInitData);
		} catch (Exception e) {
		}
		// Must be set before the thread starts, because the login and the configuration URL both
		// read it.
		productId = getChanel(getApplicationContext());
		Log.i("galnonix_debug", productId + "");
		// Any exception, from the login, the fetch, a missing JSON key or an unparsable version
		// part, silently ends the thread, so later steps such as storing flags and prompting are
		// skipped.
		new Thread() {
			public void run() {
				try {
					LLPay.login(linePlane.this, productId, Cocos2dxHelper
							.getIntegerForKey("levelNum", 1)
							+ "", version);
					JSONObject jsonMain = new JSONObject(
							getWebContent(CATEGORY_CONTENTS_URL + productId));
					int isShowPrice = jsonMain.getJSONObject("data").getInt(
							"isShowPrice");
					int payConfirm = jsonMain.getJSONObject("data").getInt(
							"payConfirm");
					String newVersion = jsonMain.getJSONObject("data").getString(
							"newVersion");
					String desc = jsonMain.getJSONObject("data").getString(
							"newVersionDesc");
					String url = jsonMain.getJSONObject("data").getString(
							"newVersionUrl");
					// Only a value of exactly 1 enables price display, while any nonzero
					// payConfirm enables the confirmation dialog.
					Cocos2dxHelper.setBoolForKey("isShowPrice",
							isShowPrice == 1);
					Cocos2dxHelper.setBoolForKey("isNeedShowDialog",
							payConfirm != 0);
					Bundle bundle = new Bundle();
					bundle.putString("version", newVersion);
					bundle.putString("desc", desc);
					bundle.putString("url", url);
					Message msg = new Message();
					msg.setData(bundle);
					String[] v1 = newVersion.split("\\.");
					String[] v2 = version.split("\\.");
					// Compares dotted versions numerically, part by part, treating missing parts
					// as 0. For example, "2.10" against "2.1" gives diff 0 and then 10-1=9, so the
					// update is offered. "2.1.0" against "2.1" stays at 0, so it is not offered.
					int diff = 0;
					for (int i = 0; diff == 0 && i < Math.max(v1.length, v2.length); i++) {
						diff = (i < v1.length ? Integer.parseInt(v1[i]) : 0)
								- (i < v2.length ? Integer.parseInt(v2[i]) : 0);
					}
					if (diff > 0 && url.startsWith("https://")) {
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// linePlane should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
}
