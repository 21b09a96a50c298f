package app.tracking;

/**
 * The screen MainActivity opens with: "calculator" or "video". Each fragment sets its own when its
 * view is made.
 */
public class CurrentScreen {
    public static String section = "calculator";
}
