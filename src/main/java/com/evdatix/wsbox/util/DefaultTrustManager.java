/*
 * Passes every certificate check and the accepted-issuer list to the platform's default X509 trust
 * manager.
 */
package com.evdatix.wsbox.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书信任管理：交给系统默认的证书校验
 */
public class DefaultTrustManager implements X509TrustManager {
	private final X509TrustManager system;

	public DefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the system's default trust anchors. The first
			// manager it returns becomes the delegate.
			factory.init((KeyStore) null);
			system = (X509TrustManager) factory.getTrustManagers()[0];
		} catch (GeneralSecurityException e) {
			// A missing algorithm or a failed init is rethrown unchecked, so construction fails
			// rather than leaving no delegate.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		system.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		system.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return system.getAcceptedIssuers();
	}
}
