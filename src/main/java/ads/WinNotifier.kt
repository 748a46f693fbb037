/*
 * Contract for reporting an auction win, given a burl string and an optional price.
 */
package ads

public interface WinNotifier {
    public fun notifyWin(burl: String, price: Float?)

}
