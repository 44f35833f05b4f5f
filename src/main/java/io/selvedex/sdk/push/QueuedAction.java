package io.selvedex.sdk.push;

/**
 * queue 에서 처리할 action 데이터
 */
public final class QueuedAction {
    /**
     * {@link ActionNames} Queue action 종류
     */
    public final int type;

    /**
     * queue로 전달받은 데이터
     */
    public final Object[] args;

    /**
     * @param type 큐 종류
     * @param params 전달받은 데이터
     */
    public QueuedAction(final int type, final Object... params) {
        this.type = type;
        // The varargs array is stored as given, without a copy. Each action type reads it by
        // position.
        this.args = params;
    }
}
