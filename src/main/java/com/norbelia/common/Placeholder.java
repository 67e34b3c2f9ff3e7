/*
 * Empty final class with no fields or methods.
 */
package com.norbelia.common;

public final class Placeholder {
}
