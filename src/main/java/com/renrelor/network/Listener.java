/*
 * Generic marker interface with no methods; the type parameter only labels what a listener
 * handles.
 */
package com.renrelor.network;

public interface Listener<T> {

}
