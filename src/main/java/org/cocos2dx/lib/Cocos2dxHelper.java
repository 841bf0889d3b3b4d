package org.cocos2dx.lib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The game's local save, the file lumi.dat in the app's files folder, and the engine's settings
 * that the Java side reads.
 */
public class Cocos2dxHelper {

    private static final String LUMI_DAT = "lumi.dat";
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept so that this static field does not hold the activity.
        sContext = context.getApplicationContext();
    }

    /** The local save, or "" when there is none. */
    public static String getLumiDat() {
        File file = new File(sContext.getFilesDir(), LUMI_DAT);
        // A missing file has length 0 and then fails to open, so "" is returned.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            // Decoded with the platform default charset, which setLumiDat also encodes with.
            return new String(data);
        } catch (IOException e) {
            return "";
        }
    }

    public static void setLumiDat(String data) {
        try (FileOutputStream out = sContext.openFileOutput(LUMI_DAT, Context.MODE_PRIVATE)) {
            out.write(data.getBytes());
        } catch (IOException e) {
            // A failed write is only logged; the caller is not told.
            e.printStackTrace();
        }
    }

    /** The "level" of a save's JSON object, 0 when it has none or is not JSON. */
    public static int getLevelFromJsonResponse(String json) {
        try {
            // {"level":3} gives 3; a missing "level", or one that is not a number, gives 0.
            return new JSONObject(json).optInt("level", 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static int getCurrentLevel() {
        return getLevelFromJsonResponse(getLumiDat());
    }

    public static float getLumiMusicVolume() {
        return Cocos2dxTestClass.getSoundVolume();
    }
}
