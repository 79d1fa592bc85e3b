/*
 * Runs a two-step portal login over HTTP. DoTicket sends device details to a ticket URL and, on
 * success, stores the returned ticket and expiry in SharedPreferences. DoLogin or DoPcLogin then
 * send the account, password, optional verification code and a ticket to an auth URL. Every
 * request uses the one PortalCipher held by the PortalShared singleton to encrypt its XML body,
 * and puts the MD5 of the ciphertext in a CDC-Checksum header. Each response becomes an int: 0 for
 * success, the server's Error-Code (possibly combined with Sub-Error), or fixed local codes for
 * timeouts, refused connections, other exceptions, empty bodies and non-200 statuses.
 * isloginSuccess and isDoTicketSuccess later read the saved values.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.util.Log;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.Logger;
import com.zalvilio.utils.PreferencesUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static members, so the timeouts and ischecknet are process-wide state shared by every
 * caller.
 */
public class LoginUtils {
    /**
     * Connect timeout in milliseconds (30 s), read into each new client's params when a request is
     * built; it is not final, so a change affects every request built afterwards.
     */
    static int CONNECTION_TIMEOUT = 30000;
    /**
     * Socket read timeout in milliseconds; exceeding it surfaces as SocketTimeoutException, which
     * the request methods map to 303.
     */
    static int SO_TIMEOUT = 30000;

    /**
     * Set only by DoTicket when called with xml true: true when the ticket URL answered HTTP 200,
     * false for any other status; left unchanged when the request throws.
     */
    public static boolean ischecknet=false;

    //验证码登陆，整合上网
    public static int DoPcLogin(String mAccount, String mPassword,
                                String verify, String ticket, Context m_context) {
        // Unlike DoLogin, the ticket comes from the caller instead of preferences, and the
        // response goes to dealwithPcAuthResponseCode, which stores nothing on success. Returns
        // 999 if encryption yields null, 303 on a timeout, 202 when an exception's text contains
        // "refuse", 666 for other exceptions, and otherwise the handler's code.
        Logger.write("HNSDKCDCLogs","DoPcLogin mAccount : " + mAccount);


        // One PortalCipher is kept in the PortalShared singleton and created lazily here, so
        // ticket and login calls reuse the same instance and whatever state it holds.
        PortalShared portalShared = PortalShared.getInstance();
        //创建PortalCipher实例
        PortalCipher portalCipher = portalShared.getPortalCipher();
        if (portalCipher == null) {
            portalCipher = new PortalCipher();
            portalShared.setPortalCipher(portalCipher);
        }
        // The context is attached before the isInitial check, and zsmInitial runs only when
        // isInitial reports false, so later calls skip it.
        portalCipher.setContext(m_context);
        if (!portalCipher.isInitial()) {
            portalCipher.zsmInitial();
        }
        // The user is set before getZsmInfo, the same order DoLogin and DoTicket use; getZsmInfo's
        // return value is not used here.
        portalCipher.setUser(mAccount);

        portalCipher.getZsmInfo();

        //构造登录报文体,明文
        String cardNum = LoginParams.getAccount(mAccount, m_context);
        // cardNum, from LoginParams.getAccount, is what goes into the userid element; mAccount
        // itself goes to setUser and the response handler.
        String loginPlinText = PcBuildAuthPackage(m_context, cardNum, mPassword,
                PortalInfoMgr.genLocalTime(), verify,ticket);

        //加密报文体 密文
        byte[] cipherPackage = portalCipher.zsmEncrypt(loginPlinText.getBytes());
        // A null ciphertext stops the call before any network I/O and is reported as 999.
        if (cipherPackage == null) {
            return 999;
        }

        //加密校验和
        String checksum = PortalInfoMgr.genMD5(cipherPackage);

        String url = null;
        // The auth URL is read from preferences, with an empty string as the default.
        url = PreferencesUtils.getString(m_context, Constant.AUTHAUTHURL, "");

        Logger.write("HNSDKCDCLogs","DoPcLogin url : " + url);
        try {
            // A new DefaultHttpClient is built for each call; ConnManagerParams.setTimeout bounds
            // the wait for a connection from the manager, separately from the connect and read
            // timeouts set next.
            DefaultHttpClient localHttpClient = new DefaultHttpClient();
            HttpParams params = localHttpClient.getParams();
            ConnManagerParams.setTimeout(params, 30 * 1000);
            params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                    CONNECTION_TIMEOUT);// 设置连接时间
            params.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                    SO_TIMEOUT);// 请求超时
            HttpPost localHttpPost = new HttpPost(url);
            localHttpPost.setHeader("Accept", "*/*");
            localHttpPost.setHeader("Content-type", "text/html");
            localHttpPost.addHeader("User-Agent", LoginParams.getTicketUserAgent(m_context));
            // Algo-ID comes from the cipher, and CDC-Checksum is the MD5 of the raw ciphertext
            // bytes, taken before those bytes are turned into a String for the entity.
            localHttpPost.addHeader("Algo-ID",portalCipher.getAlgoId());
            localHttpPost.addHeader("Client-ID", LoginParams.getClientId(m_context));
            localHttpPost.addHeader("CDC-Checksum", checksum);
            Logger.write("HNSDKCDCLogs","DoPcLogin cipherPackage : " + cipherPackage);
            // The ciphertext bytes are decoded with the platform default charset into the String
            // that StringEntity sends.
            StringEntity localStringEntity2 = new StringEntity(new String(cipherPackage));
            localHttpPost.setEntity(localStringEntity2);
            // execute blocks for at most the configured timeouts; a connect timeout lands in the
            // ConnectTimeoutException catch and a read timeout in the SocketTimeoutException
            // catch, and both give 303.
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);

            Logger.xjhui_write("hehe","DoPcLogin返回码 : " +
                    localHttpResponse.getStatusLine().getStatusCode());
            Logger.write("HNSDKCDCLogs","DoPcLogin返回码 : " +
                    localHttpResponse.getStatusLine().getStatusCode());

            //处理响应码
            int resultCode = dealwithPcAuthResponseCode(localHttpResponse, portalCipher, mAccount, mPassword, verify);

            return  resultCode;


        } catch (SocketTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoPcLogin SocketTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());

            return 303;
        }catch (ConnectTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoPcLogin ConnectTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 303;
        }catch (Exception e) {
            // Any other failure is classified by its toString text: a message containing "refuse",
            // such as "Connection refused", gives 202, and anything else gives 666.
            e.printStackTrace();
            String hehe=e.toString();
            if(hehe.contains("refuse")){
                Logger.write("HNSDKCDCLogs","LoginUtils DoPcLogin refuse Exception");
                Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                Logger.write("HNSDKCDCLogs",e.toString());
                return 202;
            }


            Logger.write("HNSDKCDCLogs","LoginUtils DoPcLogin Exception");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 666;
        }

    }



    //验证码登陆
    public static int DoLogin(String mAccount, String mPassword,
                              String verify, Context m_context) {
        // Same flow as DoPcLogin, except that BuildAuthPackage reads the ticket from preferences
        // and dealwithAuthResponseCode decrypts a success response and stores its fields; the
        // local codes 999, 303, 202 and 666 mean the same here.
        Logger.write("HNSDKCDCLogs","login mAccount : " + mAccount);


        PortalShared portalShared = PortalShared.getInstance();
        //创建PortalCipher实例
        PortalCipher portalCipher = portalShared.getPortalCipher();
        if (portalCipher == null) {
            portalCipher = new PortalCipher();
            portalShared.setPortalCipher(portalCipher);
        }
        portalCipher.setContext(m_context);
        if (!portalCipher.isInitial()) {
            portalCipher.zsmInitial();
        }
        portalCipher.setUser(mAccount);

        portalCipher.getZsmInfo();

        //构造登录报文体,明文
        String cardNum = LoginParams.getAccount(mAccount, m_context);
        // BuildAuthPackage looks up Constant.TICKET itself, so DoTicket must have stored a ticket
        // beforehand; with no stored ticket it returns null.
        String loginPlinText = BuildAuthPackage(m_context, cardNum, mPassword,
                PortalInfoMgr.genLocalTime(), verify);

        //加密报文体 密文
        byte[] cipherPackage = portalCipher.zsmEncrypt(loginPlinText.getBytes());
        if (cipherPackage == null) {
            return 999;
        }

        //加密校验和
        String checksum = PortalInfoMgr.genMD5(cipherPackage);

        String url = null;
        url = PreferencesUtils.getString(m_context, Constant.AUTHAUTHURL, "");
        Logger.xjhui_write("hehe","login url : " + url);

        Logger.write("HNSDKCDCLogs","login url : " + url);
        try {
            DefaultHttpClient localHttpClient = new DefaultHttpClient();
            HttpParams params = localHttpClient.getParams();
            ConnManagerParams.setTimeout(params, 30 * 1000);
            params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                    CONNECTION_TIMEOUT);// 设置连接时间
            params.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                    SO_TIMEOUT);// 请求超时
            HttpPost localHttpPost = new HttpPost(url);
            localHttpPost.setHeader("Accept", "*/*");
            localHttpPost.setHeader("Content-type", "text/html");
            localHttpPost.addHeader("User-Agent", LoginParams.getTicketUserAgent(m_context));
            localHttpPost.addHeader("Algo-ID",portalCipher.getAlgoId());
            localHttpPost.addHeader("Client-ID", LoginParams.getClientId(m_context));
            localHttpPost.addHeader("CDC-Checksum", checksum);
            Logger.write("HNSDKCDCLogs","login cipherPackage : " + cipherPackage);
            StringEntity localStringEntity2 = new StringEntity(new String(cipherPackage));
            localHttpPost.setEntity(localStringEntity2);
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);

            Logger.xjhui_write("hehe","login返回码 : " +
                    localHttpResponse.getStatusLine().getStatusCode());
            Logger.write("HNSDKCDCLogs","login返回码 : " +
                    localHttpResponse.getStatusLine().getStatusCode());

            //处理响应码
            int resultCode = dealwithAuthResponseCode(localHttpResponse, portalCipher, mAccount, mPassword, verify, m_context);

            return  resultCode;


        } catch (SocketTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin SocketTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());

            return 303;
        }catch (ConnectTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin ConnectTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 303;
        }catch (Exception e) {
            e.printStackTrace();
            String hehe=e.toString();
            if(hehe.contains("refuse")){
                Logger.write("HNSDKCDCLogs","LoginUtils DoLogin refuse Exception");
                Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                Logger.write("HNSDKCDCLogs",e.toString());
                return 202;
            }


            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin Exception");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 666;
        }
    }

    /**
     * Builds the plaintext auth XML from one of two templates. With a non-empty verify code the
     * template includes a <verify> element and takes seven format arguments; otherwise it takes
     * six. Example: vertify "1234" produces
     * ...<passwd>p</passwd><verify>1234</verify><ticket>t</ticket>..., while "" or null leaves the
     * element out.
     */
    private static String BuildAuthPackage(Context context, String mAccount,
                                           String mPassword, String localTime, String vertify) {
        Logger.xjhui_write("hehe","vertify :" + vertify);
        String strBody;

        // equals is called on the literal, so a null vertify does not throw here and falls to the
        // else branch.
        if (!"".equals(vertify) && null != vertify) {
            strBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><user-agent>%s</user-agent><client-id>%s</client-id><userid>%s</userid><passwd>%s</passwd><verify>%s</verify><ticket>%s</ticket><local-time>%s</local-time></request>";
        } else {
            strBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><user-agent>%s</user-agent><client-id>%s</client-id><userid>%s</userid><passwd>%s</passwd><ticket>%s</ticket><local-time>%s</local-time></request>";
        }

        // The default is null, so only a missing key makes this method return null; a stored empty
        // string is formatted in as an empty <ticket>.
        String ticket = PreferencesUtils.getString(context, Constant.TICKET, null);
        Logger.xjhui_write("hehe", "auth ticket :" + ticket);
        if (ticket == null) {
            return null;
        }

        // This check repeats the one above, so the number of arguments always matches the template
        // chosen there.
        if (!"".equals(vertify) && null != vertify) {
            strBody = String.format(strBody,  LoginParams.getTicketUserAgent(context), LoginParams.getClientId(context),mAccount, mPassword, vertify, ticket, localTime);
        } else {
            strBody = String.format(strBody,  LoginParams.getTicketUserAgent(context), LoginParams.getClientId(context),mAccount, mPassword, ticket, localTime);
        }
        return strBody;
    }



    /**
     * 获取登录Ticket
     * @param userNumber 用户账号
     * @param xml 如果是检测瘦IP的则传TRUE正常登录则传FALSE
     * @param m_context 上下文句柄
     */
    public static int DoTicket(String userNumber, boolean xml, Context m_context) {
        // Everything, including cipher setup and body building, runs inside the try, so any
        // failure maps to 303, 202 or 666 the same way as in the login methods.
        try{
            Logger.write("HNSDKCDCLogs","ticket usenumber : " + userNumber);


            PortalShared portalShared = PortalShared.getInstance();
            //创建PortalCipher实例
            PortalCipher portalCipher = portalShared.getPortalCipher();
            if (portalCipher == null) {
                portalCipher = new PortalCipher();
                portalShared.setPortalCipher(portalCipher);
            }
            // Cipher setup matches the login methods; here the user is the userNumber passed in.
            portalCipher.setContext(m_context);
            if (!portalCipher.isInitial()) {
                portalCipher.zsmInitial();
            }
            portalCipher.setUser(userNumber);

            portalCipher.getZsmInfo();

            //构造登录报文体,明文
            String plinText = buildTicketPackage(PortalInfoMgr.genLocalTime(), m_context);
            Logger.write("HNSDKCDCLogs","DoTicket packageBody " + plinText);
            //加密登录报文体,密文
            byte[] cipherPackage = portalCipher.zsmEncrypt(plinText.getBytes());
            if (cipherPackage == null) {
                return 999;
            }
            //加密校验和
            String checksum = PortalInfoMgr.genMD5(cipherPackage);
            // The ticket URL is read directly from the "HNSDKCDCLogs" preferences file in mode 0
            // (private), not through PreferencesUtils, and a missing key gives null.
            SharedPreferences sp = m_context.getSharedPreferences("HNSDKCDCLogs", 0);

            String ticketUrl = sp.getString(Constant.TICKETURL, null);

            DefaultHttpClient localHttpClient = new DefaultHttpClient();
            HttpParams params = localHttpClient.getParams();
            ConnManagerParams.setTimeout(params, 30 * 1000);
            params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                    CONNECTION_TIMEOUT);// 设置连接时间
            params.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                    SO_TIMEOUT);// 请求超时
            // A null ticketUrl makes the HttpPost constructor throw, which the generic catch below
            // reports as 666.
            HttpPost localHttpPost = new HttpPost(ticketUrl);
            localHttpPost.setHeader("Accept", "*/*");
            localHttpPost.setHeader("Content-type", "text/html");
            localHttpPost.addHeader("User-Agent", LoginParams.getTicketUserAgent(m_context));
            Logger.write("HNSDKCDCLogs","DoTicket Algo-ID : " + portalCipher.getAlgoId() );
            localHttpPost.addHeader("Algo-ID",portalCipher.getAlgoId());
            Logger.write("HNSDKCDCLogs","DoTicket LoginParams.getClientId() : " + LoginParams.getClientId(m_context) );
            localHttpPost.addHeader("Client-ID", LoginParams.getClientId(m_context));
            localHttpPost.addHeader("CDC-Checksum", checksum);
            Logger.write("HNSDKCDCLogs","ticket cipherPackage : " + cipherPackage);
            StringEntity localStringEntity2 = new StringEntity(new String(cipherPackage));
            localHttpPost.setEntity(localStringEntity2);
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);

            Logger.xjhui_write("hehe","ticket返回码 : " +
                    localHttpResponse.getStatusLine().getStatusCode());
            Logger.write("HNSDKCDCLogs","ticket返回码 : " +
                    localHttpResponse.getStatusLine().getStatusCode());

            // Check-net mode (xml true) ends here and returns 0 whatever the status; ischecknet
            // carries the real outcome. Example: a 302 response sets ischecknet to false and still
            // returns 0.
            if(localHttpResponse.getStatusLine().getStatusCode() == 200){
                if(xml){
                    ischecknet=true;
                    return 0;
                }
            }else{
                if(xml){
                    ischecknet=false;
                    return 0;
                }
            }


            // Reached only with xml false; the handler decrypts a success body and stores the
            // ticket.
            int resultCode = dealwithResponseCode(localHttpResponse, portalCipher, userNumber, xml, m_context);
            return  resultCode;



        } catch (SocketTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoTicket SocketTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());

            return 303;
        }catch (ConnectTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoTicket ConnectTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 303;
        }catch (Exception e) {
            e.printStackTrace();
            Logger.xjhui_write("hehe","ticket Exception "+ e.toString());

            String hehe=e.toString();
            if(hehe.contains("refuse")){
                Logger.write("HNSDKCDCLogs","LoginUtils DoTicket refuse Exception");
                Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                Logger.write("HNSDKCDCLogs",e.toString());
                return 202;
            }


            Logger.write("HNSDKCDCLogs","LoginUtils DoTicket Exception");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 666;

        }
    }

    /**
     * 获取ticket 要发往EC的登录报文体
     * @return 登录报文体,明文
     */
    private static String buildTicketPackage(String localTime, Context context) {
        // Build.MODEL is concatenated into the template rather than passed as an argument, so the
        // seven %s slots take host name, user agent, client id, IPv4, IPv6, MAC and local time, in
        // that order.
        String strBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><host-name>%s</host-name><user-agent>%s</user-agent><client-id>%s</client-id><ipv4>%s</ipv4><ipv6>%s</ipv6><mac>%s</mac><ostag>"
                + Build.MODEL + "</ostag>" + "<local-time>%s</local-time>" + "</request>";
        String hostName = LoginParams.getHostname();
        String userAgent = LoginParams.getTicketUserAgent(context);
        String clientId = LoginParams.getClientId(context);
        String hexIpAddress = LoginParams.getIpv4(context);
        String hexIpAddressv6 = LoginParams.getIpv6();
        String macId = LoginParams.getMacAddr(context);
        // A dash-separated MAC is rewritten with colons, e.g. AA-BB-CC-DD-EE-FF becomes
        // AA:BB:CC:DD:EE:FF; a colon form passes through unchanged.
        if (macId.contains("-")) {


            macId = macId.replaceAll("-", ":");


        }
        return String.format(strBody, hostName, userAgent, clientId, hexIpAddress, hexIpAddressv6, macId, localTime);
    }

    /**
     * 维护获取的resultCode
     * @param response 作为响应体请求结果集
     * @param portalCipher
     * @param userNumber 用户号码
     * @param xml 如果是检测瘦IP的则传TRUE正常登录则传FALSE
     * @param m_context 上下文句柄
     * @return
     */
    private static int dealwithResponseCode(HttpResponse response,
                                            PortalCipher portalCipher, String userNumber, boolean xml,
                                            Context m_context) {

        // Only an HTTP 200 is parsed; any other status returns 111 without reading the body.
        try{

            int errorCode = 0;
            byte[] plainText = null;
            if (response.getStatusLine().getStatusCode() == 200) {


                // The Error-Code header must be present and numeric. Otherwise the resulting
                // NullPointerException or NumberFormatException reaches the generic catch and
                // becomes 666.
                errorCode = Integer.parseInt(response.getFirstHeader(
                        "Error-Code").getValue());

                Logger.xjhui_write("hehe", "Error-Code : " + errorCode);
                Logger.write("HNSDKCDCLogs","ticket Error-Code : " + errorCode);

                Header allHeaders [] = response.getAllHeaders();
                for (int i =0; i < allHeaders.length; i++) {
                    Logger.write("HNSDKCDCLogs","ticket headers " + allHeaders[i]);
                }
                // A Sub-Error value is appended as digits, not added. Error-Code 1 with Sub-Error
                // "3" parses "13" to 13, and Error-Code 2 with Sub-Error "00" gives 200. Only the
                // first Sub-Error header is used.
                Header [] headers = response.getHeaders("Sub-Error");
                if (headers != null && headers.length > 0) {
                    String subError = headers[0].getValue();
                    errorCode = Integer.parseInt("" + errorCode + subError);
                }


                // A null content stream is reported as 777.
                InputStream is_key = response.getEntity().getContent();
                if (is_key == null) {
                    return 777;
                }

                // For codes 13 and 200 the body is kept as raw bytes for zsmUpdate. Every other
                // code, including 0, reads the body as text lines joined without line breaks and
                // re-encoded with the default charset, and that text is what zsmDecrypt receives.
                if(errorCode == 13 || errorCode == 200){
                    plainText = portalReadInputStream(is_key);
                }else{
                    String result = convertInputStreamToString(is_key);
                    plainText = result.getBytes();
                }
                //处理密文，获取登录ticket和ticket期限信息
                if (errorCode == 0  ) {
                    //解密返回信息，获取ticket登陆密钥信息,firmCode,ticket
                    plainText = portalCipher.zsmDecrypt(plainText);
                    // The decrypted bytes become a String in the default charset and are parsed
                    // for <ticket> and <expire>; 0 is returned even if parsing stores nothing.
                    String retData = new String(plainText);
                    Logger.write("HNSDKCDCLogs","ticket retData : " + retData);
                    getTicketInfo(retData,m_context);
                    return 0;
                }
                // After 13 or 200 the raw body goes to zsmUpdate, and the combined code is still
                // returned to the caller.
                if (errorCode == 13 || errorCode == 200) {
                    //对发生异常后平台返回密文进行update处理
                    portalCipher.zsmUpdate(plainText);
                }
                return errorCode;
            }

            // Any HTTP status other than 200 gives 111.
            return 111;

        } catch (SocketTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoTicket dealwithResponseCode SocketTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());

            return 303;
        }catch (ConnectTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoTicket dealwithResponseCode ConnectTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 303;
        }catch (Exception e) {
            // Failures while reading or decrypting the body follow the same 303/202/666 mapping as
            // the request methods, so a caller gets the same code whether the request or the
            // response handling failed.
            e.printStackTrace();

            String hehe=e.toString();
            if(hehe.contains("refuse")){
                Logger.write("HNSDKCDCLogs","LoginUtils DoTicket dealwithResponseCode refuse Exception");
                Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                Logger.write("HNSDKCDCLogs",e.toString());
                return 202;
            }


            Logger.write("HNSDKCDCLogs","LoginUtils DoTicket dealwithResponseCode Exception");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 666;

        }

    }


    /**
     * 维护获取的resultCode
     * @param response 作为响应体请求结果集
     * @param portalCipher
     * @param userNumber 用户号码
     * @param vertify  这里为验证码
     * @param m_context 上下文句柄
     * @return
     */
    private static int dealwithAuthResponseCode(HttpResponse response,
                                                PortalCipher portalCipher, String userNumber, String password,String vertify,
                                                Context m_context) {
        // Mirrors dealwithResponseCode: 111 for a non-200 status, 777 for a null body, and the
        // combined Error-Code and Sub-Error otherwise; on 0 the decrypted body goes to getAuthInfo
        // instead of getTicketInfo.
        try{
            int errorCode = 0;
            byte[] plainText = null;
            if (response.getStatusLine().getStatusCode() == 200) {
                errorCode = Integer.parseInt(response.getFirstHeader(
                        "Error-Code").getValue());

                Logger.xjhui_write("hehe", "Error-Code : " + errorCode);
                Logger.write("HNSDKCDCLogs","login Error-Code : " + errorCode);

                Header allHeaders [] = response.getAllHeaders();
                for (int i =0; i < allHeaders.length; i++) {
                    Logger.write("HNSDKCDCLogs","login headers " + allHeaders[i]);
                }

                Header [] headers = response.getHeaders("Sub-Error");
                if (headers != null && headers.length > 0) {
                    String subError = headers[0].getValue();
                    errorCode = Integer.parseInt("" + errorCode + subError);
                    Logger.xjhui_write("hehe","Sub_Error : " + subError);
                }


                InputStream is_key = response.getEntity().getContent();
                if (is_key == null) {
                    return 777;
                }
                if(errorCode == 13 || errorCode == 200){
                    plainText = portalReadInputStream(is_key);
                }else{
                    String result = convertInputStreamToString(is_key);
                    plainText = result.getBytes();
                }
                //处理密文，获取认证信息
                if (errorCode == 0) {

                    //解密返回信息
                    plainText = portalCipher.zsmDecrypt(plainText);
                    String retData = new String(plainText);
                    Logger.write("HNSDKCDCLogs","login retData : " + retData);
                    // getAuthInfo writes userid, keep-retry, keep-url and term-url through
                    // PreferencesUtils, and isloginSuccess later needs both URLs to be non-empty.
                    getAuthInfo(retData,m_context);
                    return 0;

                }
                if (errorCode == 13 || errorCode == 200) {
                    //对发生异常后平台返回密文进行update处理
                    portalCipher.zsmUpdate(plainText);
                }
                return errorCode;
            }

            return 111;



        } catch (SocketTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode SocketTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());

            return 303;
        }catch (ConnectTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode ConnectTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 303;
        }catch (Exception e) {
            e.printStackTrace();

            String hehe=e.toString();
            if(hehe.contains("refuse")){
                Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode refuse Exception");
                Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                Logger.write("HNSDKCDCLogs",e.toString());
                return 202;
            }


            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode Exception");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 666;

        }

    }

    //验证码登陆，整合上网
    private static int dealwithPcAuthResponseCode(HttpResponse response,
                                                  PortalCipher portalCipher, String userNumber, String password,String vertify) {
        // Differs from the other handlers in two ways: a Sub-Error header replaces Error-Code
        // instead of being appended to it, and a 0 result returns without decrypting or storing
        // anything.
        try{
            int errorCode = 0;
            byte[] plainText = null;
            if (response.getStatusLine().getStatusCode() == 200) {
                errorCode = Integer.parseInt(response.getFirstHeader(
                        "Error-Code").getValue());

                Logger.xjhui_write("hehe", "Error-Code : " + errorCode);
                Logger.write("HNSDKCDCLogs","login Error-Code : " + errorCode);

                Header allHeaders [] = response.getAllHeaders();
                for (int i =0; i < allHeaders.length; i++) {
                    Logger.write("HNSDKCDCLogs","login headers " + allHeaders[i]);
                }

                Header [] headers = response.getHeaders("Sub-Error");
                if (headers != null && headers.length > 0) {
                    String subError = headers[0].getValue();
                    // Example: Error-Code 1 with Sub-Error "13" yields 13 here, whereas
                    // dealwithAuthResponseCode would build 113. A non-numeric Sub-Error throws and
                    // becomes 666.
                    errorCode = Integer.parseInt("" + subError);
                    Logger.xjhui_write("hehe","Sub_Error : " + subError);
                }


                InputStream is_key = response.getEntity().getContent();
                if (is_key == null) {
                    return 777;
                }
                // The body is read for every code, including 0, before the result is decided.
                if(errorCode == 13 || errorCode == 200){
                    plainText = portalReadInputStream(is_key);
                }else{
                    String result = convertInputStreamToString(is_key);
                    plainText = result.getBytes();
                }
                if (errorCode == 0) {
                    return 0;
                }
                if (errorCode == 13 || errorCode == 200) {
                    //对发生异常后平台返回密文进行update处理
                    portalCipher.zsmUpdate(plainText);
                }
                return errorCode;
            }

            return 111;



        } catch (SocketTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode SocketTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());

            return 303;
        }catch (ConnectTimeoutException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode ConnectTimeoutException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 303;
        }catch (Exception e) {
            e.printStackTrace();

            String hehe=e.toString();
            if(hehe.contains("refuse")){
                Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode refuse Exception");
                Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                Logger.write("HNSDKCDCLogs",e.toString());
                return 202;
            }


            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin dealwithAuthResponseCode Exception");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            return 666;

        }

    }

    /**将xml文件的ticket和expire存储到SharedPreferences
     *
     * @param xmlStr
     * @param m_context
     */
    private static void getTicketInfo(String xmlStr, Context m_context) {
        // Reads and writes the "HNSDKCDCLogs" file in private mode; values are staged in one
        // Editor and reach storage only through commit.
        XmlPullParser xmlParser;
        SharedPreferences sp = m_context.getSharedPreferences("HNSDKCDCLogs", 0);
        Editor editor = sp.edit();

        try {
            xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlParser.setInput(
                    new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            // The loop runs from START_DOCUMENT to END_DOCUMENT, reading the node name on each
            // pass; that name is null for text events, which match neither tag.
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                try {
                    String nodeName = xmlParser.getName();
                    // nextText returns an element's text and leaves the parser on that element's
                    // END_TAG, and the following next() moves past it, so the commit below fires
                    // on a later END_TAG. If parsing throws first, the staged ticket and expire
                    // are not written.
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if ("ticket".equals(nodeName)) {
                                //ticket
                                editor.putString(Constant.TICKET, xmlParser.nextText());
                            } else if ("expire".equals(nodeName)) {
                                //expire
                                editor.putString(Constant.EXPIRE, xmlParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // For <request><ticket>t</ticket><expire>e</expire></request>, the
                            // closing </request> is the first END_TAG that reaches this case, and
                            // it commits both values.
                            editor.commit();
                            break;
                        default:
                            break;
                    }
                    event = xmlParser.next();
                } catch (NumberFormatException e) {
                    // These catches stop parsing early but keep whatever was already committed;
                    // malformed XML raises XmlPullParserException instead, which is caught outside
                    // the loop.
                    Logger.write("HNSDKCDCLogs","LoginUtils DoTicket getTicketInfo NumberFormatException");
                    Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                    Logger.write("HNSDKCDCLogs",e.toString());
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    Logger.write("HNSDKCDCLogs","LoginUtils DoTicket getTicketInfo IOException");
                    Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                    Logger.write("HNSDKCDCLogs",e.toString());
                    e.printStackTrace();
                    return;
                }
            }
        } catch (XmlPullParserException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoTicket getTicketInfo XmlPullParserException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Debug helper: logs the stored ticket and expiry from "HNSDKCDCLogs", and only when
     * Constant.SeeLog is true.
     */
    public static void seeTicketSPdata(Context m_context) {
        SharedPreferences sp = m_context.getSharedPreferences("HNSDKCDCLogs", 0);
        if (Constant.SeeLog) {
            Log.i("haha", "ticket : " + sp.getString(Constant.TICKET, ""));
            Log.i("haha","expire : " + sp.getString(Constant.EXPIRE, ""));
        }
    }

    //验证码登陆，整合上网
    private static String PcBuildAuthPackage(Context context, String account, String password,
                                             String localTime, String vertify ,String ticket) {
        // Uses the same templates and verify rule as BuildAuthPackage, but the ticket is the
        // caller's argument, so nothing is read from preferences; a null ticket returns null.
        Logger.xjhui_write("hehe","PcBuildAuthPackage vertify :" + vertify);
        String strBody;

        if (!"".equals(vertify) && null != vertify) {
            strBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><user-agent>%s</user-agent><client-id>%s</client-id><userid>%s</userid><passwd>%s</passwd><verify>%s</verify><ticket>%s</ticket><local-time>%s</local-time></request>";
        } else {
            strBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><user-agent>%s</user-agent><client-id>%s</client-id><userid>%s</userid><passwd>%s</passwd><ticket>%s</ticket><local-time>%s</local-time></request>";
        }


        Logger.xjhui_write("hehe","PcBuildAuthPackage ticket :" + ticket);
        if (ticket == null) {
            return null;
        }

        if (!"".equals(vertify) && null != vertify) {
            strBody = String.format(strBody, LoginParams.getTicketUserAgent(context), LoginParams.getClientId(context), account, password, vertify, ticket, localTime);
        } else {
            strBody = String.format(strBody, LoginParams.getTicketUserAgent(context), LoginParams.getClientId(context), account, password, ticket, localTime);
        }
        return strBody;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte read. An IOException
     * during the read is logged and not rethrown, so the caller gets the bytes read before the
     * failure. Example: a 2500-byte body takes reads of 1024, 1024 and 452 bytes.
     */
    public static byte[] portalReadInputStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int readSize = 0;
        try {
            while ((readSize = inStream.read(buffer)) != -1) {
                bout.write(buffer, 0, readSize);
            }
            inStream.close();
            bout.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.write("HNSDKCDCLogs","portalReadInputStream");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
        }

        return bout.toByteArray();
    }


    /**
     * 将认证请求响应报文体解析到SharedPreferences
     * @param xmlString 认证请求响应报文体
     */
    private static void getAuthInfo(String xmlString, Context context) {

        // Each recognised element is written at once through PreferencesUtils, so an error partway
        // through keeps the fields already saved and leaves values from any earlier login in place
        // for the rest.
        XmlPullParser xmlParser;
        try {
            xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                try {
                    String nodeName = xmlParser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // Only userid, keep-retry, keep-url and term-url are stored, and other
                            // elements are passed over. nextText needs the element to hold only
                            // text; otherwise it throws XmlPullParserException and parsing stops.
                            if ("userid".equals(nodeName)) {
                                PreferencesUtils.putString(context, Constant.USERID, xmlParser.nextText());
                            } else if ("keep-retry".equals(nodeName)){
                                PreferencesUtils.putString(context, Constant.KEEP_RETRY, xmlParser.nextText());
                            } else if ("keep-url".equals(nodeName)) {
                                String keepUrl = xmlParser.nextText();
                                Logger.write("HNSDKCDCLogs","keepurl : "+ keepUrl);
                                PreferencesUtils.putString(context, Constant.KEEP_URL, keepUrl);
                            } else if ("term-url".equals(nodeName)) {
                                PreferencesUtils.putString(context, Constant.TERM_URL, xmlParser.nextText());
                            }
                            break;
                        default:
                            break;
                    }
                    event = xmlParser.next();
                } catch (NumberFormatException e) {
                    Logger.write("HNSDKCDCLogs","LoginUtils DoLogin getAuthInfo NumberFormatException");
                    Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                    Logger.write("HNSDKCDCLogs",e.toString());
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    Logger.write("HNSDKCDCLogs","LoginUtils DoLogin getAuthInfo IOException");
                    Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
                    Logger.write("HNSDKCDCLogs",e.toString());
                    e.printStackTrace();
                    return;
                }

            }
        } catch (XmlPullParserException e) {
            Logger.write("HNSDKCDCLogs","LoginUtils DoLogin getAuthInfo XmlPullParserException");
            Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
            Logger.write("HNSDKCDCLogs",e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Debug helper: logs the four auth fields from "HNSDKCDCLogs", and only when Constant.SeeLog
     * is true.
     */
    public static void seeAuthSPdata(Context context) {
        SharedPreferences sp = context.getSharedPreferences("HNSDKCDCLogs", 0);
        if (Constant.SeeLog) {
            Log.i("haha", "userid : " + sp.getString(Constant.USERID, ""));
            Log.i("haha","keep-retry : " + sp.getString(Constant.KEEP_RETRY, ""));
            Log.i("haha","keep-url : " + sp.getString(Constant.KEEP_URL, ""));
            Log.i("haha","term-url : " + sp.getString(Constant.TERM_URL, ""));
        }
    }

    /**
     * Joins lines with their terminators removed, e.g. "ab\ncd\n" becomes "abcd", decoding with
     * the platform default charset; an empty stream gives "". The stream is closed after a full
     * read, and a read failure propagates as IOException.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String result = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();
        return result;
    }

    /**
     * Login counts as successful only when keep-url and term-url both hold non-empty values, which
     * getAuthInfo stores after a login with Error-Code 0.
     */
    public static boolean isloginSuccess(Context context) {
        String keep = PreferencesUtils.getString(context, Constant.KEEP_URL, "");
        String term = PreferencesUtils.getString(context, Constant.TERM_URL, "");
        if ("".equals(keep) || "".equals(term)) {
            return false;
        }
        return true;
    }

    /**
     * True when a non-empty ticket is found under Constant.TICKET through PreferencesUtils; the
     * empty string left by RemoveTicketSPdata reads as no ticket.
     */
    public static boolean isDoTicketSuccess(Context context) {
        String ticket = PreferencesUtils.getString(context, Constant.TICKET, "");
        if ("".equals(ticket)) {
            return false;
        }
        return true;
    }

    /**
     * Clears the ticket by storing an empty string, not by removing the key.
     */
    public static void RemoveTicketSPdata(Context context) {
        PreferencesUtils.putString(context, Constant.TICKET, "");
    }


}
