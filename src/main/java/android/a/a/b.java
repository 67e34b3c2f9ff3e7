package android.a.a;

/**
 * The package size observer type that PackageHelper.queryPackageSize names and passes on.
 */
public interface b {
}
