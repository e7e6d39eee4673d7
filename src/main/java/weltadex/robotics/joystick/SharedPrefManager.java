/*
 * Wraps one private SharedPreferences file as a process-wide singleton holding the joystick
 * settings: four button numbers, a refresh time, eight direction labels and a layout number. Every
 * getter re-reads the file and falls back to a fixed default when its key is absent, so callers
 * never see a missing value. The single-value setters each open an editor, write one key and
 * commit it synchronously. setValues instead writes the four numbers and the refresh time together
 * with apply. isNull lets callers detect the all-zero button state and restore defaults through
 * setValues.
 */
package weltadex.robotics.joystick;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    /**
     * Every key lives in this one preferences file; renaming the file or a key makes the stored
     * settings read back as defaults.
     */
    private static final String SHARED_PREF_NAME = "joystickapp";
    private static final String KEY_CROSS = "cross";
    private static final String KEY_TRIANGLE = "triangle";
    private static final String KEY_SQUARE = "square";
    private static final String KEY_CIRCLE = "circle";
    private static final String KEY_REFRESH_TIME = "refreshtime";
    private static final String KEY_LAYOUT ="layout";
    private static final String KEY_JOYSTICK_E ="east";
    private static final String KEY_JOYSTICK_W ="west";
    private static final String KEY_JOYSTICK_N ="north";
    private static final String KEY_JOYSTICK_S ="south";
    private static final String KEY_JOYSTICK_NE ="northeast";
    private static final String KEY_JOYSTICK_NW ="northwest";
    private static final String KEY_JOYSTICK_SE ="southeast";
    private static final String KEY_JOYSTICK_SW ="southwest";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SharedPrefManager mInstance;
    private Context mCtx;


    private SharedPrefManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * synchronized so two threads cannot both see null and build separate instances. Only the
     * first call's Context is kept; later calls return the existing instance and ignore their
     * argument.
     */
    public static synchronized SharedPrefManager getInstance(Context mCtx) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(mCtx);
        }
        return mInstance;
    }

    /**
     * The parameter order is circle, triangle, cross, square, refresh time. apply updates the
     * in-memory values at once and writes the file in the background, so a read made right
     * afterwards already sees the new values. Always returns true.
     */
    public boolean setValues(int circle,int triangle,int cross,int square,int refreshTime)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_CIRCLE, circle);
        editor.putInt(KEY_TRIANGLE, triangle);
        editor.putInt(KEY_CROSS, cross);
        editor.putInt(KEY_SQUARE, square);
        editor.putInt(KEY_REFRESH_TIME,refreshTime);
        editor.apply();
        return true;
    }
    //getters
    public int getCross() {
        // Each getter opens the preferences again rather than caching a value, so it sees writes
        // made by any setter. The button defaults are circle 1, square 2, triangle 3 and cross 4.
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CROSS,4);
    }
    public int getTriangle() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_TRIANGLE,3);
    }
    public int getSquare() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_SQUARE,2);
    }
    public int getCircle() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CIRCLE,1);
    }
    public int getRefreshTime() {
        // Returns 50 when the key is absent. The defaults that Setting writes through setValues
        // use 17 instead, so which value is read depends on whether that path has run.
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_REFRESH_TIME,50);
    }
    public String getJoystickE()
    {
        // Direction labels default to their compass letter for E, W, N and S, and to A, B, C and D
        // for NE, SE, SW and NW.
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_E,"E");
    }
    public String getJoystickW()
    {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_W,"W");
    }
    public String getJoystickN()
    {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_N,"N");
    }
    public String getJoystickS()
    {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_S,"S");
    }
    public String getJoystickNe()
    {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_NE,"A");
    }
    public String getJoystickSe()
    {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_SE,"B");
    }
    public String getJoystickSw()
    {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_SW,"C");
    }
    public String getJoystickNw()
    {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JOYSTICK_NW,"D");
    }


    public int getLayout()
    {
        // The layout number defaults to 0, which Theme shows as its light option.
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_LAYOUT,0);
    }
    //setters
    public boolean setCross(int val)
    {
        // commit writes to disk before returning, on the calling thread. Its success flag is
        // ignored, so the method returns true regardless. No ranges are checked here; save in
        // Setting validates values before calling.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_CROSS, val);
        editor.commit();
        return true;
    }
    public boolean setTriangle(int val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_TRIANGLE, val);
        editor.commit();
        return true;
    }
    public boolean setSquare(int val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_SQUARE, val);
        editor.commit();
        return true;
    }
    public boolean setCircle(int val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_CIRCLE, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickE(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_E, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickW(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_W, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickN(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_N, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickS(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_S, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickNe(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_NE, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickSe(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_SE, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickSw(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_SW, val);
        editor.commit();
        return true;
    }
    public boolean setJoystickNw(String val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JOYSTICK_NW, val);
        editor.commit();
        return true;
    }
    public boolean setLayout(int val)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Accepts any int; Theme passes only 0 through 4.
        editor.putInt(KEY_LAYOUT, val);
        editor.commit();
        return true;
    }
    public boolean setRefreshTime(int time)
    {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_REFRESH_TIME, time);
        editor.commit();
        return true;
    }


    public boolean isNull() {
        // True only when all four button keys are present and stored as 0, since a missing key
        // reads as its nonzero default. Example: circle 0, square 0, triangle 0 and cross 0 give
        // !(false || false || false || false), which is true; changing cross to 4 gives false.
        // Refresh time and direction labels are not considered.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return !(sharedPreferences.getInt(KEY_CIRCLE,1) != 0 ||
                sharedPreferences.getInt(KEY_SQUARE,2) != 0 ||
                sharedPreferences.getInt(KEY_TRIANGLE,3) != 0 ||
                sharedPreferences.getInt(KEY_CROSS,4) != 0);
    }

}
