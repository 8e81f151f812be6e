// Stand-in for the ad SDK: plain placeholder code, not the real implementation.
package c.c.b.a.g.a;

/** Feature flag with a default value. */
public final class x52<T> {
    final T def;

    x52(T def) { this.def = def; }
}
