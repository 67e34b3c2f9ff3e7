package android.a.a;

/**
 * The package data observer type that PackageHelper's reflective cache calls name and pass on.
 */
public interface a {
}
