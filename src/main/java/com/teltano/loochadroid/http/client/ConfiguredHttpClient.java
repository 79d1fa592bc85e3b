/*
 * Builds an Apache HttpClient whose connection manager and request executor are wrapped so the
 * bytes each request sends and receives are recorded per request URI. Before executing,
 * LoggingRequestExecutor stores the request in pendingRequests under its connection. When that
 * connection is released, aborted, closed or shut down, or the next request runs on it,
 * reportConnectionStats removes the entry, records the byte counts with FlowControlManager and
 * resets the metrics. The constructor must give the manager wrapper its back-reference to this
 * client before any connection is reported on. The other factory overrides supply HTTP/1.1
 * defaults, cookie specs, Basic and Digest authentication, and the interceptor chain.
 */
package com.teltano.loochadroid.http.client;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.FlowControlEntity;
import com.teltano.loochadroid.utils.FlowControlManager;
import com.teltano.loochadroid.utils.LogUtil2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSession;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpClientConnection;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthSchemeRegistry;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.RequestDefaultHeaders;
import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.client.protocol.RequestTargetAuthentication;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionManagerFactory;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.auth.BasicSchemeFactory;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultProxyAuthenticationHandler;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.client.DefaultTargetAuthenticationHandler;
import org.apache.http.impl.client.DefaultUserTokenHandler;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.cookie.BestMatchSpecFactory;
import org.apache.http.impl.cookie.BrowserCompatSpecFactory;
import org.apache.http.impl.cookie.NetscapeDraftSpecFactory;
import org.apache.http.impl.cookie.RFC2109SpecFactory;
import org.apache.http.impl.cookie.RFC2965SpecFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestExpectContinue;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;
import org.apache.http.util.VersionInfo;

public class ConfiguredHttpClient extends AbstractHttpClient {

	/**
	 * Runs before every request the client executes. It first settles any traffic still tied to
	 * the connection, which also zeroes its byte counters, and then registers the new request so
	 * the next report on that connection can name its URI. The put must come after the report:
	 * otherwise the report would take the new entry, credit it with the previous request's bytes,
	 * and leave nothing for the real release.
	 */
	private class LoggingRequestExecutor extends HttpRequestExecutor {
		@Override
		public HttpResponse execute(HttpRequest request, HttpClientConnection conn,HttpContext context) throws IOException, HttpException {
			reportConnectionStats(conn);
			pendingRequests.put(conn, request);
			return super.execute(request, conn, context);
		}
	}

    /**
     * Wraps the client's connection manager so every connection it hands out, and every release or
     * abort, passes through reportConnectionStats. Its client field starts null and is set by the
     * ConfiguredHttpClient constructor. The inner wrappers read that field through the enclosing
     * instance, so reporting only works once that assignment has run.
     */
    private static class ConnectionManagerWrapper implements ClientConnectionManager
    {
        /**
         * Wraps one pending connection request so the connection it yields is itself wrapped, and
         * remembers that connection for abortRequest.
         */
        private class ConnectionRequestWrapper implements ClientConnectionRequest
        {
            private ClientConnectionRequest delegate;
            
            ManagedClientConnection connection;
            
            public ConnectionRequestWrapper(ClientConnectionRequest delegate)
            {
                this.delegate = delegate;
            }
            
            /**
             * If the request is aborted before getConnection returned anything, connection is
             * still null; reportConnectionStats then only logs, because it skips null connections.
             */
            public void abortRequest()
            {
                client.reportConnectionStats(connection);
                delegate.abortRequest();
            }
            
            public ManagedClientConnection getConnection(long timeout, TimeUnit tunit) throws InterruptedException, ConnectionPoolTimeoutException
            {
                connection = delegate.getConnection(timeout, tunit);
                
                // A null from the delegate is passed through as is, so callers still see null
                // rather than a wrapper around nothing.
                if (connection != null)
                {
                    connection = new ManagedConnectionWrapper(connection);
                }
                return connection;
            }
        }
        
        private ClientConnectionManager delegate;
        
        ConfiguredHttpClient client;
        
        /**
         * Forwards every call to the real connection. Only abortConnection, close,
         * releaseConnection and shutdown report traffic, and each does so before delegating, so
         * the metrics and stale check are read before the connection is released or torn down.
         */
        private class ManagedConnectionWrapper implements ManagedClientConnection
        {
            ManagedClientConnection delegate;
            
            public ManagedConnectionWrapper(ManagedClientConnection connection)
            {
                this.delegate = connection;
            }

            public void abortConnection() throws IOException {
                client.reportConnectionStats(this);
                delegate.abortConnection();
            }

            public void bind(java.net.Socket socket) throws IOException {
                delegate.bind(socket);
            }

            public String getId() {
                return delegate.getId();
            }

            public java.net.Socket getSocket() {
                return delegate.getSocket();
            }

            public void close() throws IOException {
                client.reportConnectionStats(delegate);
                delegate.close();
            }

            public boolean equals(Object object)
            {
                if (object instanceof ManagedConnectionWrapper)
                {
                    return object.equals(delegate);
                }
                
                return delegate.equals(object);
            }

            public void flush() throws IOException {
                delegate.flush();
            }

            public InetAddress getLocalAddress() {
                return delegate.getLocalAddress();
            }

            public int getLocalPort() {
                return delegate.getLocalPort();
            }

            public HttpConnectionMetrics getMetrics() {
                return delegate.getMetrics();
            }

            public InetAddress getRemoteAddress() {
                return delegate.getRemoteAddress();
            }

            public int getRemotePort() {
                return delegate.getRemotePort();
            }

            public HttpRoute getRoute() {
                return delegate.getRoute();
            }

            public SSLSession getSSLSession() {
                return delegate.getSSLSession();
            }

            public int getSocketTimeout() {
                return delegate.getSocketTimeout();
            }

            public Object getState() {
                return delegate.getState();
            }

            /**
             * Uses the inner connection's hash, so a wrapper and its delegate land in the same
             * bucket of pendingRequests.
             */
            public int hashCode() {
                return delegate.hashCode();
            }

            public boolean isMarkedReusable() {
                return delegate.isMarkedReusable();
            }

            public boolean isOpen() {
                return delegate.isOpen();
            }

            public boolean isResponseAvailable(int timeout) throws IOException {
                return delegate.isResponseAvailable(timeout);
            }

            public boolean isSecure() {
                return delegate.isSecure();
            }

            public boolean isStale() {
                return delegate.isStale();
            }

            public void layerProtocol(HttpContext context, HttpParams params) throws IOException {
                delegate.layerProtocol(context, params);
            }

            public void markReusable() {
                delegate.markReusable();
            }

            public void open(HttpRoute route, HttpContext context, HttpParams params) throws IOException {
                delegate.open(route, context, params);
                
            }

            public void receiveResponseEntity(HttpResponse response) throws HttpException, IOException {
                delegate.receiveResponseEntity(response);
            }

            public HttpResponse receiveResponseHeader() throws HttpException, IOException {
                return delegate.receiveResponseHeader();
            }

            public void releaseConnection() throws IOException {
                client.reportConnectionStats(this);
                delegate.releaseConnection();
            }

            public void sendRequestEntity(HttpEntityEnclosingRequest request) throws HttpException, IOException {
                delegate.sendRequestEntity(request);
            }

            public void sendRequestHeader(HttpRequest request) throws HttpException, IOException {
                delegate.sendRequestHeader(request);
            }

            public void setIdleDuration(long duration, TimeUnit timeUnit) {
                delegate.setIdleDuration(duration, timeUnit);
            }

            public void setSocketTimeout(int timeout) {
                delegate.setSocketTimeout(timeout);
            }

            public void setState(Object state) {
                delegate.setState(state);
            }

            public void shutdown() throws IOException {
                client.reportConnectionStats(this);
                delegate.shutdown();
            }

            public String toString() {
                return delegate.toString();
            }

            public void tunnelProxy(HttpHost next, boolean secure, HttpParams params) throws IOException {
                delegate.tunnelProxy(next, secure, params);  
            }

            public void tunnelTarget(boolean secure, HttpParams params) throws IOException {
                delegate.tunnelTarget(secure, params);
            }

            public void unmarkReusable() {
                delegate.unmarkReusable();
                
            }
        }
        
        public ConnectionManagerWrapper(ClientConnectionManager wrapped)
        {
            this.delegate = wrapped;
        }

        public void closeExpiredConnections() {
        	delegate.closeExpiredConnections();
        }

        public void closeIdleConnections(long idleTimeout, TimeUnit tunit) {
        	delegate.closeIdleConnections(idleTimeout, tunit);
        }

        public SchemeRegistry getSchemeRegistry() {
            return delegate.getSchemeRegistry();
        }

        /**
         * Reports first, then unwraps a ManagedConnectionWrapper so the wrapped manager receives
         * the very connection object it issued. For example, a connection obtained through
         * requestConnection comes back here as a wrapper, and its delegate field is what actually
         * gets released.
         */
        public void releaseConnection(ManagedClientConnection connection,long validDuration, TimeUnit timeUnit) {
            client.reportConnectionStats(connection);
        	delegate.releaseConnection((connection instanceof ManagedConnectionWrapper) ? ((ManagedConnectionWrapper) connection).delegate : connection, validDuration, timeUnit);
        }

        /**
         * Returns null unchanged when the delegate does; otherwise wraps the request so
         * getConnection yields reporting connections.
         */
        public ClientConnectionRequest requestConnection(HttpRoute route, Object state)
        {
            ClientConnectionRequest result = delegate.requestConnection(route, state);
            
            if (result != null)
            {
                result = new ConnectionRequestWrapper(result);
            }
            
            return result;
        }

        public void shutdown() {
            delegate.shutdown();
        }
    }
    
    /**
     * When conman is null, AbstractHttpClient leaves the manager unset, and getConnectionManager
     * builds one through createClientConnectionManager. That method also returns a
     * ConnectionManagerWrapper, so the cast holds in both cases. The back-reference is set here
     * because the wrapper has to exist before this object can be handed to it.
     */
    public ConfiguredHttpClient(ClientConnectionManager conman, HttpParams params)
    {
        super((conman!=null)?new ConnectionManagerWrapper(conman):null, params);
        ((ConnectionManagerWrapper)getConnectionManager()).client = this;
    }
    
    /**
     * Holds the request last executed on each connection. Entries are added by the executor and
     * removed by reportConnectionStats, and the synchronized wrapper makes each put or remove
     * atomic.
     */
    Map<HttpClientConnection, HttpRequest> pendingRequests = Collections.synchronizedMap(new HashMap<HttpClientConnection, HttpRequest>());
	private String logTag = "LoochaDefaultHttpClient";
    
    /**
     * Removes the connection's pending request first, so each request is reported at most once,
     * even when nothing is recorded because the connection is null or stale. For a live connection
     * with a pending request, it records the URI with the sent and received byte counts. It then
     * resets the metrics of any live connection. Example: a request that sent 300 bytes and
     * received 2000 is recorded as 300 and 2000, and both counters return to 0.
     */
    void reportConnectionStats(HttpClientConnection con)
    {
        HttpRequest req = pendingRequests.remove(con);
        if ((con!=null) && (con.isStale() == false))
        {
            if(req != null){
            	HttpConnectionMetrics metrics = con.getMetrics();
            	 if(metrics != null){
            		FlowControlEntity entity = new FlowControlEntity(4 ,String.valueOf(req.getRequestLine().getUri()), metrics.getSentBytesCount(), metrics.getReceivedBytesCount(), LoochaCookie.isMainProcess);
            		FlowControlManager.getInstance().record(entity);
            	 }
            }
            
            // reset the counters so the next request on this connection starts from zero
            HttpConnectionMetrics metrics = con.getMetrics();
            if (metrics != null)
            {
                metrics.reset();
            }
        }
        else
        {
        	LogUtil2.log(logTag,"abrot saveStats");
        }
    }

    /**
     * Only the names Basic and Digest are registered, so only these two schemes can be chosen for
     * authentication.
     */
    @Override
    protected AuthSchemeRegistry createAuthSchemeRegistry()
    {
        AuthSchemeRegistry authRegistry = new AuthSchemeRegistry();
        authRegistry.register("Basic", new BasicSchemeFactory());
        authRegistry.register("Digest", new DigestSchemeFactory() );
        return authRegistry;
    }

    /**
     * Maps http to port 80 with plain sockets and https to port 443 with HttpClient's default SSL
     * factory. The manager factory comes from the factory-object parameter if set; otherwise from
     * a class-name parameter, loaded by reflection and built with its no-argument constructor. If
     * neither is set, a SingleClientConnManager is used. In every case the result is wrapped so
     * its connections report traffic.
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager()
    {
        SchemeRegistry registry = new SchemeRegistry();
        
        Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
        registry.register(httpScheme);
        
        Scheme httpsScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
        registry.register(httpsScheme);
        
        ClientConnectionManager result = null;
        HttpParams cparams = getParams();
        
        ClientConnectionManagerFactory factory = null;
        Object factoryObj = cparams.getParameter("http.connection-manager.factory-object");
        if (factoryObj != null)
        {
            factory = (ClientConnectionManagerFactory) factoryObj;
        }
        else
        {
            String factoryClassName = (String) cparams.getParameter("http.connection-manager.factory-class-name");
            if (factoryClassName != null)
            {
                try
                {
                    // Reflection failures are rethrown as unchecked exceptions or errors, so a bad
                    // class name makes this method fail instead of falling back to
                    // SingleClientConnManager.
                    Class factoryClazz = Class.forName(factoryClassName);
                    factory = (ClientConnectionManagerFactory) factoryClazz.newInstance(); 
                }
                catch (ClassNotFoundException ex)
                {
                    throw new IllegalStateException("Invalid class name: " + factoryClassName);
                }
                catch (IllegalAccessException ex)
                {
                    throw new IllegalAccessError(ex.getMessage());
                }
                catch (InstantiationException ex)
                {
                    throw new InstantiationError(ex.getMessage());
                }
            }
        }
        
        if (factory != null)
        {
            result = factory.newInstance(cparams, registry);
        }
        else
        {
            result = new SingleClientConnManager(getParams(), registry);
        }
        
        result = new ConnectionManagerWrapper(result);
        
        return result;
    }

    /**
     * Passes every component straight to RequestDirectorImpl; conman here is the wrapped manager,
     * so connections the director releases go through reporting.
     */
    @Override
    protected RequestDirector createClientRequestDirector(
            HttpRequestExecutor requestExec, ClientConnectionManager conman,
            ConnectionReuseStrategy reustrat,
            ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
            HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler,
            RedirectHandler redirectHandler,
            AuthenticationHandler targetAuthHandler,
            AuthenticationHandler proxyAuthHandler,
            UserTokenHandler userTokenHandler, HttpParams params)
    {
        return new RequestDirectorImpl(requestExec, conman, reustrat,
        						kastrat, rouplan, httpProcessor,
        						retryHandler, redirectHandler,
        						targetAuthHandler, proxyAuthHandler,
        						userTokenHandler, params);
    }

    @Override
    protected ConnectionKeepAliveStrategy createConnectionKeepAliveStrategy()
    {
        return new DefaultConnectionKeepAliveStrategy();
    }

    @Override
    protected ConnectionReuseStrategy createConnectionReuseStrategy()
    {
        return new DefaultConnectionReuseStrategy();
    }

    @Override
    protected CookieSpecRegistry createCookieSpecRegistry()
    {
        CookieSpecRegistry registry = new CookieSpecRegistry();
        registry.register(CookiePolicy.BEST_MATCH, new BestMatchSpecFactory());
        registry.register(CookiePolicy.BROWSER_COMPATIBILITY, new BrowserCompatSpecFactory());
        registry.register(CookiePolicy.NETSCAPE, new NetscapeDraftSpecFactory());
        registry.register(CookiePolicy.RFC_2109, new RFC2109SpecFactory());
        registry.register(CookiePolicy.RFC_2965, new RFC2965SpecFactory());
        return registry;
    }

    @Override
    protected CookieStore createCookieStore()
    {
        return new BasicCookieStore();
    }

    @Override
    protected CredentialsProvider createCredentialsProvider()
    {
        return new BasicCredentialsProvider();
    }

    /**
     * Places the auth scheme registry, cookie spec registry, cookie store and credentials provider
     * under the standard context keys, where the cookie and authentication interceptors look them
     * up. Each getter builds its component on first use.
     */
    @Override
    protected HttpContext createHttpContext()
    {
        HttpContext content = new BasicHttpContext();
        content.setAttribute("http.authscheme-registry", getAuthSchemes());
        content.setAttribute("http.cookiespec-registry", getCookieSpecs());
        content.setAttribute("http.cookie-store", getCookieStore());
        content.setAttribute("http.auth.credentials-provider", getCredentialsProvider());
    
        return content;
    }

    /**
     * Sets HTTP/1.1, the default HTTP content charset and Expect: 100-continue. The User-Agent is
     * built from the HttpClient release found through this class's class loader, or from
     * VersionInfo.UNAVAILABLE when no version information is found.
     */
    @Override
    protected HttpParams createHttpParams()
    {
        HttpParams result = new BasicHttpParams();
        HttpProtocolParams.setVersion(result, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(result, HTTP.DEFAULT_CONTENT_CHARSET);
        HttpProtocolParams.setUseExpectContinue(result, true);
        
        Class clazz = getClass();
        VersionInfo vi = VersionInfo.loadVersionInfo("org.apache.http.client", clazz.getClassLoader());
        String release = (vi != null) ?
                vi.getRelease() : VersionInfo.UNAVAILABLE;
        HttpProtocolParams.setUserAgent(result, "Apache-HttpClient/" + release + " (java 1.4)");
        
        return result;
    }

    /**
     * Request interceptors run in the order they are added, so RequestInterceptorImpl runs after
     * the standard header, cookie and authentication interceptors. addInterceptor puts each object
     * into the request or response chain according to the interfaces it implements; that is how
     * ResponseProcessCookies ends up on the response side. The last two are added to one chain
     * each explicitly.
     */
    @Override
    protected BasicHttpProcessor createHttpProcessor()
    {
        BasicHttpProcessor result = new BasicHttpProcessor();
        
        result.addInterceptor(new RequestDefaultHeaders());
        result.addInterceptor(new RequestContent());
        result.addInterceptor(new RequestTargetHost());
        result.addInterceptor(new RequestConnControl());
        result.addInterceptor(new RequestUserAgent());
        result.addInterceptor(new RequestExpectContinue());
        
        result.addInterceptor(new RequestAddCookies());
        result.addInterceptor(new ResponseProcessCookies());
        
        result.addInterceptor(new RequestTargetAuthentication());
        result.addInterceptor(new RequestProxyAuthentication());
        
        result.addRequestInterceptor(new RequestInterceptorImpl());
        
        result.addResponseInterceptor(new ResponseInterceptorImpl());
        
        return result;
    }

    @Override
    protected HttpRequestRetryHandler createHttpRequestRetryHandler()
    {
        return new DefaultHttpRequestRetryHandler();
    }

    /**
     * Reads the scheme registry from the connection manager, so building the route planner also
     * creates the wrapped manager if it does not exist yet.
     */
    @Override
    protected HttpRoutePlanner createHttpRoutePlanner()
    {
        return new DefaultHttpRoutePlanner(getConnectionManager().getSchemeRegistry());
    }

    @Override
    protected AuthenticationHandler createProxyAuthenticationHandler()
    {
        return new DefaultProxyAuthenticationHandler();
    }

    @Override
    protected RedirectHandler createRedirectHandler()
    {
        return new DefaultRedirectHandler();
    }

    /**
     * LoggingRequestExecutor is an inner class, so it shares this client's pendingRequests and
     * reportConnectionStats.
     */
    @Override
    protected HttpRequestExecutor createRequestExecutor()
    {
        return new LoggingRequestExecutor();
    }

    @Override
    protected AuthenticationHandler createTargetAuthenticationHandler()
    {
        return new DefaultTargetAuthenticationHandler();
    }

    @Override
    protected UserTokenHandler createUserTokenHandler()
    {
        return new DefaultUserTokenHandler();
    }
}
