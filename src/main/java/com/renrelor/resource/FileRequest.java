/*
 * Binds one Resource to the ResourceManager that loads it; ResourceRequest sets an instance as the
 * handler of each File request it builds.
 */
package com.renrelor.resource;

import com.renrelor.network.http.HttpRequest;

import java.io.File;

public class FileRequest implements HttpRequest<File> {
    private Resource resource;
    private ResourceManager manager;

    public FileRequest(ResourceManager manager, Resource resource) {
        this.resource = resource;
        this.manager = manager;
    }

}
