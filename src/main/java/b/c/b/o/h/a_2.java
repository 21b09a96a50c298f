package b.c.b.o.h;

import android.content.Context;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;
import com.google.firebase.auth.internal.InternalAuthProvider;

import java.util.Random;

public class a_2 {

    /**
     * d, e and f are static, so every a_2 shares one instance of each.
     */
    public static final Random d = new Random();
    public static b_2 e = new b_2();
    public static Clock f = DefaultClock.getInstance();

    public final Context a;
    public final InternalAuthProvider b_4;
    public long c;

    /**
     * Stores the arguments as given, with no checks on them.
     */
    public a_2(Context context, InternalAuthProvider source, long time) {
        this.a = context;
        this.b_4 = source;
        this.c = time;
    }

}
