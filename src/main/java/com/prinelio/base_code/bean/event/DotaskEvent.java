/*
 * Empty class with no fields or methods; instances differ only by type.
 */
package com.prinelio.base_code.bean.event;

public class DotaskEvent {
}
