/*
 * Unchecked, so module creation failures need no throws clause and keep their cause.
 */
package app.di;

/**
 * Thrown by ServiceLocator when a module or one of its dependencies cannot be created.
 */
public final class InitializationException extends RuntimeException {

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
