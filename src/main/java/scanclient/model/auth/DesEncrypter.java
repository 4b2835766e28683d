/*
 * Encrypts strings with a password-based cipher and returns Base64 text, and decrypts such text
 * back. A static initializer builds a three-entry string table and gets one shared
 * SecretKeyFactory using the algorithm name in the table's third entry. Each instance derives a
 * key from its pass phrase, salt and iteration count and sets up one encrypt cipher and one
 * decrypt cipher from it. Every use of the shared factory is serialized on a single lock object.
 * encrypt and decrypt report any failure by returning null.
 */
package scanclient.model.auth;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class DesEncrypter {
   Cipher encryptCipher;
   Cipher decryptCipher;
   byte[] salt;
   /**
    * Shared by all instances and created once in the static initializer; both the lookup and every
    * generateSecret call are wrapped in synchronized(lock).
    */
   static SecretKeyFactory keyFactory;
   int iterationCount;
   private static final String[] decodedStrings;
   private static final Object lock;

   static {
      // Decodes the string table: each chunk is prefixed by its length and XOR-masked per position
      String[] strings = new String[3];
      int index = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = 4;
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 123;
                  break;
               case 1:
                  mask = 65;
                  break;
               case 2:
                  mask = 87;
                  break;
               case 3:
                  mask = 95;
                  break;
               case 4:
                  mask = 52;
                  break;
               case 5:
                  mask = 88;
                  break;
               default:
                  mask = 58;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (11 ^ mask));
         }
         strings[index++] = new String(chars).intern();
         if ((pos += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         break;
      }
      decodedStrings = strings;
      // The lock is created before the factory lookup that it guards.
      lock = new Object();

      try {
         synchronized (lock) {
            keyFactory = SecretKeyFactory.getInstance(decodedStrings[2]);
         }
      } catch (Exception e) {
         // A failed lookup is rethrown unchecked, so class initialization fails and no instance
         // can ever be built.
         throw new RuntimeException(e);
      }
   }

   public DesEncrypter(String passPhrase) {
      this.salt = new byte[] {};
      this.iterationCount = 19;

      try {
         // The key is derived from the pass phrase with this instance's salt and iteration count;
         // the same two values go into the PBEParameterSpec that both ciphers share.
         PBEKeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), this.salt, this.iterationCount);
         SecretKey key;
         synchronized (lock) {
            key = keyFactory.generateSecret(keySpec);
         }
         // Each cipher is requested by the algorithm name of the generated key, so its
         // transformation matches the key factory.
         this.encryptCipher = Cipher.getInstance(key.getAlgorithm());
         this.decryptCipher = Cipher.getInstance(key.getAlgorithm());
         PBEParameterSpec paramSpec = new PBEParameterSpec(this.salt, this.iterationCount);
         // Both ciphers use the same key and parameters, so decrypt reverses encrypt for the same
         // pass phrase.
         this.encryptCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
         this.decryptCipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
      } catch (InvalidAlgorithmParameterException e) {
      } catch (InvalidKeySpecException e) {
      } catch (NoSuchPaddingException e) {
      } catch (NoSuchAlgorithmException e) {
      } catch (InvalidKeyException e) {
      }
   }

   public String encrypt(String str) {
      try {
         // The text becomes bytes through the charset named by the table's second entry, is
         // encrypted in a single doFinal call and is returned as Base64; any exception yields
         // null.
         byte[] bytes = str.getBytes(decodedStrings[1]);
         return Base64.encodeBase64String(this.encryptCipher.doFinal(bytes));
      } catch (Exception e) {
         return null;
      }
   }

   public String decrypt(String str) {
      try {
         // Reverses encrypt: decode the Base64, decrypt, then build the string with the charset
         // named by the table's first entry. Malformed input or a padding failure returns null
         // instead of throwing.
         byte[] bytes = Base64.decodeBase64(str);
         bytes = this.decryptCipher.doFinal(bytes);
         return new String(bytes, decodedStrings[0]);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Has no body; calling it only makes the JVM initialize the class, which runs the static block
    * and its key-factory lookup.
    */
   public static void init() {
   }
}
