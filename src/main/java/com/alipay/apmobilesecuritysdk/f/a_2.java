/*
 * Encrypts and decrypts string values with CipherUtil's key, keeping them either in preferences
 * reached through a Context and namespace, or in a JSON object read by name through PropertyStore.
 * The two property-based methods lock on the class, so a read never runs in the middle of the
 * update path. A null Context, an empty name or key, and any thrown error all end quietly: the
 * readers return null and the writers do nothing.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.CipherUtil;
import common.PreferenceUtil;
import common.PropertyStore;
import common.StorageUtil;
import common.TextUtil;

public class a_2 {
    /**
     * Returns the decrypted preference value, or null when the context is null, either name is
     * empty, nothing is stored, or decryption throws.
     */
    public static String a(Context context, String namespace, String key) {
        if (context != null && !TextUtil.isEmpty(namespace) && !TextUtil.isEmpty(key)) {
            try {
                // The empty default makes a missing entry fall through to the null result instead
                // of reaching the cipher.
                String value = PreferenceUtil.getString(context, namespace, key, "");
                if (!TextUtil.isEmpty(value)) {
                    return CipherUtil.decrypt(CipherUtil.getKey(), value);
                }
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    public static void a(String sysPropName, String key, String value) {
        JSONObject json;
        synchronized (a_2.class) {
            if (!(TextUtil.isEmpty(sysPropName) || TextUtil.isEmpty(key))) {
                try {
                    String stored = PropertyStore.read(sysPropName);
                    if (TextUtil.isNotEmpty(stored)) {
                        try {
                            // A stored value that is not valid JSON is replaced by an empty
                            // object, so the update goes on instead of failing.
                            json = new JSONObject(stored);
                        } catch (Exception e) {
                            json = new JSONObject();
                        }
                    } else {
                        json = new JSONObject();
                    }
                    // Only the value is encrypted; the key stays plain so the reader can look the
                    // entry up by name.
                    json.put(key, CipherUtil.encrypt(CipherUtil.getKey(), value));
                    json.toString();
                    try {
                        // Clearing a system property can throw, such as a SecurityException; it is
                        // swallowed so the external-storage cleanup below still runs.
                        System.clearProperty(sysPropName);
                    } catch (Throwable e) {
                    }
                    // remove the copy kept on external storage
                    if (StorageUtil.isExternalStorageAvailable()) {
                        // The path is relative to the external storage root, so the file removed
                        // is <root>/.SystemConfig/<sysPropName>.
                        String path = ".SystemConfig" + File.separator + sysPropName;
                        try {
                            if (StorageUtil.isExternalStorageAvailable()) {
                                File file = new File(Environment.getExternalStorageDirectory(), path);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    public static String a(String sysPropName, String key) {
        String result = null;
        synchronized (a_2.class) {
            if (!(TextUtil.isEmpty(sysPropName) || TextUtil.isEmpty(key))) {
                try {
                    String stored = PropertyStore.read(sysPropName);
                    if (!TextUtil.isEmpty(stored)) {
                        // getString throws when the key is absent, and the catch below turns that
                        // into a null result.
                        String encrypted = new JSONObject(stored).getString(key);
                        if (!TextUtil.isEmpty(encrypted)) {
                            result = CipherUtil.decrypt(CipherUtil.getKey(), encrypted);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    /**
     * Encrypts the value and hands it to PreferenceUtil.putAll as a one-entry map under the given
     * namespace.
     */
    public static void a(Context context, String namespace, String key, String value) {
        if (!TextUtil.isEmpty(namespace) && !TextUtil.isEmpty(key) && context != null) {
            try {
                value = CipherUtil.encrypt(CipherUtil.getKey(), value);
                Map<String, String> map = new HashMap<>();
                map.put(key, value);
                PreferenceUtil.putAll(context, namespace, map);
            } catch (Throwable e) {
            }
        }
    }
}
