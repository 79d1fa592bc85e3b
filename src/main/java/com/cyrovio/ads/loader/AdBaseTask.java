/*
 * Base for Runnable ad tasks that build an encrypted request query and report results to a
 * Handler. Subclasses supply getMessageType, which becomes the Message's what, so a receiver can
 * tell task kinds apart. Every send helper wraps an integer "status" (1 success, -2 network error,
 * -10 expired, or a caller's value) in a Bundle and passes it through sendMessage. buildQuery
 * reads the app key and secret from the AdManager singleton.
 */
package com.cyrovio.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.util.CryptoUtil;
import com.cyrovio.ads.util.ParamEncryptor;

import java.io.Serializable;

/**
 * 广告请求异步任务基类
 */
public abstract class AdBaseTask implements Runnable {
	/**
	 * 客户端类型
	 */
	private final String clientType = "10";
	/**
	 * 输出格式，目前为json
	 */
	private final String format = "json";
	/**
	 * 版本号
	 */
	private final String version = "v1.0";

	/**
	 * 客户端版本号
	 */
	private final String clientVersion = "v1.2.3";

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 消息处理器
	 */
	protected Handler handler;

	// 是否本次请求只请求广告平台的
	protected boolean platformOnly = false;

	/**
	 * The handler may be null; every result is then silently dropped by sendMessage.
	 */
	public AdBaseTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 请求参数加密
	 */
	private String encryptParams(String param) {
		// Returns null when no app secret is configured or encryption throws; otherwise the
		// secret's bytes are hashed with CryptoUtil.hashBytes and that hash keys ParamEncryptor
		// over the UTF-8 parameter string.
		try {
			String secret = AdManager.getInstance().getAppSecret();
			if (TextUtils.isEmpty(secret)) {
				return null;
			} else {
				ParamEncryptor encryptor = new ParamEncryptor();
				return encryptor
						.encrypt(param, "UTF-8", CryptoUtil.hashBytes(secret.getBytes()));
			}
		} catch (Exception e) {
			LogUtil.log("param encrypt error:" + e.getMessage());
			return null;
		}

	}

	protected abstract int getMessageType();

	/**
	 * 构造查询串
	 */
	protected String buildQuery(String paramString) {
		// Returns null without an app key; otherwise fields follow a fixed order and are not
		// URL-encoded, e.g.
		// appKey=K&clientType=10&format=json&version=v1.0&clientVersion=v1.2.3&paras=<encrypted>.
		try {
			String appKey = AdManager.getInstance().getAppKey();
			if (TextUtils.isEmpty(appKey)) {
				return null;
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append("appKey").append("=").append(appKey);
				builder.append("&").append("clientType").append("=")
						.append(clientType);
				builder.append("&").append("format").append("=").append(format);
				builder.append("&").append("version").append("=").append(
						version);
				builder.append("&").append("clientVersion").append("=").append(
						clientVersion);
				builder.append("&").append("paras").append("=").append(
						encryptParams(paramString));
				return builder.toString();
			}
		} catch (Exception e) {
			return null;
		}
	}

	protected void sendMessage(Bundle bundle) {
		if (handler != null) {
			// Obtaining the message from the handler binds it as target, so sendToTarget delivers
			// the bundle on that handler's thread.
			Message msg = handler.obtainMessage(getMessageType());
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	protected void sendData(Serializable object) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		bundle.putSerializable("data", object);
		sendMessage(bundle);
	}

	public void setPlatformOnly( boolean requestSelfPlatform ) {
		this.platformOnly = requestSelfPlatform;
	}
	
	protected void sendStatus(int status, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		bundle.putString("description", msg);
		sendMessage(bundle);
	}

	protected void sendNetworkError() {
		Bundle bundle = new Bundle();
		// -2 is the shared network-failure status, also used by AdMaterialTask's per-item results.
		bundle.putInt("status", -2);
		bundle.putString("description", "网络异常");
		sendMessage(bundle);
	}

	protected void sendSuccess() {
		Bundle bundle = new Bundle();
		bundle.putInt("status", 1);
		sendMessage(bundle);
	}
	
	protected void sendExpired(){
		Bundle bundle = new Bundle();
		bundle.putInt("status", -10);
		sendMessage(bundle);
	}
}
