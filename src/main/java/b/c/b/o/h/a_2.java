package b.c.b.o.h;

import android.content.Context;

import java.util.Random;

public class a_2 {

    /**
     * d, e and f are static, so every a_2 shares one instance of each.
     */
    public static final Random d = new Random();
    public static b_2 e = new b_2();
    public static b.c.a.a.b.m.a_2 f = b.c.a.a.b.m.b_2.a;

    public final Context a;
    public final b.c.b.h.b.a_2 b_4;
    public long c;

    /**
     * Stores the arguments as given, with no checks on them.
     */
    public a_2(Context context, b.c.b.h.b.a_2 source, long time) {
        this.a = context;
        this.b_4 = source;
        this.c = time;
    }

}
