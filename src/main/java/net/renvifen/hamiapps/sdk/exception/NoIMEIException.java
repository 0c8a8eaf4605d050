/*
 * A bare checked exception that callers tell apart only by its type.
 */
package net.renvifen.hamiapps.sdk.exception;

public class NoIMEIException extends Exception {
}
