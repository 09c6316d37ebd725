// Stand-in for the support library's @Nullable: a marker with no checks.
package android.support.annotation;

public @interface Nullable {
}
