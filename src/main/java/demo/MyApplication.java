package demo;

import android.app.Application;

public class MyApplication extends Application {
    /** Set once the game reports that it reached the hall. */
    public static boolean interHallSuccess = false;
    /** The query of the deep link that opened the app, as JSON text; empty when there is none. */
    public static String MLinkValue = "";
}
