/*
 * Holds an access key id, secret key and region, set either directly or read from a
 * RecognitionProfile's amazon_* parameters, with the stored secret decrypted through EncryptUtils.
 * equals and hashCode both cover all three fields, while toString masks the secret.
 */
package com.miriria.tc.model.object;

import java.util.Objects;

import scanclient.model.index.RecognitionProfile;
import scanclient.util.EncryptUtils;

public class AmazonEngineConfig {
    /**
     * 10 * 1024 * 1024 - 1 = 10485759, one byte below 10 MiB.
     */
    public static final long MAX_FILE_SIZE = 10 * 1024 * 1024 - 1;

    private String accessKeyId;
    private String secretKey;
    private String region;

    public AmazonEngineConfig() {
    }

    /**
     * Passes the stored secret to decryptString whatever its value. getConfigFromProfile instead
     * passes a null or empty secret through without decrypting it.
     */
    public AmazonEngineConfig(final RecognitionProfile profile) {
        this(profile.getParameter("amazon_access_key_id"),
            EncryptUtils.decryptString(profile.getParameter("amazon_secret_key")),
            profile.getParameter("amazon_region"));
    }

    public AmazonEngineConfig(final String accessKeyId, final String secretKey, final String region) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.region = region;
    }

    @Override
    public String toString() {
        // A non-null secret prints as "****" and a null one as "null", so toString never shows the
        // key value.
        return "AmazonEngineConfig{" + "accessKeyId=" + accessKeyId + ", secretKey=" + (secretKey == null ? null : "****") + ", region=" + region + '}';
    }

    @Override
    public int hashCode() {
        // Seed 7 and multiplier 73 fold the three fields in a fixed order. Because equals compares
        // the same fields, equal configs always get the same hash.
        int hash = 7;
        hash = 73 * hash + Objects.hashCode(this.accessKeyId);
        hash = 73 * hash + Objects.hashCode(this.secretKey);
        hash = 73 * hash + Objects.hashCode(this.region);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain AmazonEngineConfig.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AmazonEngineConfig other = (AmazonEngineConfig) obj;
        if (!Objects.equals(this.accessKeyId, other.accessKeyId)) {
            return false;
        }
        if (!Objects.equals(this.secretKey, other.secretKey)) {
            return false;
        }
        if (!Objects.equals(this.region, other.region)) {
            return false;
        }
        return true;
    }

    /**
     * Create a new AmazonEngineConfig using the correct Amazon Parameters from the profile.
     *
     * The secret key of the profile is decrypted unless it is null or empty.
     */
    public static AmazonEngineConfig getConfigFromProfile(RecognitionProfile profile) {
        // read our parameters from the profile
        final String region = profile.getParameter("amazon_region");
        final String accessKeyId = profile.getParameter("amazon_access_key_id");
        final String secretKey = profile.getParameter("amazon_secret_key");
        // create a configuration with these arguments
        final AmazonEngineConfig config = new AmazonEngineConfig();
        config.setRegion(region);
        config.setAccessKeyId(accessKeyId);
        String decryptedKey;
        // A null or empty secret is stored as read, so a profile without a secret yields a config
        // holding that value rather than a decryption result.
        if (secretKey == null || secretKey.isEmpty()) {
            decryptedKey = secretKey;
        } else {
            decryptedKey = EncryptUtils.decryptString(secretKey);
        }
        config.setSecretKey(decryptedKey);
        return config;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(final String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(final String secretKey) {
        this.secretKey = secretKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

}
