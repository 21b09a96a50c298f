package b.c.b.o.i;

import android.net.Uri;

public class a_2 extends b_2 {

    /**
     * Adds nothing of its own and passes both arguments unchanged to b_2.
     */
    public a_2(Uri uri, b.c.b.a_2 owner) {
        super(uri, owner);
    }

}
