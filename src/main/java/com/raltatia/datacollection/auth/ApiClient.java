/*
 * Holds the client credentials of the process in one shared instance and moves them between three
 * forms: an encrypted API key, a ClientConfig, and a serialized string in preferences.
 * decodeApiKey turns an API key into a ClientConfig, and saveClient stores a config. getInstance
 * reloads the stored config into the shared instance on every call, before the getters read its
 * fields.
 */
package com.raltatia.datacollection.auth;

import android.text.TextUtils;

import com.raltatia.datacollection.ClientConfig;
import com.raltatia.datacollection.settings.PreferencesHelper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient implements ClientCredentials {

  private String clientId;
  private String clientSecret;
  private String hmac;

  private String clientCode;
  public String sentryUrl;

  private ApiClient() {
  }

  /**
   * Fields are overwritten only when a stored key exists and deserializes. Otherwise they keep
   * whatever an earlier call set, which is null before any load.
   */
  public static ApiClient getInstance() {
    ApiClient instance = InstanceHolder.INSTANCE;
    String clientKeyString = PreferencesHelper.getClientKey();
    if (!TextUtils.isEmpty(clientKeyString)) {
      ClientConfig clientConfig = ClientKeySerializer.deserialize(clientKeyString);
      if (clientConfig != null) {
        instance.clientId = clientConfig.clientId;
        instance.clientSecret = clientConfig.clientSecret;
        instance.hmac = clientConfig.hmac;
        instance.clientCode = clientConfig.clientCode;
        instance.sentryUrl = clientConfig.sentryUrl;
      } else {
        Object[] objects = new Object[1];
        objects[0] = "Exception: invalid client id found";
      }
    }
    return instance;
  }

  /**
   * The AES key is rebuilt from the embedded Base64 blob and used to decrypt the Base64-decoded
   * API key, whose plain text is read as JSON holding a client object. Crypto failures become
   * ApiKeyException. A JSON failure is swallowed: fields read before it are kept, later ones stay
   * empty, and sentryUrl stays null. Malformed Base64 surfaces as IllegalArgumentException from
   * the decoder.
   */
  public static ClientConfig decodeApiKey(ApiKey key) throws ApiKeyException {
    String obfuscatedKey = key.getKey();
    AesCipher cipher = new AesCipher(new Base64Codec());
    byte[] xorCull = cipher.codec.decode("j70UUkwW+JEfWjpZJRWun8WQxLBoXVAR67p+D5zddDDJnK7qE0RlUbiJ079tWcKEqN39xeKw9Zmq+k8svN97Og==");
    String actualKey = "";
    String hmac = "";
    String clientId = "";
    String clientSecret = "";
    String clientCode = "";
    String sentryUrl = null;
    try {
      // de-interleave the even and odd bytes, then xor them into the key
      byte[] evenBytes = new byte[xorCull.length / 2];
      byte[] oddBytes = new byte[xorCull.length / 2];

      // For blob bytes [b0, b1, b2, b3] this gives even [b0, b2] and odd [b1, b3]. The XOR then
      // yields [b0^b1, b2^b3], which is decoded again as Base64 text to get the AES key.
      for (int i = 0; i < (xorCull.length / 2); i++) {
        evenBytes[i] = xorCull[i * 2];
        oddBytes[i] = xorCull[(i * 2) + 1];
      }

      byte[] encryptionKey = Xor.xor(evenBytes, oddBytes);
      byte[] decodedObfuscatedKey = cipher.codec.decode(obfuscatedKey);
      byte[] decryptedKey = AesCipher.decrypt(cipher.codec.decode(new String(encryptionKey)),
          decodedObfuscatedKey);
      actualKey = new String(decryptedKey);
      try {
        JSONObject clientJson = new JSONObject(actualKey).getJSONObject("client");
        hmac = clientJson.getString("hmac");
        clientId = clientJson.getString("id");
        clientSecret = clientJson.getString("secret");
        clientCode = clientJson.getString("code");
        sentryUrl = clientJson.getString("sentryUrl");
      } catch (JSONException e) {
      }
    } catch (NoSuchPaddingException
        | InvalidAlgorithmParameterException
        | NoSuchAlgorithmException
        | IllegalBlockSizeException
        | BadPaddingException
        | InvalidKeyException e) {
      throw new ApiKeyException(
          "There was a problem with API KEY. Please make sure you've used " + "the correct one, or "
              + "contact SDK developer.");
    }
    ClientConfig config = new ClientConfig(hmac, clientId, clientSecret, clientCode);
    config.sentryUrl = sentryUrl;
    return config;
  }

  /**
   * Each value is committed synchronously in its own edit. A null from serialize is passed on, and
   * SharedPreferences treats it as removing the entry.
   */
  public static void saveClient(ClientConfig config) {
    String s = ClientKeySerializer.serialize(config);
    PreferencesHelper.getPreferences().edit().putString("key_client_key", s).commit();
    s = config.sentryUrl;
    PreferencesHelper.getPreferences().edit().putString("key_sentry_url", s).commit();
    s = config.clientCode;
    PreferencesHelper.getPreferences().edit().putString("client_code", s).commit();
  }

  @Override public final String getClientId() {
    return clientId;
  }

  @Override public final String getClientSecret() {
    return clientSecret;
  }

  @Override public final String getHmac() {
    return hmac;
  }

  /**
   * Class initialization creates the single instance once, on the first call to getInstance.
   */
  private static final class InstanceHolder {
    private static final ApiClient INSTANCE = new ApiClient();
  }
}
