/*
 * Empty class with no fields or methods; instances differ only by type.
 */
package com.prinelio.base_code.bean;

public class ShareEvent {
}
