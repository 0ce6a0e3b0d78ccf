/*
 * Single-method mapping from one input value to a result value.
 */
package com.melsanor.apputils.common.functions;

public interface Function<T,R> {
    R apply(T t);
}
