/*
 * Listener bound to Object, adding no methods of its own.
 */
package com.renrelor.network;

public interface ObjectListener extends Listener<Object> {
}
