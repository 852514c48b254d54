package com.lanrivel.watchbar.phone.common.blurkit;

/**
 * Checked exception that carries only a detail message, so callers must catch or declare it.
 */
public class BlurKitException extends Exception
{

    /**
     * Constructs a new {@code BlurKitException} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public BlurKitException(String detailMessage) {
        super(detailMessage);
    }
}
