/*
 * Callback contract for a consumer that gets a Subscription handle plus value, error and
 * completion notifications.
 */
package app.callback;

/**
 * 事件消费者。
 *
 * <p>接收订阅上下文，处理 next/complete/error 事件。
 *
 */
public interface Subscriber<T> {

    void onSubscribe(Subscription subscription);

    void onNext(T value);

    void onError(Throwable throwable);

    void onComplete();
}
