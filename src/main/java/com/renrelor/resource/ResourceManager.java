/*
 * Loads each resource at most once: the requests map holds one Request2 per Resource, so the first
 * load builds it through an anonymous ResourceRequest, records it and passes it to the dispatcher,
 * while later loads just return the stored request. Cancelling looks up the stored request and
 * hands it to the dispatcher's remove. The cache queries look the resource's URI up in the disk or
 * memory cache and treat a null resource or URI as a miss. getInstance returns whatever the static
 * instance field holds.
 */
package com.renrelor.resource;

import com.renrelor.cache.CacheEntry;
import com.renrelor.cache.DiskCache;
import com.renrelor.cache.MemoryCache;
import com.renrelor.network.ObjectListener;
import com.renrelor.network.Request2;
import com.renrelor.network.RequestDispatcher;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Observable;

public class ResourceManager extends Observable {
    static ResourceManager instance;
    RequestDispatcher requestDispatcher;
    DiskCache diskCache;
    MemoryCache memoryCache;
    /**
     * Keyed by Resource equality; the load methods add entries and nothing shown removes them, so
     * loading a cancelled resource again returns the same request.
     */
    Map<Resource, Request2<File>> requests;

    public static ResourceManager getInstance() {
        return instance;
    }

    public Request2<File> load(Resource resource, ResourceCallback callback) throws URISyntaxException {

        Request2<File> req;
        // Equal resources share one request, which is dispatched only when first created.
        if (requests.containsKey(resource)) {
            req = requests.get(resource);
        } else {
            // The ResourceRequest constructor throws URISyntaxException for a non-http(s) URI, so
            // in that case nothing is stored or dispatched.
            req = new ResourceRequest(this, resource) {}.createRequest();
            requests.put(resource, req);
            requestDispatcher.add(req);
        }
        return req;

    }

    public Request2<File> loadWithListener(Resource resource, ResourceCallback callback, ObjectListener listener) throws URISyntaxException {

        Request2<File> req;
        // An existing request is returned as it is, so the listener only reaches a request that
        // this call creates.
        if (requests.containsKey(resource)) {
            req = requests.get(resource);
        } else {
            req = new ResourceRequest(this, resource, listener) {}.createRequest();
            requests.put(resource, req);
            requestDispatcher.add(req);
        }
        return req;

    }

    public void cancel(Resource resource) {
        // Resources with no stored request are ignored.
        if (requests.containsKey(resource)) {
            Request2<File> req = requests.get(resource);
            requestDispatcher.remove(req);
        }
    }

    /**
     * Same as load with a null callback, so it shares the same deduplication.
     */
    public Request2<File> loadResource(Resource resource) throws URISyntaxException {
        return load(resource, null);
    }

    public boolean isOnDisk(Resource resource) {
        if (resource == null || resource.getUri() == null) {
            return false;
        }
        return diskCache.contains(resource.getUri());
    }

    public boolean isInMemory(Resource resource) {
        // Unlike the disk queries, this one also reports a miss when no memory cache is set.
        if (resource == null || resource.getUri() == null || memoryCache == null) {
            return false;
        }
        return memoryCache.contains(resource.getUri());
    }

    public File getCachedFile(Resource resource) {
        if (resource == null || resource.getUri() == null) {
            return null;
        }
        return diskCache.getFile(resource.getUri());
    }

    public CacheEntry getCacheEntry(Resource resource) {
        if (resource == null || resource.getUri() == null || memoryCache == null) {
            return null;
        }
        return memoryCache.getEntry(resource.getUri());
    }


    /**
     * Pairs a resource with a loaded flag; the fields are package-visible and have no setters
     * here.
     */
    public class ResourceEntry {
        Resource resource;
        boolean loaded;

        public Resource getResource() {
            return resource;
        }

        public boolean isLoaded() {
            return loaded;
        }
    }
}
