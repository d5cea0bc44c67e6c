package c.e.d.l;

/**
 * Stand-in for a Firebase start call that MainActivity makes under a shortened name the library
 * cannot be told from (c.e.d.l.c_2.a()); it keeps that name, starts nothing and sends nothing.
 */
public class c_2 {

    public static void a() {
    }
}
