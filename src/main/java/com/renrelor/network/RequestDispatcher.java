/*
 * Hands each added request to the worker field, which must be assigned before add is called.
 */
package com.renrelor.network;

public class RequestDispatcher {
	RequestWorker worker;

	public <T> void add(Request2<T> request) {
		worker.add(request);
	}

	public void remove(Request2<?> request) {

	}
}
