/*
 * Callback that takes two arguments and returns nothing, used for side effects.
 */
package com.melsanor.apputils.common.functions;

public interface BiConsumer<T,U> {
    void accept(T t, U u);
}
