/*
 * Holds either a Success value or a Failure error; both type parameters are covariant.
 */
package ads

public sealed class Result<out R, out E> {
    class Success<out R, out E>(val value: R) : Result<R, E>()
    class Failure<out R, out E>(val error: E) : Result<R, E>()
}
