package com.melsanor.apputils.common.util

import java.util.NoSuchElementException

/**
 * A container of another data type that suggests whether it exists or not.
 *
 * @param T the data type this container *could* hold
 */
sealed class Optional<out T : Any?> {
    /**
     * Checks whether a value is present.
     *
     * @return `true` if this Optional wraps a [value][T], `false` otherwise
     */
    val isPresent: Boolean get() = this is Present

    /**
     * Returns the contained value if present.
     *
     * @return The contained value
     * @throws [NoSuchElementException] if no value is present
     */
    @Deprecated("Use value!! instead", ReplaceWith("value!!"))
    fun get(): T = value ?: throw NoSuchElementException("No value present")

    /**
     * Applies a consumer to this optional value, if it is present. Does nothing if no value is present.
     *
     * @param consumer A function that is given to the value, if present
     */
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use value.let", replaceWith = ReplaceWith("value?.let(consumer)"))
    fun ifPresent(consumer: (T) -> Unit) {
        value?.let(consumer)
    }

    /**
     * Runs the contained value through a predicate and accept it if the predicate return `true`. If
     * the value does not exist or the predicate return `false` then [Empty] is returned.
     *
     * @param predicate A function that is applied to the value
     * @return Return `this` if the value exists and the predicate returns `true`, otherwise return [Empty]
     */
    @Suppress("UNCHECKED_CAST")
    fun filter(predicate: (T) -> Boolean): Optional<T> =
            if (this is Present<*> && predicate(value as T)) this else Empty

    /**
     * Returns the value if present, otherwise [other].
     *
     * @param other Value to be returned if this `Optional` has no value
     * @return the value if present, otherwise other
     */
    @Suppress("UNCHECKED_CAST")
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use value ?: other", replaceWith = ReplaceWith("value ?: other"))
    fun orElse(other: Any?): T = value ?: other as T

    /**
     * Returns the value if present, otherwise `null`.
     *
     * @return the value, or `null` if this `Optional` has no value
     */
    @Suppress("UNUSED_PARAMETER")
    @Deprecated(level = DeprecationLevel.ERROR, message = "Use value", replaceWith = ReplaceWith("value"))
    fun orElse(nothing: Void?): T? = value

    /**
     * Returns the value if present, otherwise the result of the given provider.
     *
     * @param other Provider whose result is returned if this `Optional` has no value
     * @return the value if present, otherwise the result of `other()`
     * @throws TypeCastException if the value is absent and `other()` returns `null`
     */
    @Suppress("UNCHECKED_CAST")
    @Deprecated("Use value ?: other()", ReplaceWith("value ?: other() as T"))
    fun orElseGet(other: () -> Any?): T =
            value ?: (other() ?: throw TypeCastException("null cannot be cast to non-null type T")) as T

    @Deprecated("Use value", ReplaceWith("value"))
    fun unwrap(): T? = value

    /**
     * Return the contained value, if present, otherwise throw an exception to be created by the
     * provided supplier.
     *
     * @param exceptionSupplier The supplier which will return the exception to be thrown.
     * @return The present value.
     * @throws exceptionSupplier supplied exception if [Empty].
     */
    @Deprecated("Use value ?: throw exceptionSupplier()", ReplaceWith("value ?: throw exceptionSupplier()"))
    @Throws(Throwable::class)
    fun <X : Throwable> orElseThrow(exceptionSupplier: () -> X): T = value ?: throw exceptionSupplier()

    /**
     * Deconstructs this optional into its value, which may be `null`.
     *
     * This function is intended for the destructuring syntax:
     *
     *     val (value) = optional
     *
     * @return the value of this Optional
     */
    abstract operator fun component1(): T?

    /**
     * The value, or `null` if this is [Empty].
     */
    abstract val value: T?

    final override fun equals(other: Any?): Boolean {
        // A Present value is never null, so Empty equals only Empty, and two Present instances are
        // equal when their values are equal.
        return this === other || (other is Optional<*> && javaClass == other.javaClass && value == other.value)
    }

    /**
     * Empty hashes to 0 and a Present hashes as its value, so Present("a") and "a" share a hash
     * code. This keeps hashCode consistent with equals.
     */
    final override fun hashCode(): Int = value?.hashCode() ?: 0

    /**
     * An [Optional] that wraps a present value.
     *
     * @param T the data type this container wraps
     * @property value the value being wrapped
     */
    class Present<out T : Any>(override val value: T) : Optional<T>() {
        /**
         * Returns the non-null value, so destructuring a reference typed as Present gives a
         * non-null variable.
         */
        override fun component1(): T = value
        override fun toString(): String = "Optional[$value]"
    }

    /**
     * An [Optional] without a value.
     *
     * This data type has no value wrapped and can hence be used to represent the absence of a value.
     */
    object Empty : Optional<Nothing>() {
        /**
         * Always null, which is what the value-based fallbacks such as get and orElseThrow depend
         * on to take their else branch.
         */
        override val value: Nothing? get() = null
        override fun component1(): Nothing? = null
        override fun toString(): String = "Optional.Empty"
    }

    /**
     * JvmStatic lets Java callers write Optional.empty() or Optional.invoke(x) without going
     * through Companion.
     */
    companion object {
        /**
         * Returns an empty `Optional` instance. No value is present for this Optional.
         */
        @JvmStatic
        fun <T> empty(): Optional<T> = Empty

        /**
         * Returns an `Optional` describing the given value, if non-null, otherwise returns an
         * empty `Optional`.
         *
         * @param value the value to describe, which may be `null`
         * @return an optional with a present value if the specified value is non-null,
         *         otherwise an optional with no value
         */
        @JvmStatic
        operator fun <T : Any> invoke(value: T?): Optional<T> = if (value == null) Empty else Present(value)

        /**
         * Takes a non-null value, so it always returns Present.
         */
        @Deprecated("Use the invoke operator or Optional.Present", ReplaceWith("Optional(value)"))
        @JvmStatic
        fun <T : Any> of(value: T): Optional<T> = Present(value)

        /**
         * Behaves the same as the invoke operator: null gives Empty, anything else gives Present.
         */
        @Deprecated("Use the invoke operator", ReplaceWith("Optional(value)"))
        @JvmStatic
        fun <T : Any> ofNullable(value: T?): Optional<T> = if (value == null) Empty else Present(value)
    }

    /**
     * Empty never calls mapper, and a null result from mapper also gives Empty. For example,
     * Optional("5").map { it.toIntOrNull() } is Present(5), while Optional("x").map {
     * it.toIntOrNull() } is Empty.
     */
    fun <U : Any> map(mapper: (T) -> U?): Optional<U> = value?.let(mapper)?.let { Present(it) } ?: Empty

    /**
     * Unlike map, the Optional returned by mapper is passed through unchanged, so mapper decides
     * between Present and Empty. Empty skips mapper.
     */
    inline fun <U> flatMap(mapper: (T) -> Optional<U>): Optional<U> =
            value?.let(mapper) ?: Empty
}
