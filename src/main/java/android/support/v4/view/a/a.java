package android.support.v4.view.a;

/**
 * Wraps a platform accessibility node object.
 */
public class a {
    private final Object b;

    public a(final Object info) {
        this.b = info;
    }

    public final Object getInfo() {
        return this.b;
    }
}
