package b.c.b.o.h;

/**
 * Declares no members, so an instance carries no state.
 */
public class b_2 {
}
