/*
 * Builds a TLS socket factory whose trust decisions come from the platform's default trust-manager
 * algorithm, using the key store named by the javax.net.ssl.trustStore system property or, when
 * that property is unset, the factory's default trust source. It also hands out OkHttp's hostname
 * verifier to pair with the factory. getSSLSocketFactory calls getTrustManager, which calls
 * getTrustStore, so the store file is read again on every call.
 */
package com.teldetro.gamesdk.utils.http;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 使用平台默认信任库（设置了 javax.net.ssl.trustStore 时用它），不信任全部证书
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // lets the context pick its default.
            sslContext.init(null, new X509TrustManager[]{getTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as a missing store file or a wrong password, reaches the caller as
            // an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        // OkHttp 默认的主机名校验（按证书 SAN 校验）
        return OkHostnameVerifier.INSTANCE;
    }

    private static X509TrustManager getTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(getTrustStore());
        // The cast expects the factory's first trust manager to be an X509TrustManager; any other
        // type throws ClassCastException.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    // 有些安全提供者（如 Conscrypt）不读 javax.net.ssl.trustStore，这里自己加载；未设置时返回 null 用默认
    private static KeyStore getTrustStore() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null || path.isEmpty()) {
            return null;
        }
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        // The store type falls back to KeyStore.getDefaultType() when javax.net.ssl.trustStoreType
        // is not set.
        KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password == null ? null : password.toCharArray());
        }
        return keyStore;
    }
}
