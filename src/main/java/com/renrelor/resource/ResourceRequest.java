/*
 * Turns a Resource into a Request2<File> for the network layer: the constructor accepts only http
 * or https URIs, and createRequest builds the request from the URI, attaches the listener if one
 * was given and sets a FileRequest handler that carries the manager and resource. The class is
 * abstract with no abstract methods of its own, so ResourceManager creates it as an empty
 * anonymous subclass.
 */
package com.renrelor.resource;

import com.renrelor.network.ObjectListener;
import com.renrelor.network.Request2;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class ResourceRequest implements ResourceCallback {
    private ObjectListener listener;
    private Resource resource;
    private ResourceManager manager;

    public ResourceRequest(ResourceManager manager, Resource resource) throws URISyntaxException {
        this(manager, resource, null);
    }

    public ResourceRequest(ResourceManager manager, Resource resource, ObjectListener listener) throws URISyntaxException {
        // The comparison is case-sensitive, so a URI with scheme "HTTP" is rejected; a URI with no
        // scheme yields null here and fails on the equals call.
        String scheme = resource.getUri().getScheme();
        if (!scheme.equals("http") && !scheme.equals("https")) {
            throw new URISyntaxException(resource.getUri().toString(), "scheme invilidate fail");
        }
        this.manager = manager;
        this.listener = listener;
        this.resource = resource;
    }

    public Request2<File> createRequest() {
        // The URI is rebuilt from its string form; URI.create throws IllegalArgumentException
        // rather than a checked exception if that string does not parse.
        Request2<File> req = new Request2<File>(1, URI.create(resource.getUri().toString()), null) {
        };
        // With no listener, setListener is skipped and the request keeps whatever Request2 gives
        // it by default.
        if (listener != null) {
            req.setListener(listener);
        }
        req.setHandler(new FileRequest(manager, resource));
        return req;
    }

}
