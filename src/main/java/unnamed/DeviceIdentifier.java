/*
 * Derives one process-wide UUID for the device from a hardware ID string. The first constructor
 * call resolves that string through resolveDeviceHwid, which reuses an ID saved in shared
 * preferences or else tries the secure Android ID, the telephony device ID, the build serial and
 * finally a random hex value, and then saves its pick. deriveUuid XORs the string's UTF-8 bytes
 * with a repeating key and hashes the result into a name-based UUID. getDeviceUuid returns null
 * until a constructor has run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixbevex.tech.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Unique identifier for Android based devices
 */
public class DeviceIdentifier {

    /**
     * Set only by the constructor call that actually computes the UUID; resolveDeviceHwid is
     * called only from there, so later instances never need it.
     */
    private Context context;

    /**
     * Shared by all instances and written at most once, under the class lock.
     */
    private static UUID deviceUuid;

    public DeviceIdentifier(Context context) {
        // The outer check skips locking once the UUID exists; the inner check under the lock stops
        // two threads that both saw null from computing it twice.
        if (deviceUuid == null) {
            synchronized (DeviceIdentifier.class) {
                if (deviceUuid == null) {
                    this.context = context;
                    String hwid = resolveDeviceHwid();
                    try {
                        // The catch only wraps the checked exception that the named-charset call
                        // declares.
                        deviceUuid = deriveUuid(hwid.getBytes("utf8"));
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    // XOR key applied to the hardware ID before hashing it into a UUID
    private static final byte[] xorKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * The output has the input's length, and byte i is combined with key byte i mod key length, so
     * with a 16-byte key input byte 17 uses key byte 1. UUID.nameUUIDFromBytes hashes with MD5 and
     * sets version 3, so the same ID always gives the same UUID.
     */
    private static UUID deriveUuid(byte[] hwid) {
        byte[] finalUuid = new byte[hwid.length];

        int index = 0;
        int xorKeyLen = xorKey.length;

        for (byte hwidByte : hwid) {
            finalUuid[index] = (byte) (hwidByte ^ xorKey[index % xorKeyLen]);
            index++;
        }

        return UUID.nameUUIDFromBytes(finalUuid);
    }

    /**
     * Returns null until a DeviceIdentifier has been constructed.
     */
    public static UUID getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Returns the saved ID only when both the ID and its method tag are in preferences; if either
     * is missing, it picks a new ID and saves both, so the ID stays stable across runs.
     */
    private String resolveDeviceHwid() {
        SharedPreferences prefs = AndroidUtils.getPreferences();
        String hwid = prefs.getString("device_hwid", null);
        String hwidMethod = prefs.getString("device_hwid_method", null);

        if (hwid == null || hwidMethod == null) {
            hwid = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            hwidMethod = "ID";
            // The Android ID is rejected when it is absent, equals the fixed value in this check,
            // or is shorter than 15 characters; the telephony device ID is then tried and tagged
            // MEID.
            if (hwid == null || "9774d56d682e549c".equals(hwid) || hwid.length() < 15) {
                try {
                    TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (manager != null) {
                        hwid = manager.getDeviceId();
                        hwidMethod = "MEID";
                    } else {
                        hwid = null;
                    }
                } catch (Exception e) {
                    // Just proceed to do other means to get hardware ID
                    hwid = null;
                }

                // The serial is read by reflection only on API level 9 or higher and only when the
                // telephony lookup gave nothing; if the field does not exist, hwid stays null.
                if (hwid == null && Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
                    try {
                        Field idField = Build.class.getField("SERIAL");
                        try {
                            hwid = (String) idField.get(null);
                            hwidMethod = "SERIAL";
                        } catch (Exception e) {
                            hwid = null;
                        }
                    } catch (NoSuchFieldException e) {
                    }
                }
            }

            // Pad IDs shorter than 16 characters with the seed's hex digits.
            if (hwid != null && hwid.length() < 16) {
                // This brings the length to exactly 16. A 12-character ID gets the first 4
                // characters of seedHex, and because seedHex has 32 characters, the substring
                // stays in range even for an empty ID.
                int paddingLen = 16 - hwid.length();
                hwid += seedHex.substring(0, (paddingLen));
                hwidMethod += "+PADDING";
            }

            // Reached only when no source gave an ID. The value is non-negative and below 2^64, so
            // its hex form has at most 16 digits, possibly fewer, and it is not padded.
            if (hwid == null) { // try to create our "own" random key (stored in preferences)
                SecureRandom random = new SecureRandom();
                hwid = new BigInteger(64, random).toString(16);
                hwidMethod = "RANDOM";
            }

            // Both values are written together to match the read at the top, which needs both.
            SharedPreferences.Editor sett = prefs.edit();
            sett.putString("device_hwid", hwid);
            sett.putString("device_hwid_method", hwidMethod);
            AndroidUtils.applyEditor(sett);
        }

        return hwid;
    }

    private static final byte[] seed = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private static final String seedHex;
    static {
        // Two uppercase hex digits are written per seed byte, high nibble first, so 16 bytes give
        // 32 characters; a byte 0x3C would give "3C". This runs at class load, before any
        // constructor can pad.
        if (seed == null) {
            seedHex = null;
        } else {
            StringBuilder buf = new StringBuilder(seed.length * 2);
            for (byte b : seed) {
                buf.append("0123456789ABCDEF".charAt((b & 0xf0) >> 4));
                buf.append("0123456789ABCDEF".charAt(b & 0xf));
            }

            seedHex = buf.toString();
        }
    }
}
