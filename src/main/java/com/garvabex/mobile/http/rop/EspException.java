package com.garvabex.mobile.http.rop;

/**
 * <p>
 * 异常包装类，将其他异常捕获内化为它的子类，以便更好的管控.
 */
public class EspException extends RuntimeException {
    
    /**
     * EspException.
     */
    public EspException() {
    }
    
    /**
     * EspException.
     * 
     * @param message Message
     */
    public EspException(String message) {
        // Unchecked, so client methods throw it without declaring it.
        super(message);
    }
    
    /**
     * EspException.
     * 
     * @param message Message
     * @param cause Throwable
     */
    public EspException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * EspException.
     * 
     * @param cause Throwable
     */
    public EspException(Throwable cause) {
        // Used by get to wrap an IOException, keeping it as the cause.
        super(cause);
    }
    
}
