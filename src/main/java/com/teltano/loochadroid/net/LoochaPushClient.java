/*
 * Wraps a push connection implementation loaded at runtime from a plugin jar behind
 * PushConnectionIf, and is the singleton that ConnectionService uses to connect, probe and
 * disconnect. The constructor configures the server and a keep-alive timeout, then wires
 * observers. Published messages go to the message processor, chats go to push-to-talk handling,
 * byte counts go to flow-control records, and disconnects go to ConnectionService.reconnect. If
 * loading fails, mPushConnect stays null, and every method then either does nothing or reports
 * failure. startPushClient builds credentials, a session id and a presence, then logs in.
 */
package com.teltano.loochadroid.net;

import com.teltano.loochadroid.push2talk.Push2TalkManager;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.FlowControlEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.provider.processor.PubMessageProcessor;
import com.teltano.loochadroid.utils.FlowControlManager;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PluginLoader;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;

public class LoochaPushClient {

    private static final String LIB_NAME = "loochaxmpp.jar";
    /**
     * Session id suffix shared by every login: OS release, SDK level, package name and client key.
     * The regex drops each letter run followed by a dot, so "com.example.app" becomes "app". It is
     * evaluated at class load, so AppContext must already exist.
     */
    private static final String SESSION_ID_COMMON = "#ANDROID#" + android.os.Build.VERSION.RELEASE + "_" + android.os.Build.VERSION.SDK_INT + "#" +
            AppContext.getInstance().getPackageName().replaceAll("[a-zA-Z]+\\.","") +  "_" + PreferenceUtil.getClientKey();

	private static LoochaPushClient instance;
	private PushConnectionIf mPushConnect;

    private Exception getClause(Exception e){
        Class clz = e.getClass();
        Exception result = null;
        try {
            Field f = clz.getDeclaredField("c");
            f.setAccessible(true);
            result = (Exception)f.get(e);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        return result;
    }
	private LoochaPushClient() {
        try{
            // Any loading failure is logged and leaves mPushConnect null.
            mPushConnect = (PushConnectionIf) PluginLoader.getInstance().loadInstance(LIB_NAME, "com.teltano.loochadroid.net.impl.PushConnection");
        }catch(Exception e){
            e.printStackTrace();
        }

        // Without an implementation, configuration and observer wiring are skipped.
        if (mPushConnect==null) return;

		// The port string is parsed with Integer.parseInt, which throws NumberFormatException on a
		// non-numeric value and so fails getInstance.
		mPushConnect.initPushConfiguration(LoochaCookie.getXmppServerHost()
		        , Integer.parseInt(LoochaCookie.getXmppServerPort())
				, LoochaCookie.getXmppServiceName()
				, getKeepAliveTimeout());
		mPushConnect.addPubObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// Published messages arrive as a two-element String array that is passed to the
				// processor in order.
				String[] ar = (String[])data;
				PubMessageProcessor.getInstance().process(ar[0], ar[1]);
			}
		});
        mPushConnect.addChatObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Chats arrive as {from, text}; the push-to-talk signalling travels as chats.
                String[] ar = (String[]) data;
                Push2TalkManager.getInstance().onRemoteChat(ar[0], ar[1]);
            }
        });
        mPushConnect.addStatsObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Stats arrive as {Boolean upload, Integer byte count}; upload bytes fill the
                // third constructor argument and download bytes the fourth.
                Object[] ar = (Object[])data;
                boolean isUpload = (Boolean)ar[0];
                int len = (Integer)ar[1];
                FlowControlEntity entity = null;
                if (isUpload){
                    entity = new FlowControlEntity(4, null, len, 0, LoochaCookie.isMainProcess);
                } else{
                    entity = new FlowControlEntity(4, null, 0, len, LoochaCookie.isMainProcess);
                }
                FlowControlManager.getInstance().record(entity);
            }
        });
        mPushConnect.addDisconnectObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // A dropped link makes the service thread tear down and reconnect.
                ConnectionService.getInstance().reconnect();
            }
        });
	}

	public static LoochaPushClient getInstance() {
		synchronized (LoochaPushClient.class) {
			if (instance == null) {
				instance = new LoochaPushClient();
			}
			return instance;
		}
	}
	
	/**
	 * Chosen once at construction from the Wi-Fi state: 5 min on Wi-Fi, 10 min otherwise.
	 */
	private int getKeepAliveTimeout(){
		if (NetworkUtil.isWifi(AppContext.getInstance()))
			return ConnectionService.KEEP_ALIVE_DELAY_WIFI;
		return ConnectionService.KEEP_ALIVE_DELAY;
	}

	public void addChatObserver(Observer observer) {
	    if (mPushConnect!=null)mPushConnect.addChatObserver(observer);
	}

	/**
	 * do keep alive.
	 * @return true if successed.
	 */
	public boolean doKeepAlive(boolean forceTest){
	    // Uses the 20 s response timeout and reports false when no implementation is loaded.
	    if (mPushConnect!=null)return mPushConnect.doKeepAlive(forceTest, ConnectionService.KEEP_ALIVE_TIMEO);
	    return false;
	}
	
	/**
	 * Stop errors are logged and swallowed, so callers can free the client repeatedly.
	 */
	public void freePushClient() {
	    if (mPushConnect!=null){
	        try {
                mPushConnect.stopPushConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
	    }
	}

	public void sendChat(String jid, String message) {
        if (mPushConnect!=null)mPushConnect.sendChat(jid, message);
	}

	public void sendPresence(Mode mode) {
	     if (mPushConnect!=null)mPushConnect.sendPresence(mode.toString());
	}

    public void sendPresence(String jid, Mode mode) {
        if (mPushConnect!=null)mPushConnect.sendPresence(jid, LoochaCookie.getXmppServiceName(), mode.toString());
    }

	/**
	 * Returns false instead of throwing when there is no implementation or the login throws.
	 */
	public boolean startPushClient() throws Exception {
        if(mPushConnect==null){
            LogUtil2.info("XMPPLOGIN", " xmpp connect ===> PushConnect is null");
            return false;
        }
		/* format encode parameters */
		String deviceUID = "#" + ServerSetting.getServerDeviceId();

		// Fallback user part, used when the session or its encoding fails.
		String userId = "#android_phone";
		try {
			userId = "#" + URLEncoder.encode(AppContext.getSession().userId, "utf-8");
		} catch (Exception e) {
		}

        LogUtil2.info("XMPPLOGIN", " start xmpp connect ===> first: ", LoochaCookie.firstLaunchFlag);
		// The prefix is "RC", or "RCv2" for the first login after launch; the flag is then
		// cleared, so only that login carries it.
		String sessionId = "RC" + SESSION_ID_COMMON + deviceUID + userId;
        if(LoochaCookie.firstLaunchFlag){
            LoochaCookie.firstLaunchFlag = false;
            sessionId = "RCv2" + SESSION_ID_COMMON + deviceUID + userId;
        }

        // Online by default; a stored mode equal to INVISIBLE or DND selects that presence
        // instead.
        Mode onlineMode = PushToTalkPresence.LoochaOnlineMode.ONLINE.getMode();
        if(LoochaCookie.onlineMode.equals(PushToTalkPresence.LoochaOnlineMode.INVISIBLE.toString())){
            onlineMode = PushToTalkPresence.LoochaOnlineMode.INVISIBLE.getMode();
        }else if(LoochaCookie.onlineMode.equals(PushToTalkPresence.LoochaOnlineMode.DND.toString())){
            onlineMode = PushToTalkPresence.LoochaOnlineMode.DND.getMode();
        }
		
		String username = null;
		String password = null;
		boolean result = true;
		LogUtil2.info("XMPPLOGIN", " xmpp session id : ", sessionId);
        // A logged-in user signs in with account credentials, and anyone else with the visitor id
        // and the device secret.
        if (LoochaCookie.isLoginPass()) {
            username = LoochaCookie.getLoochaUserId();
            password = LoochaCookie.getUserPassword();
        } else {
            username = LoochaCookie.getVisitorAnonymousId();
            password = LoochaCookie.getDeviceSecret();
        }
        try {
            mPushConnect.startPushConnect(username, password, sessionId, onlineMode.toString());
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            LogUtil2.info("XMPPLOGIN", " connect error : ", e.toString());
        }
        LogUtil2.info("XMPPLOGIN", " xmpp connect result ===> ", result);
        return result;
	}
}
