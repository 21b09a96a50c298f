package common.util;

public class StringUtils {

    /**
     * A new StringBuilder that starts with the given text.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The three strings joined in order, with nothing between them.
     */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
