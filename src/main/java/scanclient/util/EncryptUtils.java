/*
 * Encrypts and decrypts bytes and strings with a password-based cipher whose key comes from
 * MasterPassword.get(), and the string forms are wrapped in Base64. Algorithm names come from a
 * three-slot table built once in the static initializer. Encryption reads entry 1 and decryption
 * reads entry 2, so a round trip works only when those entries name compatible algorithms. Each
 * call builds a fresh key and cipher, and checked failures are rethrown inside a RuntimeException.
 */
package scanclient.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.codec.binary.Base64;

import daltetec.security.MasterPassword;

public class EncryptUtils {

    private static final String[] strings;
    static {
        // ############################################### start string table setup
        // Each chunk of the packed text is XOR-decoded; the char after a chunk gives the next chunk's length.
        String[] table = new String[3];
        int index = 0;
        String x = "";
        int k0 = x.length();
        // c holds the length of the chunk about to be read and starts at 30. f starts at -1
        // because the loop increments it before each read.
        char c = 30;
        int f = -1;

        while (true) {
            f++;
            // Each pass copies c chars starting at f, the first position after the previous
            // chunk's length char.
            char[] a = x.substring(f, f + c).toCharArray();
            for (int k = 0; a.length > k; k++) {
                int z;
                // The key byte cycles with period 7 over the position within the chunk, and each
                // char is XORed with 2 ^ z at 131.
                switch (k % 7) {
                    case 0:
                        z = 90;
                        break;
                    case 1:
                        z = 14;
                        break;
                    case 2:
                        z = 71;
                        break;
                    case 3:
                        z = 56;
                        break;
                    case 4:
                        z = 55;
                        break;
                    case 5:
                        z = 57;
                        break;
                    default:
                        z = 0x6b;
                }

                a[k] = (char) (a[k] ^ (2 ^ z));
            }

            table[index++] = new String(a).intern();

            // f moves past the chunk onto its trailing length char. If that char is still inside
            // the text, it becomes the next chunk length, and the next f++ skips over it.
            if ((f += c) < k0) {
                c = x.charAt(f);
                continue;
            }
            break;
        }
        strings = table;
        // ##################################### end string table setup###########

    }

    /**
     * Encrypts a value
     */
    public static byte[] encryptBytes(byte[] block) {

        try {
            // The key factory and the cipher use the same algorithm name, so the generated PBE key
            // fits the cipher.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(strings[1]);
            SecretKey key = factory.generateSecret(new PBEKeySpec(MasterPassword.get()));

            // Create encrypter/decrypter class
            byte[] salt = {  };
            // 0x32 is 50 iterations. decryptBytes uses the same count and salt, which decryption
            // needs in order to reproduce the key.
            int count = 0x32;
            PBEParameterSpec paramSpec = new PBEParameterSpec(salt, count);

            // Encrypt
            Cipher c = Cipher.getInstance(strings[1]);
            c.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            return c.doFinal(block);

        } catch (Exception e) {
            // quick and dirty
            if (e instanceof RuntimeException) {
                // Runtime exceptions pass through unchanged. Only checked ones are wrapped at 171.
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypt an arbitrary string. It encrypts byte block, then Base-64 encodes
     * that.
     */
    public static String encryptString(String value) {
        // getBytes uses the platform default charset, and decryptString rebuilds with the same
        // default, so both ends must share it.
        return Base64.encodeBase64String(encryptBytes(value.getBytes()));
    }

    /**
     * Decrypt bytes that represent a string
     */
    public static byte[] decryptBytes(byte[] bytes) {
        try {

            SecretKeyFactory factory = SecretKeyFactory.getInstance(strings[2]);
            SecretKey key = factory.generateSecret(new PBEKeySpec(MasterPassword.get()));

            byte[] salt = {  };
            int count = 0x32;
            PBEParameterSpec paramSpec = new PBEParameterSpec(salt, count);

            Cipher c = Cipher.getInstance(strings[2]);
            c.init(Cipher.DECRYPT_MODE, key, paramSpec);

            return c.doFinal(bytes);

        } catch (Exception e) {
            // quick and dirty
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * The encrypted string is base-64 encoded.
     */
    public static String decryptString(String value) {
        // This reverses encryptString: Base64 is decoded first, then the result is decrypted.
        return new String(decryptBytes(Base64.decodeBase64(value)));
    }

    /**
     * For convenience, this can generate the encrypted values.
     * 
     * @param args
     *            the strings to encrypt.
     */
    public static void main(String[] args) {
        // With no arguments it prints table entry 0 and exits with status 1.
        if (args.length == 0) {
            
            System.out.println(strings[0]);
            System.exit(1);
        }

        // Only the first argument is encrypted; any others are ignored.
        System.out.println(encryptString(args[0]));

        System.exit(0);
    }
}
