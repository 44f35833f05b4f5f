package io.selvedex.sdk.component;

/** Receives what a subject notifies. */
public interface IObserver<T> {
    void update(T data);
}
