/*
 * Receives either an error message or a result of type T, which may be null.
 */
package app.base.net.callback

abstract class RequestCallback<T> {
    abstract fun onError(message: String)
    abstract fun onSuccess(data: T?)
}
