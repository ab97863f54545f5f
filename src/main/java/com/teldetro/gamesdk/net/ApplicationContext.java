/*
 * Holds one process-wide RSA private key and a device UDID. constructPrivateKey decodes a Base64
 * PKCS8 key, and it must run before anything reads privateKey, which stays null until then.
 */
package com.teldetro.gamesdk.net;

import com.teldetro.gamesdk.utils.jsonparser.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 保存初始化得到的私钥和设备UDID
 */
public class ApplicationContext {

    private static final ApplicationContext instance = new ApplicationContext();

    public PrivateKey privateKey;
    public String UDID;

    public static ApplicationContext getInstance() {
        return instance;
    }

    /**
     * @param key Base64编码的PKCS8私钥
     */
    public void constructPrivateKey(String key) throws Exception {
        // Throws on bad Base64 or a key that is not PKCS8 RSA; the field is assigned only after
        // parsing succeeds, so an earlier key stays in place.
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key)));
    }
}
