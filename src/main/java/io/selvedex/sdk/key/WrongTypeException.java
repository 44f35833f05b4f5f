package io.selvedex.sdk.key;

/**
 * 요청한 타입이 저장된 값의 타입과 다를 때 사용하는 예외.
 */
final public class WrongTypeException extends Exception {
    /**
     * Carries no message. PersistentParam.getString throws it when the key's valueType is not 1.
     */
    public WrongTypeException() {}
}
