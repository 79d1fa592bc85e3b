/*
 * Supplies TLS sockets to HttpClient: it creates them from a TLS SSLContext, connects them using
 * the timeouts held in HttpParams, and checks the server's name with the browser-compatible
 * hostname verifier. connectSocket handles fresh connections, while the four-argument createSocket
 * layers TLS over an existing socket. A single shared instance is available through getInstance.
 */
package com.teltano.loochadroid.http.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SslSocketFactories implements LayeredSocketFactory
{
    /**
     * Built when the class loads; the constructor is public, so callers can also create further
     * instances with the same setup.
     */
    private static final SslSocketFactories instance = new SslSocketFactories();
    
    
    
    public static class TrustAllManager implements X509TrustManager {

        private X509Certificate[] acceptedIssuers;

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return acceptedIssuers;
		}

    }

    public static final X509HostnameVerifier allowAllHostnameVerifier = new AllowAllHostnameVerifier();
    
    public static final X509HostnameVerifier browserCompatHostnameVerifier = new BrowserCompatHostnameVerifier();
    
    public static final X509HostnameVerifier strictHostnameVerifier = new StrictHostnameVerifier();
    
    /**
     * Gets an instance of this socket factory.
     * @return An instance of this socket factory.
     */
    public static SslSocketFactories getInstance()
    {
        return instance;
    }
    
    private HostNameResolver hostNameResolver;

    private SSLSocketFactory socketFactory;
    
    private SSLContext sslContext;
    
    private X509HostnameVerifier hostnameVerifier;
    
    /**
     * Sets the hostname check to browserCompatHostnameVerifier and builds the socket factory from
     * a TLS context initialised with the platform default managers and a fresh SecureRandom.
     */
    public SslSocketFactories()
    {
    	 this.hostnameVerifier = SslSocketFactories.browserCompatHostnameVerifier;
    	 
    	 try {
    		 this.sslContext = SSLContext.getInstance("TLS");
    		 // default trust managers: only certificates from trusted authorities are accepted
    		 sslContext.init(null, null, new SecureRandom());
			 this.socketFactory = sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Creates an unconnected TLS socket if none is passed, and binds locally when an address or a
     * positive port is requested. It then connects with the connection timeout from params,
     * applies the read timeout and checks the certificate against target. Example: a local address
     * with localPort -1 binds to port 0, letting the system pick a free port, while a null address
     * with port 0 skips binding. A timeout of 0 waits indefinitely.
     */
    public Socket connectSocket(Socket socket, String target, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException
    {
        if (target == null) 
        {
            throw new IllegalArgumentException("Target host may not be null.");
        } 
        if (params == null) 
        {
            throw new IllegalArgumentException("Parameters may not be null.");
        } 
        
        if (socket == null)
        {
            socket = createSocket();
        }
        SSLSocket sslsocket = (SSLSocket) socket;
        
        if ((localAddress != null) || (localPort > 0)) 
        {
            if (localPort < 0) 
            {
                localPort = 0; 
            }
            InetSocketAddress isa =
                new InetSocketAddress(localAddress, localPort);
            sslsocket.bind(isa);
        }
        
        
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        
        InetSocketAddress remoteAddress;
        // Resolves through hostNameResolver when one is set; otherwise InetSocketAddress resolves
        // target itself.
        if (this.hostNameResolver != null) 
        {
            remoteAddress = new InetSocketAddress(this.hostNameResolver.resolve(target), port);
        } else 
        {
            remoteAddress = new InetSocketAddress(target, port);
        }

        sslsocket.connect(remoteAddress, connTimeout);

        sslsocket.setSoTimeout(soTimeout);
        sslsocket.setEnabledCipherSuites(sslsocket.getEnabledCipherSuites());
        
        // A failed hostname check closes the socket before rethrowing, so the caller never gets
        // back a connected socket whose certificate does not match target.
        try {
        	this.hostnameVerifier.verify(target, sslsocket);
        }
        catch (IOException iox) 
        {
            // close the socket before re-throwing the exception
            try { sslsocket.close(); } catch (Exception x) { /*ignore*/ }
            throw iox;
        }
        
        return sslsocket;
    }
    
    
    public Socket createSocket() throws IOException
    {
        return (SSLSocket) this.socketFactory.createSocket();
    }
    

    /**
     * Layers TLS over a socket that is already connected, then checks host against the certificate
     * before returning; with autoClose true, closing the TLS socket also closes the one beneath
     * it.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
    {
        SSLSocket sslSocket = (SSLSocket)this.socketFactory.createSocket(socket, host, port, autoClose);
        this.hostnameVerifier.verify(host, sslSocket);
        
        return sslSocket;
    }

    
    /** 
     * Checks whether a socket connection is secure.  
     * This factory creates TLS/SSL socket connections  
     * which are considered secure.      
     *
     * @param sock      the connected socket 
     * 
     * @return <code>true</code>
     * 
     * @throws IllegalArgumentException if the argument is invalid
     */
    public boolean isSecure(Socket sock) throws IllegalArgumentException
    {
        if (sock == null)
        {
            throw new IllegalArgumentException("Socket may not be null.");
        }
        if (!(sock instanceof SSLSocket)) 
        {
            throw new IllegalArgumentException("Socket not created by this factory.");
        }
        if (sock.isClosed())
        {
            throw new IllegalArgumentException("Socket is closed.");
        }
        return true;
    }
    
}
