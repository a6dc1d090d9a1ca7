/*
 * Marker type with no methods that makes every ad model Serializable.
 */
package com.transsion.iad.core.model;

import java.io.Serializable;

public interface Ad extends Serializable {
}
