/*
 * Server trust check that adds certificate pinning on top of the platform's default validation. A
 * chain is rejected unless it is non-empty, the auth type is ECDHE_RSA, and the default trust
 * managers accept it. The leaf certificate's public key, subject and issuer must also each equal
 * those of the https.cer certificate bundled in the app's assets.
 */
package com.collection.hobbist.net;

import com.collection.hobbist.CollecWorldApplication;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyX509TrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        String publickey = "";
        String issuer = "";
        String subject = "";
        if (chain == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }
        if (chain.length < 1) {
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        }
        // authType is the key-exchange name the TLS layer passes in, so any other value, such as
        // ECDHE_ECDSA, is refused before the later checks.
        if (!(null != authType && authType.equals("ECDHE_RSA"))) {
            throw new CertificateException("checkServerTrusted: AuthType is not ECDHE_RSA");
        }
        // Perform customary SSL/TLS checks
        try {
            // A null KeyStore initialises the factory with the system's default trusted CAs. Each
            // returned manager must accept the chain, and its CertificateException propagates to
            // the caller.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain,
                        authType);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // Load the pinned certificate bundled in the assets
        try {
            InputStream httpsCert = CollecWorldApplication.Companion.getApp().getAssets().open("https.cer");
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate pinnedCert = (X509Certificate) factory.generateCertificate(httpsCert);
            // Keys are compared as lowercase hex of their encoded bytes read as an unsigned
            // BigInteger. Leading zero bytes vanish on both sides alike, so bytes 00 1A become 1a.
            publickey = new BigInteger(1, pinnedCert.getPublicKey().getEncoded()).toString(16);

            subject = pinnedCert.getSubjectDN().getName();
            issuer = pinnedCert.getIssuerDN().getName();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only chain[0], the server's own certificate, is pinned. Intermediates are left to the
        // default check above.
        X509Certificate scert = chain[0];
        PublicKey pbk = scert.getPublicKey();
        String spk = new BigInteger(1, pbk.getEncoded()).toString(16);

        if(!publickey.equals(spk)){
            throw new CertificateException("server's PublicKey is not equals to client's PublicKey");
        }
        // Subject and issuer are compared as distinguished-name strings, so the same names written
        // in another format do not match.
        if (!subject.equals(scert.getSubjectDN().getName())) {
            throw new CertificateException("server's subject is not equals to client's subject");
        }
        if (!issuer.equals(scert.getIssuerDN().getName())) {
            throw new CertificateException("server's issuser is not equals to client's issuser");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
