/*
 * Process-wide publish and subscribe by tag. Each register call adds a fresh PublishSubject to the
 * tag's list, post pushes content to every subject in that list, and unregister removes one.
 * Subjects deliver only to current subscribers, so content posted before anyone subscribes is
 * lost, and delivery runs on the posting thread.
 */
package com.telvorix.educationinformation.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus keyed by a tag: register returns an Observable that receives every object posted
 * under the same tag until it is unregistered.
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    /**
     * Tag to its subjects; a tag stays only while it has at least one registered subject.
     */
    private final Map<Object, List<Subject>> subjects = new ConcurrentHashMap<>();

    public static RxBus get() {
        return instance;
    }

    public static RxBus getInstance() {
        return instance;
    }

    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        Subject<T> subject = PublishSubject.create();
        // Each call gives a new subject, so two registrations on one tag both receive every post.
        list.add(subject);
        return subject;
    }

    public <T> Observable<T> observe(Object tag, Class<T> clazz) {
        return register(tag, clazz);
    }

    public void unregister(Object tag, Observable observable) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            // Removal matches the returned object itself, so callers must keep what register gave
            // them; removing the last one drops the tag.
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    public void remove(Object tag, Observable observable) {
        unregister(tag, observable);
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            // Iterates over a snapshot, so receivers that register or unregister during delivery
            // don't change who gets this post.
            for (Subject subject : new ArrayList<>(list)) {
                subject.onNext(content);
            }
        }
    }
}
