/*
 * Lazily creates one shared Apache-style SSL socket factory whose sockets come from a TLS context
 * backed by the platform's default trusted certificates. getSSLSocketFactory builds an empty
 * keystore only to satisfy the parent constructor, then sets the browser-compatible hostname
 * verifier on the new instance. Both createSocket overrides take sockets from the private
 * sslContext rather than the parent's own context. Only the layered overload checks the host name
 * against the peer certificate.
 */
package com.android.library.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DxlSslSocketFactory extends SSLSocketFactory
{
    /**
     * Runs before the constructor body, so a platform without TLS fails as
     * NoSuchAlgorithmException from the constructor.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");
    private static DxlSslSocketFactory instance;
    /**
     * Every setup failure comes back as an IOException with the original as its cause; later calls
     * return the cached instance.
     */
    public static DxlSslSocketFactory getSSLSocketFactory() throws IOException
    {
        if (instance == null)
        {
            try
            {
                KeyStore localKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null stream and password yields an empty but initialised keystore,
                // which the parent constructor needs.
                localKeyStore.load(null, null);
                instance = new DxlSslSocketFactory(localKeyStore);
                // Set after construction, so the verifier used in createSocket is this one rather
                // than the parent's default.
                instance.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            }
            catch (CertificateException e)
            {
                // Each catch wraps its exception the same way, so callers only have to handle
                // IOException.
                throw new IOException("Couldnt set up SSL properly", e);
            }
            catch (KeyStoreException e)
            {
                throw new IOException("Couldnt set up SSL properly", e);
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new IOException("Couldnt set up SSL properly", e);
            }
            catch (KeyManagementException e)
            {
                throw new IOException("Couldnt set up SSL properly", e);
            }
            catch (UnrecoverableKeyException e)
            {
                throw new IOException("Couldnt set up SSL properly", e);
            }
        }

        return instance;
    }

    private DxlSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        // The parent builds its own context from this truststore, but the createSocket overrides
        // bypass it in favour of sslContext.
        super(truststore);
        // 使用系统默认的证书校验
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null keystore makes the factory use the system's default trusted certificates.
        tmf.init((KeyStore) null);

        // Null key managers mean no client certificate is offered, and a null random means the
        // default SecureRandom is used.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
    {
        // Wraps an already connected socket, usually a plain or proxy tunnel connection, in TLS
        // for the given host.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A host name that doesn't match the peer certificate makes verify throw, so no socket is
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        // Returns an unconnected socket, which the caller connects and whose handshake it drives
        // later.
        return sslContext.getSocketFactory().createSocket();
    }
}
