package b.c.b.o.i.c;

/**
 * Declares no members, so an instance holds no state.
 */
public class a_2 {
}
