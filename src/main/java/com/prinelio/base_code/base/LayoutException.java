/*
 * Unchecked exception holding only a message, so callers need no throws clause.
 */
package com.prinelio.base_code.base;

/**
 * 布局不符合要求时抛出
 */
public class LayoutException extends RuntimeException {
    public LayoutException(String message) {
        super(message);
    }
}
