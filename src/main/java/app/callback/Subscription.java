package app.callback;

/**
 * 订阅上下文。
 *
 * <p>消费者与事件源之间的控制抽象，提供 request 与 cancel 两个操作。
 *
 */
public interface Subscription {

    /**
     * The count is a long, allowing demand beyond the int range.
     */
    void request(long n);

    void cancel();
}
